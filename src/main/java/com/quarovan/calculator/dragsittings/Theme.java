/*
 * Lets the user set the calculator's look: the background colour, the text colour, whether the
 * main and drag screens show a picture, the pictures themselves, and six presets. The chosen
 * values are kept in fields and shown at once on the status-bar spacer, the layout, the title text
 * and the back icon. They reach the "info" preferences only through spSave, which runs when the
 * user leaves by the back icon or the back key. Worker threads write the pictures and six icons in
 * the text colour as files under external storage. Each worker posts a WAITING message before its
 * work and a FINISH message after it, and the handler turns these into a waiting popup and a
 * toast. onCreate must call init before getSp, because getSp uses the preferences and views that
 * init binds.
 */
package com.quarovan.calculator.dragsittings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quarovan.calculator.MainActivity;
import com.quarovan.calculator.R;
import com.quarovan.calculator.StandMain;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;
import com.quarovan.calculator.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Fields are shared between the UI thread and the save threads. The threads read mainTextColor,
 * oldColor and the two background bitmaps, and they set saveFailed and the file fields. The
 * handler reads saveFailed back on the UI thread.
 */
@SuppressLint({ "SdCardPath", "ClickableViewAccessibility", "HandlerLeak", "WrongConstant" })// 限制警告
public class Theme extends Activity {
//////////////////////////////////////布尔值及控制变量////////////////////////////////////////////////////	
	private SharedPreferences sp;// 储存设置用
	// Taken from sp again on each spSave call and used nowhere else.
	private SharedPreferences.Editor edit;// 同上

	// Read in getSp with a default of false. pikIntent opens MainActivity when it is true and
	// StandMain otherwise.
	private Boolean isMainActivity;// 是否和MainActivity关联
	// Message codes for the handler: WAITING shows the wait popup, FINISH closes it and shows
	// "saved", or the failure when a write failed. The TEXT variants also close the text colour
	// picker first.
	protected static final int PICWAITING = 1;
	protected static final int PICFINISH = 2;
	protected static final int TEXTPICWAITING = 3;
	protected static final int TEXTPICFINISH = 4;

	// Filled in init from the default display and used only to place the waiting popup.
	private int screenWidth;
	private int screenHeight;
	private WindowManager wm;

	// The text colour the six icon files were last written for. drawBitmapImageSaveRun writes
	// nothing while mainTextColor still equals it. getSp seeds it with the saved colour, so the
	// icons are rewritten only after the colour really changes.
	private int oldColor;
	// The live background colour. Both picker listeners overwrite it on every drag, so a confirm
	// button only has to close the popup.
	private int mainBackColor;// 默认背景色
	// The colour that backColorCancel restores. It is set when the background picker opens and
	// again when a hex value is applied.
	private int oldBackColor;
	// The text-colour counterpart of oldBackColor, restored by colorCancel.
	private int oldMainColor;
	private int mainTextColor;// 默认字体色
	private int color;

	// Toggled by the switch rows and set by the presets. They stay in memory until spSave stores
	// them.
	private boolean isOpenDragPic;
	private boolean isOpenMainPic;

	// Drawable ids chosen in getSp from the saved flags, so each switch image starts in step with
	// its flag.
	private int ss_main_pic;
	private int ss_drag_pic;

	private PopupWindow backColorPopupWindow;// 背景色选择器
	private PopupWindow colorPopupWindow;// 字体色选择器
	private PopupWindow colorPikPopupWindow;// 字体色编号输入
	private PopupWindow colorPikBackPopupWindow;// 背景色编号输入
	private PopupWindow picWaitingPopupWindow;// 图片等待
	// Cleared after each FINISH toast, so one failed write is reported once.
	private boolean saveFailed;// 图片写入失败，完成时提示

////////////////////////控件声明//////////////////////////////////////////////////////	
	// 上半部分
	private TextView v_high_theme;
	// This image acts as the back button. It shows the left drawable recoloured to the text
	// colour, and clicking it saves and leaves the screen.
	private ImageView theme_iv_title;
	private Button main_back_pic;
	private Button main_back_color;
	private Button main_text_color;

	private Button drag_back_pic;
	private ImageView iv_open_main_pic;
	private ImageView iv_open_drag_pic;

	private Button theme_open_main;
	private Button theme_open_drag;

	// Only its text colour is changed here; it follows mainTextColor.
	private Button theme_text_title;
	// 下半部分
	private ImageView iv_linmeng;
	private ImageView iv_blue;
	private ImageView iv_zi;
	private ImageView iv_red;
	private ImageView iv_chu;
	private ImageView iv_yin;
	// Takes the background colour together with v_high_theme.
	private LinearLayout ll_theme;
	// 弹出窗口
	private ColorPicker picker;
	// picker, back_color_sure and back_color_cancel are shared by both colour pickers. Each init
	// method rebinds them to the popup it has just built, so the hex-entry handlers act on
	// whichever picker was opened last.
	private Button back_color_sure;
	private Button back_color_cancel;

	private Button btn_color_pik_b;
	private Button btn_color_pik;
	private Button back_color_sure_pik;// 显示色值弹出窗口
	private Button back_color_cancel_pik;
	private Button btn_color_sure_pik;
	private Button btn_color_cancel_pik;
	private EditText et_color;
	private EditText et_color_b;

	////////////////////////////////图片/////////////////////////////////////
	private double maxSize = 512;
	// Set by a gallery pick or a picture preset and kept for the life of the activity. fileSaveRun
	// writes it out every time it is non-null.
	private Bitmap mainBackBitmap;// 默认背景位图
	private Bitmap dragBackBitmap;// 拖拽背景位图
	// The target of each write. fileSaveRun and drawBitmapImageSaveRun assign it again before each
	// write, but only while external storage is mounted.
	private File file;

	private File fileHistory;
	private File fileTheme;
	private File fileSitting;
	private File fileHelp;

	private File fileAbout;

