/*
 * Holds one caption row from the item_dub_subtitling layout and exposes its text view, which the
 * dubbing activity fills with text and fades by alpha.
 */
package com.quanevan.tyty.inst.ui.books.dub;

import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

/**
 * 视频配音--字幕列表项。其他字幕alpha = 0.4，当前字幕alpha = 1
 *
 *  */
public class CaptionViewHolder extends ViewHolderBase {

    public TextView textView;

    public CaptionViewHolder(ViewGroup parent,int viewType) {
        super(R.layout.item_dub_subtitling, parent,viewType);
        textView = (TextView) findView(R.id.item_subtitling_tv);
    }
}
