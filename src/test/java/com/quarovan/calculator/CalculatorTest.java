/*
 * Robolectric tests that drive the calculator through its key buttons and check the two lines, the
 * history table, the stored preferences and the activities it starts. Tests that need preferences
 * write them before creating an activity, because StandMain reads them only when it is created.
 * Keys are found by their label through Screens.press, while text and rows read back what the
 * screen and FileDb hold. Native graphics mode lets the theme test decode and inspect real
 * bitmaps.
 */
package com.quarovan.calculator;

import static com.quarovan.calculator.Screens.info;
import static com.quarovan.calculator.Screens.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarovan.calculator.dragsittings.About;
import com.quarovan.calculator.dragsittings.FileDb;
import com.quarovan.calculator.dragsittings.Help;
import com.quarovan.calculator.dragsittings.History;
import com.quarovan.calculator.dragsittings.Sitting;
import com.quarovan.calculator.dragsittings.Theme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalculatorTest {

    /**
     * Reads a TextView's current text as a String.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns all history rows with the three columns that equal writes, in the order the query
     * yields them.
     */
    private static Cursor rows() {
        return new FileDb(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT inputText, time, memText FROM user", null);
    }

    @Test
    public void expressionGivesResultMemoryLineAndHistoryRow() {
        StandMain main = Robolectric.setupActivity(StandMain.class);
        // DEL removes the 3, so the expression is 12×4 and the result 48.
        press(main, "1", "2", "×", "3", "DEL", "4", "=");
        assertEquals("48", text(main, R.id.tv_input));
        // The next keys continue from the result: 48÷(5−1) is 12, and the memory line keeps both
        // calculations.
        press(main, "÷", "(", "5", "−", "1", ")", "=");
        assertEquals("12", text(main, R.id.tv_input));
        assertEquals("12×4=48\n48÷(5−1)=12", text(main, R.id.tv_mem));
        Cursor cursor = rows();
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("48", cursor.getString(0));
        // The time column must have the form yyyy-MM-dd HH:mm:ss.
        assertTrue(cursor.getString(1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("12×4=48", cursor.getString(2));
        press(main, "C");
        assertEquals("", text(main, R.id.tv_input) + text(main, R.id.tv_mem));
    }

    @Test
    public void badExpressionToastsAndStoresNothing() {
        StandMain main = Robolectric.setupActivity(StandMain.class);
        // An empty input, a trailing operator and a division by zero must each show the error
        // toast, leave the memory line empty and add no history row; C resets the lines between
        // cases.
        for (String[] keys : new String[][]{{"="}, {"3", "+", "="}, {"1", "÷", "0", "="}}) {
            press(main, "C");
            press(main, keys);
            assertEquals("算式错误", ShadowToast.getTextOfLatestToast());
            assertEquals("", text(main, R.id.tv_mem));
        }
        assertEquals(0, rows().getCount());
    }

    @Test
    public void settingsChangeWhatTheScreenShows() {
        // Written before setupActivity, since getSp reads preferences only at creation.
        info().edit().putInt("textSize", 30).putInt("fomatSize", 2).putBoolean("isScreenWake", true)
                .putBoolean("isShadow", true).putBoolean("isVir", true).commit();
        StandMain main = Robolectric.setupActivity(StandMain.class);
        TextView input = main.findViewById(R.id.tv_input);
        assertEquals(30, input.getTextSize(), 0.01);
        assertTrue(input.getShadowRadius() > 0);
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        press(main, "2", "÷", "3", "=");
        // With 2 decimal places, 2/3 rounds half up to 0.67.
        assertEquals("0.67", text(main, R.id.tv_input));
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        // With isVir set, every key vibrates for 30 ms.
        assertEquals(30, shadowOf(vibrator).getMilliseconds());

        // 123456789×100000000 has 17 digits, over the 15-character limit, so scientific notation
        // applies by default.
        press(main, "C", "1", "2", "3", "4", "5", "6", "7", "8", "9", "×", "1", "0", "0", "0", "0", "0", "0", "0", "0", "=");
        assertEquals("1.23456789E+16", text(main, R.id.tv_input));
        info().edit().putBoolean("isSic", false).commit();
        // A new activity picks up isSic=false and shows the full plain number.
        main = Robolectric.setupActivity(StandMain.class);
        press(main, "C", "1", "2", "3", "4", "5", "6", "7", "8", "9", "×", "1", "0", "0", "0", "0", "0", "0", "0", "0", "=");
        assertEquals("12345678900000000", text(main, R.id.tv_input));
    }

    @Test
    public void linesAreStoredInTheBackgroundAndShownAgain() {
        // Lines stored as if by an earlier onPause must appear on start, and pausing must store
        // the edited input while the memory line stays as it was.
        info().edit().putString("inputText", "42").putString("memText", "40+2=42").commit();
        ActivityController<StandMain> controller = Robolectric.buildActivity(StandMain.class).setup();
        assertEquals("42", text(controller.get(), R.id.tv_input));
        assertEquals("40+2=42", text(controller.get(), R.id.tv_mem));
        press(controller.get(), "+", "1");
        controller.pause();
        assertEquals("42+1", info().getString("inputText", null));
        assertEquals("40+2=42", info().getString("memText", null));
    }

    @Test
    public void menuEntriesAndLineTapsStartTheirScreens() {
        // Each entry holds the view to click, the activity it must start and whether the
        // calculator must finish; only History, Theme and Sitting close it.
        Object[][] entries = {{R.id.tv_history, History.class, true}, {R.id.tv_theme, Theme.class, true},
                {R.id.tv_sitting, Sitting.class, true}, {R.id.tv_help, Help.class, false},
                {R.id.tv_about, About.class, false}, {R.id.tv_input, PopupText.class, false},
                {R.id.tv_mem, MemPopupText.class, false}};
        info().edit().putString("inputText", "1+1").putString("memText", "2").commit();
        for (Object[] entry : entries) {
            // A new activity per entry, so getNextStartedActivity returns only the intent from
            // this click.
            StandMain main = Robolectric.setupActivity(StandMain.class);
            main.findViewById((Integer) entry[0]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
            assertEquals(entry[2], main.isFinishing());
        }
        StandMain main = Robolectric.setupActivity(StandMain.class);
        main.findViewById(R.id.tv_input).performClick();
        // The popups receive the stored lines as extras.
        assertEquals("1+1", shadowOf(main).getNextStartedActivity().getStringExtra("inputPopupText"));
        main.findViewById(R.id.tv_mem).performClick();
        assertEquals("2", shadowOf(main).getNextStartedActivity().getStringExtra("memPopupText"));
        View drag = main.findViewById(R.id.ll_drag);
        // The title button toggles the drag menu: the first click shows it and the second hides it
        // again.
        main.findViewById(R.id.btn_title).performClick();
        assertEquals(View.VISIBLE, drag.getVisibility());
        main.findViewById(R.id.btn_title).performClick();
        assertEquals(View.GONE, drag.getVisibility());
    }

    @Test
    public void switchEntryStoresTheChoiceAndStartsTheOtherCalculator() {
        StandMain main = Robolectric.setupActivity(StandMain.class);
        // From StandMain the switch stores true and opens MainActivity; from MainActivity it
        // stores false and opens StandMain.
        main.findViewById(R.id.tv_switch).performClick();
        assertTrue(info().getBoolean("isMainActivity", false));
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        MainActivity second = Robolectric.setupActivity(MainActivity.class);
        second.findViewById(R.id.tv_switch).performClick();
        assertFalse(info().getBoolean("isMainActivity", true));
        assertEquals(StandMain.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void functionKeysAreEvaluated() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Function keys enter their text with an opening parenthesis, as the memory line shows:
        // √(16)=4, log(100)=2, ln(e)=1, sin(0)=0 and π−π=0, which sum to 7.
        press(main, "√", "1", "6", ")", "+", "log", "1", "0", "0", ")", "+", "ln", "e", ")", "+", "sin", "0", ")", "+", "π", "−", "π", "=");
        assertEquals("7", text(main, R.id.tv_input));
        assertEquals("√(16)+log(100)+ln(e)+sin(0)+π−π=7", text(main, R.id.tv_mem));
    }

    @Test
    public void themeFilesReplacePicturesAndIcons() throws Exception {
        // Empties Theme's image directory so the first activity sees only the layout's drawables.
        Screens.mount();
        StandMain main = Robolectric.setupActivity(StandMain.class);
        ImageView title = main.findViewById(R.id.btn_title);
        // With no file present, the title keeps its layout drawable, whose first pixel is fully
        // transparent.
        assertEquals(0, ((BitmapDrawable) title.getDrawable()).getBitmap().getPixel(0, 0));
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // Writes 4×4 red images for both backgrounds, the title and two of the icons; none is
        // written for the theme icon.
        for (String name : new String[]{".image.jpg", ".dragimage.jpg", ".titleimage.png", ".historyimage.png", ".aboutimage.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(Screens.IMAGES, name))) {
                red.compress(name.endsWith("jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // Only the background pictures need these flags; the title and icons load whenever their
        // files exist.
        info().edit().putBoolean("isOpenMainPic", true).putBoolean("isOpenDragPic", true).commit();
        main = Robolectric.setupActivity(StandMain.class);
        title = main.findViewById(R.id.btn_title);
        assertEquals(Color.RED, ((BitmapDrawable) title.getDrawable()).getBitmap().getPixel(0, 0));
        for (int id : new int[]{R.id.tv_history, R.id.tv_about}) {
            Drawable icon = ((TextView) main.findViewById(id)).getCompoundDrawables()[0];
            assertEquals(Color.RED, ((BitmapDrawable) icon).getBitmap().getPixel(0, 0));
        }
        Drawable theme = ((TextView) main.findViewById(R.id.tv_theme)).getCompoundDrawables()[0];
        // tv_theme has no file, so it keeps the layout's icon, which is 32 pixels wide here.
        assertEquals(32, theme.getIntrinsicWidth());
        for (int id : new int[]{R.id.ll_main_back, R.id.ll_drag}) {
            int pixel = ((BitmapDrawable) main.findViewById(id).getBackground()).getBitmap().getPixel(0, 0);
            // The backgrounds are JPEG, which is lossy, so the pixel is only checked to be close
            // to red.
            assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 50);
        }
    }
}
