/*
 * Shows a settings screen backed by the "info" SharedPreferences file. It offers two numeric sizes
 * on seek bars and five on/off options on touch-driven rows. onCreate binds the views, reads the
 * stored values into fields and labels, and then wires the listeners, which position the bars and
 * icons from those fields. Toggles and drags change only the fields. spSave writes them back when
 * the user leaves through the back key or the title image. After saving, pikIntent starts either
 * MainActivity or StandMain, depending on the stored isMainActivity flag.
 */
package com.quarovan.calculator.dragsittings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quarovan.calculator.MainActivity;
import com.quarovan.calculator.R;
import com.quarovan.calculator.StandMain;
import com.quarovan.calculator.utils.Utils;

public class Sitting extends Activity {
    private TextView tv_text_size, tv_fomat_size, v_high_sitting;
    private SeekBar seekBar_text_size, seekBar_fomat_size;
    private Button btn_wake, btn_shadow, btn_voice, btn_vir, btn_sic, sitting_text_title, btn_default;
    /**
     * textSize is kept in the range 7 to 37 by the text seek bar, and fomatSize in 0 to 30 by the
     * format seek bar, when the user drags them.
     */
    private int textSize, fomatSize;
    private boolean isScreenWake, isShadow, isVoice, isVir, isSic;
    /**
     * Each drawable id mirrors the flag above it, ss_true when the flag is set and ss_false
     * otherwise, and is the image shown by the matching iv_ view.
     */
    private int ss_wake, ss_shadow, ss_voice, ss_vir, ss_sic;
    private LinearLayout ll_sitting;
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    private ImageView iv_wake, iv_shadow, iv_voice, iv_vir, iv_sic, sitting_iv_title;
    private int mainBackColor, mainTextColor;
    /**
     * Boxed value read in getSp and unboxed in pikIntent, so getSp must run before any exit path.
     */
    private Boolean isMainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置全透明
        setStatusBarTransparent();
        super.onCreate(savedInstanceState);
        // The order below matters: getSp needs the views bound by init, and changeListener reads
        // textSize, fomatSize and the ss_ ids that getSp fills in.
        setContentView(R.layout.sitting);
        // 初始化控件
        init();
        // 获取shardpreference数据
        getSp();
        // 修改文本大小等信息
        changeListener();
    }

    /**
     * On API 19 and above the layout extends under the status and navigation bars; init adds a
     * spacer of status bar height to compensate.
     */
    public void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 透明导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    private void changeListener() {
        // Progress is offset by 7, so 0..30 maps to sizes 7..37; the default size 18 becomes
        // progress 11.
        seekBar_text_size.setMax(18 + 12);
        seekBar_text_size.setProgress(textSize - 7);
        seekBar_text_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only user drags update the field, so the programmatic setProgress above does not
                // rewrite it.
                if (fromUser) {
                    int textSizes = 7 + progress;
                    setTextSizeView(textSizes);
                    textSize = textSizes;
                }

            }
        });

        // The format size is used directly as the progress, 0..30, default 12.
        seekBar_fomat_size.setMax(30);
        seekBar_fomat_size.setProgress(fomatSize);
        seekBar_fomat_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (fromUser) {
                    setFomatSizeView(progress);
                    fomatSize = progress;
                }

            }
        });
        // Icons come from the ids chosen in getSp, and all five rows share one touch listener.
        iv_wake.setImageResource(ss_wake);
        btn_wake.setOnTouchListener(mTouch);
        btn_shadow.setOnTouchListener(mTouch);
        iv_shadow.setImageResource(ss_shadow);

        iv_voice.setImageResource(ss_voice);
        btn_voice.setOnTouchListener(mTouch);

        btn_vir.setOnTouchListener(mTouch);
        btn_sic.setOnTouchListener(mTouch);
        iv_sic.setImageResource(ss_sic);
        iv_vir.setImageResource(ss_vir);

        // Tapping the title image acts like back: save, reopen the main screen, close this one.
        sitting_iv_title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                spSave();
                pikIntent();
                finish();
            }
        });
    }

    @SuppressLint("WrongConstant")
    public void getSp() {
        // isMainActivity and the two colours are only read here; spSave never writes them.
        sp = getSharedPreferences("info", Context.MODE_APPEND);
        isMainActivity = sp.getBoolean("isMainActivity", false);
        textSize = sp.getInt("textSize", 18);
        setTextSizeView(textSize);
        fomatSize = sp.getInt("fomatSize", 12);
        setFomatSizeView(fomatSize);
        isScreenWake = sp.getBoolean("isScreenWake", false);
        if (isScreenWake) {
            ss_wake = R.drawable.ss_true;
        } else {
            ss_wake = R.drawable.ss_false;
        }
        isShadow = sp.getBoolean("isShadow", false);
        if (isShadow) {
            ss_shadow = R.drawable.ss_true;
        } else {
            ss_shadow = R.drawable.ss_false;
        }
        isVoice = sp.getBoolean("isVoice", false);
        if (isVoice) {
            ss_voice = R.drawable.ss_true;
        } else {
            ss_voice = R.drawable.ss_false;
        }
        isVir = sp.getBoolean("isVir", false);
        if (isVir) {
            ss_vir = R.drawable.ss_true;
        } else {
            ss_vir = R.drawable.ss_false;
        }
        // Unlike the other four options, isSic defaults to on when the key is absent.
        isSic = sp.getBoolean("isSic", true);
        if (isSic) {
            ss_sic = R.drawable.ss_true;
        } else {
            ss_sic = R.drawable.ss_false;
        }
        // Colours are stored as ARGB ints; the default background is fully opaque.
        mainBackColor = sp.getInt("mainBackColor", 0xFF74ACFF);
        setMainBackColor(mainBackColor);
        mainTextColor = sp.getInt("mainTextColor", Color.WHITE);
        setMainTextColor(mainTextColor);
    }

    private void setMainTextColor(int textColor) {
        // The same colour tints the title text and the back arrow image.
        sitting_text_title.setTextColor(textColor);
        setBitmapImageColor(textColor, R.drawable.left);
    }

    // 将图片中非透明像素（边缘50像素以内除外）替换为指定颜色
    protected void setBitmapImageColor(int COLOR_REPLACE, int p_drawableID) {
        // The decoded bitmap is copied as mutable because setPixel needs a mutable bitmap.
        Bitmap img = BitmapFactory.decodeResource(this.getResources(), p_drawableID);
        Bitmap alteredBitmap = img.copy(img.getConfig(), true);
        int width = alteredBitmap.getWidth();
        int height = alteredBitmap.getHeight();

        // Only pixels at least 50 in from every edge change; in a 200x200 image that is columns
        // and rows 50..149. Any non-zero pixel, even a partly transparent one, becomes the new
        // colour. An image of 100 pixels or fewer on a side is left unchanged.
        for (int i = 50; i < height - 50; i++)
            for (int j = 50; j < width - 50; j++) {
                if (alteredBitmap.getPixel(j, i) != 0)
                    alteredBitmap.setPixel(j, i, COLOR_REPLACE);
            }
        // The result always goes to the title image, whatever drawable id was passed.
        sitting_iv_title.setImageBitmap(alteredBitmap);
    }

    private void setMainBackColor(int backColor) {
        // The status bar spacer and the layout get the same colour, so the header looks continuous
        // under the transparent status bar.
        v_high_sitting.setBackgroundColor(backColor);
        ll_sitting.setBackgroundColor(backColor);
    }

    private void setTextSizeView(int textSize2) {
        // Appending "" turns the number into text; setText(int) would treat it as a string
        // resource id.
        tv_text_size.setText(textSize2 + "");
    }

    private void setFomatSizeView(int fomatSize2) {
        tv_fomat_size.setText(fomatSize2 + "");
    }

    // 初始化
    private void init() {
        tv_text_size = findViewById(R.id.tv_text_size);
        seekBar_text_size = findViewById(R.id.seekBar_text_size);
        tv_fomat_size = findViewById(R.id.tv_fomat_size);
        seekBar_fomat_size = findViewById(R.id.seekBar_fomat_size);
        iv_wake = findViewById(R.id.iv_wake);
        iv_shadow = findViewById(R.id.iv_shadow);
        iv_voice = findViewById(R.id.iv_voice);
        sitting_iv_title = findViewById(R.id.sitting_iv_title);
        iv_vir = findViewById(R.id.iv_vir);
        iv_sic = findViewById(R.id.iv_sic);
        btn_wake = findViewById(R.id.btn_wake);
        btn_shadow = findViewById(R.id.btn_shadow);
        btn_voice = findViewById(R.id.btn_voice);
        btn_vir = findViewById(R.id.btn_vir);
        btn_sic = findViewById(R.id.btn_sic);
        ll_sitting = findViewById(R.id.ll_sitting);
        sitting_text_title = findViewById(R.id.sitting_text_title);
        v_high_sitting = findViewById(R.id.v_high_sitting);
        // The spacer is only needed where setStatusBarTransparent draws content under the status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            v_high_sitting.setHeight(Utils.getStatusHeight(this));
            v_high_sitting.setVisibility(View.VISIBLE);
        } else {
            v_high_sitting.setHeight(0);
            v_high_sitting.setVisibility(View.GONE);
        }
    }

    public void spSave() {
        // Settings are written only when external storage reports MEDIA_MOUNTED; otherwise a toast
        // is shown and the changes made on this screen are not saved.
        if (!(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))) {
            Toast.makeText(Sitting.this, "保存设置不成功，请检查SD卡", Toast.LENGTH_SHORT).show();
        } else {
            edit = sp.edit();
            edit.putInt("textSize", textSize);
            edit.putInt("fomatSize", fomatSize);
            edit.putBoolean("isScreenWake", isScreenWake);
            edit.putBoolean("isShadow", isShadow);
            edit.putBoolean("isVoice", isVoice);
            edit.putBoolean("isVir", isVir);
            edit.putBoolean("isSic", isSic);
            // commit writes synchronously, so the values are stored before pikIntent starts the
            // next activity.
            edit.commit();
        }
    }

    // 监听back键事件
    @Override
    public void onBackPressed() {
        // 页面跳转刷新
        spSave();
        pikIntent();
        finish();
        super.onBackPressed();
    }

    // 页面跳转刷新
    public void pikIntent() {
        // Chooses which main screen to restart from the flag read in getSp.
        if (isMainActivity) {
            Intent intent = new Intent(Sitting.this, MainActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(Sitting.this, StandMain.class);
            startActivity(intent);
        }
    }

    // 屏幕常亮按钮监听事件
    public void ifScreenWake() {
        // Each toggle flips the flag and swaps the icon together, so the flag and its ss_ id stay
        // in step.
        if (isScreenWake) {
            ss_wake = R.drawable.ss_false;
            iv_wake.setImageResource(ss_wake);
            isScreenWake = false;
        } else {
            ss_wake = R.drawable.ss_true;
            iv_wake.setImageResource(ss_wake);
            isScreenWake = true;
        }
    }

    // 阴影按钮监听事件
    public void ifShadow() {
        if (isShadow) {
            ss_shadow = R.drawable.ss_false;
            iv_shadow.setImageResource(ss_shadow);
            isShadow = false;
        } else {
            ss_shadow = R.drawable.ss_true;
            iv_shadow.setImageResource(ss_shadow);
            isShadow = true;
        }
    }

    // 声音按钮监听事件
    public void ifVoice() {
        if (isVoice) {
            ss_voice = R.drawable.ss_false;
            iv_voice.setImageResource(ss_voice);
            isVoice = false;
        } else {
            ss_voice = R.drawable.ss_true;
            iv_voice.setImageResource(ss_voice);
            isVoice = true;
        }
    }

    // 震动按钮监听事件
    public void ifVir() {
        if (isVir) {
            ss_vir = R.drawable.ss_false;
            iv_vir.setImageResource(ss_vir);
            isVir = false;
        } else {
            ss_vir = R.drawable.ss_true;
            iv_vir.setImageResource(ss_vir);
            isVir = true;
        }
    }

    public void ifSic() {

        // Same pattern for the fifth option, whose stored default is on.
        if (isSic) {
            ss_sic = R.drawable.ss_false;
            iv_sic.setImageResource(ss_sic);
            isSic = false;
        } else {
            ss_sic = R.drawable.ss_true;
            iv_sic.setImageResource(ss_sic);
            isSic = true;
        }
    }

    /**
     * A touch down highlights the row; a touch up runs that row's toggle and clears the highlight;
     * a cancel clears it without toggling.
     */
    private View.OnTouchListener mTouch = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    switch (v.getId()) {
                        default:
                            break;
                        case R.id.btn_wake:

                            break;
                        case R.id.btn_shadow:

                            break;

                        case R.id.btn_voice:

                            break;
                        case R.id.btn_vir:

                            break;
                        case R.id.btn_sic:

                            break;
                    }
                    // Opaque light grey while pressed; 0x00E6E6E6 below has alpha 0, so it is
                    // fully transparent.
                    v.setBackgroundColor(0xFFE6E6E6);
                    break;
                case MotionEvent.ACTION_UP:
                    switch (v.getId()) {
                        case R.id.btn_wake:
                            ifScreenWake();
                            break;
                        case R.id.btn_shadow:
                            ifShadow();
                            break;
                        case R.id.btn_voice:
                            ifVoice();
                            break;
                        case R.id.btn_vir:
                            ifVir();
                            break;
                        case R.id.btn_sic:
                            ifSic();
                            break;
                    }
                    v.setBackgroundColor(0x00E6E6E6);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    v.setBackgroundColor(0x00E6E6E6);


                    break;
            }

            // Returning true consumes the down event, which is what makes the later up or cancel
            // events reach this listener. Because the down was consumed, an up event still
            // arrives, and toggles, even if the finger moved off the row.
            return true;
        }
    };
}
