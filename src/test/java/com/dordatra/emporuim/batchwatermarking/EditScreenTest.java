package com.dordatra.emporuim.batchwatermarking;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The editing screen. */
public class EditScreenTest extends ScreenTestBase {

    private Rect text() {
        return marked(picture(), background);
    }

    @Test
    public void opensWithTheDefaultTextInTheAccentColourAtTheCentre() {
        Bitmap picture = picture();
        assertTrue(count(picture, accent()) > 100);
        Rect text = text();
        assertEquals(picture.getWidth() / 2f, text.exactCenterX(), 12);
        assertEquals(picture.getHeight() / 2f, text.exactCenterY(), 12);
    }

    @Test
    public void newTextIsDrawnAndAnEmptyFieldIsIgnored() {
        int defaultWidth = text().width();
        EditText field = view(R.id.displayText);
        View validate = view(R.id.validat);
        field.setText("Hi");
        validate.performClick();
        assertTrue(text().width() < defaultWidth / 2);

        Bitmap before = picture();
        field.setText("");
        validate.performClick();
        assertSame(before, picture());
    }

    @Test
    public void sizeBarSetsTheTextSize() {
        int defaultHeight = text().height();
        slide(view(R.id.secondseekbar), 96);
        assertEquals("96%", ((TextView) view(R.id.second)).getText().toString());
        assertTrue(text().height() > defaultHeight * 3 / 2);
    }

    @Test
    public void rotationBarTurnsTheTextAboutItsCentreAndRedrawsKeepTheAngle() {
        Rect flat = text();
        slide(view(R.id.thirdseekbar), 25);
        assertEquals("25%", ((TextView) view(R.id.third)).getText().toString());
        Rect turned = text();
        assertTrue(turned.height() > turned.width());
        assertEquals(flat.exactCenterX(), turned.exactCenterX(), 12);
        assertEquals(flat.exactCenterY(), turned.exactCenterY(), 12);

        slide(view(R.id.secondseekbar), 30);
        Rect smaller = text();
        assertTrue(smaller.height() > smaller.width());
    }

    @Test
    public void colourWheelAndSlidersRecolourTheText() {
        View wheel = view(R.id.color_picker_view);
        tap(wheel, wheel.getWidth() - 1, wheel.getHeight() / 2f);
        assertEquals(0, count(picture(), accent()));
        assertTrue(count(picture(), Color.RED) > 100);

        View lightness = view(R.id.v_lightness_slider);
        tap(lightness, lightness.getWidth() / 2f, 1);
        assertEquals(0, count(picture(), Color.RED));
        assertTrue(count(picture(), Color.rgb(128, 0, 0)) > 100);

        View alpha = view(R.id.v_alpha_slider);
        tap(alpha, alpha.getWidth() / 2f, 1);
        assertEquals("50%", ((TextView) view(R.id.first)).getText().toString());
        assertEquals(0, count(picture(), Color.rgb(128, 0, 0)));
        int halfway = Color.rgb((128 + Color.red(background)) / 2, Color.green(background) / 2, Color.blue(background) / 2);
        assertTrue(count(picture(), halfway) > 100);
    }

    @Test
    public void fontSpinnerRedrawsTheTextInTheChosenFont() {
        Spinner fonts = view(R.id.fontSpin);
        assertEquals("DejaVuSansMono", ((TextView) fonts.getAdapter().getView(1, null, fonts)).getText().toString());
        int serifWidth = text().width();
        fonts.setSelection(1);
        idle();
        assertNotEquals(serifWidth, text().width(), 10);
    }

    @Test
    public void dragMovesTheTextOnlyWhenItStartsOnIt() {
        ImageView image = view(R.id.imageEdit);
        float scaleX = (float) image.getWidth() / picture().getWidth();
        float scaleY = (float) image.getHeight() / picture().getHeight();
        Rect text = text();

        touch(image, MotionEvent.ACTION_DOWN, 2, 2);
        touch(image, MotionEvent.ACTION_MOVE, 20, 20);
        touch(image, MotionEvent.ACTION_UP, 20, 20);
        assertEquals(text, text());

        touch(image, MotionEvent.ACTION_DOWN, text.exactCenterX() * scaleX, text.exactCenterY() * scaleY);
        touch(image, MotionEvent.ACTION_MOVE, 250 * scaleX, 230 * scaleY);
        touch(image, MotionEvent.ACTION_UP, 250 * scaleX, 230 * scaleY);
        Rect moved = text();
        assertEquals(250, moved.exactCenterX(), 12);
        assertEquals(230, moved.exactCenterY(), 12);
    }
}
