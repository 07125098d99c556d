/*
 * Standalone activity that registers itself as Unity's current activity, so Util's static helpers
 * can find an activity. Its button opens the photo source chooser with a 128×128 target size.
 */
package com.melvodor.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.unity3d.player.UnityPlayer;

public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        UnityPlayer.currentActivity = this;
        setContentView(R.layout.activity_main);
        
		Button selectBtn = findViewById(R.id.android_util_select);
		selectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.PromToSelectPhotoOptions(128, 128);
			}
		});
	}
}
