/*
 * Binds a submenu row layout made of an account-name label and a broker icon under a
 * RelativeLayout root. inflate creates the tree and passes its root to bind, which looks up both
 * children by ID and hands them to the private constructor. bind reuses the root itself as
 * itemContainer, so two of the stored references point at one view.
 */
package com.zalvelio.forbittrex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvelio.forbittrex.R;

public final class SubmenuItemExchangeLayoutBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView accountName;

    @NonNull
    public final ImageView brokerIcon;

    /**
     * Same object as rootView, because bind assigns the cast root here instead of looking up a
     * child.
     */
    @NonNull
    public final RelativeLayout itemContainer;

    private SubmenuItemExchangeLayoutBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView accountName, @NonNull ImageView brokerIcon,
            @NonNull RelativeLayout itemContainer) {
        this.rootView = rootView;
        this.accountName = accountName;
        this.brokerIcon = brokerIcon;
        this.itemContainer = itemContainer;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SubmenuItemExchangeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SubmenuItemExchangeLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false and attaches by hand, so bind gets the row's root
        // rather than the parent that an attaching inflate would return.
        View root = inflater.inflate(R.layout.submenu_item_exchange_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SubmenuItemExchangeLayoutBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.accountName;
            TextView accountName = ViewBindings.findChildViewById(rootView, id);
            if (accountName == null) {
                break missingId;
            }

            id = R.id.brokerIcon;
            ImageView brokerIcon = ViewBindings.findChildViewById(rootView, id);
            if (brokerIcon == null) {
                break missingId;
            }

            // No lookup is done here: the item container is the root itself, so this step cannot
            // fail for a missing ID, only for a root of another type.
            RelativeLayout itemContainer = (RelativeLayout) rootView;

            return new SubmenuItemExchangeLayoutBinding((RelativeLayout) rootView, accountName,
                    brokerIcon, itemContainer);
        }
        // Reached only through a break, so id names whichever of the two looked-up children was
        // absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
