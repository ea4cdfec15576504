/*
 * Stand-in for com.flask.colorpicker, which no registry here serves: a small working replacement
 * written for this app. See-through on the left to the opaque picked colour on the right.
 */
package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class AlphaSlider extends ColorSlider {

    public AlphaSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int startColor(int fullColor) {
        return fullColor & 0x00FFFFFF;
    }

    @Override
    protected void applyValue(float value) {
        colorPicker.setAlphaValue(value);
    }
}
