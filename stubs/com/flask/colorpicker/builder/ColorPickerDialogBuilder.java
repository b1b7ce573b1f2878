// Stand-in for the colour picker dialog library (its dialog builder), written for this project: a
// grid of swatches, the initial colour first and selected, then `density` hues evenly spaced
// around the colour wheel; a tap selects one, Ok hands it over.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

import com.flask.colorpicker.ColorPickerView;

public class ColorPickerDialogBuilder {
    private final AlertDialog.Builder builder;
    private final Context context;
    private int initialColor = Color.WHITE;
    private int density = 8;
    private String okText;
    private ColorPickerClickListener okListener;
    private int selected;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int initialColor) {
        this.initialColor = initialColor;
        return this;
    }

    /**
     * The wheel type is ignored and not stored, whereas in the library it chooses how the colour
     * wheel is drawn.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text, ColorPickerClickListener listener) {
        okText = text;
        okListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog build() {
        // Here density is the number of hues after the initial colour: 8 gives 9 swatches at 0,
        // 45, …, 315 degrees. In the library it sets the density of the colour wheel instead.
        final Integer[] colors = new Integer[density + 1];
        colors[0] = initialColor;
        for (int i = 0; i < density; i++) {
            colors[i + 1] = Color.HSVToColor(new float[] {360f * i / density, 1f, 1f});
        }
        final float dp = context.getResources().getDisplayMetrics().density;
        final View[] swatches = new View[colors.length];
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(4);
        for (int i = 0; i < colors.length; i++) {
            final int index = i;
            swatches[i] = new View(context);
            swatches[i].setTag(colors[i]);
            swatches[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = index;
                    mark(swatches, colors, dp);
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = params.height = (int) (48 * dp);
            params.setMargins((int) (4 * dp), (int) (4 * dp), (int) (4 * dp), (int) (4 * dp));
            grid.addView(swatches[i], params);
        }
        selected = 0;
        mark(swatches, colors, dp);
        builder.setView(grid);
        builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                okListener.onClick(dialog, colors[selected], colors);
            }
        });
        return builder.create();
    }

    // the selected swatch gets a thick grey border
    private void mark(View[] swatches, Integer[] colors, float dp) {
        for (int i = 0; i < swatches.length; i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(colors[i]);
            drawable.setStroke(i == selected ? (int) (4 * dp) : 0, Color.GRAY);
            swatches[i].setBackground(drawable);
        }
    }
}
