package com.dordatra.emporuim.batchwatermarking;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.widget.EditText;

import com.dordatra.emporuim.batchwatermarking.fragment.MainFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Saving from the menu and the saved-names preferences. */
public class SaveTest extends ScreenTestBase {

    @Before
    public void runTasksInPlace() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private String[] saved() {
        String[] names = new File(Environment.getExternalStorageDirectory(), "Batch").list();
        assertNotNull(names);
        Arrays.sort(names);
        return names;
    }

    private Bitmap savedImage(String name) {
        return BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "Batch/" + name).getPath());
    }

    private void openBatch(File... files) {
        pick(R.id.open_images, pickedFiles(files));
    }

    private void save() {
        shadowOf(activity).clickMenuItem(R.id.save);
        idle();
    }

    @Test
    public void savesThePictureOnTheScreenAndResetsTheEditor() {
        int defaultWidth = marked(picture(), background).width();
        ((EditText) view(R.id.displayText)).setText("Hi");
        view(R.id.validat).performClick();
        save();
        assertEquals("1 image processing ...", ShadowToast.getTextOfLatestToast());
        String[] names = saved();
        assertEquals(1, names.length);
        assertTrue(names[0].matches("MI_\\d{8}_\\d{9}\\.png"));
        Bitmap file = savedImage(names[0]);
        assertEquals(480, file.getWidth());
        assertTrue(marked(file, background).width() < defaultWidth / 2);
        assertTrue(count(file, accent()) > 50);
        assertEquals(defaultWidth, marked(picture(), background).width());
        save();
        assertEquals(2, saved().length);
    }

    @Test
    public void aTemplateWithNoBatchIsSavedAsOneImage() throws Exception {
        pick(R.id.template_image, pickedFile(image("template.png", 360, 240, Color.CYAN)));
        save();
        String[] names = saved();
        assertEquals(1, names.length);
        assertEquals(360, savedImage(names[0]).getWidth());
    }

    @Test
    public void savesEveryBatchImageAtTheTemplateSizeWithTextAndFadedLogo() throws Exception {
        openBatch(image("a.png", 300, 200, Color.WHITE), image("b.png", 200, 300, Color.YELLOW), image("c.jpg", 640, 480, Color.CYAN));
        pick(R.id.template_image, pickedFile(image("template.png", 360, 240, Color.WHITE)));
        pick(R.id.add_logo, pickedFile(image("logo.png", 40, 40, Color.BLUE)));
        idle();
        slide(view(R.id.opacityLogoSeek), 128);
        save();
        assertEquals("3 image(s) process finish", ShadowToast.getTextOfLatestToast());
        String[] names = saved();
        assertEquals(3, names.length);
        int[] colours = {Color.WHITE, Color.YELLOW, Color.CYAN};
        for (int i = 0; i < 3; i++) {
            assertTrue(names[i].matches("MI_" + i + "\\d{8}_\\d{9}\\.png"));
            Bitmap file = savedImage(names[i]);
            assertEquals(360, file.getWidth());
            assertEquals(240, file.getHeight());
            int fadedLogo = Color.rgb(Color.red(colours[i]) / 2, Color.green(colours[i]) / 2, (Color.blue(colours[i]) + 255) / 2);
            assertTrue(near(file.getPixel(20, 20), fadedLogo));
            assertTrue(near(file.getPixel(350, 230), colours[i]));
            assertTrue(count(file, accent()) > 50);
        }
    }

    @Test
    public void aMissingBatchFileIsSkippedAndTheOthersSaved() throws Exception {
        File missing = image("b.png", 300, 200, Color.WHITE);
        openBatch(image("a.png", 300, 200, Color.WHITE), missing, image("c.png", 300, 200, Color.WHITE));
        assertTrue(missing.delete());
        save();
        String[] names = saved();
        assertEquals(2, names.length);
        assertTrue(names[0].startsWith("MI_0"));
        assertTrue(names[1].startsWith("MI_2"));
        assertTrue(ShadowToast.showedToast("Not saved : " + missing.getPath()));
    }

    @Test
    public void aBatchSavedTwiceKeepsBothRuns() throws Exception {
        File a = image("a.png", 300, 200, Color.WHITE);
        openBatch(a);
        save();
        openBatch(a);
        save();
        assertEquals(2, saved().length);
    }

    @Test
    public void oneImageOpenedAfterABatchBecomesTheBatch() throws Exception {
        openBatch(image("a.png", 300, 200, Color.WHITE), image("b.png", 300, 200, Color.WHITE));
        pick(R.id.open_image, pickedFile(image("one.png", 200, 100, Color.YELLOW)));
        save();
        String[] names = saved();
        assertEquals(1, names.length);
        assertTrue(near(savedImage(names[0]).getPixel(2, 2), Color.YELLOW));
    }

    @Test
    public void savedNamesAreKeptAsASetPerKey() {
        MainFragment.saveToSharedPreference(activity, "saved", "MI_1.png");
        MainFragment.saveToSharedPreference(activity, "saved", "MI_2.png");
        assertEquals(new HashSet<>(Arrays.asList("MI_1.png", "MI_2.png")), MainFragment.readFromSharedPreference(activity, "saved"));
        assertTrue(MainFragment.readFromSharedPreference(activity, "unknown").isEmpty());
    }
}
