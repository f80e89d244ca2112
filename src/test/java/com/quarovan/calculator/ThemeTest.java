/*
 * Opens the theme screen the way the calculator does, by clicking its theme menu item and
 * launching the intent that click starts. The tests then exercise hex colour entry, colour and
 * picture presets, a gallery pick and Back. Results are checked in the screen's background, in
 * image files written under IMAGES, and in the info store, which these tests read only after Back.
 * Storage is mounted before each test, and one test marks it removed to force the failure toast.
 */
package com.quarovan.calculator;

import static com.quarovan.calculator.Screens.IMAGES;
import static com.quarovan.calculator.Screens.info;
import static com.quarovan.calculator.Screens.tap;
import static com.quarovan.calculator.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.quarovan.calculator.dragsittings.Theme;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** Theme, opened from the calculator's menu, with storage mounted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeTest {
    private Theme theme;

    @Before
    public void openThemeFromTheCalculator() {
        Screens.mount();
        // Clears toasts left by earlier steps, so toast checks see only this test's messages.
        ShadowToast.reset();
        StandMain main = Robolectric.setupActivity(StandMain.class);
        main.findViewById(R.id.tv_theme).performClick();
        theme = Robolectric.buildActivity(Theme.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Looks in whichever popup window was shown most recently, so the view found depends on which
     * picker is open at the time.
     */
    private static View popupView(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private void back() {
        theme.onBackPressed();
        assertEquals(StandMain.class.getName(), shadowOf(theme).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hexFieldSetsTheBackgroundColour() {
        tap(theme.findViewById(R.id.main_back_color));
        // Kept because the hex button opens a second popup. After that, popupView reaches only the
        // hex popup, so the first picker's confirm button is found through this reference.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popupView(R.id.btn_color_pik_b).performClick();
        EditText field = (EditText) popupView(R.id.et_color_b);
        // The letter g is not a hex digit, so confirming is expected to raise the format-error
        // toast.
        field.setText("12345g");
        popupView(R.id.back_color_sure_pik).performClick();
        assertEquals("字符格式错误", ShadowToast.getTextOfLatestToast());
        field.setText("123456");
        popupView(R.id.back_color_sure_pik).performClick();
        picker.getContentView().findViewById(R.id.back_color_sure).performClick();
        // The six digits 123456 become the opaque colour 0xFF123456 once both popups are
        // confirmed.
        assertEquals(0xFF123456, ((ColorDrawable) theme.findViewById(R.id.ll_theme).getBackground()).getColor());
        back();
        assertEquals(0xFF123456, info().getInt("mainBackColor", 0));
    }

    @Test
    public void colourPresetStoresItsColoursAndWritesTintedIcons() throws Exception {
        tap(theme.findViewById(R.id.iv_red));
        waitForToast("已保存");
        assertEquals(0xFFFFEDD8, ((ColorDrawable) theme.findViewById(R.id.ll_theme).getBackground()).getColor());
        // Each icon file is named as a dot, the name, then image.png, so title gives
        // .titleimage.png. It passes if any pixel equals the preset's text colour 0xFFF05689.
        for (String name : new String[]{"title", "history", "theme", "sitting", "help", "about"}) {
            Bitmap icon = BitmapFactory.decodeFile(new File(IMAGES, "." + name + "image.png").getPath());
            int[] pixels = new int[icon.getWidth() * icon.getHeight()];
            icon.getPixels(pixels, 0, icon.getWidth(), 0, 0, icon.getWidth(), icon.getHeight());
            assertTrue(name, Arrays.stream(pixels).anyMatch(pixel -> pixel == 0xFFF05689));
        }
        back();
        assertEquals(0xFFFFEDD8, info().getInt("mainBackColor", 0));
        assertEquals(0xFFF05689, info().getInt("mainTextColor", 0));
        // A colour preset turns the main picture off.
        assertFalse(info().getBoolean("isOpenMainPic", true));
    }

    @Test
    public void picturesOrIconsThatCannotBeWrittenToastTheFailureAndTheSaveEnds() throws Exception {
        ShadowEnvironment.setExternalStorageState("removed");
        tap(theme.findViewById(R.id.iv_linmeng));
        waitForToast("保存设置不成功，请检查SD卡");
        // Resetting here makes the second wait need a new toast from the colour preset, not the
        // one left by the picture preset.
        ShadowToast.reset();
        tap(theme.findViewById(R.id.iv_red));
        waitForToast("保存设置不成功，请检查SD卡");
        assertFalse(ShadowToast.showedToast("已保存"));
    }

    @Test
    public void backWithAPickerLeftOpenShowsItAgainAndStays() {
        tap(theme.findViewById(R.id.main_text_color));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        theme.onBackPressed();
        // Back with the picker dismissed shows the picker again instead of leaving the screen.
        assertFalse(theme.isFinishing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void pictureFromAPresetOrFromTheGalleryIsSaved() throws Exception {
        tap(theme.findViewById(R.id.iv_linmeng));
        waitForToast("已保存");
        // Only the red channel of the top-left pixel is compared, once for the main picture and
        // once for the drag picture.
        assertEquals(0x9E, Color.red(BitmapFactory.decodeFile(new File(IMAGES, ".image.jpg").getPath()).getPixel(0, 0)));
        assertEquals(0xA9, Color.red(BitmapFactory.decodeFile(new File(IMAGES, ".dragimage.jpg").getPath()).getPixel(0, 0)));
        back();
        assertTrue(info().getBoolean("isOpenMainPic", false));
        assertTrue(info().getBoolean("isOpenDragPic", false));

        // Runs the setup again to reach a fresh screen from the calculator, which replaces theme.
        openThemeFromTheCalculator();
        tap(theme.findViewById(R.id.main_back_pic));
        Intent pick = shadowOf(theme).getNextStartedActivityForResult().intent;
        File picture = File.createTempFile("picked", ".png");
        Bitmap green = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns the picked file's Uri to the pending gallery request as a successful result.
        shadowOf(theme).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitForToast("已保存");
        int pixel = BitmapFactory.decodeFile(new File(IMAGES, ".image.jpg").getPath()).getPixel(0, 0);
        // The saved file is a JPEG, which is lossy, so the green is checked within tolerances
        // rather than for exact equality.
        assertTrue(Color.green(pixel) > 240 && Color.red(pixel) < 15);
    }
}
