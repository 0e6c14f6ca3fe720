/*
 * Single-button alerts built on MessageDialogs.instance.showConfirm, which gets the platform OK
 * label as positive text and null for the negative and neutral texts, so only one button appears.
 * showAlert just forwards to showAlertDialog.
 */
package app.util;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * A message with an OK button, which calls the callback (if any) when pressed.
 */
public class DialogUtil {

    public static void showAlertDialog(Context context, String title, String message, MaterialDialog.SingleButtonCallback callback) {
        MessageDialogs.instance.showConfirm(context, title, message, context.getString(android.R.string.ok), callback, null, null, null, null);
    }

    public static void showAlert(Context context, String title, String message, MaterialDialog.SingleButtonCallback callback) {
        showAlertDialog(context, title, message, callback);
    }

    /** Without cancelable, only the OK button closes it. */
    public static void showErrorDialog(Context context, String title, String message, boolean cancelable) {
        // Cancelable is applied to the dialog that showConfirm returns, because showConfirm takes
        // no such option.
        MessageDialogs.instance.showConfirm(context, title, message, context.getString(android.R.string.ok), null, null, null, null, null)
                .setCancelable(cancelable);
    }
}
