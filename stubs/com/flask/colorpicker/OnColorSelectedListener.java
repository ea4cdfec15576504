/*
 * Stand-in for com.flask.colorpicker, which no registry here serves: a small working replacement
 * written for this app, with only the members that it calls.
 */
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
