package com.sylanix.library.mvp.bookreadfollow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The "recording" sign next to the record button: AudioTouchImageView shows it while a recording
 * runs and hides it when the recording ends.
 */
public class RecAudioStatusView extends View {

    public RecAudioStatusView(Context context) {
        this(context, null);
    }

    public RecAudioStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }
}
