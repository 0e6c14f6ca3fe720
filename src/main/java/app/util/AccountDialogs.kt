/*
 * Builds the account screen's bottom sheets and reports their results through Callback.
 * showEditAccountNameDialog hands the new sheet to onDialogCreated before showing it. The caller
 * can keep that sheet and later pass it to showErrorDialog, which writes the message into the
 * sheet's error label. With no sheet, it opens a separate error dialog instead. Dismissal of the
 * editor is reported through onDialogDismissed.
 */
package app.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.InfoAccountItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTUpdateAccountNameRequest

/**
 * The exchange account screen's sheets: the account name editor and the error messages.
 */
class AccountDialogs {
    companion object {

        interface Callback {
            fun onDialogCreated(dialog: BottomSheetDialog)
            fun onDialogDismissed()
            fun onNameUpdated(request: KTUpdateAccountNameRequest)
        }

        /**
         * In the open sheet when there is one, under its fields; otherwise in a dialog of its own.
         */
        fun showErrorDialog(dialog: BottomSheetDialog?, context: Context, message: String) {
            // A null dialog, or one whose content has no such label, yields null and takes the
            // separate-dialog path.
            val errorLabel = dialog?.findViewById<TextView>(R.id.accountNameErrorLabel)
            if (errorLabel != null) {
                errorLabel.text = message
                errorLabel.visibility = View.VISIBLE
            } else {
                DialogUtil.showErrorDialog(context, StringResolver.getString(R.string.account_error_title), message, true)
            }
        }

        /**
         * Name and comment of the account, sent to the callback when saved; the sheet stays open
         * until the callback dismisses it.
         */
        fun showEditAccountNameDialog(item: InfoAccountItem, context: Context, callback: Callback) {
            val dialog = BottomSheetDialog(context)
            // Inflated without a parent; the sheet becomes the parent when setContentView runs
            // below.
            val view = LayoutInflater.from(context).inflate(R.layout.sheet_edit_account_name, null)
            val nameField = ViewCompat.requireViewById<EditText>(view, R.id.accountNameTextField)
            val commentField = ViewCompat.requireViewById<EditText>(view, R.id.accountCommentTextField)
            // requireViewById throws at once if the layout lacks one of these ids, instead of
            // failing later on null.
            val saveButton = ViewCompat.requireViewById<View>(view, R.id.saveAccountNameButton)
            nameField.setText(item.accountName)
            commentField.setText(item.accountComment)
            saveButton.setOnClickListener {
                // Both texts are trimmed, and no other check is made here, so an empty name
                // reaches the callback as an empty string.
                callback.onNameUpdated(KTUpdateAccountNameRequest(nameField.text.toString().trim(), commentField.text.toString().trim()))
            }
            // The done key in the comment field acts exactly like tapping save.
            setOnDoneAction(commentField) { saveButton.performClick() }
            dialog.setContentView(view)
            dialog.setOnDismissListener { callback.onDialogDismissed() }
            // Called before show, so the caller holds the sheet before the user can press save or
            // trigger an error.
            callback.onDialogCreated(dialog)
            dialog.show()
        }

        /**
         * The keyboard's done key runs the action.
         */
        fun setOnDoneAction(editText: EditText, action: () -> Unit) {
            editText.imeOptions = EditorInfo.IME_ACTION_DONE
            editText.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    action()
                    true
                } else false
            }
        }
    }
}
