/*
 * Whiteboard view that turns local touches into Transactions, draws them, and sends them through
 * TransactionCenter when a session is set. Each Transaction holds its point as a fraction of the
 * view's width and height. Remote and replayed Transactions are posted to the main thread and go
 * through the same draw method, which scales the fractions back to this view's pixels. The actions
 * list holds every stroke, drawn in order by onDraw, while drawing maps each account to its open
 * stroke so several people can draw at once. init supplies the session, colours and flip listener,
 * and end stops receiving.
 */
package com.drametec.student.nimbaiban.doodle;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.drametec.student.nimbaiban.activity.BaiBanPlayActivity.ActionStep;
import com.drametec.student.nimbaiban.doodle.action.Action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 白板：画出本方的笔迹并经 TransactionCenter 发给对方，画出对方发来的笔迹。
 * 收发的坐标是白板宽高的比例。
 */
public class DoodleView extends View implements TransactionObserver, OnlineStatusObserver {

    /**
     * PLAYBACK ignores touches; PAINT and BOTH both accept them, since onTouchEvent checks only
     * for PLAYBACK.
     */
    public enum Mode {
        PAINT, PLAYBACK, BOTH
    }

    public interface FlipListener {
        void onFlipPage(Transaction transaction);
    }

    /**
     * Key in drawing for the local user's strokes, both touched and replayed.
     */
    private static final String SELF = "";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Synchronized because onDraw locks it while iterating; holds every stroke since the last
     * CLEAR, in drawing order.
     */
    private final List<Action> actions = Collections.synchronizedList(new ArrayList<Action>());
    /**
     * 每个账号正在画的那一笔
     */
    private final Map<String, Action> drawing = new HashMap<>();
    private String sessionId;
    private String toAccount;
    private Mode mode = Mode.BOTH;
    private int paintColor;
    private int paintSize = 3;
    private int paintType;
    private float offsetX;
    private float offsetY;
    private boolean enableView;
    private FlipListener flipListener;

    public DoodleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param sessionId 白板会话，空时只在本地画
     * @param toAccount 接收方，null 为会话中所有人
     */
    public void init(String sessionId, String toAccount, Mode mode, int bgColor, int paintColor, Context context, FlipListener flipListener) {
        this.sessionId = sessionId;
        this.toAccount = toAccount;
        this.mode = mode;
        this.paintColor = paintColor;
        this.flipListener = flipListener;
        setBackgroundColor(bgColor);
        // Registration for incoming data and network changes happens only for a non-empty session,
        // so a view with no session stays local.
        if (sessionId != null && !sessionId.isEmpty()) {
            TransactionCenter.getInstance().registerObserver(sessionId, this);
            TransactionCenter.getInstance().registerOnlineStatusObserver(sessionId, this);
        }
    }

    public void setEnableView(boolean enableView) {
        this.enableView = enableView;
    }

    public void setPaintSize(int size) {
        paintSize = size;
    }

    public void setPaintType(int type) {
        paintType = type;
    }

    /**
     * 白板左上角在屏幕上的位置，触摸的屏幕坐标减去它即白板上的坐标
     */
    public void setPaintOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
    }

    public void onResume() {
        invalidate();
    }

    /**
     * 离开白板：不再收对方的数据
     */
    public void end() {
        if (sessionId != null) {
            TransactionCenter.getInstance().unregister(sessionId);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the event pass to other views; a zero width or height is rejected
        // so the ratio below never divides by zero.
        if (!enableView || mode == Mode.PLAYBACK || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        byte step;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                step = ActionStep.START;
                break;
            case MotionEvent.ACTION_MOVE:
                step = ActionStep.MOVE;
                break;
            case MotionEvent.ACTION_UP:
                step = ActionStep.END;
                break;
            // Other actions, such as cancel or a second finger, are consumed without drawing.
            default:
                return true;
        }
        // Example: rawX 300 with offsetX 100 on an 800-pixel-wide view gives x = 0.25.
        Transaction transaction = new Transaction(step, (event.getRawX() - offsetX) / getWidth(),
                (event.getRawY() - offsetY) / getHeight(), paintColor);
        // Drawn locally first, then sent as a one-element list.
        draw(SELF, transaction);
        if (sessionId != null && !sessionId.isEmpty()) {
            TransactionCenter.getInstance().sendToRemote(sessionId, toAccount, Collections.singletonList(transaction));
        }
        return true;
    }

    /**
     * 对方的数据
     */
    @Override
    public void onTransaction(final String account, final List<Transaction> transactions) {
        // Posted so that draw and the drawing map are touched only on the main thread, as they
        // already are from onTouchEvent.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Transaction transaction : transactions) {
                    // Data with no account is drawn under one shared key, so strokes from such
                    // data continue each other.
                    draw(account == null ? "remote" : account, transaction);
                }
            }
        });
    }

    @Override
    public boolean onNetWorkChange(boolean isDisConnected) {
        invalidate();
        return true;
    }

    /**
     * 回放：可在任意线程调用，null 时不画
     */
    public void onSyncMyTransactionsDraw(final List<Transaction> transactions) {
        if (transactions == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Transaction transaction : transactions) {
                    draw(SELF, transaction);
                }
            }
        });
    }

    private void draw(String account, Transaction transaction) {
        // Scales the fraction back to this view's size: x 0.25 on a 600-pixel-wide view is 150
        // pixels.
        float x = transaction.getX() * getWidth();
        float y = transaction.getY() * getHeight();
        switch (transaction.getStep()) {
            case ActionStep.START:
                // Remote strokes take this view's brush type and size, and only the colour comes
                // from the transaction. If the brush type has no registered class, no stroke is
                // made and drawing is left unchanged.
                Action action = newAction(x, y, transaction.getRgb());
                if (action != null) {
                    actions.add(action);
                    drawing.put(account, action);
                }
                break;
            case ActionStep.MOVE:
            // END also adds its point before the account's stroke is closed; MOVE or END with no
            // open stroke for the account is ignored.
            case ActionStep.END:
                Action current = drawing.get(account);
                if (current != null) {
                    current.onMove(x, y);
                }
                if (transaction.getStep() == ActionStep.END) {
                    drawing.remove(account);
                }
                break;
            case ActionStep.CLEAR:
                // Removes the strokes of every account, including any still open.
                actions.clear();
                drawing.clear();
                break;
            case ActionStep.Flip:
                if (flipListener != null) {
                    flipListener.onFlipPage(transaction);
                }
                break;
            default:
                // Unknown steps return without a redraw.
                return;
        }
        invalidate();
    }

    private Action newAction(float x, float y, int color) {
        // Builds the stroke by reflection, so each registered Action class needs a public (float,
        // float, int, int) constructor taking start x, start y, colour and size; any failure
        // yields null.
        Class<? extends Action> clazz = SupportActionType.getInstance().getActionClass(paintType);
        if (clazz == null) {
            return null;
        }
        try {
            return clazz.getConstructor(float.class, float.class, int.class, int.class).newInstance(x, y, color, paintSize);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 已画的笔数
     */
    public int getActionCount() {
        return actions.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Iterating a synchronizedList requires holding its lock, or a stroke added from another
        // thread could break the loop.
        synchronized (actions) {
            for (Action action : actions) {
                action.onDraw(canvas);
            }
        }
    }
}
