/*
 * Drives the settings screen by moving its two seek bars and tapping five switches, then pressing
 * Back, which writes the values to the info store and restarts the calculator. The first test
 * checks the stored values, a switch icon and that the calculator then formats results to the
 * chosen size. The second marks storage removed and expects a failure toast with nothing stored.
 */
package com.quarovan.calculator;

import static com.quarovan.calculator.Screens.info;
import static com.quarovan.calculator.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.SeekBar;

import com.quarovan.calculator.dragsittings.Sitting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sitting changes the settings that the calculator reads, and saves them on Back. */
@RunWith(RobolectricTestRunner.class)
public class SittingTest {

    private Sitting changeSettings() {
        Sitting sitting = Robolectric.setupActivity(Sitting.class);
        for (int[] bar : new int[][]{{R.id.seekBar_text_size, 13}, {R.id.seekBar_fomat_size, 4}}) {
            SeekBar seekBar = sitting.findViewById(bar[0]);
            // Calls the listener that the activity registered directly, with fromUser true, as if
            // the user had dragged the bar to this position.
            shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, bar[1], true);
        }
        for (int id : new int[]{R.id.btn_wake, R.id.btn_shadow, R.id.btn_voice, R.id.btn_vir, R.id.btn_sic}) {
            tap(sitting.findViewById(id));
        }
        // Saving happens on Back, so this must come after every bar and switch change.
        sitting.onBackPressed();
        return sitting;
    }

    @Test
    public void backStoresSizesAndSwitchesAndReopensTheCalculator() {
        Screens.mount();
        Sitting sitting = changeSettings();
        // Bar position 13 is stored as 20, while the format bar's 4 is stored unchanged.
        assertEquals(20, info().getInt("textSize", 0));
        assertEquals(4, info().getInt("fomatSize", 0));
        for (String key : new String[]{"isScreenWake", "isShadow", "isVoice", "isVir"}) {
            assertEquals(key, true, info().getBoolean(key, false));
        }
        // After one tap each, isSic ends false while the other four switches end true.
        assertFalse(info().getBoolean("isSic", true));
        ImageView wake = sitting.findViewById(R.id.iv_wake);
        assertEquals(R.drawable.ss_true, shadowOf(wake.getDrawable()).getCreatedFromResId());
        assertEquals(StandMain.class.getName(), shadowOf(sitting).getNextStartedActivity().getComponent().getClassName());

        StandMain main = Robolectric.setupActivity(StandMain.class);
        Screens.press(main, "1", "÷", "7", "=");
        // 1 ÷ 7 is 0.142857…, shown rounded to four decimals to match the stored format size of 4.
        assertEquals("0.1429", ((android.widget.TextView) main.findViewById(R.id.tv_input)).getText().toString());
    }

    @Test
    public void withoutStorageNothingIsStored() {
        ShadowEnvironment.setExternalStorageState("removed");
        changeSettings();
        assertEquals("保存设置不成功，请检查SD卡", ShadowToast.getTextOfLatestToast());
        assertFalse(info().contains("textSize"));
        assertFalse(info().contains("isScreenWake"));
    }
}
