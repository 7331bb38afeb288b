/*
 * Hosts a DialogueDetailView for one dialogue record, whose id arrives as an intent extra, and
 * stops its playback when the user goes back.
 */
package com.quanevan.tyty.inst.ui.realdialogue;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

public class DialogueDetialActivity extends ViewBaseActivity {

    public static String recordIdExtra = "KRecordId";

    /**
     * The record id is the only extra, and onCreate reads it back with the same key.
     */
    public static void start(BaseActivity from, String recordId){
        Intent intent = new Intent(from, DialogueDetialActivity.class);
        intent.putExtra(recordIdExtra, recordId);

        from.startActivity(intent);
    }

    private DialogueDetailView detailLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String recordId = getIntent().getStringExtra(recordIdExtra);

        // recordId is null if the activity was started without the extra.
        detailLoader = new DialogueDetailView(getSelf(), recordId);
        detailLoader.inflateInto(showFrameContainer());
    }

    @Override
    public void onBackPressed() {
        // Playback is stopped before super.onBackPressed, so audio does not keep running as the
        // activity closes.
        detailLoader.stopPlayback();
        super.onBackPressed();
    }

}
