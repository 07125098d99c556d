/*
 * Shows or hides one Fluct banner over the current Unity activity, doing all view work on the UI
 * thread. The first show builds a full-screen RelativeLayout on top of the activity's content and
 * places a new FluctView in it, pinned to the top centre. That view is kept in a static field, and
 * later calls only switch its visibility. A hide before any banner exists does nothing.
 */
package com.melvodor.util;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

import jp.co.voyagegroup.android.fluct.jar.FluctUserInfo;
import jp.co.voyagegroup.android.fluct.jar.FluctView;

public class FluctAdv {

    private static FluctView fluctView;

    /**
     * UnityでのFluctAdv表示メソッド（初回表示時に上部中央へバナーを作成する）
     */
    public static void ShowZuckAdv(final boolean isShow) {
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
		        if (!isShow && fluctView != null) {
		            fluctView.setVisibility(View.INVISIBLE);
		        }
		        else if (isShow) {
		            if (fluctView != null) {
		                fluctView.setVisibility(View.VISIBLE);
		            } else {
		                RelativeLayout relativeLayout = new RelativeLayout(UnityPlayer.currentActivity);
		                relativeLayout.setGravity(Gravity.TOP);
		                relativeLayout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);

		                final DisplayMetrics dm = UnityPlayer.currentActivity.getResources().getDisplayMetrics();
		                // Sizes are 320×50 dp converted to pixels and truncated: density 1.5 gives
		                // 480×75, and density 2 gives 640×100.
		                final int width = (int) (320 * dm.density);
		                final int height = (int) (50 * dm.density);

		                UnityPlayer.currentActivity.addContentView(relativeLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		                fluctView = new FluctView(UnityPlayer.currentActivity);

		                FluctUserInfo.getInstance().setAge(28);
		                FluctUserInfo.getInstance().setGender(0);

		                relativeLayout.addView(fluctView);
		                // addView gave the view default layout params from its RelativeLayout
		                // parent, so this cast only holds after that call.
		                RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) fluctView.getLayoutParams();
		                layout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		                layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		                layout.width = width;
		                layout.height = height;
		                fluctView.setLayoutParams(layout);
		            }
		        }
			}
		});
    }
    
}
