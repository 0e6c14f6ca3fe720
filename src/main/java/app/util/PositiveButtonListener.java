/*
 * Relays the picker library's accept click to the app's own listener holder. Its item gets the
 * colour as hex text and its image view gets it as a tint.
 */
package app.util;

import android.content.DialogInterface;

import com.flask.colorpicker.builder.ColorPickerClickListener;

/**
 * The colour picker's accept button: the indicator takes the picked colour and its swatch shows it.
 */
class PositiveButtonListener implements ColorPickerClickListener {

    final app.util.ColorPickerClickListener listener;

    PositiveButtonListener(app.util.ColorPickerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
        // The mask drops the alpha byte, so exactly six digits print: 0xFF3366CC gives "#3366CC".
        listener.item.setColor(String.format("#%06X", selectedColor & 0xFFFFFF));
        listener.imageView.setColorFilter(selectedColor);
    }
}
