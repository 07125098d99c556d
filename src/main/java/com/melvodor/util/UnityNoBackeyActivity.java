/*
 * Player proxy activity that ignores the back key: onBackPressed has an empty body, and onCreate
 * only calls the parent.
 */
package com.melvodor.util;

import android.os.Bundle;

import com.ixsafen.UnityPlayerProxyActivity;

public class UnityNoBackeyActivity extends UnityPlayerProxyActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 私字戻るボタンでアプリを閉じないようにoverride
	 */
	public void onBackPressed() {
	}
}
