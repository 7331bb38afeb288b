/*
 * Shows one centred TextView holding the tab's title and, on the next line, the message, or the
 * message alone when the title is null.
 */
package com.quanevan.tyty.inst.ui.books;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.common.UI.SubviewBase;
import com.quanevan.common.UI.activity.BaseActivity;

/**
 * Page of a content tab that has nothing to show: the tab's title over the "no content" message.
 */
public class EmptyContentView extends SubviewBase {

    private final String title;
    private final String message;

    public EmptyContentView(BaseActivity activity, String title, String message) {
        super(activity);
        this.title = title;
        this.message = message;
    }

    @Override
    protected View createView(ViewGroup container) {
        // Fills the container and contentView fields inherited from SubviewBase, which the rest of
        // SubviewBase works with.
        this.container = container;
        TextView text = new TextView(activity);
        text.setGravity(Gravity.CENTER);
        text.setText(title == null ? message : title + "\n" + message);
        contentView = text;
        // The text is added only when a container is given; in either case it is returned as the
        // content view.
        if (container != null) {
            container.addView(text);
        }
        return contentView;
    }

    @Override
    protected void initViews() {
    }
}
