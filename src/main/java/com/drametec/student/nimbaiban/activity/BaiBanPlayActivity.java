/*
 * Replays a recorded whiteboard session from the asset "rgb" onto a DoodleView. onCreate sets up
 * the layout and the DoodleView, then starts a background thread that reads the whole asset into
 * bytes and walks it record by record. Each record is a 4-byte little-endian total length, 4 more
 * header bytes, then text. The text is split on ';' and each piece is parsed by unpackDetail into
 * a Transaction. Each record's list goes to doodleView.onSyncMyTransactionsDraw, with a fixed 100
 * ms pause between records.
 */
package com.drametec.student.nimbaiban.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.drametec.student.R;
import com.drametec.student.nimbaiban.doodle.ActionTypeEnum;
import com.drametec.student.nimbaiban.doodle.DoodleView;
import com.drametec.student.nimbaiban.doodle.SupportActionType;
import com.drametec.student.nimbaiban.doodle.Transaction;
import com.drametec.student.nimbaiban.doodle.action.MyPath;
import com.drametec.student.utils.sys.ScreenUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BaiBanPlayActivity extends AppCompatActivity {

    private static final String TAG = BaiBanPlayActivity.class.getSimpleName();

    private ViewGroup firstRightVideoLayout;
    private DoodleView doodleView;
    private Context mContext;

    private AssetManager assetManager;
    private byte[] bytes;
    private int totalLength;

    /**
     * Launches this activity with an explicit intent that carries no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent();
        starter.setClass(context, BaiBanPlayActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baiban_play);
        //防止锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mContext = this;
        findViews();
        initDoodleView();

        // Parsing and the per-record sleeps run off the main thread, so the UI thread is not held
        // for the whole replay.
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        parseData();
                    }

                }
        ).start();
    }

    //解析数据
    private void parseData() {
        try {
            assetManager = getAssets();
            // The whole asset is loaded into bytes so the loop below can address records by
            // absolute offset.
            InputStream in = assetManager.open("rgb");
            bytes = new byte[in.available()];
            in.read(bytes);
            in.close();
            totalLength = bytes.length;
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("bytes.length", "" + bytes.length);
        // Parsing only starts when the data is longer than one 8-byte record header.
        if (bytes.length > 8) {
            boolean flag = false;
            int end = 0;
            // Each pass consumes one record, and end moves by the record's declared length, which
            // counts the 8 header bytes. For example, a header length of 20 means 12 bytes of text
            // start at end + 8, and the next record starts at end + 20.
            while (!flag) {
                byte[] dataLength = subBytes(bytes, end, 4);
                byte[] gapTime = subBytes(bytes, end + 4, 4);
                int lengthResults = byte4ToInt(dataLength);
                int times = byte4ToInt(gapTime);
                String line = new String(bytes, end + 8, lengthResults - 8);
                List<Transaction> transactions = unpack(line);
                doodleView.onSyncMyTransactionsDraw(transactions);
                end = end + lengthResults;
                // The loop stops once end reaches or passes the end of the data.
                if (end>=totalLength){
                    flag = true;
                }
                try {
                    // A fixed 100 ms pause paces playback between records.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 4个字节按小端序转为int
    public static int byte4ToInt(byte[] bytes) {
        // Each byte is masked after shifting so sign extension cannot leak into higher bits. For
        // example, {0x14,0,0,0} gives 20 and {0,0x01,0,0} gives 256.
        int addr = bytes[0] & 0xFF;
        addr |= ((bytes[1] << 8) & 0xFF00);
        addr |= ((bytes[2] << 16) & 0xFF0000);
        addr |= ((bytes[3] << 24) & 0xFF000000);
        return addr;
    }

    /**
     * 从src的begin位置开始截取count个字节，生成新的byte数组
     *
     */
    public static byte[] subBytes(byte[] src, int begin, int count) {
        // Copies src[begin .. begin+count) into a new array; it throws
        // ArrayIndexOutOfBoundsException if that range runs past src.
        byte[] bs = new byte[count];
        for (int i = begin; i < begin + count; i++) {
            bs[i - begin] = src[i];
        }
        return bs;
    }

    /**
     * Returns null for null or empty text. Otherwise it returns one Transaction per ';'-separated
     * piece and skips pieces that unpackDetail rejects with null.
     */
    private List<Transaction> unpack(String data) {
        List<Transaction> transactions = null;
        if (TextUtils.isEmpty(data)) {
            transactions = null;
        } else {
            transactions = new ArrayList<>();
            String[] pieces = data.split(";");
            Transaction transaction = null;
            for (String p : pieces) {
                if ((transaction = unpackDetail(p)) != null) {
                    transactions.add(transaction);
                }
            }

        }
        return transactions;

    }


    /**
     * Parses one piece of the form "step" or "step:payload". Any parse or substring failure is
     * caught and yields null.
     */
    public static Transaction unpackDetail(String data) {
        int sp1 = data.indexOf(":");
        byte step = 0;
        try {

            // With no colon, or a colon at index 0, the whole piece is read as the step byte. For
            // example, "6" becomes a CLEAR transaction with no arguments.
            if (sp1 <= 0) {
                step = Byte.parseByte(data);
            } else {
                step = Byte.parseByte(data.substring(0, sp1));
            }

            // Point steps use "x,y" or "x,y,color". For example, "1:10.5,20.0,-16777216" gives
            // START at (10.5, 20.0) with colour -16777216.
            if (step == ActionStep.START || step == ActionStep.MOVE || step == ActionStep.END || step == ActionStep.LASER_PEN) {
                int sp2 = data.indexOf(",");
                // A comma at index 2 or earlier is rejected, since at least a step digit, the
                // colon and one x character must come before it.
                if (sp2 <= 2) {
                    return null;
                }
                float x = Float.parseFloat(data.substring(sp1 + 1, sp2));
                float y = 0f;
                int color = 0;
                int sp3 = data.indexOf(",", sp2 + 1);
                // A third comma means a colour follows. With no third comma, the colour stays 0. A
                // third comma at index 4 (an empty y) leaves both y and colour at 0.
                if (sp3 > 4) {
                    y = Float.parseFloat(data.substring(sp2 + 1, sp3));
                    color = Integer.parseInt(data.substring(sp3 + 1));
                } else if (sp3 == -1) {
                    y = Float.parseFloat(data.substring(sp2 + 1, data.length()));
                }
                return new Transaction(step, x, y, color);
            } else if (step == ActionStep.SYNC) {

                // SYNC pieces carry "account,end", and end is parsed as an int.
                int sp2 = data.indexOf(",");
                if (sp2 <= 2) {
                    return null;
                }


                String account = data.substring(sp1 + 1, sp2);
                int end = Integer.parseInt(data.substring(sp2 + 1));
                Log.i(TAG, "Syncing，recive sync data, account:" + account + ", end:" + end);
                return new Transaction(step, account, end);
            } else if (step == ActionStep.SERIAL) {

                // SERIAL only logs its payload and falls through to the final null, so unpack
                // drops it.
                String account = data.substring(sp1 + 1);
                Log.i(TAG, "RECV DATA" + account);

            } else if (step == ActionStep.Flip) {

                Log.i(TAG, "Receive Flip Data");
                // Flip expects exactly "imageId,count,curve,category". A missing comma makes a
                // substring call throw, and the piece becomes null.
                int sp2 = data.indexOf(",");
                String mImageId = data.substring(sp1 + 1, sp2);

                int sp3 = data.indexOf(",", sp2 + 1);
                int mImageCount = Integer.parseInt(data.substring(sp2 + 1, sp3));

                int sp4 = data.indexOf(",", sp3 + 1);
                int mCurve = Integer.parseInt(data.substring(sp3 + 1, sp4));

                int mCategory = Integer.parseInt(data.substring(sp4 + 1));

                return new Transaction(step, mImageId, mImageCount, mCurve, mCategory);
            } else {
                // Every other step code becomes a Transaction carrying only the step.
                Log.i(TAG, "recieve step:" + step);
                // 不需要参数
                return new Transaction(step);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private void findViews() {
        firstRightVideoLayout = (ViewGroup) findViewById(R.id.first_video_layout);
        doodleView = (DoodleView) findViewById(R.id.doodle_view);
    }

    /**
     * DoodleView初始化
     */
    private void initDoodleView() {

        doodleView.setEnableView(true);
        Log.i(TAG, "初始化白板成功");

        // Registers MyPath under the Path action value in the shared SupportActionType instance
        // before the view is initialised and switched to the Path paint type.
        SupportActionType.getInstance().addSupportActionType(ActionTypeEnum.Path.getValue(), MyPath.class);
        doodleView.init("", "", DoodleView.Mode.BOTH, Color.WHITE, Color.BLACK, mContext, null);
        doodleView.setPaintSize(3);
        doodleView.setPaintType(ActionTypeEnum.Path.getValue());

        // Runs 50 ms later on the main looper, so the view position and the visible display frame
        // are read after the activity has had time to lay out.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                Rect rect = new Rect();
                Window window = getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(rect);
                int statusBarHeight = rect.top;

                int offsetTop = doodleView.getTop();
                int offsetLeft = doodleView.getLeft();
                float moveX = offsetLeft + ScreenUtil.dip2px(80);
                // The horizontal offset is left plus 80 dp. The vertical offset is top plus the
                // status bar height, and the zero-dp terms add nothing. For example, with left 0
                // at density 2, moveX is 160 px.
                float moveY = offsetTop + statusBarHeight + ScreenUtil.dip2px(0) + ScreenUtil.dip2px(0) + 0;
                doodleView.setPaintOffset(moveX, moveY);
            }
        }, 50);

    }

    /**
     * Byte codes that appear before ':' in each piece; unpackDetail branches on them to choose how
     * to parse the payload.
     */
    public interface ActionStep {
        byte START = 1;
        byte MOVE = 2;
        byte END = 3;
        byte REVOKE = 4;//撤销
        byte SERIAL = 5;
        byte CLEAR = 6;//清除
        byte CLEAR_ACK = 7;//清除应答
        byte SYNC_REQUEST = 8;//同步请求
        byte SYNC = 9;
        byte SYNC_PREPARE = 10;
        byte SYNC_PREPARE_ACK = 11;
        byte LASER_PEN = 12;//激光笔
        byte LASER_PEN_END = 13;//激光笔结束
        byte Flip = 14;//翻页


    }

}
