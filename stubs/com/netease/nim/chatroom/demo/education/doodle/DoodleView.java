// Stand-in for the NIM education demo's shared whiteboard: draws this user's strokes (when enabled) and the others' strokes received through TransactionCenter over an optional bitmap; undo, clear, page flips and a full resync go to the others. Points travel as fractions of the board size.
package com.netease.nim.chatroom.demo.education.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.netease.nim.chatroom.demo.education.doodle.action.MyPath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DoodleView extends View {
    private static final String SELF = "";

    public enum Mode {
        PAINT, PLAYBACK, BOTH
    }

    public interface FlipListener {
        void onFlipPage(Transaction transaction);
    }

    /** Strokes by account (SELF for this user); a stroke is its points. */
    private final Map<String, List<List<Transaction>>> strokes = new LinkedHashMap<>();
    private String sessionId;
    private Mode mode = Mode.BOTH;
    private FlipListener flipListener;
    private Bitmap bitmap;
    private int paintColor;
    private float paintSize = 5;
    private int paintType = ActionTypeEnum.Path.getValue();
    private boolean enabled = true;
    private float offsetX;
    private float offsetY;
    private int boardHeight;

    public DoodleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** resource: the document shown under the board; paintColor: the first ink colour. */
    public void init(String sessionId, String toAccount, String resource, Mode mode, int paintColor, Context context, FlipListener flipListener) {
        this.sessionId = sessionId;
        this.mode = mode;
        this.paintColor = paintColor;
        this.flipListener = flipListener;
        TransactionCenter.getInstance().registerDoodleView(sessionId, this);
    }

    public void setPaintColor(int color) {
        paintColor = color;
    }

    public void setPaintSize(float size) {
        paintSize = size;
    }

    public void setPaintType(int type) {
        paintType = type;
    }

    public void setEnableView(boolean enabled) {
        this.enabled = enabled;
    }

    /** Where the board is on the screen. */
    public void setPaintOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
    }

    /** The board height outside full screen, which points are measured against (the bar above it is not board). */
    public void setFullScreenOffest(int viewHeight, int offsetViewHeight) {
        boardHeight = viewHeight;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        postInvalidate();
    }

    public void onResume() {
        postInvalidate();
    }

    private int height() {
        return boardHeight > 0 ? boardHeight : Math.max(1, getHeight());
    }

    private List<List<Transaction>> strokesOf(String account) {
        List<List<Transaction>> list = strokes.get(account);
        if (list == null) {
            list = new ArrayList<>();
            strokes.put(account, list);
        }
        return list;
    }

    private void send(String toAccount, List<Transaction> transactions) {
        if (sessionId != null) {
            TransactionCenter.getInstance().sendToRemote(sessionId, toAccount, transactions);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled || mode == Mode.PLAYBACK) {
            return false;
        }
        int action = event.getActionMasked();
        int step = action == MotionEvent.ACTION_DOWN ? Transaction.START
                : action == MotionEvent.ACTION_MOVE ? Transaction.MOVE : Transaction.END;
        float x = (event.getRawX() - offsetX) / Math.max(1, getWidth());
        float y = (event.getRawY() - offsetY) / height();
        Transaction point = new Transaction().point(step, x, y, paintColor, paintSize);
        apply(SELF, point);
        send(null, Collections.singletonList(point));
        return true;
    }

    /** Takes back this user's last stroke. */
    public void paintBack() {
        apply(SELF, new Transaction().control(Transaction.REVOKE));
        send(null, Collections.singletonList(new Transaction().control(Transaction.REVOKE)));
    }

    /** Clears this user's strokes, here and for the others. */
    public void clear() {
        apply(SELF, new Transaction().makeClearSelfTransaction());
        send(null, Collections.singletonList(new Transaction().makeClearSelfTransaction()));
    }

    /** Clears every stroke here. */
    public void clearAll() {
        post(new Runnable() {
            @Override
            public void run() {
                strokes.clear();
                invalidate();
            }
        });
    }

    public void sendFlipData(String docId, int currentPageNum, int pageCount, int type) {
        send(null, Collections.singletonList(new Transaction().makeFlipTranscation(docId, currentPageNum, pageCount, type)));
    }

    /** Tells the others to drop their board before sendSyncData. */
    public void sendSyncPrepare() {
        send(null, Collections.singletonList(new Transaction().control(Transaction.SYNC_PREPARE)));
    }

    /** Sends every stroke on this board (toAccount null: to everyone). */
    public void sendSyncData(String toAccount) {
        List<Transaction> all = new ArrayList<>();
        for (List<List<Transaction>> list : strokes.values()) {
            for (List<Transaction> stroke : list) {
                all.addAll(stroke);
            }
        }
        send(toAccount, all);
    }

    void onTransactions(final String account, final List<Transaction> transactions) {
        post(new Runnable() {
            @Override
            public void run() {
                for (Transaction t : transactions) {
                    if (t.step == Transaction.FLIP) {
                        if (flipListener != null) {
                            flipListener.onFlipPage(t);
                        }
                    } else if (t.step == Transaction.SYNC_REQUEST) {
                        sendSyncPrepare();
                        sendSyncData(account);
                    } else if (t.step == Transaction.SYNC_PREPARE) {
                        strokes.clear();
                    } else if (mode != Mode.PAINT) {
                        apply(account, t);
                    }
                }
                invalidate();
            }
        });
    }

    private void apply(String account, Transaction t) {
        List<List<Transaction>> list = strokesOf(account);
        if (t.step == Transaction.START || (t.step != Transaction.REVOKE && t.step != Transaction.CLEAR_SELF && list.isEmpty())) {
            list.add(new ArrayList<Transaction>());
        }
        if (t.step == Transaction.REVOKE) {
            if (!list.isEmpty()) {
                list.remove(list.size() - 1);
            }
        } else if (t.step == Transaction.CLEAR_SELF) {
            list.clear();
        } else {
            list.get(list.size() - 1).add(t);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
        for (List<List<Transaction>> list : strokes.values()) {
            for (List<Transaction> stroke : list) {
                MyPath path = SupportActionType.getInstance().newAction(paintType);
                if (path == null || stroke.isEmpty()) {
                    continue;
                }
                path.setStyle(stroke.get(0).color, stroke.get(0).size);
                for (Transaction point : stroke) {
                    path.addPoint(point.x * getWidth(), point.y * height());
                }
                path.draw(canvas);
            }
        }
    }
}
