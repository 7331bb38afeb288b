/*
 * Builds its screen in code: a scroll view holding one text view. The title and text come from the
 * resource ids that titleId and textId return, and subclasses override those two methods to show
 * other texts.
 */
package com.quanevan.tyty.common.activity;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quanevan.tyty.common.R;

/**
 * Shows the privacy policy text (a string resource) under its title, scrollable.
 */
public class PrivacyActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(titleId());
        TextView text = new TextView(this);
        text.setText(textId());
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }

    /**
     * Overridable hook; onCreate reads both hooks once, so changing what they return later has no
     * effect on an open screen.
     */
    protected int titleId() {
        return R.string.tc_privacy_title;
    }

    protected int textId() {
        return R.string.tc_privacy_text;
    }
}
