/*
 * Opens a circular color-wheel dialog when the bound view is clicked, starting from the indicator
 * item's current color. Confirming hands off to PositiveButtonListener, which is given this
 * listener and through it reaches the item, view, image view and context it holds.
 */
package app.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.charts.domain.model.NewChartIndicatorItem;

class ColorPickerClickListener implements View.OnClickListener {

    /**
     * Package-private fields, readable by PositiveButtonListener in this package from the instance
     * it is given.
     */
    final NewChartIndicatorItem item;
    final View view;
    final ImageView imageView;
    final Context context;

    ColorPickerClickListener(Context context, NewChartIndicatorItem item, View view, ImageView imageView) {
        this.context = context;
        this.item = item;
        this.view = view;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        // Color.parseColor throws IllegalArgumentException when item.getColor() is not a color
        // string it recognises, such as "#RRGGBB", so in that case the dialog is never built; the
        // alpha slider is hidden.
        ColorPickerDialogBuilder
                .with(context, R.style.ColorPickerDialogTheme)
                .setTitle(context.getString(R.string.choose_color))
                .initialColor(Color.parseColor(item.getColor()))
                .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                .density(12)
                .showAlphaSlider(false)
                .setOnColorSelectedListener(selectedColor -> {
                })
                .setPositiveButton(context.getString(R.string.accept), new PositiveButtonListener(this))
                .setNegativeButton(context.getString(R.string.cancel), (DialogInterface.OnClickListener) (dialog, which) -> {
                })
                .build()
                .show();
    }
}
