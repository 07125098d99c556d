/*
 * Keeps nend banner settings and shows or hides one banner at the bottom centre of the current
 * Unity activity. InitKey stores the spot ID and API key, which are read only when the banner is
 * first created. InitKey must therefore run before the first show, and later InitKey calls do not
 * change an existing banner. The first show adds a full-screen layout over the content, creates
 * the ad view and starts loading an ad; later calls only switch its visibility.
 */
package com.melvodor.util;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

import net.nend.android.NendAdView;

public class NendAdvUtil {
	private static int spotId;
	private static String apiKey;
	private static NendAdView nendAdView;
	
	public static void InitKey(int nendAdvspotId, final String nendAdvapikey) {
		spotId = nendAdvspotId;
		apiKey = nendAdvapikey;
	}
	
	public static void ShowNendAdv( final boolean isShow ) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("Unity", "Calling nendadv" + isShow );
				if (!isShow && nendAdView != null) {
					nendAdView.setVisibility(View.INVISIBLE);
				}
                else if ( isShow ) {
                    if (nendAdView != null) {
                    	nendAdView.setVisibility(View.VISIBLE);
                    } else {
                        RelativeLayout relativeLayout = new RelativeLayout(UnityPlayer.currentActivity);
                        relativeLayout.setGravity(Gravity.BOTTOM);
                        relativeLayout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);

                        UnityPlayer.currentActivity.addContentView(relativeLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        
                        nendAdView = new NendAdView(UnityPlayer.currentActivity.getApplicationContext(),spotId,apiKey);
                        relativeLayout.addView(nendAdView);
                        nendAdView.loadAd();
                        Log.d("Unity", "Loaded nend ad");
                    }
                }
			}
		});
	}
}
