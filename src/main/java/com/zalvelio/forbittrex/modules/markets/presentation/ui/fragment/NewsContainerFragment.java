package com.zalvelio.forbittrex.modules.markets.presentation.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.zalvelio.forbittrex.R;

import app.ui.base.BaseFragment;

/**
 * The news tab: the exchange's news page, loaded when the tab first comes into view.
 */
public class NewsContainerFragment extends BaseFragment {

    private WebView webView;
    private boolean loaded;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflateLayout(inflater, container, savedInstanceState, R.layout.fragment_news_container_rd);
        webView = rootView.findViewById(R.id.newsWebView);
        loaded = false;
        return rootView;
    }

    /** hidden as in onHiddenChanged: the page loads the first time the tab is shown. */
    public void setVisibleToUser(boolean hidden) {
        if (!hidden && !loaded && webView != null) {
            loaded = true;
            webView.loadUrl(getString(R.string.markets_news_url));
        }
    }
}
