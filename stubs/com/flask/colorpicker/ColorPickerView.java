// Stand-in for the colour picker dialog library (only its wheel type), written for this project.
package com.flask.colorpicker;

public class ColorPickerView {
    public enum WHEEL_TYPE {
        FLOWER
    }
}