	// Opened read-only on the chosen picture's uri in onActivityResult and closed right after
	// decoding.
	public AssetFileDescriptor fileDescriptor;
/////////////////////////onCreate方法////////////////////////////////////////////////////////////	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window flags are added before the content view is set, so the layout is drawn under
		// the translucent bars. v_high_theme then fills the status-bar height.
		setStatusBarTransparent();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme);
		// init binds sp and the views; getSp needs both, so this order must hold.
		init();
		getSp();
		changeListener();// 修改监听
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
//////////////////////////从sp获取数据///////////////////////////////////////////////////
	public void getSp() {

		// Defaults used when nothing has been saved yet: background 0xff74acff, text white, and
		// both picture flags off.
		isMainActivity = sp.getBoolean("isMainActivity", false);
		mainBackColor = sp.getInt("mainBackColor", 0xff74acff);
		mainTextColor = sp.getInt("mainTextColor", Color.WHITE);

		isOpenMainPic = sp.getBoolean("isOpenMainPic", false);
		if (isOpenMainPic) {
			ss_main_pic = R.drawable.ss_true;
		} else {
			ss_main_pic = R.drawable.ss_false;
		}
		isOpenDragPic = sp.getBoolean("isOpenDragPic", false);
		if (isOpenDragPic) {
			ss_drag_pic = R.drawable.ss_true;
		} else {
			ss_drag_pic = R.drawable.ss_false;
		}
		// Seeding oldColor with the saved colour stops the icons being rewritten when the user has
		// not changed the text colour.
		oldColor = mainTextColor;
		// Paints the preview from the loaded values before the user touches anything.
		setMainBackColor(mainBackColor);
		setMainTextColor(mainTextColor);
		iv_open_main_pic.setImageResource(ss_main_pic);
		iv_open_drag_pic.setImageResource(ss_drag_pic);
	}

////////////////////////////////////////////////////////////////////////////////////////	
	/**
	 * 字体色变化
	 */
	private void setMainTextColor(int MainTextColor) {
		theme_text_title.setTextColor(MainTextColor);
		// The title text and the back icon both follow the text colour.
		setBitmapImageColor(MainTextColor, R.drawable.left);

	}

//////////////////////////////////返回按键变色///////////////////////////////
	protected void setBitmapImageColor(int MainTextColor, int photo) {
		// 设置图片颜色
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), photo);
		// decodeResource returns an immutable bitmap, so a mutable copy is needed before setPixel
		// can be called on it.
		Bitmap bitmap = bmp.copy(bmp.getConfig(), true);
		int W = bitmap.getWidth();
		int H = bitmap.getHeight();
		// A 50-pixel border is skipped on every side. For a 150x150 image, x and y run from 50 to
		// 99, so only the central 50x50 block is recoloured; an image 100 pixels wide or less is
		// not recoloured at all.
		for (int y = 50; y < H - 50; y++) {
			for (int x = 50; x < W - 50; x++) {
				int pixel = bitmap.getPixel(x, y);
				// Only fully transparent black pixels (0) are kept. Every other pixel,
				// half-transparent edges included, is replaced whole by MainTextColor, alpha
				// included.
				if (pixel != 0) {
					bitmap.setPixel(x, y, MainTextColor);
				}

			}
		}
		theme_iv_title.setImageBitmap(bitmap);

	}

	////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * 背景色背景变化
	 */
	private void setMainBackColor(int color) {
		// The status-bar spacer and the layout always take the same colour.
		v_high_theme.setBackgroundColor(color);
		ll_theme.setBackgroundColor(color);
	}

//////////////////////////////////////////被点击事件////////////////////////////////////////////	

	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		// 变色
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Each view handles its own press feedback. DOWN greys the view, UP runs its action
			// and clears the grey, and CANCEL only clears it. The code never checks where the
			// finger is lifted.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				switch (v.getId()) {

				case R.id.iv_open_main_pic:
					// Pressing a switch icon also greys its row button, and UP clears the row
					// again.
					theme_open_main.setBackgroundColor(0xffe6e6e6);
					break;

				case R.id.iv_open_drag_pic:
					theme_open_drag.setBackgroundColor(0xffe6e6e6);
					break;
				}
				v.setBackgroundColor(0xffe6e6e6);
			}
				break;

			case MotionEvent.ACTION_UP: {
				switch (v.getId()) {
				case R.id.theme_open_main:
					ifOpenMainPic();
					break;

				case R.id.theme_open_drag:
					ifOpenDragPic();
					break;

				case R.id.iv_open_main_pic:
					ifOpenMainPic();
					// The generic reset after the switch clears only the touched icon, so the row
					// button is cleared here.
					theme_open_main.setBackgroundColor(Color.TRANSPARENT);
					break;

				case R.id.iv_open_drag_pic:
					ifOpenDragPic();
					theme_open_drag.setBackgroundColor(Color.TRANSPARENT);
					break;

				case R.id.main_back_pic:
					picMainImage();
					break;

				case R.id.main_back_color:
					showBackColorPopupWindow();
					break;

				case R.id.main_text_color:
					showTextColorPopupWindow();
					break;

				case R.id.drag_back_pic:
					picDragImage();
					break;
				case R.id.iv_linmeng:
					try {
						// Image presets switch both picture flags on. The colours are assigned
						// before the worker thread starts, which loads the background images from
						// the APK's classpath and saves them; they are applied on the UI thread.
						setTruePic();
						mainBackColor = 0xff9e6992;
						mainTextColor = 0xffffffff;
						linmengThemeSave();
						setMainBackColor(mainBackColor);
						setMainTextColor(mainTextColor);
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "设置不成功，检查下sd卡或相关权限", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
					break;
				// Colour-only presets turn both picture flags off. They assign the new colours
				// before mThemeImageSave starts its thread, so the thread sees the new text
				// colour. That thread only recolours the icons and writes no backgrounds.
				case R.id.iv_blue:
					setFalsePic();
					mainBackColor = 0xff71b8f1;
					mainTextColor = 0xffffffff;
					mThemeImageSave();
					setMainBackColor(mainBackColor);
					setMainTextColor(mainTextColor);
					break;
				case R.id.iv_zi:
					setFalsePic();
					mainBackColor = 0xff8d53eb;
					mainTextColor = 0xffffffff;
					mThemeImageSave();
					setMainBackColor(mainBackColor);
					setMainTextColor(mainTextColor);
					break;
				case R.id.iv_red:
					setFalsePic();
					mainBackColor = 0xffffedd8;
					mainTextColor = 0xfff05689;
					mThemeImageSave();
					setMainBackColor(mainBackColor);
					setMainTextColor(mainTextColor);
					break;
				case R.id.iv_chu:
					try {
						setTruePic();
						mainBackColor = 0xfff5e8e0;
						mainTextColor = 0xffe02360;
						chuThemeSave();
						setMainBackColor(mainBackColor);
						setMainTextColor(mainTextColor);
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "设置不成功，检查下sd卡或相关权限", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
					break;
				case R.id.iv_yin:
					try {
						setTruePic();
						mainBackColor = 0xff9b4550;
						mainTextColor = 0xffffffff;
						yinThemeSave();
						setMainBackColor(mainBackColor);
						setMainTextColor(mainTextColor);
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "设置不成功，检查下sd卡或相关权限", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
					break;
				}
				// Clears the grey set on DOWN for every view, whatever its action did.
				v.setBackgroundColor(Color.TRANSPARENT);// 恢复颜色
			}
				break;

			case MotionEvent.ACTION_CANCEL:
				v.setBackgroundColor(Color.TRANSPARENT);
				break;
			}
			// Returning true takes the whole gesture, so these views get no click events; every
			// action runs from ACTION_UP above.
			return true;
		}
	};
	
