/*
 * Shows the help screen using the background and text colors stored in the "info" preferences.
 * Before the layout is set, the window is made to draw under translucent status and navigation
 * bars. A spacer view is then sized to the status bar height so the title sits below the bar. The
 * colors are applied only after init has found the views, and the back arrow is tinted to the text
 * color and finishes the activity when tapped.
 */
package com.quarovan.calculator.dragsittings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarovan.calculator.R;
import com.quarovan.calculator.utils.Utils;

public class Help extends Activity {
    private SharedPreferences sp;
    private int mainBackColor;
    private int mainTextColor;
    private ImageView help_iv_title;
    private TextView v_high_help;
    private Button help_text_title;
    private LinearLayout ll_help;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarTransparent();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);

        // Must come before getSp, whose setters dereference the view fields assigned here.
        init();
        getSp();

    }

    @SuppressLint("WrongConstant")
    private void getSp() {
        sp = getSharedPreferences("info", Context.MODE_APPEND);

        // When nothing has been saved, the screen falls back to a light blue background and white
        // text.
        mainBackColor = sp.getInt("mainBackColor", 0xFF74ACFF);
        setMainBackColor(mainBackColor);

        mainTextColor = sp.getInt("mainTextColor", Color.WHITE);
        setMainTextColor(mainTextColor);

    }

    private void setMainTextColor(int mainTextColor) {
        help_text_title.setTextColor(mainTextColor);
        setBitmapImageColor(mainTextColor, R.drawable.left);
    }

    //    设置Bitmap颜色
    protected void setBitmapImageColor(int mainTextColor,int resId) {

        //resId表示Bitmap的资源id
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);

        //改变图片的颜色
        Bitmap bitmap2 = bitmap.copy(bitmap.getConfig(), true);
        int w = bitmap2.getWidth(), h = bitmap2.getHeight();
        // A 50 px margin on every side is skipped. On a 120×80 image that leaves columns 50 to 69
        // and no rows, because endY 30 is below startY 50, so nothing is recolored.
        int startX = 50;
        int endX = w - 50;
        int startY = 50;
        int endY = h - 50;
        for (int i = startY; i < endY; i++) {
            for (int j = startX; j < endX; j++) {
                int color = bitmap2.getPixel(j, i);
                // Every pixel that is not fully transparent black, even a nearly transparent one,
                // becomes the text color with its alpha.
                if (color != 0) {
                    bitmap2.setPixel(j, i, mainTextColor);
                }
            }
        }
        help_iv_title.setImageBitmap(bitmap2);

    }

    private void setMainBackColor(int mainBackColor) {
        v_high_help.setBackgroundColor(mainBackColor);
        ll_help.setBackgroundColor(mainBackColor);
    }

    //    设置沉浸状态栏
    public void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    private void init() {
        v_high_help = findViewById(R.id.v_high_help);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Below KITKAT the window does not draw under the status bar, so the else branch
            // collapses the spacer to zero height instead.
            v_high_help.setHeight(Utils.getStatusHeight(this));
            v_high_help.setVisibility(View.VISIBLE);
        } else {
            v_high_help.setHeight(0);
            v_high_help.setVisibility(View.GONE);
        }
        help_iv_title = findViewById(R.id.help_iv_title);
        help_iv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Help.this.finish();
            }
        });
        help_text_title = findViewById(R.id.help_text_title);
        ll_help = findViewById(R.id.ll_help);

    }
}
