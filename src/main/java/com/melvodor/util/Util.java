/*
 * Static helpers called from Unity, all working against UnityPlayer.currentActivity. They cover
 * share intents, ad banner toggles handed to FluctAdv and NendAdvUtil, the photo flow, and file,
 * media, manifest and resource lookups. Methods that touch views or start activities post their
 * work to the UI thread, so they can be called from another thread. The photo flow goes from
 * PromToSelectPhotoOptions to PrompToTakePhotoWith or PrompToSelectPhotoWith, which start
 * UtilProxyActivity with the target size. CameraPhotoTaken and PhotoAlbumItemChosen then send the
 * Unity object EtceteraAndroidManager either a path or, for a null or empty path, a cancel.
 */
package com.melvodor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Util {
	
    public final static String TAG = "Util";
    
    /**
     * Every helper here gets the activity through this method or reads the field directly, so an
     * activity must already be set as current, as Unity or MainActivity does.
     */
    public static Activity getActivity()
    {
        return UnityPlayer.currentActivity;
    }
	
    
    /**
     * UnityでShare画面表示メソッド
     * @param title
     * @param msg
     * @param imgPath
     */
    public static void ShowShareDialog(final String title, final String msg, final String imgPath) {
        Log.v(TAG, "ShowShareDialog");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Plain ACTION_SEND with no chooser; these extras are the ones ShareDialogActivity
                // reads.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TITLE, title);
                sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
                
                // imgPath must not be null, since new File(null) throws. A path to a missing file
                // only leaves out the image.
                File f = new File(imgPath);
                if (f.exists()) {
                    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                }
                
                UnityPlayer.currentActivity.startActivity(sendIntent);
            }
        });
    }

    /**
     * UnityでShareメソッド（Share先を選べる画面を表示）
     * @param title エントリー的テキスト
     * @param subject メール件名
     * @param msg 本文
     * @param imgPath 画像のパス
     * @param link ＵＲＬのリンク
     */
    public static void ShowActionSheet(final String title, final String subject, final String msg, final String imgPath, final String link) {
        Log.v(TAG, "ShowActionSheet");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // IntentPutextraに subject(件名) と text(本文)をつける
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                // A null msg or link becomes the text "null". For example, msg "Score 10" and link
                // "URL" give "Score 10", a line break, then "URL".
                String txt = msg + "\n" + link;
                sendIntent.putExtra(Intent.EXTRA_TEXT, txt);

                // 画像データ
                File f = new File(imgPath);
                
                if (f.exists()) {
                    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                }
                
                // createChooser shows the app picker every time, with title as its heading, rather
                // than opening a default app.
                UnityPlayer.currentActivity.startActivity(Intent.createChooser(
                        sendIntent, title));
            }
        });
    }
    
    /**
     * UnityのZuckAdv表示メソッド
     */
    public static void ShowZuckAdv(final boolean isShow) {
        Log.v(TAG, "ShowZuckAdv");
        FluctAdv.ShowZuckAdv(isShow);
    }
    
    /**
     * UnityのNendAdv表示メソッド
     */
    public static void ShowNendAdv(final boolean isShow) {
    	Log.v(TAG, "Show Nend Adv");
    	NendAdvUtil.ShowNendAdv(isShow);
    }
	
    /*
     * Camera / Gallery
     */
    
    /**
     * Unity上に　カメラ　ギャラリー　指定できるアクションシートを表示
     * @param imageWidth
     * @param imageHeight
     */
    public static void PromToSelectPhotoOptions(final int imageWidth, final int imageHeight) {
        Log.v(TAG, "Promp To Select Photo Options");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder chooser = new AlertDialog.Builder(getActivity());
                // The title and the items are resource IDs resolved by name; the items come from a
                // string array in the app's resources.
                chooser.setTitle(Util.getResourcesByString(getActivity(), "com_cropimage_util_option_title", "string"));
                chooser.setItems(Util.getResourcesByString(getActivity(), "com_cropimage_util_option_titles", "array"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the tapped item's index. Index 0, the first entry,
                                // starts the camera flow; any other index, such as 1, starts the
                                // gallery flow.
                                if (which == 0)
                                    PrompToTakePhotoWith(imageWidth, imageHeight);
                                else
                                    PrompToSelectPhotoWith(imageWidth, imageHeight);
                            }
                        }
                );
                chooser.create().show();
            }
        });
    }
    
    /**
     * カメラで写真撮影するメソッド(CameraPhotoTakenで写真画像のパスを取得できる)
     * @param imageWidth
     * @param imageHeight
     */
    public static void PrompToTakePhotoWith(final int imageWidth, final int imageHeight) {
        Log.v(TAG, "PrompToTakePhoto");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                // ACTION_CAPTURE and ACTION_ALBUM are the two request_action values sent to
                // UtilProxyActivity, together with the target size.
                Intent proxyStarter = new Intent(getActivity(), UtilProxyActivity.class);
                proxyStarter.putExtra("request_action", UtilProxyActivity.ACTION_CAPTURE);
                proxyStarter.putExtra("imageWidth", imageWidth);
                proxyStarter.putExtra("imageHeight", imageHeight);
                UnityPlayer.currentActivity.startActivity(proxyStarter);
            }
        });
    }
    
    /**
     * ギャラリーから写真を選択するメソッド（PhotoAlbumItemChosenで選択された写真画像のパスが取得できる)
     * @param imageWidth
     * @param imageHeight
     */
    public static void PrompToSelectPhotoWith(final int imageWidth, final int imageHeight) {
        Log.v(TAG, "PrompToSelectPhoto");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                Intent proxyStarter = new Intent(getActivity(), UtilProxyActivity.class);
                proxyStarter.putExtra("request_action", UtilProxyActivity.ACTION_ALBUM);
                proxyStarter.putExtra("imageWidth", imageWidth);
                proxyStarter.putExtra("imageHeight", imageHeight);
                UnityPlayer.currentActivity.startActivity(proxyStarter);
            }
        });
    }

    /**
     * ユーザまたはプロキシのアクティビティで写真を選択したあと、Unityのコールバックメソッド呼び出し
     * @param path
     */
    public static void PhotoAlbumItemChosen(final String path)
    {
        // A null or empty path counts as cancelled and sends an empty argument; otherwise the path
        // itself is the message argument.
        if (path == null || path.isEmpty()) {
            Log.v(TAG, "Selected Photo failed");
            UnityPlayer.UnitySendMessage("EtceteraAndroidManager", "albumChooserCancelled", "");
        } else {
            Log.v(TAG, "Selected Photo: " + path);
            UnityPlayer.UnitySendMessage("EtceteraAndroidManager", "albumChooserSucceeded", path);
        }
    }
    
    /**
     * ユーザまたはプロキシのアクティビティで写真を撮影したあと、Unityのコールバックメソッド呼び出し
     * @param path
     */
    public static void CameraPhotoTaken(String path)
    {
        // Same rule as PhotoAlbumItemChosen, but with the photoChooser method names.
        if (path == null || path.isEmpty()) {
            Log.v(TAG, "CameraPhotoTaken failed");
            UnityPlayer.UnitySendMessage("EtceteraAndroidManager", "photoChooserCancelled", "");
        } else {
            Log.v(TAG, "CameraPhotoTaken Called With Path: " + path);
            UnityPlayer.UnitySendMessage("EtceteraAndroidManager", "photoChooserSucceeded", path);
        }
    }
    
    /**
     * Returns the new PNG path, or null on IOException or when jpgPath is no picture.
     */
    public static String ConvertToPNG(String jpgPath) {
        String newPath = "";
        try {
            Bitmap jpgBitmap = BitmapFactory.decodeFile(jpgPath);
            if (jpgBitmap == null) throw new IOException("Cannot decode " + jpgPath);
            // createPNGFile throws IOException if the file cannot be created. That also lands in
            // the catch and gives null.
            File pngFile = createPNGFile();

            newPath = pngFile.getAbsolutePath();
            
            try (FileOutputStream fos = new FileOutputStream(pngFile)) {
                // PNG is lossless, so the quality value 90 has no effect. try-with-resources
                // closes the stream even when compress or flush throws.
                jpgBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
            }
        } catch (IOException e) {
            Log.v(TAG, "Convert failed: " + e.toString());
            return null;
        }
        
        return newPath;
    }
    
    public static String getRealPathFromURI(Uri contentUri) {
        String res = null;
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
        // Only the first row is read. The result is null when the query returns no cursor or no rows.
        if (cursor == null) return null;
        try {
            if (cursor.moveToFirst()) {
                // DATA holds the image's file path. getColumnIndexOrThrow throws if the provider
                // lacks that column, and the finally block still closes the cursor.
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                res = cursor.getString(column_index);
            }
        } finally {
            cursor.close();
        }

        return res;
    }
    
    public static File createPNGFile() throws IOException {
        // For example, millis 123456 gives the prefix "123456_". createTempFile adds its own
        // unique digits before ".png", so two calls in the same millisecond still get different
        // files.
        String timeStamp = String.valueOf(System.currentTimeMillis()) + "_";
        // When getAlbumDir returns null, createTempFile falls back to the system temporary
        // directory.
        File image = File.createTempFile(timeStamp, ".png", getAlbumDir());
        return image;
    }
    
    public static File createImageFile() throws IOException {
        String timeStamp = String.valueOf(System.currentTimeMillis()) + "_";
        File image = File.createTempFile(timeStamp, ".jpg", getAlbumDir());
        return image;
    }
        
    /**
     * Returns the "photos" folder under the shared Pictures directory, creating it if needed.
     * mkdirs returns false both on failure and when the folder already exists, so the result is
     * null only if the folder is still absent afterwards. The result is also null when external
     * storage is not mounted for reading and writing.
     */
    public static File getAlbumDir() {
        File storageDir = null;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "photos");
            if (storageDir != null) {
                if (! storageDir.mkdirs()) {
                    if (! storageDir.exists()){
                        Log.d(TAG, "failed to create directory to save image");
                        return null;
                    }
                }
            }
        } else {
            Log.v(TAG, "External storage is not mounted READ/WRITE.");
        }

        return storageDir;
    }
    
    /**
     * Copies in 1024-byte chunks until read returns -1. Neither stream is flushed or closed here,
     * so the caller owns both.
     */
    public static void CopyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }
	
	/**
	 * Manifestからパッケージのmetadataを取得するメソッド
	 * meta-dataをAndroidManifest.xmlに記入して、keyでその値を取得できる
	 * ex:
	 * 	if( Util.GetMetaDataFrom("nendAdv.appid") != null)
	        	nendAdvSpotId = Integer.decode(Util.GetMetaDataFrom("nendAdv.appid"));
     *  if( Util.GetMetaDataFrom("nendAdv.apiKey") != null)
	        	nendAdvApiKey = Util.GetMetaDataFrom("nendAdv.apiKey");
	 * @param key
	 * @return key に対応に値を返す。無かったらnull
	 */
    public static String GetMetaDataFrom(String key) {
    	String value = null;
    	try {
    	    ApplicationInfo ai = getActivity().getPackageManager().getApplicationInfo(
    	    		getActivity().getPackageName(), PackageManager.GET_META_DATA);
    	    // metaData is null when the manifest has no meta-data, and the NullPointerException
    	    // catch turns that into a null result. getString also returns null for a missing key
    	    // or a non-string value, such as one the manifest stores as an integer, like 123.
    	    value = ai.metaData.getString( key );
    	} catch (PackageManager.NameNotFoundException e) {
    	    Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
    	} catch (NullPointerException e) {
    	    Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
    	}
    	return value;
    }
    
    public static int getResourcesByString(Context c, String name, String type) {
        // Looks the resource up by name at run time in the app's own package; getIdentifier
        // returns 0 when no such resource exists.
        return c.getResources().getIdentifier(name, type, c.getPackageName());
    }

    public static int[] getArrayResourcesByString(Context c, String name, String type) {
        int resourceID = c.getResources().getIdentifier(name, type, c.getPackageName());
        // An unknown name gives an empty array instead of a failed lookup. A name that is found
        // must refer to an integer array resource for getIntArray to succeed.
        return resourceID == 0 ? new int[0] : c.getResources().getIntArray(resourceID);
    }
}