///////////////////////////图片//////////////////////////////////////////
	public void linmengThemeSave() {
		// Order inside the thread: fileSaveRun writes both backgrounds, then
		// drawBitmapImageSaveRun writes the icons, and FINISH comes last, so the toast covers both
		// steps. The decoded bitmaps replace any picture chosen earlier.
		new Thread() {
			@Override
			public void run() {
				handler.sendEmptyMessage(PICWAITING);
				// The paths are looked up on the classpath, not through R. A missing entry gives a
				// null stream, which decodes to a null bitmap, and fileSaveRun skips a null
				// bitmap.
				mainBackBitmap = BitmapFactory.decodeStream(getClass().getResourceAsStream("/res/drawable/linmeng_main.jpg"));
				dragBackBitmap = BitmapFactory.decodeStream(getClass().getResourceAsStream("/res/drawable/linmeng_back.jpg"));
				fileSaveRun();
				drawBitmapImageSaveRun();
				handler.sendEmptyMessage(PICFINISH);
				super.run();
			}
		}.start();
	}
	
	// Same steps as linmengThemeSave, using the chuyin_main and chuyin_back images.
	public void chuThemeSave() {
		new Thread() {
			@Override
			public void run() {
				handler.sendEmptyMessage(PICWAITING);
				mainBackBitmap = BitmapFactory.decodeStream(getClass().getResourceAsStream("/res/drawable/chuyin_main.jpg"));
				dragBackBitmap = BitmapFactory.decodeStream(getClass().getResourceAsStream("/res/drawable/chuyin_back.jpg"));
				fileSaveRun();
				drawBitmapImageSaveRun();
				
				handler.sendEmptyMessage(PICFINISH);
				super.run();
			}
		}.start();
	}
	
	// Same steps as linmengThemeSave, using the yin_main and yin_back images.
	public void yinThemeSave() {
		new Thread() {
			@Override
			public void run() {
				handler.sendEmptyMessage(PICWAITING);
				mainBackBitmap = BitmapFactory.decodeStream(getClass().getResourceAsStream("/res/drawable/yin_main.jpg"));
				dragBackBitmap = BitmapFactory.decodeStream(getClass().getResourceAsStream("/res/drawable/yin_back.jpg"));
				fileSaveRun();
				drawBitmapImageSaveRun();
				
				handler.sendEmptyMessage(PICFINISH);
				super.run();
			}
		}.start();
	}
	
	
	/**
	 * 取消字体色
	 */
	public void colorCancel() {
		// Only restores the field. The caller repaints with setMainTextColor.
		mainTextColor = oldMainColor;
	}

	/**
	 * 取消背景色
	 */
	public void backColorCancel() {
		// Only restores the field. The caller repaints with setMainBackColor.
		mainBackColor = oldBackColor;
	}

	/**
	 * 颜色编号选择器菜单
	 */
	protected void showPikColorPopupWindow() {
		// 利用layoutInfalter装设菜单ID
		View contentView = LayoutInflater.from(Theme.this).inflate(R.layout.popup_color_pik, null);
		// 创建实例
		colorPikPopupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// 装载
		colorPikPopupWindow.setContentView(contentView);
		// Binds et_color and the two buttons. The confirm handler reads et_color only when it is
		// pressed.
		initPicColorPopup(contentView);
		// 显示位置
		View rootview = LayoutInflater.from(Theme.this).inflate(R.layout.theme, null); // 这里是位置显示方式
		colorPikPopupWindow.setBackgroundDrawable(null);
		colorPikPopupWindow.showAtLocation(rootview, Gravity.NO_GRAVITY, 0, 0);
	}

	// The last constructor argument, true, makes the popup focusable, so this EditText can take
	// keyboard input.
	public void initPicColorPopup(View contentView) {
		btn_color_sure_pik = contentView.findViewById(R.id.btn_color_sure_pik);
		btn_color_cancel_pik = contentView.findViewById(R.id.btn_color_cancel_pik);
		et_color = contentView.findViewById(R.id.et_color);
		btn_color_sure_pik.setOnClickListener(mClickListener);
		btn_color_cancel_pik.setOnClickListener(mClickListener);
	}

	/**
	 * 颜色编号选择器菜单
	 */
	protected void showPikBackColorPopupWindow() {
		// 利用layoutInfalter装设菜单ID
		View contentView = LayoutInflater.from(Theme.this).inflate(R.layout.popup_color_pik_b, null);
		// 创建实例
		colorPikBackPopupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// 装载
		colorPikBackPopupWindow.setContentView(contentView);
		// Binds et_color_b and its buttons for the background hex entry.
		initPicBackColorPopup(contentView);
		// 显示位置
		View rootview = LayoutInflater.from(Theme.this).inflate(R.layout.theme, null); // 这里是位置显示方式
		colorPikBackPopupWindow.setBackgroundDrawable(null);
		colorPikBackPopupWindow.showAtLocation(rootview, Gravity.NO_GRAVITY, 0, 0);
	}

	public void initPicBackColorPopup(View contentView) {
		back_color_cancel_pik = contentView.findViewById(R.id.back_color_cancel_pik);
		back_color_sure_pik = contentView.findViewById(R.id.back_color_sure_pik);
		et_color_b = contentView.findViewById(R.id.et_color_b);
		back_color_sure_pik.setOnClickListener(mClickListener);
		back_color_cancel_pik.setOnClickListener(mClickListener);
	}

	/**
	 * 选择背景色菜单
	 */
	protected void showBackColorPopupWindow() {
		// 利用layoutInfalter装设菜单ID
		View contentView = LayoutInflater.from(Theme.this).inflate(R.layout.popup_color_b, null);
		// 创建实例
		backColorPopupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// 装载
		backColorPopupWindow.setContentView(contentView);
		// The popup's fields must be bound before the listeners below use picker.
		initBackColorPopup(contentView);
		// Dims the activity window while the picker is open. The dismiss listener brings it back.
		setWindowAlpha();
		backColorPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowRestore();
			}
		});
		// 显示位置
		View rootview = LayoutInflater.from(Theme.this).inflate(R.layout.theme, null); // 这里是位置显示方式
		backColorPopupWindow.setBackgroundDrawable(null);
		backColorPopupWindow.showAtLocation(rootview, Gravity.NO_GRAVITY, 0, 0);
	}

	public void initBackColorPopup(View contentView) {
		picker = contentView.findViewById(R.id.picker);
		SaturationBar s = contentView.findViewById(R.id.saturationbar);
		ValueBar v = contentView.findViewById(R.id.valuebar);
		back_color_sure = contentView.findViewById(R.id.back_color_sure);
		back_color_cancel = contentView.findViewById(R.id.back_color_cancel);
		btn_color_pik_b = contentView.findViewById(R.id.btn_color_pik_b);
		back_color_sure.setOnClickListener(mClickListener);
		back_color_cancel.setOnClickListener(mClickListener);
		btn_color_pik_b.setOnClickListener(mClickListener);
		picker.addSaturationBar(s);
		picker.addValueBar(v);
		// The picker starts on the current colour, and oldBackColor keeps that colour for cancel.
		picker.setColor(mainBackColor);
		picker.setOldCenterColor(mainBackColor);
		oldBackColor = mainBackColor;
		// Every change updates mainBackColor and repaints at once, so the preview is always live
		// and confirm only closes the popup.
		picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {

			@Override
			public void onColorChanged(int color) {
				mainBackColor = color;
				setMainBackColor(mainBackColor);
			}
		});
	}

	/**
	 * 选择字体色菜单
	 */
	protected void showTextColorPopupWindow() {
		// 利用layoutInfalter装设菜单ID
		View contentView = LayoutInflater.from(Theme.this).inflate(R.layout.popup_color, null);
		// 创建实例
		colorPopupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// 装载
		colorPopupWindow.setContentView(contentView);
		// Binds the text picker into the shared picker and button fields.
		initTextColorPopup(contentView);
		setWindowAlpha();
		colorPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowRestore();
			}
		});
		// 显示位置
		View rootview = LayoutInflater.from(Theme.this).inflate(R.layout.theme, null); // 这里是位置显示方式
		colorPopupWindow.setBackgroundDrawable(null);
		colorPopupWindow.showAtLocation(rootview, Gravity.NO_GRAVITY, 0, 0);

	}

	public void initTextColorPopup(View contentView) {
		picker = contentView.findViewById(R.id.picker);
		SaturationBar s = contentView.findViewById(R.id.saturationbar);
		ValueBar v = contentView.findViewById(R.id.valuebar);
		back_color_sure = contentView.findViewById(R.id.btn_color_sure);
		back_color_cancel = contentView.findViewById(R.id.btn_color_cancel);
		btn_color_pik = contentView.findViewById(R.id.btn_color_pik);
		back_color_sure.setOnClickListener(mClickListener);
		back_color_cancel.setOnClickListener(mClickListener);
		btn_color_pik.setOnClickListener(mClickListener);
		picker.addSaturationBar(s);
		picker.addValueBar(v);
		picker.setColor(mainTextColor);
		picker.setOldCenterColor(mainTextColor);
		// Kept so colorCancel can return to the colour in use when this picker opened.
		oldMainColor = mainTextColor;
		// Updates mainTextColor live. The icons in the title image follow each change through
		// setMainTextColor.
		picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
			@Override
			public void onColorChanged(int color) {
				mainTextColor = color;
				setMainTextColor(mainTextColor);
			}
		});
	}

	/**
	 * 初始化控件
	 */
	@SuppressLint("InlinedApi")
	private void init() {
		// The "info" preferences hold every setting that getSp reads and spSave writes.
		sp = this.getSharedPreferences("info", Context.MODE_APPEND);// 读取数据

		// 上半部分（修改背景和字体） 背面按钮
		main_back_pic = findViewById(R.id.main_back_pic);
		main_back_color = findViewById(R.id.main_back_color);
		main_text_color = findViewById(R.id.main_text_color);
		// 返回键
		theme_iv_title = findViewById(R.id.theme_iv_title);

		drag_back_pic = findViewById(R.id.drag_back_pic);

		iv_open_main_pic = findViewById(R.id.iv_open_main_pic);

		iv_open_drag_pic = findViewById(R.id.iv_open_drag_pic);

		theme_text_title = findViewById(R.id.theme_text_title);

		ll_theme = findViewById(R.id.ll_theme);

		theme_open_main = findViewById(R.id.theme_open_main);

		theme_open_drag = findViewById(R.id.theme_open_drag);
		// 下半部分 字符按钮
		iv_linmeng = findViewById(R.id.iv_linmeng);

		iv_blue = findViewById(R.id.iv_blue);

		iv_zi = findViewById(R.id.iv_zi);

		iv_red = findViewById(R.id.iv_red);

		iv_chu = findViewById(R.id.iv_chu);

		iv_yin = findViewById(R.id.iv_yin);
		// 设置监听
		main_back_pic.setOnTouchListener(touchListener);
		main_back_color.setOnTouchListener(touchListener);
		main_text_color.setOnTouchListener(touchListener);
		drag_back_pic.setOnTouchListener(touchListener);
		theme_open_main.setOnTouchListener(touchListener);
		iv_open_main_pic.setOnTouchListener(touchListener);
		iv_open_drag_pic.setOnTouchListener(touchListener);
		theme_open_drag.setOnTouchListener(touchListener);

		iv_linmeng.setOnTouchListener(touchListener);
		iv_blue.setOnTouchListener(touchListener);
		iv_zi.setOnTouchListener(touchListener);
		iv_red.setOnTouchListener(touchListener);
		iv_chu.setOnTouchListener(touchListener);
		iv_yin.setOnTouchListener(touchListener);

		// Saves first and then opens the next screen, so that screen starts after the new values
		// are committed.
		theme_iv_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				spSave();
				pikIntent();
				finish();

			}
		});

		// 手机屏幕大小
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// These sizes are used only to place the waiting popup.
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();

		v_high_theme = findViewById(R.id.v_high_theme);

		// From KitKat on, the spacer gets the status-bar height to match the translucent status
		// bar; before that it is hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			v_high_theme.setHeight(Utils.getStatusHeight(Theme.this));
			v_high_theme.setVisibility(View.VISIBLE);
		} else {
			v_high_theme.setHeight(0);
			v_high_theme.setVisibility(View.GONE);
		}

	}

