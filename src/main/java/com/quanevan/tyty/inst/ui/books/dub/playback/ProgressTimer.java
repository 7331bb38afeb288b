/*
 * A repeating 20 ms ticker built on Handler. scheduleTick posts a message, and handleMessage posts
 * it again before calling onTick, so ticks continue until cancelTick removes pending messages and
 * calls onCancel.
 */
package com.quanevan.tyty.inst.ui.books.dub.playback;

import android.os.Handler;
import android.os.Message;

public class ProgressTimer extends Handler {

    public interface Listener {
        void onTick();
        void onCancel();
    }

    private final int tickWhat = 100;

    /**
     * The default no-op listener lets ticks run before setListener is called.
     */
    private Listener listener = new Listener() {
        @Override
        public void onTick() {

        }

        @Override
        public void onCancel() {

        }
    };

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == tickWhat) {
            this.scheduleTick();
            this.listener.onTick();
        }
    }

    public void scheduleTick() {
        this.sendEmptyMessageDelayed(tickWhat, 20);
    }

    public void cancelTick() {
        // Removes every queued tick message, so even chains started by repeated scheduleTick calls
        // stop together.
        this.removeMessages(tickWhat);
        this.listener.onCancel();
    }
}
