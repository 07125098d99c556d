/*
 * Walks each photo path the Util calls start: options dialog, proxy activity, camera or picker,
 * crop screen, and finally the message Unity receives. Util starts the proxy through the sample
 * activity; the tests pop that intent, build the proxy from it, and pop the camera or picker
 * request the proxy starts. Those activities are never run; their results are fed back with
 * receiveResult. The crop screen is run for real, and its answer is passed back to the proxy the
 * same way. Each getNext… call consumes one queued intent, so the order of calls in a test
 * matters.
 */
package com.melvodor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import jp.co.calralio.KochiNeko.MainActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    /**
     * The sample screen of this package; it becomes Unity's current activity, through which Util
     * starts everything else.
     */
    private MainActivity sample;

    @Before
    public void startSample() {
        sample = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the proxy the way Util asked for it. */
    private ActivityController<UtilProxyActivity> startProxy() {
        // Pops the intent Util started, so each request can be taken only once.
        Intent asked = shadowOf(sample).getNextStartedActivity();
        assertEquals(UtilProxyActivity.class.getName(), asked.getComponent().getClassName());
        // setup runs the proxy's creation, which is when it starts the camera or picker.
        return Robolectric.buildActivity(UtilProxyActivity.class, asked).setup();
    }

    /** Plays the crop screen the proxy started: Save, and its answer goes back to the proxy. */
    private void cropAndSave(UtilProxyActivity proxy) {
        // Pops the crop request the proxy made after its camera or picker result.
        Intent cropIntent = shadowOf(proxy).getNextStartedActivityForResult().intent;
        assertEquals(CropImage.class.getName(), cropIntent.getComponent().getClassName());
        CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
        crop.findViewById(R.id.com_util_cropimage_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // Hands the crop's own result intent to the proxy, as if the crop screen had returned.
        shadowOf(proxy).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
    }

    private static String lastUnityMessage() {
        List<String> messages = MainActivityTest.logs("Unity");
        // The last message is used because earlier ones may come from other calls in the same
        // test; null when Unity got nothing.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    @Test
    public void sampleScreenBecomesUnitysActivityAndItsButtonOpensTheOptions() {
        assertSame(sample, UnityPlayer.currentActivity);
        sample.findViewById(R.id.android_util_select).performClick();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(sample.getString(R.string.com_cropimage_util_option_title), shadowOf(options).getTitle().toString());
        CharSequence[] items = shadowOf(options).getItems();
        // The order matters: item 0 is capture and item 1 is album, and the next test clicks them
        // by index.
        assertEquals(sample.getString(R.string.android_util_capture), items[0].toString());
        assertEquals(sample.getString(R.string.android_util_album), items[1].toString());
    }

    @Test
    public void optionsLeadToCaptureAndAlbumWithTheSize() {
        for (int item = 0; item < 2; item++) {
            // Each pass opens a new dialog and pops its own proxy intent, so the two passes do not
            // see each other.
            Util.PromToSelectPhotoOptions(64, 48);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
            Intent asked = shadowOf(sample).getNextStartedActivity();
            assertEquals(UtilProxyActivity.class.getName(), asked.getComponent().getClassName());
            assertEquals(item == 0 ? "capture" : "album", asked.getStringExtra("request_action"));
            assertEquals(64, asked.getIntExtra("imageWidth", 0));
            assertEquals(48, asked.getIntExtra("imageHeight", 0));
        }
    }

    /** Asks Util for a photo with the storage in that state; the proxy has then started the camera. */
    private ActivityController<UtilProxyActivity> takePhoto(String storageState, int width, int height) {
        // The storage state decides the camera target: a file on external storage when mounted,
        // the provider URI otherwise.
        ShadowEnvironment.setExternalStorageState(storageState);
        Util.PrompToTakePhotoWith(width, height);
        return startProxy();
    }

    @Test
    public void takenPhotoIsCroppedToTheAskedSizeAndReachesUnity() throws Exception {
        ActivityController<UtilProxyActivity> controller = takePhoto(Environment.MEDIA_MOUNTED, 64, 48);
        Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // turned while the camera is in front: the recreated proxy waits for that answer and starts
        // no second camera (what is left to read is the sample's own start of the proxy)
        UtilProxyActivity proxy = controller.recreate().get();
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(proxy).getNextStartedActivityForResult().intent.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File temp = new File(Environment.getExternalStorageDirectory(), UtilProxyActivity.TEMP_PHOTO_FILE_NAME);
        // With storage mounted, the camera writes straight into the temp file on external storage.
        assertEquals(Uri.fromFile(temp), output);

        // Stands in for the camera writing its 200x100 photo; the result intent is null because
        // the photo is already in the output file.
        MainActivityTest.writeJpeg(temp, 200, 100);
        shadowOf(proxy).receiveResult(camera, Activity.RESULT_OK, null);
        // At 64:48 the 200x100 photo is cut to 133x100 and then scaled to 64x48.
        cropAndSave(proxy);

        // Unity gets the temp file's path, which the crop has overwritten in place.
        assertEquals("EtceteraAndroidManager.photoChooserSucceeded(" + temp.getPath() + ")", lastUnityMessage());
        Bitmap result = BitmapFactory.decodeFile(temp.getPath());
        assertEquals(64, result.getWidth());
        assertEquals(48, result.getHeight());
        // Once the chain is done, the proxy is finishing.
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void withoutExternalStorageTheCameraWritesThroughTheProvider() throws Exception {
        UtilProxyActivity proxy = takePhoto(Environment.MEDIA_UNMOUNTED, 32, 32).get();
        Intent camera = shadowOf(proxy).getNextStartedActivityForResult().intent;
        // Without external storage, the camera is pointed at the provider instead of a file.
        assertEquals(InternalStorageContentProvider.CONTENT_URI, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        File written = MainActivityTest.writeJpeg(new File(sample.getCacheDir(), "camera.jpg"), 50, 50);
        InputStream in = new FileInputStream(written);
        // Writing through the resolver reaches the provider's openFile, so the bytes land in the
        // temp file in the files directory.
        OutputStream out = sample.getContentResolver().openOutputStream(InternalStorageContentProvider.CONTENT_URI);
        Util.CopyStream(in, out);
        in.close();
        out.close();
        shadowOf(proxy).receiveResult(camera, Activity.RESULT_OK, null);
        cropAndSave(proxy);

        File temp = new File(sample.getFilesDir(), UtilProxyActivity.TEMP_PHOTO_FILE_NAME);
        assertEquals("EtceteraAndroidManager.photoChooserSucceeded(" + temp.getPath() + ")", lastUnityMessage());
        // 50x50 at 1:1 needs no cut and is scaled to 32 wide.
        assertEquals(32, BitmapFactory.decodeFile(temp.getPath()).getWidth());
    }

    @Test
    public void cancelledCameraGivesNoCallback() {
        UtilProxyActivity proxy = takePhoto(Environment.MEDIA_MOUNTED, 64, 48).get();
        Intent camera = shadowOf(proxy).getNextStartedActivityForResult().intent;
        shadowOf(proxy).receiveResult(camera, Activity.RESULT_CANCELED, null);
        // A cancelled camera ends the proxy, and Unity gets no message at all.
        assertTrue(proxy.isFinishing());
        assertTrue(MainActivityTest.logs("Unity").isEmpty());
    }

    @Test
    public void pickedPhotoIsCopiedCroppedAndReachesUnity() throws Exception {
        Util.PrompToSelectPhotoWith(40, 40);
        UtilProxyActivity proxy = startProxy().get();
        Intent picker = shadowOf(proxy).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // The picker is asked for any image type.
        assertEquals("image/*", picker.getType());

        File picked = MainActivityTest.writeJpeg(new File(sample.getCacheDir(), "picked.jpg"), 80, 60);
        // The picker answers with a file URI in the result data.
        shadowOf(proxy).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        cropAndSave(proxy);

        String message = lastUnityMessage();
        assertTrue(message, message.startsWith("EtceteraAndroidManager.albumChooserSucceeded("));
        String path = message.substring(message.indexOf('(') + 1, message.length() - 1);
        // The reported path is not the picked file, so the proxy crops a copy and leaves the
        // picked picture alone.
        assertNotEquals(picked.getPath(), path);
        assertEquals(40, BitmapFactory.decodeFile(path).getHeight());
    }

    @Test
    public void unreadablePickIsReportedAsCancelled() {
        Util.PrompToSelectPhotoWith(40, 40);
        UtilProxyActivity proxy = startProxy().get();
        Intent picker = shadowOf(proxy).getNextStartedActivityForResult().intent;
        // A URI whose file does not exist.
        shadowOf(proxy).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(sample.getCacheDir(), "gone.jpg"))));
        // An unreadable pick is reported to Unity as a cancel, not as a failure.
        assertEquals("EtceteraAndroidManager.albumChooserCancelled()", lastUnityMessage());
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void cropKeepsTheLargestCentredRegionOfTheRatio() throws Exception {
        // left third red, middle green, right third blue
        Bitmap picture = Bitmap.createBitmap(new int[] {Color.RED, Color.GREEN, Color.BLUE}, 3, 1, Bitmap.Config.ARGB_8888);
        // Scaling without filtering keeps hard edges, so each colour fills an exact 100-pixel
        // band.
        picture = Bitmap.createScaledBitmap(picture, 300, 100, false);
        File file = new File(sample.getFilesDir(), "wide.png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the exact pixel colours survive the round trip.
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        Intent intent = new Intent(sample, CropImage.class).putExtra("image-path", file.getPath())
                .putExtra("scale", false).putExtra("aspectX", 1).putExtra("aspectY", 1);
        CropImage crop = Robolectric.buildActivity(CropImage.class, intent).setup().get();
        crop.findViewById(R.id.com_util_cropimage_save).performClick();
        assertEquals(file.getPath(), shadowOf(crop).getResultIntent().getStringExtra("image-path"));
        Bitmap cropped = BitmapFactory.decodeFile(file.getPath());
        assertEquals(100, cropped.getWidth());
        assertEquals(100, cropped.getHeight());
        assertEquals(Color.GREEN, cropped.getPixel(0, 50));
        // Both edge columns are green, which proves the cut came from the middle band.
        assertEquals(Color.GREEN, cropped.getPixel(99, 50));

        // The same intent is reused; Discard must answer cancelled and finish.
        CropImage discarded = Robolectric.buildActivity(CropImage.class, intent).setup().get();
        discarded.findViewById(R.id.com_util_cropimage_discard).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(discarded).getResultCode());
        assertTrue(discarded.isFinishing());
    }

    @Test
    public void convertToPngWritesAPngCopy() throws Exception {
        File jpg = MainActivityTest.writeJpeg(new File(sample.getFilesDir(), "shot.jpg"), 30, 20);
        // Returns the path of a new PNG file beside the JPEG.
        String png = Util.ConvertToPNG(jpg.getPath());
        assertTrue(png, png.endsWith(".png"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, which is enough to read the type and size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(png, options);
        assertEquals("image/png", options.outMimeType);
        assertEquals(30, options.outWidth);
    }
}
