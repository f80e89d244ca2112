/*
 * Displays the memory-record text passed in the intent extra "memPopupText" as selectable
 * full-screen text, and closes on a quick tap. onCreate sets the window flags, inflates the
 * layout, then init sizes the top spacer, fills the text and installs the tap timer.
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

public class MemPopupText extends Activity {
	private TextView popup_mem_text,v_high_about;  //显示内存记录
	protected void onCreate(Bundle savedInstanceState) {
		setStatusBarTransparent();//透明状态栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_mem_text);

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

	private void init() {
		v_high_about = this.findViewById(R.id.v_high_about);
		// The spacer is shown only on KITKAT and later, the same versions that get the translucent
		// flags; below that it is zero-height and GONE.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			v_high_about.setHeight(Utils.getStatusHeight(this));
			v_high_about.setVisibility(View.VISIBLE);
		}else{
			v_high_about.setHeight(0);
			v_high_about.setVisibility(View.GONE);
		}

		String memPopupText = getIntent().getStringExtra("memPopupText");
		popup_mem_text = findViewById(R.id.popup_mem_text);
		popup_mem_text.setText(memPopupText);
		popup_mem_text.setTextIsSelectable(true);
		popup_mem_text.setOnTouchListener(new View.OnTouchListener() {
			private long bkTime;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						bkTime = System.currentTimeMillis();
						break;

					case MotionEvent.ACTION_UP:
						long ctTime = System.currentTimeMillis();
						// A press of 145 ms or less closes the popup: down at 1000 and up at 1100
						// gives 100, so it finishes; up at 1400 gives 400, so it stays open.
						if (ctTime - bkTime <= 145) {
							finish();
						}
						break;
				}
				// Returning false leaves the event unconsumed, so the selectable text still
				// receives it for long presses and selection.
				return false;
			}
		});

	}
}
