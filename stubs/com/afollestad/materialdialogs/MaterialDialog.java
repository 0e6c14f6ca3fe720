// Stand-in for com.afollestad.material-dialogs:core (the served 0.9.6.0 needs the old support
// library): an alert dialog whose buttons report to a SingleButtonCallback with the dialog and the
// button pressed.
package com.afollestad.materialdialogs;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class MaterialDialog extends AlertDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    /**
     * The library builds this dialog through MaterialDialog.Builder; this stub takes the title and
     * content in a public constructor instead.
     */
    public MaterialDialog(Context context, CharSequence title, CharSequence content) {
        super(context);
        setTitle(title);
        setMessage(content);
    }

    /** Adds the button for the action; the callback may be null (the button only closes). */
    public MaterialDialog button(DialogAction which, CharSequence text, SingleButtonCallback callback) {
        int button = which == DialogAction.POSITIVE ? DialogInterface.BUTTON_POSITIVE
                : which == DialogAction.NEGATIVE ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_NEUTRAL;
        setButton(button, text, (dialog, id) -> {
            if (callback != null) callback.onClick(this, which);
        });
        return this;
    }
}
