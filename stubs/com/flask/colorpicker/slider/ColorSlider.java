/*
 * Stand-in for com.flask.colorpicker, which no registry here serves: a small working replacement
 * written for this app. The bar that LightnessSlider and AlphaSlider share: a touch gives a value
 * from 0 (left) to 1 (right), hands it to the linked picker and, when the finger lifts, to the
 * listener.
 */
package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.flask.colorpicker.ColorPickerView;

abstract class ColorSlider extends View {

    protected ColorPickerView colorPicker;
    private OnValueChangedListener listener;
    private float value = 1f;
    private final Paint barPaint = new Paint();
    private final Paint handlePaint = new Paint();

    ColorSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        handlePaint.setStrokeWidth(4);
    }

    public void setColorPicker(ColorPickerView colorPicker) {
        this.colorPicker = colorPicker;
        invalidate();
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    // The colour at the left end of the bar, the right end being the picker's full colour
    protected abstract int startColor(int fullColor);

    protected abstract void applyValue(float value);

    @Override
    protected void onDraw(Canvas canvas) {
        int full = colorPicker == null ? Color.WHITE : colorPicker.getFullColor();
        barPaint.setShader(new LinearGradient(0, 0, getWidth(), 0, startColor(full), full, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), barPaint);
        float x = value * getWidth();
        canvas.drawLine(x, 0, x, getHeight(), handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        value = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        if (colorPicker != null)
            applyValue(value);
        invalidate();
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null)
            listener.onValueChanged(value);
        return true;
    }
}