///////////////////////////相册////////////////////////////////////////////

	public void pikIntent() {
		// Goes back to whichever calculator screen the saved flag names.
		if (isMainActivity == true)
		{
			startActivity(new Intent(Theme.this, MainActivity.class));
		}else
		{
			startActivity(new Intent(Theme.this, StandMain.class));
		}
	}

	// Asks for any openable image. The answer arrives in onActivityResult with request code 2333.
	public void picMainImage() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		// A toast replaces the crash when no app can handle the chooser.
		try {
			startActivityForResult(
					Intent.createChooser(intent, "111"),
					2333);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(getApplicationContext(), "找不到系统图库应用", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 图片选择的结果
		switch (requestCode) {
		// 2333 is the request code from picMainImage and fills the main background; 2444 from
		// picDragImage fills the drag background.
		case 2333:
			// Without an intent there is no picture to read. The early return also skips
			// super.onActivityResult.
			if (data == null) {// 未成功退出
				return;
			}
			try {
				Uri backUri = data.getData();
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// inSampleSize 1 decodes at full size, and ARGB_8888 keeps 4 bytes per pixel.
				opts.inSampleSize = 1;

				opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
				// 由于Bitmap内存分配的，需要开启Bitmap的purgeable和inputShareable
				opts.inPurgeable = true;
				opts.inInputShareable = true;
				// A 4 KB scratch buffer that the decoder uses while reading.
				opts.inTempStorage = new byte[4096];
				// The picture is read through the content resolver, so any uri the picker returns
				// works, not only file paths.
				fileDescriptor = getContentResolver()
						.openAssetFileDescriptor(backUri, "r");
				mainBackBitmap = BitmapFactory
						.decodeFileDescriptor(
								fileDescriptor.getFileDescriptor(), null, opts);
				fileDescriptor.close();
				// Starts the background write on a worker thread. Any drag picture chosen earlier
				// is written again as well.
				fileSave();

			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "设置不成功，检查下sd卡或相关权限", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			break;
		// Same steps as 2333, but the result goes to dragBackBitmap.
		case 2444:
			if (data == null) {// 未成功退出
				return;
			}
			try {
				Uri backUri = data.getData();
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = 1;

				opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
				// 由于Bitmap内存分配的，需要开启Bitmap的purgeable和inputShareable
				opts.inPurgeable = true;
				opts.inInputShareable = true;
				opts.inTempStorage = new byte[4096];
				fileDescriptor = getContentResolver()
						.openAssetFileDescriptor(backUri, "r");
				dragBackBitmap = BitmapFactory
						.decodeFileDescriptor(
								fileDescriptor.getFileDescriptor(), null, opts);
				fileDescriptor.close();
				fileSave();
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "设置不成功，检查下sd卡或相关权限", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
 
	// Same chooser as picMainImage, using request code 2444.
	public void picDragImage() {

	Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
	intent.setType("image/*");
	intent.addCategory(Intent.CATEGORY_OPENABLE);
	try {
		startActivityForResult(
				Intent.createChooser(intent, "111"),
				2444);
	} catch (ActivityNotFoundException ex) {
		Toast.makeText(getApplicationContext(), "找不到系统图库应用", Toast.LENGTH_SHORT)
				.show();
	}
	}

	@SuppressLint("UseValueOf")
	public void ifOpenMainPic() {
		// Flips the flag and its switch image. Nothing is stored until spSave.
		if (isOpenMainPic == true) {
			iv_open_main_pic.setImageResource(R.drawable.ss_false);
			isOpenMainPic = false;
		} else {
			iv_open_main_pic.setImageResource(R.drawable.ss_true);
			isOpenMainPic = true;
		}
	}

	@SuppressLint("UseValueOf")
	public void ifOpenDragPic() {
		if (isOpenDragPic == true) {
			iv_open_drag_pic.setImageResource(R.drawable.ss_false);
			isOpenDragPic = false;
		} else {
			iv_open_drag_pic.setImageResource(R.drawable.ss_true);
			isOpenDragPic = true;
		}
	}

	// Writes only the backgrounds; icons are left alone. The waiting popup covers the write.
	public void fileSave() {
		//图片存储，开启线程后保存
		new Thread() {
			@Override
			public void run() {
				handler.sendEmptyMessage(PICWAITING);
				fileSaveRun();
				handler.sendEmptyMessage(PICFINISH);
				super.run();
			}
		}.start();
	}

	// The width and height are scaled on their own, so the aspect ratio can change. With 1024x512
	// and a 512x512 limit, scaleWidth is 0.5 and scaleHeight is 1.0, which gives 512x512. The
	// final true filters while scaling.
	public static Bitmap zoomImage(Bitmap originImage, double maxWidth, double maxHeight) {
		// 获取这个图片的宽和高
		float width = originImage.getWidth();
		float height = originImage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scaleWidth = (float) maxWidth / width;
		float scaleHeight = (float) maxHeight / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap bitmap = Bitmap.createBitmap(originImage, 0, 0, (int) width, (int) height, matrix, true);
		return bitmap;
	}


	/**
	 * 文字 字体等待
	 */
	protected void showPicWaitingPopupWindow()
    {
		// 利用layoutInfalter装设菜单ID
        View contentView = LayoutInflater.from(Theme.this).inflate(R.layout.pic_waiting,null);
        // 创建实例
        picWaitingPopupWindow =new PopupWindow(contentView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
        // 装载
        picWaitingPopupWindow.setContentView(contentView);
        // Dims the window. When a text-picker save runs, TEXTPICWAITING has already closed the
        // picker, so its restore comes before this dim.
        setWindowAlpha();
        picWaitingPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowRestore();
			}
		});
        // 显示位置
        View rootview = LayoutInflater.from(Theme.this).inflate(R.layout.theme, null);  //这里是位置显示方式
        // Not touchable, so touches are not taken by the waiting popup.
        picWaitingPopupWindow.setTouchable(false);
        picWaitingPopupWindow.setBackgroundDrawable(null);
        // With NO_GRAVITY these are offsets of the popup's top-left corner. On a 1080x1920 screen
        // that corner sits at 360,960.
        int centerX = screenWidth / 3;
        int centerY = screenHeight / 2;
        picWaitingPopupWindow.showAtLocation(rootview, Gravity.NO_GRAVITY, centerX, centerY);

    }
	   
	   /**
	    * 设置窗口透明度
	    */
	   private void setWindowAlpha()
	   {
	       WindowManager.LayoutParams lp = getWindow().getAttributes();
	       // Makes the whole activity window 30% opaque while a popup is shown.
	       lp.alpha = 0.3f;
	       getWindow().setAttributes(lp);
	   }
	   /**
	    * 恢复窗口透明度
	    */
	   public void setWindowRestore()
	   {
	       WindowManager.LayoutParams lp = getWindow().getAttributes();
	       // Puts the window back to fully opaque. Every dimming popup calls this from its dismiss
	       // listener.
	       lp.alpha = 1.0f;
	       getWindow().setAttributes(lp);
	   }
	   ////////////////////Sp储存//////////////////////////////////////////////////////////////////////////
	   
		public void spSave()
		{
			// Settings are written only while external storage is mounted. Otherwise a toast
			// reports it and nothing is saved, colours and flags included.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				edit = sp.edit();// 键值对编辑器
				edit.putInt("mainBackColor", mainBackColor);// 值
				edit.putInt("mainTextColor", mainTextColor);// 值
				edit.putBoolean("isOpenDragPic", isOpenDragPic);// 值
				edit.putBoolean("isOpenMainPic", isOpenMainPic);// 值
				// commit writes synchronously, so the values are stored before pikIntent starts
				// the next screen.
				edit.commit();
			} else {
				Toast.makeText(Theme.this, "保存设置不成功，请检查SD卡", Toast.LENGTH_SHORT).show();
			}
		}
	
////////////////////////////////////////////////////////////////////////////////////////	
	/**
	 * 被点击后 
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_color_sure:
				// The colour was already applied live. Clearing the field tells onBackPressed that
				// no background picker is open.
				backColorPopupWindow.dismiss();
				backColorPopupWindow = null;
				break;
			case R.id.back_color_cancel:
				// Restores oldBackColor and repaints before the popup is forgotten.
				backColorCancel();
				backColorPopupWindow.dismiss();
				backColorPopupWindow = null;
				setMainBackColor(mainBackColor);
				break;
			case R.id.btn_color_sure:
				// The popup is not closed here. The worker's TEXTPICWAITING closes it on the UI
				// thread before the icons are written.
				drawBitmapImageSave();
				break;
			case R.id.btn_color_cancel:
				colorCancel();
				colorPopupWindow.dismiss();
				colorPopupWindow = null;
				setMainTextColor(mainTextColor);
				break;
			case R.id.btn_color_pik:
				showPikColorPopupWindow();
				break;
			case R.id.btn_color_pik_b:
				showPikBackColorPopupWindow();
				break;
			case R.id.back_color_sure_pik:
				// The "#ff" prefix fixes alpha at opaque. "74acff" gives "#ff74acff", which is
				// 0xff74acff. "1234" gives "#ff1234", a six-digit RGB value that is 0xffff1234.
				// Other lengths fail to parse and show the format toast.
				String ce = ("#ff" + et_color_b.getText().toString().trim());
				try {
					mainBackColor = Color.parseColor(ce);
					picker.setColor(mainBackColor);
					picker.setOldCenterColor(mainBackColor);
					// oldBackColor takes the entered value, so a later cancel in the picker
					// returns to it rather than to the colour in use before the picker opened.
					oldBackColor = mainBackColor;
					// Only the hex popup closes; the picker stays open.
					colorPikBackPopupWindow.dismiss();
				} catch (Exception ex) {
					Toast.makeText(getApplicationContext(), "字符格式错误", Toast.LENGTH_SHORT).show();
					ex.printStackTrace();
				}
				break;
			case R.id.back_color_cancel_pik:
				colorPikBackPopupWindow.dismiss();
				break;
			case R.id.btn_color_sure_pik:
				String c = ("#ff" + et_color.getText().toString().trim());
				try {
					// Same rule as the background case: "#ff" plus the text the user typed.
					mainTextColor = Color.parseColor(c);
					picker.setColor(mainTextColor);
					picker.setOldCenterColor(mainTextColor);
					// A later cancel in the text picker returns to this entered colour.
					oldMainColor = mainTextColor;
					colorPikPopupWindow.dismiss();

				} catch (Exception ex) {
					Toast.makeText(getApplicationContext(), "字符格式错误", Toast.LENGTH_SHORT).show();
					ex.printStackTrace();
				}
				break;
			case R.id.btn_color_cancel_pik:
				colorPikPopupWindow.dismiss();
				break;
			}
		}

	};
	
	@Override
	public void onBackPressed() {
		// backColorPopupWindow and colorPopupWindow are nulled on confirm or cancel, so both null
		// means no picker is open. Saving and leaving happens only in that case; otherwise the
		// picker is shown again and the screen stays.
		if(backColorPopupWindow==null&&colorPopupWindow==null)
		{
			spSave();
			pikIntent();
			finish();
			super.onBackPressed();
		}else if(backColorPopupWindow==null&&colorPopupWindow!=null)
		{
			showTextColorPopupWindow();
		}else if(backColorPopupWindow!=null&&colorPopupWindow==null)
		{
			showBackColorPopupWindow();
		}
	}
	
	 // The handler is created while the activity is constructed, on the UI thread, so these cases
	 // run there. The workers post here instead of touching views themselves.
	 private Handler handler = new Handler(){
	      @Override
	      public void handleMessage(Message msg)
	      {
	         switch(msg.what){
	         case PICWAITING:
	        	 showPicWaitingPopupWindow();
	             break;
	         case PICFINISH:
	        	 // Closes the popup that PICWAITING showed. One worker sends its two messages in
	        	 // order, so WAITING is always handled first.
	        	 picWaitingPopupWindow.dismiss();
	        	 Toast.makeText(getApplicationContext(), saveFailed ? "保存设置不成功，请检查SD卡" : "已保存", Toast.LENGTH_SHORT).show();
	        	 saveFailed = false;
	             break;
	         case TEXTPICWAITING:
	            // Closes the text picker first, so its dismiss listener restores the window before
	            // the waiting popup dims it again. Clearing the field lets onBackPressed leave the
	            // screen.
	            colorPopupWindow.dismiss();
	            colorPopupWindow = null;
	        	showPicWaitingPopupWindow();
	            break;
	         case TEXTPICFINISH:
	            picWaitingPopupWindow.dismiss();
	             Toast.makeText(getApplicationContext(), saveFailed ? "保存设置不成功，请检查SD卡" : "已保存", Toast.LENGTH_SHORT).show();
	             saveFailed = false;
	             break;
	         }
	      }
	   };
	   
	   /**只绘制不会取消掉*/
	   protected void mThemeImageSave()
	   {
	      // Only the icons are recoloured and written; nothing is written if the text colour is
	      // unchanged.
	      new Thread(){
	         @Override
	         public void run()
	         {
	            handler.sendEmptyMessage(PICWAITING);
	            drawBitmapImageSaveRun();
	            handler.sendEmptyMessage(PICFINISH);
	            super.run();
	         }
	      }.start();
	      
	   }
	   
	   protected void fileSaveAndImageSave()
	   {
	      new Thread(){
	         @Override
	         public void run()
	         {
	        	 super.run();
	         }  
	      }.start();
	   }
	   
	/**
	 * 改变文字色函数
	 */
	private void drawBitmapImageSave()
	{
		// Uses the TEXT messages, so the text picker is closed before the wait and the icons are
		// written after it.
		new Thread() {
			@Override
			public void run() {
				handler.sendEmptyMessage(TEXTPICWAITING);
				drawBitmapImageSaveRun();
				handler.sendEmptyMessage(TEXTPICFINISH);
				super.run();
			}
		}.start();
	}
	   
	   // extractAlpha keeps only the icon's shape, and the paint fills that shape with
	   // mainTextColor scaled by each pixel's alpha, so soft edges survive. A pixel with alpha 128
	   // comes out at about half alpha in the new colour, with alpha held in 4 bits in ARGB_4444.
	   public Bitmap setBmpImageColor(int mainTextColor, int photo) {
			
			Bitmap src = BitmapFactory.decodeResource(getResources(), photo);
			Bitmap b=Bitmap.createBitmap(src.getWidth()
					,src.getHeight(), Bitmap.Config.ARGB_4444 );
			Canvas canvas = new Canvas(b);
			Paint paint = new Paint();
			paint.setColor(mainTextColor);
			canvas.drawBitmap(src.extractAlpha(),0,0, paint);
			return b;
		}
	      
	   @Override
	   protected void onDestroy() {
		   super.onDestroy();  
	   }
	   
	   // Runs on a worker thread and is reached from the presets, the text-picker confirm and
	   // mThemeImageSave.
	   public void drawBitmapImageSaveRun()
	   {
		   //判断文字颜色是否改变
		   if(oldColor != mainTextColor) {
		   Bitmap bitmap = setBmpImageColor(mainTextColor,R.drawable.btn_title);
		   Bitmap bitmapHistory = setBmpImageColor(mainTextColor,R.drawable.history);
		   Bitmap bitmapTheme = setBmpImageColor(mainTextColor,R.drawable.theme);
		   Bitmap bitmapSitting = setBmpImageColor(mainTextColor,R.drawable.sitting);
		   Bitmap bitmapHelp = setBmpImageColor(mainTextColor,R.drawable.help);
		   Bitmap bitmapAbout = setBmpImageColor(mainTextColor,R.drawable.about);
		   // If any decode returns null, nothing is written. oldColor is still set below.
		   if(bitmap==null||bitmapHistory==null||bitmapTheme==null||bitmapSitting==null||bitmapHelp==null||bitmapAbout==null)
		   {
			   
		   }else
		   {
		       // The six paths are assigned only while storage is mounted.
		       if (Environment.MEDIA_MOUNTED.equals(Environment
		                .getExternalStorageState())) {
		        	file = new File("mnt/sdcard/Android/data/com.quarovan.calculator/.imageCalculator/.titleimage.png");
					fileHistory = new File("mnt/sdcard/Android/data/com.quarovan.calculator/.imageCalculator/.historyimage.png");
					fileTheme = new File("mnt/sdcard/Android/data/com.quarovan.calculator/.imageCalculator/.themeimage.png");
					fileSitting = new File("mnt/sdcard/Android/data/com.quarovan.calculator/.imageCalculator/.sittingimage.png");
					fileHelp = new File("mnt/sdcard/Android/data/com.quarovan.calculator/.imageCalculator/.helpimage.png");
					fileAbout = new File("mnt/sdcard/Android/data/com.quarovan.calculator/.imageCalculator/.aboutimage.png");
		        }
		        // All six streams are opened before anything is written; a failure closes those
		        // already open.
		        try (FileOutputStream fos = new FileOutputStream(file);
		            FileOutputStream fosHistory = new FileOutputStream(fileHistory);
		            FileOutputStream fosTheme = new FileOutputStream(fileTheme);
		            FileOutputStream fosSitting = new FileOutputStream(fileSitting);
		            FileOutputStream fosHelp = new FileOutputStream(fileHelp);
		            FileOutputStream fosAbout = new FileOutputStream(fileAbout)) {
		            //压缩比例
		            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		            // Each bitmap is recycled right after it is compressed, to free its pixels.
		            bitmap.recycle();
		            bitmapHistory.compress(Bitmap.CompressFormat.PNG, 100, fosHistory);
		            bitmapHistory.recycle();
		            bitmapTheme.compress(Bitmap.CompressFormat.PNG, 100, fosTheme);
		            bitmapTheme.recycle();
		            bitmapSitting.compress(Bitmap.CompressFormat.PNG, 100, fosSitting);
		            bitmapSitting.recycle();
		            bitmapHelp.compress(Bitmap.CompressFormat.PNG, 100, fosHelp);
		            bitmapHelp.recycle();
		            bitmapAbout.compress(Bitmap.CompressFormat.PNG, 100, fosAbout);
		            bitmapAbout.recycle();
		            fos.flush();
		            fos.close();
		            bitmap.recycle();
		            fosHistory.flush();
		            fosHistory.close();
		            fosTheme.flush();
		            fosTheme.close();
		            fosSitting.flush();
		            fosSitting.close();
		            fosHelp.flush();
		            fosHelp.close();
		            fosAbout.flush();
		            fosAbout.close();
		        } catch (Exception ex) {
		        	// This runs on a worker thread: the handler's FINISH shows the failure.
		        	saveFailed = true;
		        	ex.printStackTrace();
		        }
		   	}
		   	// Records the colour the icons now have, so the next call with this colour skips the
		   	// write.
		   	oldColor = mainTextColor;
	   	}
	   }
	   
	   public void fileSaveRun() {
			// Writes whichever of the two background bitmaps is non-null, so a picture chosen
			// earlier in this session is written again with the new one. JPEG quality 90; a write
			// failure is shown by the handler's FINISH.
			if (mainBackBitmap != null) {
				// The path is assigned only while storage is mounted.
				if (Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState())) {
					file = new File("mnt/sdcard/Android/data/com.quarovan.calculator/.imageCalculator/.image.jpg");
				}
				try (FileOutputStream fos = new FileOutputStream(file)) {
					mainBackBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
					fos.flush();
					fos.close();
				} catch (Exception ex) {
					saveFailed = true;
					ex.printStackTrace();
				}
			}
			if (dragBackBitmap != null) {
				if (Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState())) {
					file = new File("mnt/sdcard/Android/data/com.quarovan.calculator/.imageCalculator/.dragimage.jpg");
				}
				try (FileOutputStream fos = new FileOutputStream(file)) {
					dragBackBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
					fos.flush();
					fos.close();
				} catch (Exception ex) {
					saveFailed = true;
					ex.printStackTrace();
				}
			}
		}
	   
	    // Switches both pictures on in memory and on screen; spSave makes it permanent.
	    private void setTruePic() {
			iv_open_main_pic.setImageResource(R.drawable.ss_true);
			iv_open_drag_pic.setImageResource(R.drawable.ss_true);
			isOpenDragPic=true;
		    isOpenMainPic = true;
		}
	    // Switches both pictures off in memory and on screen, for the colour-only presets.
	    private void setFalsePic() {
			iv_open_main_pic.setImageResource(R.drawable.ss_false);
			iv_open_drag_pic.setImageResource(R.drawable.ss_false);
			isOpenDragPic=false;
		    isOpenMainPic = false;
		}
	    
		// These flags let the layout extend under the translucent status and navigation bars from
		// KitKat on.
		public void setStatusBarTransparent() {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			}

		}
	    
	    @Override
	    protected void onPause() {
			// Closes any open picker or hex-entry popup when the activity pauses. The waiting
			// popup is left to the handler.
			super.onPause();
			if(backColorPopupWindow!=null)
			backColorPopupWindow.dismiss();
			if(colorPopupWindow!=null)
			colorPopupWindow.dismiss();
			if(colorPikBackPopupWindow!=null)
			colorPikBackPopupWindow.dismiss();
			if(colorPikPopupWindow!=null)
			colorPikPopupWindow.dismiss();
			
		}
	    
	    private void changeListener() {
		}
}
