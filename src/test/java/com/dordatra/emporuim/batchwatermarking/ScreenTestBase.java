package com.dordatra.emporuim.batchwatermarking;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts MainActivity as Android does and drives its screen as a person would: touches, menu
 * items and picker results; the picture is read back from imageEdit.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    // Per-channel tolerance: the text is drawn through ARGB_4444 onto RGB_565
    private static final int TOLERANCE = 24;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected MainActivity activity;
    protected int background;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        background = picture().getPixel(0, 0);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    protected int accent() {
        return activity.getResources().getColor(R.color.colorAccent);
    }

    protected Bitmap picture() {
        return ((BitmapDrawable) ((ImageView) view(R.id.imageEdit)).getDrawable()).getBitmap();
    }

    protected static boolean near(int pixel, int color) {
        return Math.abs(Color.red(pixel) - Color.red(color)) <= TOLERANCE
                && Math.abs(Color.green(pixel) - Color.green(color)) <= TOLERANCE
                && Math.abs(Color.blue(pixel) - Color.blue(color)) <= TOLERANCE;
    }

    protected static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++)
                if (near(bitmap.getPixel(x, y), color))
                    n++;
        return n;
    }

    // The box around every pixel that is not the background colour
    protected static Rect marked(Bitmap bitmap, int background) {
        Rect box = new Rect();
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++)
                if (!near(bitmap.getPixel(x, y), background))
                    box.union(x, y, x + 1, y + 1);
        return box;
    }

    protected static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    protected static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    // A finger dragged along the bar to the given progress
    protected void slide(SeekBar bar, int progress) {
        int available = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float x = bar.getPaddingLeft() + available * (float) progress / bar.getMax();
        float from = progress * 2 > bar.getMax() ? bar.getPaddingLeft() : bar.getWidth() - bar.getPaddingRight();
        float y = bar.getHeight() / 2f;
        touch(bar, MotionEvent.ACTION_DOWN, from, y);
        touch(bar, MotionEvent.ACTION_MOVE, x, y);
        touch(bar, MotionEvent.ACTION_UP, x, y);
        assertEquals(progress, bar.getProgress());
    }

    // Picks the menu item, checks the picker it starts and answers it with data
    protected void pick(int menuItem, Intent data) {
        Intent picker = startPicker(menuItem);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, data);
        idle();
    }

    protected Intent startPicker(int menuItem) {
        shadowOf(activity).clickMenuItem(menuItem);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        return picker;
    }

    protected Intent pickedFile(File file) {
        return new Intent().setData(Uri.fromFile(file));
    }

    // What a multi-select picker hands back
    protected Intent pickedFiles(File... files) {
        ClipData clip = ClipData.newRawUri("images", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++)
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        Intent data = new Intent();
        data.setClipData(clip);
        return data;
    }

    // A solid image file made by the test
    protected File image(String name, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(folder.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(name.endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
