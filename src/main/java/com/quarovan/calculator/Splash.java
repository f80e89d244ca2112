/*
 * Opens either MainActivity or StandMain, chosen by the stored "isMainActivity" flag, and then
 * closes itself so the splash is not left behind.
 */
package com.quarovan.calculator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

public class Splash extends Activity {
	private SharedPreferences sp;
	private Boolean isMainActivity;

	@SuppressLint("WrongConstant")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("info", Context.MODE_APPEND);
		// With no stored value the default is false, so StandMain opens.
		isMainActivity = sp.getBoolean("isMainActivity", false);

		// 延迟跳转
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				pikIntent();
				// Finishing right after starting the next screen removes the splash from the back
				// stack.
				finish();
			}
		}, 1);

	}

	/**
	 * 根据设置选择启动的界面
	 */
	public void pikIntent() {

		if (isMainActivity) {
			Intent intent = new Intent(Splash.this, MainActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(Splash.this, StandMain.class);
			startActivity(intent);
		}

	}
}
