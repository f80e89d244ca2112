/*
 * Lists the saved calculation history from FileDb's user table, newest first, and sends the user
 * back to a calculator screen. onCreate opens the database, then wires views and listeners and
 * fills the list, then applies the saved colors. Tapping a row copies its inputText and memText
 * into the "info" preferences and opens MainActivity or StandMain, depending on the saved
 * isMainActivity flag. A long press deletes one row and the trash icon deletes all rows; each asks
 * for confirmation first and re-queries the list afterwards.
 */
package com.quarovan.calculator.dragsittings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.quarovan.calculator.MainActivity;
import com.quarovan.calculator.R;
import com.quarovan.calculator.StandMain;
import com.quarovan.calculator.utils.Utils;

public class History extends Activity {

    /**
     * Starts without a cursor; refreshUserListView supplies and replaces it, and the click
     * handlers read the clicked row back from it by list position.
     */
    private SimpleCursorAdapter noteAdapter;

    private SharedPreferences sp;
    /**
     * Hold the last tapped row's values until spSave writes them to the preferences.
     */
    private String inputText;
    private String memText;
    private LinearLayout ll_history;
    private TextView v_high_history;
    private int mainBackColor;
    private int mainTextColor;
    private ImageView history_iv_title;
    private ImageView empty;
    private Button history_text_title;
    private SharedPreferences.Editor edit;
    private FileDb fileDb;
    /**
     * Both handles come from the same helper: dbRead backs the list query and dbWrite serves the
     * deletes.
     */
    private SQLiteDatabase dbRead, dbWrite;

    /**
     * Read once in init; false, which is also the default, sends the user to StandMain, and true
     * sends the user to MainActivity.
     */
    private Boolean isMainActivity;
    private ListView lv_history;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarTransparent();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history);

//        初始化库表
        initDb();
        // initDb must already have run, because init calls refreshUserListView, which queries
        // dbRead.
        init();
        getSp();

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

    @SuppressLint("WrongConstant")
    private void init() {
        // sp is assigned here and used by getSp later, so init has to run before getSp.
        sp = getSharedPreferences("info", Context.MODE_APPEND);

        isMainActivity = sp.getBoolean("isMainActivity", false);
        history_iv_title = findViewById(R.id.history_iv_title);
        empty = findViewById(R.id.empty);
        history_text_title = findViewById(R.id.history_text_title);
        ll_history = findViewById(R.id.ll_history);
//        当清空时
        empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(History.this)
                        .setTitle("提醒")
                        .setMessage("您确定要清空历史记录吗")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A null where clause removes every row of the user table, and the
                                // re-query then shows an empty list.
                                dbWrite.delete("user", null, null);
                                refreshUserListView();
                            }
                        })
                        .show();
            }
        });


//        转到计算界面
        history_iv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The calculator screen is started first, then History is finished so it leaves
                // the back stack.
                pikIntent();
                History.this.finish();
            }
        });
        lv_history = findViewById(R.id.lv_history);
