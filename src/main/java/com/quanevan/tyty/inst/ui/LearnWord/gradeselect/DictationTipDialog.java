/*
 * Shows a countdown before a dictation starts while a spoken start prompt plays in the current
 * language. The first of three events starts the dictation: a tap on the countdown text, the
 * countdown running out, or the prompt finishing. Each one stops the prompt, opens the listening
 * activity with all the words flattened from the given map, calls the optional start listener and
 * dismisses the dialog. The countdown reposts itself through a handler every second, and dismiss
 * clears that handler so no tick runs afterwards.
 */
package com.quanevan.tyty.inst.ui.LearnWord.gradeselect;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.media.model.ChineseWord;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ActivityDialog;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.AudioPlayerManager;
import com.quanevan.tyty.inst.ui.LearnWord.LwordListenActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.apply.SkinFacade;

public class DictationTipDialog extends ActivityDialog {

    private List<ChineseWord> words = new ArrayList<>();
    private TextView countdownText;
    private Map<String, List<ChineseWord>> wordsByParent;
    private final Handler handler = new Handler();
    /**
     * Decremented before each display, so the text shows 7 down to 0 and the ninth tick starts the
     * dictation, about eight seconds after opening.
     */
    private int countdown = 8;

    private DictationStartListener callback;

    public interface DictationStartListener {
        void onDictationStart();
    }

    public DictationTipDialog(BaseActivity activity, Map<String, List<ChineseWord>> data) {
        super(activity);
        this.wordsByParent = data;
        // Back presses and touches outside the dialog cannot close it.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dictation_tip);
        ViewUtils.setDialogMatchParent(this);

        countdownText = (TextView) findView(R.id.slip);
        // A tap skips the rest of the countdown and starts at once, using the same steps as the
        // timeout and the prompt-completion paths.
        countdownText.setOnClickListener(v -> {
            stopPrompt();
            LwordListenActivity.start(getBaseActivity(), words);
            if (callback != null) {
                callback.onDictationStart();
            }
            dismiss();
        });

        // A null map leaves words empty, and the listening activity is then started with the empty
        // list.
        if (wordsByParent != null) {
            for (Map.Entry<String, List<ChineseWord>> entry : wordsByParent.entrySet()) {
                words.addAll(entry.getValue());
            }
        }

        // Runs after words is filled, because every start path passes that list to the activity.
        startCountdown();
    }

    public void tick() {
        countdown--;
        if (countdown >= 0) {
            countdownText.setText(String.format(
                    SkinFacade.getSkinString(R.string.button_slip_enq_s),
                    countdown
            ));
            handler.postDelayed(this::tick, 1000);
        } else {
            // Stops the prompt so its completion cannot start the dictation a second time.
            stopPrompt();
            LwordListenActivity.start(getBaseActivity(), words);
            if (callback != null) {
                callback.onDictationStart();
            }
            dismiss();
        }
    }

    /**
     * Chooses the English prompt only when the language is English and the Chinese one otherwise,
     * which is the same choice startCountdown makes when it plays the prompt.
     */
    private void stopPrompt() {
        AudioPlayerManager.getInstance().stop(
                eLan.en.equals(AppGlobals.kidsSetting.language)
                        ? R.raw.dictation_start_en
                        : R.raw.dictation_start_ch
        );
    }

    private void startCountdown() {
        // The first tick runs at once, so the countdown shows 7 before the prompt starts playing.
        tick();

        AudioPlayerManager.getInstance().play(
                getBaseActivity(),
                eLan.en.equals(AppGlobals.kidsSetting.language)
                        ? R.raw.dictation_start_en
                        : R.raw.dictation_start_ch,
                mp -> {
                    // Starts the dictation when the prompt audio finishes. The finished prompt is
                    // dropped, so a later dialog's play does not restart it with this listener.
                    stopPrompt();
                    LwordListenActivity.start(getBaseActivity(), words);
                    if (callback != null) {
                        callback.onDictationStart();
                    }
                    dismiss();
                }
        );
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removes every tick still queued on this handler, so a dialog closed by a tap or by the
        // prompt does not later reach the timeout branch and start the dictation again.
        handler.removeCallbacksAndMessages(null);
    }
}
