// Stand-in for the chat UI kit's activity base: a FragmentActivity whose back button closes it; its small screens are a line of text over a button.
package com.easemob.chatui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {

    public void back(View view) {
        finish();
    }

    protected void showTextAndButton(CharSequence text, int buttonText, View.OnClickListener onClick) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView textView = new TextView(this);
        textView.setText(text);
        Button button = new Button(this);
        button.setText(buttonText);
        button.setOnClickListener(onClick);
        layout.addView(textView);
        layout.addView(button);
        setContentView(layout);
    }
}
