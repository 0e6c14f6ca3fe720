// Stand-in for the colour picker library (com.flask.colorpicker, served only from JitPack): the
// wheel types the app names.
package com.flask.colorpicker;

public class ColorPickerView {
    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }
}