//        将表中的列映射到列表项的控件
        noteAdapter = new SimpleCursorAdapter(this, R.layout.note_list_item, null,
                new String[]{"inputText", "time", "memText"},
                new int[]{R.id.tv_title, R.id.tv_time, R.id.tv_equation});
        lv_history.setAdapter(noteAdapter);
        refreshUserListView();

        lv_history.setOnItemLongClickListener(mListLongClickListener);
        lv_history.setOnItemClickListener(mListClickListener);

        sp = getSharedPreferences("info", Context.MODE_APPEND);
        v_high_history = findViewById(R.id.v_high_history);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            v_high_history.setHeight(Utils.getStatusHeight(this));
            v_high_history.setVisibility(View.VISIBLE);
        } else {
            v_high_history.setHeight(0);
            v_high_history.setVisibility(View.GONE);
        }

    }

    private void getSp() {

        // Relies on sp set in init; the defaults are a light blue background and white text.
        mainBackColor = sp.getInt("mainBackColor", 0xFF74ACFF);
        setMainBackColor(mainBackColor);

        mainTextColor = sp.getInt("mainTextColor", Color.WHITE);
        setMainTextColor(mainTextColor);

    }

    private void setMainTextColor(int mainTextColor) {
        history_text_title.setTextColor(mainTextColor);
        setBitmapImageColor(mainTextColor, R.drawable.left);
        // The clear-all icon is tinted over its whole area, unlike the back arrow, whose outer 50
        // px are skipped.
        setEmptyBitmapImageColor(mainTextColor, R.drawable.empty);
    }


    //    设置Bitmap颜色
    protected void setBitmapImageColor(int mainTextColor,int resId) {

        //resId表示Bitmap的资源id
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);

        //改变图片的颜色
        Bitmap bitmap2 = bitmap.copy(bitmap.getConfig(), true);
        int w = bitmap2.getWidth(), h = bitmap2.getHeight();
        // Only the area at least 50 px inside each edge is recolored. On a 200×100 image that is
        // columns 50 to 149 and no rows, because endY 50 equals startY 50.
        int startX = 50;
        int endX = w - 50;
        int startY = 50;
        int endY = h -50;
        for (int i = startY; i < endY; i++) {
            for (int j = startX; j < endX; j++) {
                int color = bitmap2.getPixel(j, i);
                // Any non-zero ARGB value, even an almost transparent one, becomes the full text
                // color.
                if (color != 0) {
                    bitmap2.setPixel(j, i, mainTextColor);
                }
            }
        }
        history_iv_title.setImageBitmap(bitmap2);

    }

    protected void setEmptyBitmapImageColor(int mainTextColor,int resId) {

        //resId表示Bitmap的资源id
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);

        Bitmap bitmap2 = bitmap.copy(bitmap.getConfig(), true);
        // 创建画布，并将bitmap放进其中绘制
        Canvas canvas = new Canvas(bitmap2);
        canvas.drawBitmap(bitmap2, new Matrix(), new Paint());

        //改变图片的颜色
        int w = bitmap2.getWidth(), h = bitmap2.getHeight();
        // Unlike setBitmapImageColor, this loop covers every pixel from 0 to the full width and
        // height.
        int startX = 0;
        int endX = w;
        int startY = 0;
        int endY = h;
        for (int i = startY; i < endY; i++) {
            for (int j = startX; j < endX; j++) {
                int color = bitmap2.getPixel(j, i);
                if (color != 0) {
                    bitmap2.setPixel(j, i, mainTextColor);
                }
            }
        }
        empty.setImageBitmap(bitmap2);
    }


    private void setMainBackColor(int mainBackColor) {
        v_high_history.setBackgroundColor(mainBackColor);
        ll_history.setBackgroundColor(mainBackColor);
    }

    public void spSave() {
        // The preferences are written only when external storage reports MEDIA_MOUNTED; otherwise
        // nothing is stored and a long toast is shown.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            edit = sp.edit();
            edit.putString("inputText", inputText);
            edit.putString("memText", memText);
            // commit writes before returning, so the row's values are already stored when the
            // click handler calls pikIntent next.
            edit.commit();
        } else {
            Toast.makeText(this, "保存设置不成功，请检查SD卡", Toast.LENGTH_LONG).show();
        }
    }

    private void initDb() {
//        创建库表对象
        fileDb = new FileDb(this);
//        获取可读的数据库对象
        dbRead = fileDb.getReadableDatabase();
//        获取可写的数据库对象
        dbWrite = fileDb.getWritableDatabase();
    }

    private AdapterView.OnItemClickListener mListClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Cursor cursor = noteAdapter.getCursor();
            // The list position matches the cursor position because the adapter shows rows in the
            // query's order.
            cursor.moveToPosition(position);
            //获取标题
            inputText = cursor.getString(cursor.getColumnIndex("inputText"));
            //获取算式
            memText = cursor.getString(cursor.getColumnIndex("memText"));
//            跳回主页面
            spSave();
            // The row's values are committed to the preferences before the calculator screen is
            // started.
            pikIntent();
//            销毁当前页面
            History.this.finish();

        }
    };

    /**
     * Picks the target from isMainActivity; callers finish History right after this returns.
     */
    public void pikIntent() {
//            跳回主页面
        if (isMainActivity) {
            Intent intent_history = new Intent(History.this, MainActivity.class);
            startActivity(intent_history);
        } else {
            Intent intent_history = new Intent(History.this, StandMain.class);
            startActivity(intent_history);
        }
    }

    private AdapterView.OnItemLongClickListener mListLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            new AlertDialog.Builder(History.this)
                    .setTitle("提醒")
                    .setMessage("您确定要删除该项吗")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The cursor is moved only when the user confirms, using whatever
                            // cursor the adapter holds at that moment.
                            Cursor cursor = noteAdapter.getCursor();
                            cursor.moveToPosition(position);
                            //获取该项的_id
                            int rowId = cursor.getInt(cursor.getColumnIndex("_id"));
                            dbWrite.delete("user", "_id=?", new String[]{rowId + ""});
                            refreshUserListView();
                        }
                    })
                    .show();
            // Returning true consumes the long press, so the item click listener does not also
            // fire.
            return true;
        }
    };


    private void refreshUserListView() {
        // Null columns select every column, including the _id the adapter requires; ordering by
        // _id descending puts the newest AUTOINCREMENT rows first.
        Cursor cursor = dbRead.query("user", null, null, null, null, null, "_id desc");
        //刷新
        noteAdapter.changeCursor(cursor);
    }

    @Override
    protected void onDestroy() {
        // changeCursor(null) closes the list's cursor; closing the helper closes the database.
        noteAdapter.changeCursor(null);
        fileDb.close();
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // Opens the calculator screen and finishes History before the default back handling runs.
        pikIntent();
        History.this.finish();
        super.onBackPressed();
    }
}
