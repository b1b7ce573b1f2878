// Stand-in for the colour picker dialog library (its "Ok" listener), written for this project.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int color, Integer[] allColors);
}
