/*
 * Runs the calculator screen: it builds the keyboard from an overridable layout, evaluates the
 * typed expression with exp4j, and keeps two lines of text, the input line and a memory line of
 * past results. onCreate calls init to find views and wire listeners, then getSp to apply the
 * stored colours, sizes, flags, images and last lines, so getSp must run after init. Each key
 * press edits inputText or memText, then setLines copies both to the screen; equal also adds a row
 * to the "user" table. onPause writes both lines back to the "info" preferences, where getSp reads
 * them on the next start.
 */
package com.quarovan.calculator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarovan.calculator.dragsittings.About;
import com.quarovan.calculator.dragsittings.FileDb;
import com.quarovan.calculator.dragsittings.Help;
import com.quarovan.calculator.dragsittings.History;
import com.quarovan.calculator.dragsittings.Sitting;
import com.quarovan.calculator.dragsittings.Theme;
import com.quarovan.calculator.utils.Utils;

import net.objecthunter.exp4j.ExpressionBuilder;

import java.io.File;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 标准计算器：输入算式并计算，记录历史，并打开拖拽菜单中的各个界面。
 */
public class StandMain extends Activity {
    // Theme 写入图片和图标的目录（与 Theme 相同的相对路径）
    private static final String IMAGE_PATH = "mnt/sdcard/Android/data/com.quarovan.calculator/.imageCalculator/";

