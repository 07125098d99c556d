/*
 * Tests the game's main activity under Robolectric and offers two helpers that the other test
 * classes use. logs reads messages recorded under a tag, which is how the tests see what Unity
 * received, and writeJpeg makes a picture with known halves. The tests cover passing launch and
 * new-intent URI parts to Unity, opening another installed app, and fixing image orientation,
 * including missing and non-image files.
 */
package jp.co.calralio.KochiNeko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The messages logged under a tag; under "Unity", what Unity received as "Object.Method(message)". */
    public static List<String> logs(String tag) {
        // Copies just the message text, in the order it was logged.
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** A JPEG whose left half is red and right half blue. */
    public static File writeJpeg(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The whole picture is painted blue first; the clip then limits the red fill to columns
        // below width/2, so an odd width leaves the extra column blue.
        canvas.drawColor(Color.BLUE);
        canvas.clipRect(0, 0, width / 2, height);
        canvas.drawColor(Color.RED);
        FileOutputStream out = new FileOutputStream(file);
        // JPEG is lossy, so callers compare colours with a tolerance such as isRed, never exactly.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        return file;
    }

    @Test
    public void launchUriPartsReachSchemeManager() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kochineko://stage/open/3#top"));
        Robolectric.buildActivity(MainActivity.class, intent).setup();

        // Each URI part goes to its own SchemeManager method, in the order scheme, host, path,
        // fragment.
        assertEquals(List.of("SchemeManager.SetScheme(kochineko)", "SchemeManager.SetHost(stage)",
                "SchemeManager.SetPath(/open/3)", "SchemeManager.SetFragment(top)"), logs("Unity"));
        // The whole launch URI also appears in a "CARController" log line.
        assertTrue(ShadowLog.getLogsForTag("CARController").get(0).msg.contains("kochineko://stage/open/3#top"));
    }

    @Test
    public void newIntentForwardsOnlyTheNonNullParts() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // A plain launch with no data sends Unity nothing.
        assertTrue(logs("Unity").isEmpty());

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("kochineko://shop/item")));
        // This URI has no fragment, so no SetFragment message is sent.
        assertEquals(List.of("SchemeManager.SetScheme(kochineko)", "SchemeManager.SetHost(shop)",
                "SchemeManager.SetPath(/item)"), logs("Unity"));
    }

    @Test
    public void openAppStartsTheLaunchIntentOfAnInstalledPackageOnly() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ComponentName game = new ComponentName("com.example.other", "com.example.other.Start");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Gives the other package a launcher activity so that a launch intent resolves for it.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(game, launcher);

        activity.OpenApp("com.example.other");
        assertEquals(game, shadowOf(activity).getNextStartedActivity().getComponent());

        activity.OpenApp("com.example.none");
        // An uninstalled package starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void fixImageOrientationWritesARotated100x100Png() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        String turned = writeJpeg(new File(dir, "turned.jpg"), 200, 100).getPath();
        ExifInterface exif = new ExifInterface(turned);
        // Marks the 200x100 JPEG as needing a quarter turn.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        String plain = writeJpeg(new File(dir, "plain.jpg"), 200, 100).getPath();

        // The output path is the input path with "rotate" appended.
        assertEquals(turned + "rotate", MainActivity.FixImageOrientation(turned));
        Bitmap rotated = BitmapFactory.decodeFile(turned + "rotate");
        assertEquals(100, rotated.getWidth());
        // Whatever the turn, the written picture is 100x100.
        assertEquals(100, rotated.getHeight());
        // a quarter turn clockwise brings the red left half to the top
        assertTrue(isRed(rotated.getPixel(50, 10)) && !isRed(rotated.getPixel(50, 90)));

        assertEquals(plain + "rotate", MainActivity.FixImageOrientation(plain));
        Bitmap same = BitmapFactory.decodeFile(plain + "rotate");
        // Without the EXIF mark the picture is not turned, so red stays on the left.
        assertTrue(isRed(same.getPixel(10, 50)) && !isRed(same.getPixel(90, 50)));

        String missing = new File(dir, "missing.jpg").getPath();
        // A missing file gives back the input path unchanged.
        assertEquals(missing, MainActivity.FixImageOrientation(missing));
        File notes = new File(dir, "notes.jpg");
        FileOutputStream out = new FileOutputStream(notes);
        out.write("not a picture".getBytes());
        out.close();
        // A file that is not a picture also gives back its own path.
        assertEquals(notes.getPath(), MainActivity.FixImageOrientation(notes.getPath()));
    }

    private static boolean isRed(int pixel) {
        // Loose thresholds absorb the JPEG colour artefacts.
        return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
    }
}
