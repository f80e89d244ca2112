/*
 * Robolectric tests for the smaller screens. The splash must start the calculator named by the
 * isMainActivity preference and then finish. Help and About must apply the stored colours and
 * close on their back arrow. Both text popups must show the text passed as an extra and close only
 * on a quick tap. Each screen is created after its preferences or intent are set.
 */
package com.quarovan.calculator;

import static android.os.Looper.getMainLooper;
import static com.quarovan.calculator.Screens.info;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quarovan.calculator.dragsittings.About;
import com.quarovan.calculator.dragsittings.Help;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Splash, Help, About and the two text popups. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void splashOpensTheChosenCalculator() {
        // Both stored values are tried; 10 ms of looper time lets the splash's delayed jump run.
        for (boolean isMainActivity : new boolean[]{false, true}) {
            info().edit().putBoolean("isMainActivity", isMainActivity).commit();
            Splash splash = Robolectric.setupActivity(Splash.class);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            Class<?> expected = isMainActivity ? MainActivity.class : StandMain.class;
            assertEquals(expected.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void helpAndAboutTakeTheirColoursAndCloseOnTheArrow() {
        info().edit().putInt("mainBackColor", 0xFF123456).putInt("mainTextColor", 0xFFFEDCBA).commit();
        // Each row holds the root layout, the title text and the back arrow of one screen, in the
        // order of the screens array.
        int[][] ids = {{R.id.ll_help, R.id.help_text_title, R.id.help_iv_title},
                {R.id.ll_about, R.id.about_text_title, R.id.about_iv_title}};
        Class<?>[] screens = {Help.class, About.class};
        for (int i = 0; i < 2; i++) {
            Activity screen = Robolectric.setupActivity(screens[i].asSubclass(Activity.class));
            assertEquals(0xFF123456, ((ColorDrawable) screen.findViewById(ids[i][0]).getBackground()).getColor());
            assertEquals(0xFFFEDCBA, ((TextView) screen.findViewById(ids[i][1])).getCurrentTextColor());
            screen.findViewById(ids[i][2]).performClick();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void popupsShowTheirTextAndCloseOnlyOnAQuickTap() throws InterruptedException {
        // Each popup entry gives its class, the extra it reads and the TextView that shows that
        // text.
        Object[][] popups = {{PopupText.class, "inputPopupText", R.id.popup_text},
                {MemPopupText.class, "memPopupText", R.id.popup_mem_text}};
        for (Object[] popup : popups) {
            Class<? extends Activity> type = ((Class<?>) popup[0]).asSubclass(Activity.class);
            Intent intent = new Intent().putExtra((String) popup[1], "1+2=3");
            Activity screen = Robolectric.buildActivity(type, intent).setup().get();
            TextView text = screen.findViewById((Integer) popup[2]);
            assertEquals("1+2=3", text.getText().toString());
            // The listener itself, without TextView's own (slow under Robolectric) selection handling.
            View.OnTouchListener listener = shadowOf(text).getOnTouchListener();
            MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
            MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0);
            listener.onTouch(text, down);
            // A press held for 300 ms must not count as a tap, so the popup stays open; an
            // immediate down and up then closes it.
            Thread.sleep(300);
            listener.onTouch(text, up);
            assertFalse(screen.isFinishing());
            listener.onTouch(text, down);
            listener.onTouch(text, up);
            assertTrue(screen.isFinishing());
        }
    }
}
