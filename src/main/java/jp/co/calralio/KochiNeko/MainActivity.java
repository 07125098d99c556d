/*
 * Hosts the Unity player and forwards deep-link data to it. onCreate first sets CARController's
 * static fields and reports the launch, then sends each non-null part of the launching intent's
 * URI to the SchemeManager object. onNewIntent repeats that forwarding for intents that reach the
 * running activity. OpenApp launches another installed package. FixImageOrientation reads the EXIF
 * orientation of a picture and hands the matching angle to RotateImage. RotateImage writes a
 * rotated copy next to the original and returns its path, or the original path if decoding or
 * writing fails.
 */
package jp.co.calralio.KochiNeko;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.onevcat.uniwebview.AndroidPlugin;
import com.unity3d.player.UnityPlayer;

import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.CAReward_Ack.CARController;

public class MainActivity extends AndroidPlugin {
  /**
   * Set in onCreate; OpenApp depends on it, so it works only after onCreate has run.
   */
  Context mContext = null;
 
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
 
    // CARの設定を行う
    CARController.appkey = "YOUR_CAR_APP_KEY";
    CARController.cid   = "YOUR_CAR_CID";
    CARController.pid   = "1";
    CARController.mcwait = false;
    CARController.nor = 1;
    CARController.cpi = "1";
    // The static fields are set first so notifyAppLaunch sees them along with the launching
    // intent.
    CARController.notifyAppLaunch(getApplicationContext(), getIntent());
   
    mContext = this;
   
    Intent intent = getIntent();
    if (intent != null) {
      Uri uri = intent.getData();
		if (uri != null) {			
			if (uri.getScheme() != null) {
		  		UnityPlayer.UnitySendMessage("SchemeManager", "SetScheme", uri.getScheme());
			}
			if (uri.getHost() != null) {
		  		UnityPlayer.UnitySendMessage("SchemeManager", "SetHost", uri.getHost());
			}
			
			if (uri.getPath() != null) {
		  		UnityPlayer.UnitySendMessage("SchemeManager", "SetPath", uri.getPath());		
  			}
			
			if (uri.getFragment() != null) {
		  		UnityPlayer.UnitySendMessage("SchemeManager", "SetFragment", uri.getFragment());		
		  	}
		}
    }
  }
  
  @Override
	 protected void onNewIntent(Intent intent) {
	  // Uses the new intent passed in, not getIntent, so later deep links reach Unity the same way
	  // as the first.
	  super.onNewIntent(intent);
     	  
  	  if (intent != null) {
  	      Uri uri = intent.getData();
  	      if (uri != null) {
  	    	if (uri.getScheme() != null) {
  	  		UnityPlayer.UnitySendMessage("SchemeManager", "SetScheme", uri.getScheme());
  	  		}
  	    	if (uri.getHost() != null) {
  	  		UnityPlayer.UnitySendMessage("SchemeManager", "SetHost", uri.getHost());
  	  		}
  	    	
  	    	if (uri.getPath() != null) {
  	  		UnityPlayer.UnitySendMessage("SchemeManager", "SetPath", uri.getPath());		
  	  		}
  	    	
  	    	if (uri.getFragment() != null) {
  	  		UnityPlayer.UnitySendMessage("SchemeManager", "SetFragment", uri.getFragment());		
  	  		}
  	      }
  	}
  }
  
  public void OpenApp(String packageName) 
  { 
	  // getLaunchIntentForPackage gives null when the package is not installed or has no launcher
	  // entry; then nothing happens.
	  Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName); 
	  if (null != intent) {
		  startActivity(intent);
	  }
  } 
  
  public static String FixImageOrientation(String path){
	  String toReturn = path;
	  
	  Log.d("ImageOrientation", "Start checking image orientation");
	  try {
		 ExifInterface exif = new ExifInterface(path);
		 // ORIENTATION_UNDEFINED is the default when the tag is missing. Anything other than 90,
		 // 180 or 270 still goes through RotateImage with 0, so a new file is written. An
		 // IOException here, or a picture RotateImage cannot read or write, returns the original path.
		 int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                 ExifInterface.ORIENTATION_UNDEFINED); 
		 // EXIF values map to clockwise degrees: ROTATE_90 gives 90, ROTATE_180 gives 180,
		 // ROTATE_270 gives 270.
		 if(orientation == ExifInterface.ORIENTATION_ROTATE_90) {
			 toReturn = RotateImage(path, 90);
		 }
		 else
			 if(orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				 toReturn = RotateImage(path, 180);
			 }
			 else
				 if(orientation == ExifInterface.ORIENTATION_ROTATE_270){
					 toReturn = RotateImage(path, 270);
				 }
				 else
					 
				toReturn = RotateImage(path, 0);
	} catch (IOException e) {
		e.printStackTrace();
	}
	return toReturn;
  }

  public static String RotateImage(String path, int degree){
  	     
  	  Log.d("ImageOrientation", "Start rotating image with degree = " + String.valueOf(degree));
  	 
  	  BitmapFactory.Options options = new BitmapFactory.Options();  	 
  	  options.inPreferredConfig = Bitmap.Config.ARGB_8888;
  	  Bitmap bitmap = BitmapFactory.decodeFile(path,options);
  	  // An unreadable picture returns the given path unchanged and writes nothing.
  	  if (bitmap == null) return path;
  	  Matrix mat  = new Matrix();
  	  mat.postRotate(degree);
  	  // The picture is scaled to 100 by 100 whatever its aspect ratio, so a 4000 by 3000 photo
  	  // ends up as a square 100 by 100 PNG. A square stays 100 by 100 after any quarter-turn
  	  // rotation.
  	  Bitmap resized = Bitmap.createScaledBitmap(bitmap, 100, 100, false);
  	  Bitmap bMapRotate = Bitmap.createBitmap(resized, 0, 0,resized.getWidth(), resized.getHeight(), mat, true);
  	  	  	 
  	  FileOutputStream out = null;
  	  String given = path;
      try {
          // A suffix is appended to the path, so "/a/img.png" becomes "/a/img.pngrotate". The
          // path given is returned if writing fails.
          path += "rotate";
    	  out = new FileOutputStream(path);
          // A false result is turned into an exception so the catch block restores the given path.
          if (!bMapRotate.compress(Bitmap.CompressFormat.PNG, 100, out))
              throw new IOException("PNG not written: " + path);
          Log.e("ImageOrientation", "path = " + path);
      } catch (Exception e) {
         e.printStackTrace();
         path = given;
      } finally {
         try{
            if (out != null) {
               out.close();
            }
         } catch(IOException e) {
            e.printStackTrace();
         }
      }
  	 
  	  Log.d("ImageOrientation", "Finish rotating");
  	 
  	  return path;
    }
}
