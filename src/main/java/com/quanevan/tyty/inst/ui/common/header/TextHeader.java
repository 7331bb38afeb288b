/*
 * Header that shows a single title from R.layout.header_textview_style, as either plain text or a
 * styled spannable. It also exposes a close button and lets callers hide the text container.
 */
package com.quanevan.tyty.inst.ui.common.header;

import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.LayoutHolder;

@Deprecated
public class TextHeader extends LayoutHolder {

    public HeaderTextview textView;
    public String text;
    public SpannableString styledText;

    public TextHeader(String text) {
        super(R.layout.header_textview_style);

        this.text = text;
    }

    @Override
    public void setRootView(View view) {
        super.setRootView(view);

        textView = findView(R.id.header_tv);

        // Plain text takes priority, and styledText is used only when text is null. Both are read
        // only here, so values assigned after setRootView are not shown.
        if(text!=null)
        {
            textView.setText(text);
        }
        else
        {
            if(styledText!=null)
            {
                textView.setIsCustomStyle(true);
                textView.setText(styledText);
            }
        }
    }

    /**
     * Each call also makes the close button visible, so fetching it is enough to show it.
     */
    public ImageView getCloseButton() {
        ImageView button = findView(R.id.header_close_subview);
        button.setVisibility(View.VISIBLE);
        return button;
    }

    public void setTextContainerVisibility(int visibility) {
        ((View) findView(R.id.header_text_container)).setVisibility(visibility);
    }
}
