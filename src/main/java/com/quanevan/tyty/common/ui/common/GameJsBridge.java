/*
 * Forwards game-page events from WebView JavaScript to a GameListener: close, back, share, next,
 * review, play and answer results. Arguments arrive as strings and are neither checked nor
 * converted. Every call is dropped while the listener is null.
 */
package com.quanevan.tyty.common.ui.common;

import android.webkit.JavascriptInterface;

public class GameJsBridge {
    //关闭，前进，返回
    public interface GameListener {
        void onClose();

        void onShare4(String id);

        void onGoBack4(String gameId,String gameName);

        void onNext2(String gameId, String courseBookId,String gameName);

        void onAnswerSuccess() ;

        void onReview2(String courseBookId,String gameName);

        void onAnswerFail();

        void onPlay();
    }

    private GameListener listener;

    public GameJsBridge(GameListener listener) {
        this.listener = listener;
    }

    /**
     * The page calls closes, with a trailing s; the listener side is onClose.
     */
    @JavascriptInterface
    public void closes() {
        if (listener != null) {
            listener.onClose();
        }
    }
    @JavascriptInterface
    public void onGoBack(String gameId, String gameName) {
        if (listener != null) {
            listener.onGoBack4(gameId, gameName);
        }
    }
    @JavascriptInterface
    public void onShare(String id) {
        if (listener != null) {
            listener.onShare4(id);
        }
    }


    /**
     * Both sides take the arguments in the order gameId, courseBookId, gameName. A page that swaps
     * them passes the wrong ids through unnoticed.
     */
    @JavascriptInterface
    public void onNext(String gameId,String courseBookId,String gameName) {
        if (listener != null) {
            listener.onNext2(gameId,courseBookId,gameName);
        }
    }
    @JavascriptInterface
    public void onReview(String courseBookId,String gameName) {
        if (listener != null) {
            listener.onReview2(courseBookId,gameName);
        }
    }
    /**
     * The JavaScript names keep the capital W in onAnsWerSuccess and onAnsWerFail, and the page
     * must use that exact spelling.
     */
    @JavascriptInterface
    public void onAnsWerSuccess() {
        if (listener != null) {
            listener.onAnswerSuccess();
        }
    }

    @JavascriptInterface
    public void onAnsWerFail() {
        if (listener != null) {
            listener.onAnswerFail();
        }
    }

    @JavascriptInterface
    public void play() {
        if (listener != null) {
            listener.onPlay();
        }
    }
}
