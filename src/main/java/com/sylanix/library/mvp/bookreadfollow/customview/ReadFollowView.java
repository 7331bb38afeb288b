/*
 * Page view for one section of sentence-by-sentence reading. It inflates one of three layouts
 * picked by the view type, loads a picture, and splits the section text into tags inside a
 * CustomTagGroup. When the section carries a word list, a TagHighlighter is built over those tags,
 * and the highlight methods pass progress, reset and enable calls to it; without a word list those
 * methods do nothing. recycle drops the views and releases the highlighter, after which tag and
 * highlight calls return early.
 */
package com.sylanix.library.mvp.bookreadfollow.customview;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sylanix.lib.image.ImageLoader2;
import com.sylanix.library.R;
import com.sylanix.library.mvp.bookreadfollow.customview.tag.CustomTagGroup;
import com.sylanix.library.mvp.bookreadfollow.customview.tag.TagGroup;
import com.sylanix.library.mvp.bookreadfollow.customview.tag.TagHighlighter;
import com.sylanix.library.mvp.bookreadfollow.data.SectionInfo;
import com.sylanix.library.mvp.bookreadfollow.data.WordInfo;

import java.util.List;

/**
 * 书本逐句跟读页面的View
 */
public class ReadFollowView extends FrameLayout {

    /**
     * Value 1 picks the vertical layout, 2 the full layout, and any other value the horizontal
     * one.
     */
    private int viewType;

    private ImageView imageView = null;
    private CustomTagGroup tagGroup = null;
    private SectionInfo sectionInfo;
    private TagHighlighter tagHighlighter = null;

    /**
     * Picks what getWords returns: the original text when true, the translation otherwise. Only
     * setText writes it, always to true.
     */
    private boolean showOriginal;

    public ReadFollowView(Context context, int viewType) {
        super(context);
        this.viewType = viewType;
        initViews(context);
    }

    private void initViews(Context context) {
        int resId = getLayoutId();
        // With this view as root the layout is attached to the FrameLayout, and the returned view
        // is this one, so the lookups search the inflated content.
        final View parent = LayoutInflater.from(context).inflate(resId, this);
        imageView = (ImageView) parent.findViewById(R.id.iv_read_pic);
        tagGroup = (CustomTagGroup) parent.findViewById(R.id.word_container);
    }

    private int getLayoutId() {
        int resId;
        switch (viewType) {
            case 1:
                //竖版视图
                resId = R.layout.abc_reading_view_read_follow_page_ver;
                break;
            case 2:
                //全景视图
                resId = R.layout.abc_reading_view_read_follow_page_full;
                break;
            default:
                resId = R.layout.abc_reading_view_read_follow_page_hor;
                break;
        }
        return resId;
    }

    public void setTagClickListener(TagGroup.OnTagClickListener listener) {
        if (null == tagGroup) {
            return;
        }
        tagGroup.setOnTagClickListener(listener);
    }

    public void setImage(Uri imgUrl) {
        ImageLoader2.getInstance().loadImage(imgUrl, R.mipmap.abc_reading_default_image, imageView);
    }

    public void setText(SectionInfo sectionInfo) {
        if (null == sectionInfo) {
            return;
        }
        this.sectionInfo = sectionInfo;
        // sectionInfo is stored first because setupContent reads its words list to build the
        // highlighter.
        setupContent(sectionInfo.text);
        showOriginal = true;
    }

    /**
     * Returns an empty string until setText has received a non-null section.
     */
    public String getContent() {
        return null == sectionInfo ? "" : sectionInfo.text;
    }

    /**
     * 使用CustomTagGroup按空格分词显示
     *
     * @param content 需要分词的内容
     */
    private void setupContent(String content) {
        // After recycle tagGroup is null, so new text is ignored.
        if (null == tagGroup) {
            return;
        }
        tagGroup.removeAllViews();
        // Line breaks become spaces, so they also separate words.
        if (content.contains("\n")) {
            content = content.replaceAll("\n", " ");
        }
        // Splitting on a single space keeps an empty string for each extra space, so "a  b" gives
        // "a", "", "b" and adds an empty tag. Trailing empty strings are dropped by split.
        String[] texts = content.split(" ");
        for (String text : texts) {
            tagGroup.addTag(text);
        }
        // The highlighter is rebuilt for each new text and set to null when there is no word list,
        // which makes the highlight methods no-ops.
        List<WordInfo> words = sectionInfo.words;
        if (null != words) {
            tagHighlighter = new TagHighlighter(words, tagGroup);
        } else {
            tagHighlighter = null;
        }
    }

    public String getWords() {
        if (showOriginal) {
            return null == sectionInfo ? "" : sectionInfo.text;
        } else {
            return null == sectionInfo ? "" : sectionInfo.translateText;
        }
    }

    public void setHighlightDuration(long duration){
        if(null == tagHighlighter){
            return;
        }
        tagHighlighter.updateProgress(duration);
    }

    public void resetHighlight(){
        if(null == tagHighlighter){
            return;
        }
        tagHighlighter.reset();
    }

    public void setHighlightEnabled(boolean enabled){
        if(null == tagHighlighter){
            return;
        }
        tagHighlighter.setEnabled(enabled);
    }

    /**
     * The highlighter is released before its reference is cleared. Views are nulled so later calls
     * skip them.
     */
    public void recycle() {
        imageView = null;
        tagGroup = null;
        if (null != tagHighlighter) {
            tagHighlighter.release();
            tagHighlighter = null;
        }
    }
}
