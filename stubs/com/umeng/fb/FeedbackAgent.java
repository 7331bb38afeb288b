// Stand-in of Umeng's feedback agent for this build: the feedback service can't be reached here, so there is nothing to sync and no replies come.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

    public FeedbackAgent(Context context) {
    }

    public void sync() {
    }

    public void openAudioFeedback() {
    }

    public void openFeedbackPush() {
    }
}
