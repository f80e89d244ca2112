/*
 * Tests the History screen over two results that the calculator computes itself, 1+1=2 and then
 * 2×3=6. The setup opens History from the intent the calculator started. The tests read list rows
 * through the cursor that each item returns, tap and long-press items, and confirm dialogs through
 * their positive button.
 */
package com.quarovan.calculator;

import static android.os.Looper.getMainLooper;
import static com.quarovan.calculator.Screens.info;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.ListView;

import com.quarovan.calculator.dragsittings.History;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** History lists what the calculator stored, newest first. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private History history;
    private ListView list;

    @Before
    public void computeTwoResultsAndOpenHistory() {
        Screens.mount();
        StandMain main = Robolectric.setupActivity(StandMain.class);
        // C between the calculations clears the memory line, so the second row's line is just
        // 2×3=6.
        Screens.press(main, "1", "+", "1", "=", "C", "2", "×", "3", "=");
        main.findViewById(R.id.tv_history).performClick();
        // History is built from the exact intent the history entry started.
        history = Robolectric.buildActivity(History.class, shadowOf(main).getNextStartedActivity()).setup().get();
        list = history.findViewById(R.id.lv_history);
    }

    private String row(int position, String column) {
        Cursor cursor = (Cursor) list.getItemAtPosition(position);
        return cursor.getString(cursor.getColumnIndex(column));
    }

    private void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the confirmation left queued on the main looper before the list is
        // checked.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void listsRowsNewestFirst() {
        assertEquals(2, list.getCount());
        assertEquals("6", row(0, "inputText"));
        assertEquals("2×3=6", row(0, "memText"));
        assertEquals("2", row(1, "inputText"));
    }

    @Test
    public void tapStoresTheRowAndOpensTheCalculator() {
        // Position 1 is the older row, 1+1=2; tapping it stores its result and line as the
        // calculator's saved lines and reopens StandMain, which then shows them.
        list.performItemClick(null, 1, list.getItemIdAtPosition(1));
        assertEquals("2", info().getString("inputText", null));
        assertEquals("1+1=2", info().getString("memText", null));
        assertEquals(StandMain.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
        assertTrue(history.isFinishing());
    }

    @Test
    public void confirmedLongPressDeletesThatRow() {
        // Long-pressing position 0 removes the newest row, leaving the 1+1 result.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, list.getItemIdAtPosition(0));
        confirm();
        assertEquals(1, list.getCount());
        assertEquals("2", row(0, "inputText"));
    }

    @Test
    public void confirmedClearIconEmptiesTheList() {
        history.findViewById(R.id.empty).performClick();
        confirm();
        assertEquals(0, list.getCount());
    }
}
