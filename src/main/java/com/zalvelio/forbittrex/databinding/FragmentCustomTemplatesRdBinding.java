/*
 * Binds the fragment_custom_templates_rd layout to typed fields. inflate builds the view tree from
 * that layout, optionally adds it to a parent, and hands the root to bind. bind looks up each
 * required child by id, wraps the error and loading includes in their own bindings, and calls the
 * private constructor. An instance therefore exists only when every required view was found;
 * otherwise bind throws, naming the first id that could not be resolved.
 */
package com.zalvelio.forbittrex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvelio.forbittrex.R;

public final class FragmentCustomTemplatesRdBinding implements ViewBinding {
@Override
@NonNull
public RelativeLayout getRoot() {
    return this.rootView;
}


@NonNull
public final TextView emptyText;
@NonNull
public final RelativeLayout emptyView;
@NonNull
public final ErrorViewLayoutBinding errorView;
@NonNull
public final LoadingViewLayoutBinding loadingView;
@NonNull
public final RecyclerView templatesRecyclerView;
/**
 * Private and exposed through getRoot; typed RelativeLayout because bind casts the root to that
 * class.
 */
@NonNull
private final RelativeLayout rootView;

private FragmentCustomTemplatesRdBinding(@NonNull RelativeLayout rootView, @NonNull TextView emptyText, @NonNull RelativeLayout emptyView, @NonNull ErrorViewLayoutBinding errorView, @NonNull LoadingViewLayoutBinding loadingView, @NonNull RecyclerView templatesRecyclerView) {
    this.rootView = rootView;
    this.emptyText = emptyText;
    this.emptyView = emptyView;
    this.errorView = errorView;
    this.loadingView = loadingView;
    this.templatesRecyclerView = templatesRecyclerView;
}

@NonNull
public static FragmentCustomTemplatesRdBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no container layout params and is left
    // unattached.
    return inflate(inflater, null, false);
}

@NonNull
public static FragmentCustomTemplatesRdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed while attach is false so the inflater can build layout params for the
    // root from it. Attaching is then done by hand, which requires a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_custom_templates_rd, parent, false);
    if (attachToParent) {
        parent.addView(root);
    }
    return bind(root);
}

@NonNull
public static FragmentCustomTemplatesRdBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so when a lookup returns null and control falls out of
    // the labeled block, id still holds the one that failed. For example, with emptyText found but
    // emptyView absent, id holds R.id.emptyView.
    int id;
    missingId: {
        id = R.id.empty_text;
        TextView emptyText = ViewBindings.findChildViewById(rootView, id);
        if (emptyText != null) {
            id = R.id.emptyView;
            RelativeLayout emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView != null) {
                id = R.id.errorView;
                View errorView = ViewBindings.findChildViewById(rootView, id);
                if (errorView != null) {
                    ErrorViewLayoutBinding binding_errorView = ErrorViewLayoutBinding.bind(errorView);
                    id = R.id.loadingView;
                    View loadingView = ViewBindings.findChildViewById(rootView, id);
                    if (loadingView != null) {
                        LoadingViewLayoutBinding binding_loadingView = LoadingViewLayoutBinding.bind(loadingView);
                        id = R.id.templatesRecyclerView;
                        RecyclerView templatesRecyclerView = ViewBindings.findChildViewById(rootView, id);
                        if (templatesRecyclerView != null) {
                            // The cast runs only after all five lookups succeed, so a root that is
                            // not a RelativeLayout fails with ClassCastException rather than the
                            // missing-view error.
                            return new FragmentCustomTemplatesRdBinding((RelativeLayout) rootView, emptyText, emptyView, binding_errorView, binding_loadingView, templatesRecyclerView);
                        }
                    }
                }
            }
        }
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name, e.g. "Missing required view with ID:
    // com.zalvelio.forbittrex:id/templatesRecyclerView".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
