/*
 * Stand-in for com.flask.colorpicker, which no registry here serves: a small working replacement
 * written for this app, with only the members that it calls. A colour wheel: the angle of a touch
 * about the centre picks the hue, its distance the saturation; the linked sliders give lightness
 * and alpha.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.LightnessSlider;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends View {

    // hue, saturation and lightness (the HSV value) of the selected colour
    private final float[] hsv = {0f, 0f, 1f};
    private float alphaValue = 1f;
    private final List<OnColorSelectedListener> listeners = new ArrayList<>();
    private LightnessSlider lightnessSlider;
    private AlphaSlider alphaSlider;
    private Bitmap wheel;
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(3);
    }

    public void setLightnessSlider(LightnessSlider slider) {
        lightnessSlider = slider;
        slider.setColorPicker(this);
    }

    public void setAlphaSlider(AlphaSlider slider) {
        alphaSlider = slider;
        slider.setColorPicker(this);
    }

    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        listeners.add(listener);
    }

    public void setLightness(float lightness) {
        hsv[2] = lightness;
        invalidate();
    }

    public void setAlphaValue(float alpha) {
        alphaValue = alpha;
    }

    public int getSelectedColor() {
        return Color.HSVToColor(Math.round(alphaValue * 255), hsv);
    }

    // The selected hue and saturation at full lightness and opacity, which the sliders run towards
    public int getFullColor() {
        return Color.HSVToColor(new float[]{hsv[0], hsv[1], 1f});
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    // Hue and saturation of the wheel at x, y; the saturation is 1 at the rim and beyond
    private float[] hueSaturationAt(float x, float y) {
        float dx = x - getWidth() / 2f, dy = y - getHeight() / 2f;
        float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
        return new float[]{hue < 0 ? hue + 360 : hue, Math.min(1f, (float) Math.hypot(dx, dy) / radius())};
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w == 0 || h == 0)
            return;
        int[] pixels = new int[w * h];
        float r = radius();
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                if (Math.hypot(x - w / 2f, y - h / 2f) <= r) {
                    float[] hs = hueSaturationAt(x, y);
                    pixels[y * w + x] = Color.HSVToColor(new float[]{hs[0], hs[1], 1f});
                }
        wheel = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (wheel == null)
            return;
        canvas.drawBitmap(wheel, 0, 0, null);
        double angle = Math.toRadians(hsv[0]);
        float distance = hsv[1] * radius();
        markerPaint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(getWidth() / 2f + distance * (float) Math.cos(angle),
                getHeight() / 2f + distance * (float) Math.sin(angle), 8, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] hs = hueSaturationAt(event.getX(), event.getY());
        hsv[0] = hs[0];
        hsv[1] = hs[1];
        invalidate();
        if (lightnessSlider != null)
            lightnessSlider.invalidate();
        if (alphaSlider != null)
            alphaSlider.invalidate();
        if (event.getAction() == MotionEvent.ACTION_UP)
            for (OnColorSelectedListener listener : listeners)
                listener.onColorSelected(getSelectedColor());
        return true;
    }
}