    /**
     * The "info" preferences, opened in getSp and reused by the switch entry and by onPause.
     */
    private SharedPreferences sp;
    private TextView v_high_main, main_text_title, tv_mem, tv_input;
    private TextView tv_history, tv_theme, tv_sitting, tv_help, tv_about, tv_switch;
    private LinearLayout ll_main_back, ll_main, ll_drag;
    private ImageView btn_title;
    /**
     * The two display lines; every change goes through these fields and reaches the TextViews only
     * through setLines.
     */
    private String inputText, memText;
    /**
     * Decimal places kept by format, taken from the "fomatSize" preference (12 by default).
     */
    private int fomatSize;
    /**
     * Key sound, key vibration and scientific notation for long results; read once in getSp, so a
     * changed preference takes effect only when the activity is created again.
     */
    private boolean isVoice, isVir, isSic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before the content is set; init then sizes a spacer to the status bar height,
        // because with these flags the content is drawn underneath the bar.
        setStatusBarTransparent();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stand_main);
        // init must come first, because getSp writes into the views that init looks up.
        init();
        getSp();
    }

    /**
     * 键盘布局，MainActivity 换成带函数键的布局
     */
    protected int getKeysLayout() {
        return R.layout.stand_keys;
    }

    //    设置沉浸状态栏
    public void setStatusBarTransparent() {
        // On KitKat and later the status and navigation bars become translucent and the layout may
        // extend under them; older versions keep the default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    private void init() {
        v_high_main = findViewById(R.id.v_high_main);
        // With a translucent status bar the content starts at the top of the screen, so this
        // spacer takes the bar's height to push the title below it; Utils gives 0 when no height
        // is found.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            v_high_main.setHeight(Utils.getStatusHeight(this));
            v_high_main.setVisibility(View.VISIBLE);
        } else {
            v_high_main.setHeight(0);
            v_high_main.setVisibility(View.GONE);
        }
        // Theme 的保存需要这个目录
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            new File(IMAGE_PATH).mkdirs();
        }
        ll_main_back = findViewById(R.id.ll_main_back);
        ll_main = findViewById(R.id.ll_main);
        ll_drag = findViewById(R.id.ll_drag);
        main_text_title = findViewById(R.id.main_text_title);
        tv_mem = findViewById(R.id.tv_mem);
        tv_input = findViewById(R.id.tv_input);
        btn_title = findViewById(R.id.btn_title);
        tv_history = findViewById(R.id.tv_history);
        tv_theme = findViewById(R.id.tv_theme);
        tv_sitting = findViewById(R.id.tv_sitting);
        tv_help = findViewById(R.id.tv_help);
        tv_about = findViewById(R.id.tv_about);
        tv_switch = findViewById(R.id.tv_switch);
        // These open a screen, toggle the drag menu or show a line in a popup through
        // mClickListener; the keys get keyListener instead.
        for (View v : new View[]{btn_title, tv_history, tv_theme, tv_sitting, tv_help, tv_about, tv_switch, tv_mem, tv_input}) {
            v.setOnClickListener(mClickListener);
        }
        ViewStub stub_keys = findViewById(R.id.stub_keys);
        // The layout must be set before inflate, which replaces the stub with the keyboard and
        // returns its root, whose leaves all get keyListener.
        stub_keys.setLayoutResource(getKeysLayout());
        setKeyListener((ViewGroup) stub_keys.inflate());
    }

    /**
     * Walks the key layout depth-first and attaches keyListener to every view that is not a
     * ViewGroup; keyListener casts each one to Button, so every leaf of the key layout must be a
     * Button.
     */
    private void setKeyListener(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof ViewGroup) {
                setKeyListener((ViewGroup) v);
            } else {
                v.setOnClickListener(keyListener);
            }
        }
    }

    @SuppressLint("WrongConstant")
    private void getSp() {
        sp = getSharedPreferences("info", Context.MODE_APPEND);
        // These defaults hold until colours are stored under these keys.
        int mainBackColor = sp.getInt("mainBackColor", 0xFF74ACFF);
        int mainTextColor = sp.getInt("mainTextColor", Color.WHITE);
        v_high_main.setBackgroundColor(mainBackColor);
        ll_main.setBackgroundColor(mainBackColor);
        ll_drag.setBackgroundColor(mainBackColor);
        for (TextView v : new TextView[]{main_text_title, tv_history, tv_theme, tv_sitting, tv_help, tv_about, tv_switch}) {
            v.setTextColor(mainTextColor);
        }
        // The stored number is used in scale-independent pixels, the unit setTextSize takes when
        // no unit is given.
        tv_input.setTextSize(sp.getInt("textSize", 18));
        fomatSize = sp.getInt("fomatSize", 12);
        if (sp.getBoolean("isScreenWake", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (sp.getBoolean("isShadow", false)) {
            tv_input.setShadowLayer(3, 2, 2, Color.GRAY);
            tv_mem.setShadowLayer(3, 2, 2, Color.GRAY);
        }
        isVoice = sp.getBoolean("isVoice", false);
        isVir = sp.getBoolean("isVir", false);
        // Scientific notation stays on unless the preference is stored as false.
        isSic = sp.getBoolean("isSic", true);
        // Restores the lines saved by onPause; on a first start both are empty strings, which
        // equal and DEL both handle.
        inputText = sp.getString("inputText", "");
        memText = sp.getString("memText", "");
        setLines();

        // Theme 保存的图片，文件存在时才替换
        if (sp.getBoolean("isOpenMainPic", false)) {
            setBackgroundFile(ll_main_back, ".image.jpg");
        }
        if (sp.getBoolean("isOpenDragPic", false)) {
            setBackgroundFile(ll_drag, ".dragimage.jpg");
        }
        // The title image and the five icons are replaced whenever their file exists, with no
        // preference flag; createFromPath gives null for a missing or unreadable file, which
        // leaves the layout's own drawable.
        Drawable title = Drawable.createFromPath(IMAGE_PATH + ".titleimage.png");
        if (title != null) {
            btn_title.setImageDrawable(title);
        }
        setIconFile(tv_history, ".historyimage.png");
        setIconFile(tv_theme, ".themeimage.png");
        setIconFile(tv_sitting, ".sittingimage.png");
        setIconFile(tv_help, ".helpimage.png");
        setIconFile(tv_about, ".aboutimage.png");
    }

    /**
     * Used for the two background pictures; a null drawable keeps the current background.
     */
    private void setBackgroundFile(View v, String name) {
        Drawable drawable = Drawable.createFromPath(IMAGE_PATH + name);
        if (drawable != null) {
            v.setBackground(drawable);
        }
    }

    /**
     * Puts the icon at the left of the text at its intrinsic size; a missing file keeps the
     * layout's icon.
     */
    private void setIconFile(TextView v, String name) {
        Drawable drawable = Drawable.createFromPath(IMAGE_PATH + name);
        if (drawable != null) {
            v.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    private void setLines() {
        tv_input.setText(inputText);
        tv_mem.setText(memText);
    }

    /**
     * 计算输入的算式，结果写入输入行、内存行和历史记录
     */
    private void equal() {
        String result;
        try {
            // Display symbols are mapped to exp4j syntax: × ÷ − become * / -, √ becomes sqrt and π
            // becomes pi. log( becomes log10( before ln( becomes log(, because exp4j's log is the
            // natural logarithm; in the other order every ln would end up as log10. Example:
            // √(16)+log(100)+ln(e) is evaluated as sqrt(16)+log10(100)+log(e) = 4+2+1 = 7.
            double value = new ExpressionBuilder(inputText.replace("×", "*").replace("÷", "/").replace("−", "-")
                    .replace("√", "sqrt").replace("π", "pi").replace("log(", "log10(").replace("ln(", "log("))
                    .build().evaluate();
            result = format(value);
        } catch (Exception e) {
            Toast.makeText(this, "算式错误", Toast.LENGTH_SHORT).show();
            return;
        }
        // The memory line gains one expression=result row per calculation, joined by newlines, and
        // the result becomes the new input so the next key continues from it. Example: 12×4 gives
        // 48, then ÷(5−1) leaves the memory as 12×4=48 and 48÷(5−1)=12 on two lines.
        String line = inputText + "=" + result;
        memText = memText.isEmpty() ? line : memText + "\n" + line;
        inputText = result;
        // Each successful calculation adds one row holding the result, the local time as
        // yyyy-MM-dd HH:mm:ss and this single line; the database helper is opened and closed on
        // every call.
        ContentValues values = new ContentValues();
        values.put("inputText", result);
        values.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        values.put("memText", line);
        FileDb fileDb = new FileDb(this);
        fileDb.getWritableDatabase().insert("user", null, values);
        fileDb.close();
    }

    /**
     * 保留 fomatSize 位小数；开启科学计数法时，超过15个字符的结果写成 1.2345678901E+20 的形式
     */
    private String format(double value) {
        // Rounds half up to fomatSize decimals, then strips trailing zeros, so 2/3 with 2 places
        // gives 0.67 and 6.000 gives 6; BigDecimal.valueOf starts from the double's shortest
        // decimal form.
        BigDecimal number = BigDecimal.valueOf(value).setScale(fomatSize, RoundingMode.HALF_UP).stripTrailingZeros();
        String plain = number.toPlainString();
        // A plain result longer than 15 characters is rounded to 11 significant digits and written
        // as mantissa and power of ten. Example: 123456789×100000000 gives plain 12345678900000000
        // (17 characters); precision 9 and scale -8 give exponent 9+8-1 = 16, and moving the point
        // 16 places gives 1.23456789E+16.
        if (isSic && plain.length() > 15) {
            BigDecimal rounded = number.round(new MathContext(11));
            int exponent = rounded.precision() - rounded.scale() - 1;
            return rounded.movePointLeft(exponent).stripTrailingZeros().toPlainString()
                    + (exponent < 0 ? "E" : "E+") + exponent;
        }
        return plain;
    }

    /**
     * Handles every key, matched by its label: sound and vibration come first if enabled, then
     * inputText or memText changes and setLines shows both.
     */
    private View.OnClickListener keyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isVoice) {
                ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).playSoundEffect(AudioManager.FX_KEY_CLICK);
            }
            if (isVir) {
                ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
            }
            String key = ((Button) v).getText().toString();
            // C clears the memory line as well as the input.
            if (key.equals("C")) {
                inputText = "";
                memText = "";
            } else if (key.equals("DEL")) {
                // DEL removes one character, so a function entered as sin( takes four presses to
                // remove; on an empty line it does nothing.
                if (!inputText.isEmpty()) {
                    inputText = inputText.substring(0, inputText.length() - 1);
                }
            } else if (key.equals("=")) {
                equal();
            } else {
                // 函数键在 tag 里给出要输入的文字，如 sin(
                inputText += v.getTag() == null ? key : v.getTag();
            }
            setLines();
        }
    };

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_title:
                    ll_drag.setVisibility(ll_drag.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    break;
                // 历史记录、主题、设置返回时会重新打开计算器，读取它们保存的内容
                case R.id.tv_history:
                    startActivity(new Intent(StandMain.this, History.class));
                    finish();
                    break;
                case R.id.tv_theme:
                    startActivity(new Intent(StandMain.this, Theme.class));
                    finish();
                    break;
                case R.id.tv_sitting:
                    startActivity(new Intent(StandMain.this, Sitting.class));
                    finish();
                    break;
                case R.id.tv_help:
                    startActivity(new Intent(StandMain.this, Help.class));
                    break;
                case R.id.tv_about:
                    startActivity(new Intent(StandMain.this, About.class));
                    break;
                case R.id.tv_switch:
                    // 切换到另一个计算器，并记住选择
                    boolean isMainActivity = !(StandMain.this instanceof MainActivity);
                    // commit writes synchronously, so the choice is stored before this activity
                    // finishes.
                    sp.edit().putBoolean("isMainActivity", isMainActivity).commit();
                    startActivity(new Intent(StandMain.this, isMainActivity ? MainActivity.class : StandMain.class));
                    finish();
                    break;
                case R.id.tv_input:
                    // Each popup gets the line's current text as an extra.
                    startActivity(new Intent(StandMain.this, PopupText.class).putExtra("inputPopupText", inputText));
                    break;
                case R.id.tv_mem:
                    startActivity(new Intent(StandMain.this, MemPopupText.class).putExtra("memPopupText", memText));
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // 保存两行内容，重新打开时显示
        sp.edit().putString("inputText", inputText).putString("memText", memText).commit();
    }
}
