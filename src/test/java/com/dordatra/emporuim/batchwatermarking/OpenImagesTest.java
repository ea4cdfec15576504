package com.dordatra.emporuim.batchwatermarking;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Images and the logo opened from the menu. */
public class OpenImagesTest extends ScreenTestBase {

    private void addLogo() throws Exception {
        pick(R.id.add_logo, pickedFile(image("logo.png", 40, 40, Color.BLUE)));
    }

    @Test
    public void logoIsDrawnTopLeftOnceAndDroppedByANewImage() throws Exception {
        addLogo();
        assertTrue(near(picture().getPixel(20, 20), Color.BLUE));
        assertEquals(40 * 40, count(picture(), Color.BLUE), 40);
        View logoLayout = view(R.id.LogoLayout);
        assertEquals(View.VISIBLE, logoLayout.getVisibility());

        pick(R.id.add_logo, pickedFile(image("second.png", 40, 40, Color.GREEN)));
        assertEquals("You already have logo loaded", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(picture(), Color.GREEN));

        pick(R.id.open_image, pickedFile(image("new.png", 200, 100, Color.WHITE)));
        assertEquals(View.GONE, logoLayout.getVisibility());
        assertEquals(0, count(picture(), Color.BLUE));
    }

    @Test
    public void logoBarsResizeTurnAndFadeTheLogo() throws Exception {
        addLogo();
        idle();
        slide(view(R.id.widthseekbar), 150);
        int larger = count(picture(), Color.BLUE);
        assertEquals(44 * 44, larger, 100);
        slide(view(R.id.widthseekbar), 120);
        assertTrue(count(picture(), Color.BLUE) < larger);

        slide(view(R.id.rotationseekbar), 12);
        assertEquals("12%", ((TextView) view(R.id.rotTextLogo)).getText().toString());
        assertTrue(near(picture().getPixel(20, 20), Color.BLUE));
        assertTrue(near(picture().getPixel(1, 1), background));

        slide(view(R.id.opacityLogoSeek), 0);
        assertEquals("0", ((TextView) view(R.id.opacityLogoText)).getText().toString());
        assertEquals(0, count(picture(), Color.BLUE));
    }

    @Test
    public void oneImageIsShownTurnedAsItsExifSays() throws Exception {
        File photo = image("photo.jpg", 200, 100, Color.WHITE);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        pick(R.id.open_image, pickedFile(photo));
        assertEquals(100, picture().getWidth());
        assertEquals(200, picture().getHeight());
        assertTrue(count(picture(), accent()) > 50);
    }

    @Test
    public void severalImagesShowTheFirst() throws Exception {
        Intent data = pickedFiles(image("a.png", 300, 200, Color.YELLOW), image("b.png", 200, 300, Color.CYAN));
        Intent picker = startPicker(R.id.open_images);
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, data);
        assertEquals(300, picture().getWidth());
        assertTrue(near(picture().getPixel(5, 5), Color.YELLOW));
    }

    @Test
    public void templateImageIsShown() throws Exception {
        pick(R.id.template_image, pickedFile(image("template.png", 360, 240, Color.CYAN)));
        assertEquals(360, picture().getWidth());
        assertTrue(near(picture().getPixel(5, 5), Color.CYAN));
    }

    @Test
    public void cancelledPickerChangesNothing() {
        Bitmap before = picture();
        Intent picker = startPicker(R.id.open_image);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertSame(before, picture());
    }
}
