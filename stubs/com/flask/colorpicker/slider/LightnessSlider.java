/*
 * Stand-in for com.flask.colorpicker, which no registry here serves: a small working replacement
 * written for this app. Black on the left to the picked colour on the right.
 */
package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class LightnessSlider extends ColorSlider {

    public LightnessSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int startColor(int fullColor) {
        return Color.BLACK;
    }

    @Override
    protected void applyValue(float value) {
        colorPicker.setLightness(value);
    }
}
