/*
 * Hosts a handwriting board in its own activity and carries launch parameters in and results out
 * through intents. Either start method packs a LaunchParams into the intent and registers a
 * listener that unpacks a LaunchParams from the returned data and passes it to the callback with
 * the request code. onCreate inflates the root layout, then initBoard builds the board and
 * attaches it; onDestroy releases it.
 */
package com.quanevan.tyty.common.ui.brushes;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.quanevan.common.UI.activity.ActivityHost;
import com.quanevan.common.UI.activity.ActivityLauncher;
import com.quanevan.common.cominterface.ResultCallback;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.base.BaseActivity;

public class HandWritingBoardActivity extends BaseActivity {

    private HandWritingBoard board;

    /**
     * This launch path sets no ".complex" extra, so initBoard reads false and the board opens with
     * complex mode off.
     */
    public static void start(ActivityHost host, LaunchParams launchParams, ResultCallback<LaunchParams> callback) {
        Intent intent = new Intent(host.getContext(), HandWritingBoardActivity.class);
        IntentUtils.putObject(intent, launchParams);
        host.startForResult(intent, new ActivityHost.OnResultListener() {
            @Override
            public void onResult(int requestCode, Intent data) {
                LaunchParams result = IntentUtils.getObject(data, LaunchParams.class);
                callback.onResult(requestCode, result);
            }
        });
    }

    /**
     * This works like the host overload, except that it flags the intent as complex, which
     * switches the board into complex mode when initBoard runs.
     */
    public static void start(ActivityLauncher launcher, LaunchParams launchParams, ResultCallback<LaunchParams> callback) {
        Intent intent = new Intent(launcher, HandWritingBoardActivity.class);
        intent.putExtra(".complex", true);
        IntentUtils.putObject(intent, launchParams);

        launcher.startForResult(intent, new ActivityHost.OnResultListener() {
            @Override
            public void onResult(int requestCode, Intent data) {
                LaunchParams result = IntentUtils.getObject(data, LaunchParams.class);
                callback.onResult(requestCode, result);
            }
        });
    }

    public void initBoard() {
        // The intent may carry no params. In that case title and subtitle fall back to null below,
        // and the complex flag defaults to false when absent.
        LaunchParams params = IntentUtils.getObject(getIntent(), LaunchParams.class);
        boolean complexMode = getIntent().getBooleanExtra(".complex", false);

        board = new HandWritingBoard(host,
                (params != null ? params.title : null),
                (params != null ? params.subtitle : null)
        );
        board.setComplexMode(complexMode);
        board.attachTo((LinearLayout) findViewById(R.id.root_handwrite));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handwrite_root);
        initBoard();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is nulled after release, so a repeated call finds null and does not release
        // the same board twice.
        if (board != null) {
            board.release();
            board = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public static class LaunchParams {
        public String title;
        public String subtitle;
        public String extra;

        public LaunchParams(String mainTitle, String subTitle) {
            title = mainTitle;
            subtitle = subTitle;
        }
        public LaunchParams(String mainTitle, String subTitle, String extraTitle) {
            this(mainTitle, subTitle);
            extra = extraTitle;
        }
    }
}
