// Stand-in for the colour picker library (com.flask.colorpicker, served only from JitPack): a
// dialog listing the wheel's colours (density hues around the circle, the initial colour first);
// the accept button reports the one picked.
package com.flask.colorpicker.builder;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;

import androidx.appcompat.app.AlertDialog;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

public class ColorPickerDialogBuilder {

    private final AlertDialog.Builder builder;
    private int selectedColor;
    private int density = 10;
    private OnColorSelectedListener colorSelectedListener;

    private ColorPickerDialogBuilder(Context context, int theme) {
        builder = new AlertDialog.Builder(context, theme);
    }

    public static ColorPickerDialogBuilder with(Context context, int theme) {
        return new ColorPickerDialogBuilder(context, theme);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        selectedColor = color;
        return this;
    }

    /**
     * Ignored here; the library draws the flower or circle wheel it names.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    /**
     * Ignored, and the list has no alpha; the library shows an alpha slider when true.
     */
    public ColorPickerDialogBuilder showAlphaSlider(boolean show) {
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        colorSelectedListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text, ColorPickerClickListener listener) {
        builder.setPositiveButton(text, (dialog, which) -> listener.onClick(dialog, selectedColor, new Integer[]{selectedColor}));
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    /**
     * A list of names, not the library's drawn wheel; density 4 gives hues 0, 90, 180 and 270
     * after the initial colour.
     */
    public AlertDialog build() {
        int[] colors = new int[density + 1];
        String[] names = new String[density + 1];
        colors[0] = selectedColor;
        for (int i = 1; i <= density; i++) {
            colors[i] = Color.HSVToColor(new float[]{360f * (i - 1) / density, 1f, 1f});
        }
        for (int i = 0; i < colors.length; i++) {
            names[i] = String.format("#%06X", colors[i] & 0xFFFFFF);
        }
        builder.setSingleChoiceItems(names, 0, (dialog, which) -> {
            selectedColor = colors[which];
            if (colorSelectedListener != null) colorSelectedListener.onColorSelected(selectedColor);
        });
        return builder.create();
    }
}
