/*
 * One shared instance builds every dialog. showConfirm adds a button per non-null text, shows the
 * dialog and returns it for further changes. showMessage reaches showConfirm again through
 * DialogUtil with only an OK button.
 */
package app.util;

import android.content.Context;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Message and confirmation dialogs with up to three buttons; a button without text is left out.
 */
public class MessageDialogs {

    public static final MessageDialogs instance = new MessageDialogs();

    public MaterialDialog showConfirm(Context context, String title, String message,
                                      String positiveText, MaterialDialog.SingleButtonCallback onPositive,
                                      String negativeText, MaterialDialog.SingleButtonCallback onNegative,
                                      String neutralText, MaterialDialog.SingleButtonCallback onNeutral) {
        MaterialDialog dialog = new MaterialDialog(context, title, message);
        // The text alone decides whether a button is added; a null callback still leaves the
        // button in place.
        if (positiveText != null) dialog.button(DialogAction.POSITIVE, positiveText, onPositive);
        if (negativeText != null) dialog.button(DialogAction.NEGATIVE, negativeText, onNegative);
        if (neutralText != null) dialog.button(DialogAction.NEUTRAL, neutralText, onNeutral);
        // Shown before returning, so anything a caller changes on the result applies to a dialog
        // already on screen.
        dialog.show();
        return dialog;
    }

    public void showMessage(Context context, String title, String message) {
        DialogUtil.showAlertDialog(context, title, message, null);
    }
}
