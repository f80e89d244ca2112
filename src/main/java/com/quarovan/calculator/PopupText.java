/*
 * Shows the input text from the intent extra "inputPopupText" in a full-screen, selectable view
 * that a short tap dismisses. The window flags are added before super.onCreate and inflation, and
 * init then fits the spacer, sets the text and attaches the timing listener.
 */
package com.quarovan.calculator;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quarovan.calculator.utils.Utils;

public class PopupText extends Activity {
	private TextView popup_text,v_high_about;
	protected void onCreate(Bundle savedInstanceState) {
		setStatusBarTransparent();//透明状态栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_input_text);
		init();
	}
	/**
	 * 透明状态栏
	 */
	public void setStatusBarTransparent() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}
	private void init(){
		v_high_about = this.findViewById(R.id.v_high_about);
		// This branch matches the API check in setStatusBarTransparent: the spacer gets
		// Utils.getStatusHeight only when the translucent flags were applied, and is otherwise
		// collapsed.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			v_high_about.setHeight(Utils.getStatusHeight(this));
			v_high_about.setVisibility(View.VISIBLE);
		}else{
			v_high_about.setHeight(0);
			v_high_about.setVisibility(View.GONE);
		}


		String inputPopupText = getIntent().getStringExtra("inputPopupText");
		popup_text = findViewById(R.id.popup_text);
		popup_text.setText(inputPopupText);
		popup_text.setTextIsSelectable(true);
		popup_text.setOnTouchListener(new View.OnTouchListener() {
			// Holds the time of the last ACTION_DOWN, which the following ACTION_UP measures
			// against.
			private long bkTime;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						bkTime = System.currentTimeMillis();
						break;

					case MotionEvent.ACTION_UP:
						long ctTime = System.currentTimeMillis();
						// Only a quick tap finishes: 120 ms between down and up closes the view,
						// while 500 ms keeps it so text can be selected.
						if (ctTime - bkTime <= 145) {
							finish();
						}
						break;
				}
				// Not consuming the touch lets the TextView's own selection handling run as well.
				return false;
			}
		});

	}
}
