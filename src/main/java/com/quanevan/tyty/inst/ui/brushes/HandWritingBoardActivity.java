/*
 * Hosts a handwriting board screen. Callers start it through one of two static launchers; each
 * packs a BoardArgs into the intent and, when the screen returns, unpacks a BoardArgs from the
 * result intent for the callback. onCreate sets the root layout and then calls initBoard, which
 * reads the same BoardArgs and a ".complex" flag, builds a HandwriteBoardView from the title and
 * subtitle, and inflates it into the root LinearLayout. onDestroy releases that view and drops the
 * reference.
 */
package com.quanevan.tyty.inst.ui.brushes;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.ResultCallbackWithCode;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;

public class HandWritingBoardActivity extends SubviewSplitActivity {

    private HandwriteBoardView boardPresenter;

    /**
     * Launches through the dispatcher without the ".complex" extra, so initBoard reads false and
     * photo mode stays off.
     */
    public static void start(ActivityResultDispatcher dispatcher, BoardArgs boardArgs, ResultCallbackWithCode<BoardArgs> callback) {

        Intent intent = new Intent(dispatcher.getActivity(), HandWritingBoardActivity.class);

        AppHelper.putExtraObject(intent, boardArgs);

        dispatcher.launch(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int code, Intent data) {
                // The callback gets the result code unchanged, together with whatever BoardArgs
                // the returned intent carries.
                BoardArgs dataReturn = AppHelper.getExtraObject(data, BoardArgs.class);
                callback.onResult(code, dataReturn);
            }
        });
    }

    public static void startFromActivity(BaseActivity activity, BoardArgs boardArgs, ResultCallbackWithCode<BoardArgs> callback) {

        Intent intent = new Intent(activity, HandWritingBoardActivity.class);

        // This flag is the only difference from start; initBoard turns it into photo mode on the
        // board view.
        intent.putExtra(".complex", true);
        AppHelper.putExtraObject(intent, boardArgs);
        activity.startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int code, Intent data) {
                BoardArgs dataReturn = AppHelper.getExtraObject(data, BoardArgs.class);
                callback.onResult(code, dataReturn);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_handwrite_root);

        initBoard();
    }

    public void initBoard() {
        BoardArgs boardArgs = AppHelper.getExtraObject(getIntent(), BoardArgs.class);
        boolean isComplex = getIntent().getBooleanExtra(".complex", false);
        // If the intent carried no BoardArgs, title and subtitle fall back to null instead of
        // failing on a field access.
        boardPresenter = new HandwriteBoardView(self, boardArgs != null ? boardArgs.title : null, boardArgs != null ? boardArgs.subtitle : null);
        boardPresenter.setPhotoMode(isComplex);
        // The cast requires root_handwrite in activity_handwrite_root to be a LinearLayout.
        boardPresenter.inflateInto((LinearLayout) findViewById(R.id.root_handwrite));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The reference is released once and then cleared, so the board's resources are not kept
        // past the activity.
        if (boardPresenter != null) {
            boardPresenter.release();
            boardPresenter = null;
        }
    }

    /**
     * Plain value object carried in both directions through the intent; tag is set only by the
     * three-argument constructor and stays null otherwise.
     */
    public static class BoardArgs {
        public String title;
        public String subtitle;
        public String tag;

        public BoardArgs(String t1, String t2) {
            title = t1;
            subtitle = t2;
        }

        public BoardArgs(String t1, String t2, String tag) {
            this(t1, t2);
            this.tag = tag;
        }
    }


}
