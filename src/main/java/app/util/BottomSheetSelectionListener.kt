/*
 * Passes a selected item's index to an optional callback and then dismisses the bottom sheet; with
 * no callback, nothing happens.
 */
package app.util

import app.selector.SelectorAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog

class BottomSheetSelectionListener(
    private val function: ((Int) -> Unit)?,
    private val dialog: BottomSheetDialog
) : SelectorAdapter.Listener {
    override fun onItemSelected(index: Int) {
        function?.let {
            dialog.apply {
                it(index)
                dismiss()
            }
        }
    }
}
