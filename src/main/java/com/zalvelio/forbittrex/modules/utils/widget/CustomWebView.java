/*
 * A WebView that adds no behaviour of its own; each constructor only passes its arguments on to
 * WebView.
 */
package com.zalvelio.forbittrex.modules.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of the announcement sheet (generic_new_announcement_webview), which loads the
 * announcement's url.
 */
public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this two-argument constructor, so the view can be declared in XML.
     */
    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
