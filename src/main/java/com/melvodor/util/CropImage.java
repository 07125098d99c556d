/*
 * Loads the picture named by the launching intent once into mBitmap, shows it, and waits for one
 * of two buttons. Save then reads the ratio and size extras at click time, cuts and scales the
 * held bitmap, and writes it back over the same file. The path is therefore both input and output,
 * and the caller gets it back unchanged. A file that cannot be decoded, or a failed write, ends
 * the screen as cancelled, just like Discard.
 */
package com.melvodor.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crop screen started by UtilProxyActivity. Save keeps the largest centred region of ratio
 * aspectX:aspectY, scales it to outputX x outputY when "scale" is set, writes it as PNG over the
 * file at "image-path" and answers RESULT_OK with that path; Discard answers RESULT_CANCELED.
 */
public class CropImage extends Activity {

    /**
     * Tag for every log line this screen writes.
     */
    public final String TAG = "CropImage";

    /**
     * Set once in onCreate; save() overwrites this same file and returns this same path.
     */
    private String mImagePath;
    /**
     * Full-size decoded picture; save() crops from it, so it must be non-null by the time the
     * buttons are wired.
     */
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Util.getResourcesByString(this, "com_util_cropimage_cropimage", "layout"));

        mImagePath = getIntent().getStringExtra("image-path");
        // decodeFile returns null when the file is missing or is not an image, which the next
        // check turns into a cancel.
        mBitmap = BitmapFactory.decodeFile(mImagePath);
        if (mBitmap == null) {
            Log.e(TAG, "Cannot read image: " + mImagePath);
            // Returning here, before any listener is attached, means Save can never run with a
            // null bitmap.
            cancel();
            return;
        }
        ((ImageView) findViewById(Util.getResourcesByString(this, "com_util_cropimage_image", "id"))).setImageBitmap(mBitmap);

        findViewById(Util.getResourcesByString(this, "com_util_cropimage_save", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(Util.getResourcesByString(this, "com_util_cropimage_discard", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void save() {
        Bundle extras = getIntent().getExtras();
        // Missing extras read as 0, and a zero or negative side skips the ratio crop entirely.
        int aspectX = extras.getInt("aspectX", 0);
        int aspectY = extras.getInt("aspectY", 0);
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        // Without a ratio the whole picture is kept.
        if (aspectX > 0 && aspectY > 0) {
            // Compares width/height with aspectX/aspectY by cross-multiplying, so no division is
            // needed; true means the picture is too wide, and its width is trimmed.
            if (width * aspectY > height * aspectX) {
                // Integer division rounds down, so the region never exceeds the picture: 300x100
                // at 1:1 gives width 100; 200x100 at 64:48 gives 100*64/48 = 133.
                width = height * aspectX / aspectY;
            } else {
                // Too tall, or already the exact ratio (the height then stays as it is).
                height = width * aspectY / aspectX;
            }
        }
        // Centres the region; with 300 wide and 100 kept the left edge is (300-100)/2 = 100, and
        // an odd leftover pixel falls on the right or bottom.
        Bitmap cropped = Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - width) / 2,
                (mBitmap.getHeight() - height) / 2, width, height);
        int outputX = extras.getInt("outputX", 0);
        int outputY = extras.getInt("outputY", 0);
        // Scaling needs the flag and both sizes positive; otherwise the cropped size is written as
        // it is, e.g. 133x100 becomes 64x48 only when scaling is on.
        if (extras.getBoolean("scale", false) && outputX > 0 && outputY > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
        }

        // Overwrites the source file; try-with-resources closes the stream on both paths.
        try (FileOutputStream out = new FileOutputStream(mImagePath)) {
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "Cannot save image: " + mImagePath, e);
            // A write failure is answered exactly like Discard, so the caller sees no path.
            cancel();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("image-path", mImagePath));
        finish();
    }
}
