/*
 * Runs the camera or gallery and then an image crop step on behalf of Util, reporting the
 * resulting file path through Util's static callbacks. onCreate reads the request action and
 * target size from the starting intent, picks where the shared temp file lives, and launches the
 * camera or the picker. onActivityResult then chains the steps. A camera result goes straight to
 * cropping; a gallery result is first copied into the temp file and then cropped. A crop result
 * reports the temp file path and finishes. Any non-OK result finishes without a callback.
 */
package com.melvodor.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Don't use this activity.
 * I use this activity to as intermediate of photo taking and choosing.
 * Then it callback to Util activity to return data result.
 *
 */
public class UtilProxyActivity extends Activity {
	/**
	 * The one file shared by every step: camera output, gallery copy, crop input and the path
	 * reported to Util.
	 */
	private File _fileTemp;
	public static final String TEMP_PHOTO_FILE_NAME = "tempPhotoFile.png";

	/**
	 * Request codes that onActivityResult switches on to know which step just returned.
	 */
	public static final int REQUEST_CODE_GALLERY = 0x1;
	public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
	public static final int REQUEST_CODE_CROP_IMAGE = 0x3;
	/**
	 * Accepted values of the "request_action" extra; any other value starts nothing.
	 */
	public static final String ACTION_ALBUM = "album";
	public static final String ACTION_CAPTURE = "capture";

	private String _currentRequestAction;

	private Uri _currentFileURI;
	private int _imageHeight;
	private int _imageWidth;
	public final String TAG = "Util-Proxy";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The starting intent must carry extras with "request_action"; a missing action makes the
		// equals calls below throw.
		_currentRequestAction = getIntent().getExtras().getString(
				"request_action");

		Log.v(TAG, "UtilProxy received action: " + _currentRequestAction);

		String state = Environment.getExternalStorageState();
		// With external storage mounted, the temp file sits in its root; otherwise it goes in the
		// app's private files directory.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			_fileTemp = new File(Environment.getExternalStorageDirectory(),
					TEMP_PHOTO_FILE_NAME);
		} else {
			_fileTemp = new File(this.getFilesDir(), TEMP_PHOTO_FILE_NAME);
		}

		if (_currentFileURI != null) {
			File fileTmp = new File(_currentFileURI.getPath());
			if (fileTmp.exists()) {
				fileTmp.delete();
			}

			_currentFileURI = null;
		}

		// Both default to 128 and are passed to the crop step as outputX and outputY.
		_imageWidth = getIntent().getExtras().getInt("imageWidth", 128);
		_imageHeight = getIntent().getExtras().getInt("imageHeight", 128);

		// A recreated proxy still waits for the answer of the camera or album it started.
		if (savedInstanceState != null) return;
		if (_currentRequestAction.equals(ACTION_CAPTURE)) {
			startCameraProxy();
		} else if (_currentRequestAction.equals(ACTION_ALBUM)) {
			startAlbumProxy();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results finish the proxy without calling Util.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case REQUEST_CODE_TAKE_PICTURE:
				startCropImage();
				break;
			case REQUEST_CODE_CROP_IMAGE:
				// The extra is only checked for null: a non-null value reports _fileTemp's path,
				// not the extra's text, and a null value reports null.
				String path = data.getStringExtra("image-path");
				if (_currentRequestAction.equals(ACTION_ALBUM)) {
					Util.PhotoAlbumItemChosen(path == null ? null : _fileTemp
							.getPath());

				} else if (_currentRequestAction.equals(ACTION_CAPTURE)) {
					Util.CameraPhotoTaken(path == null ? null : _fileTemp
							.getPath());

				} else {
					Log.e(TAG,
							"Not found handle for request with code: "
									+ _currentRequestAction);
				}

				finish();
				break;
			case REQUEST_CODE_GALLERY:
				// copy the picked image into the temp file before cropping
				try {
					// try-with-resources closes both streams before the crop step reads the file.
					try (InputStream inputStream = getContentResolver()
							.openInputStream(data.getData());
							FileOutputStream fileOutputStream = new FileOutputStream(
									_fileTemp)) {
						Util.CopyStream(inputStream, fileOutputStream);
					}

					startCropImage();
				} catch (Exception e) {
					// Any failure here, including a null data intent, reports null to the album
					// callback and ends the proxy.
					Log.e(TAG, "Error while creating temp file", e);
					Util.PhotoAlbumItemChosen(null);
					finish();
				}
				break;
			}
		} else {
			finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void startCameraProxy() {
		Log.v(TAG, "startCameraProxy");

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			String state = Environment.getExternalStorageState();

			if (Environment.MEDIA_MOUNTED.equals(state)) {
				// The camera writes the full image to EXTRA_OUTPUT, which is why the camera result
				// ignores its data and crops _fileTemp.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(_fileTemp));
			} else {
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						InternalStorageContentProvider.CONTENT_URI);
			}
			intent.putExtra("return-data", true);
			startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
		} catch (ActivityNotFoundException e) {
			Log.d(TAG, "cannot take picture", e);
			// With no camera app available, the proxy closes without reporting to Util.
			finish();
		}
	}

	private void startCropImage() {
		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("image-path", _fileTemp.getPath());
		intent.putExtra("scale", true);
		intent.putExtra("outputX", _imageWidth);
		intent.putExtra("outputY", _imageHeight);
		// Equal aspect values ask for a square crop.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}

	private void startAlbumProxy() {
		Log.v(TAG, "startAlbumProxy");
		// The chosen image arrives as a content URI in the result's data, read in the gallery
		// case.
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
	}

}
