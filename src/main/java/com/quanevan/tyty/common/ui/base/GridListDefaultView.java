/*
 * An empty-state panel for lists: an image, a header line and a content line, plus a placeholder
 * view at the top. Highlighted substrings in the text are colored with the skin's stress color.
 * The panel is hidden after initViews, and as a LoadingListener it is shown by setLoading only
 * when loading has finished and the header is enabled. The image and text setters fill their view
 * and make it visible; they never hide it again.
 */
package com.quanevan.tyty.common.ui.base;

import android.os.Build;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.ui.SpanHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import solid.ren.skinlibrary.apply.SkinFacade;

public class GridListDefaultView extends LayoutSubview implements LoadingListener {

    private ImageView imageView;
    private TextView headerText;
    private TextView contentText;
    private View placeholderView;
    private boolean headerEnabled = true;
    /**
     * Kept so that a placeholder state chosen before initViews runs is applied there.
     */
    private boolean placeholderHidden;

    public GridListDefaultView(BaseActivity activity, boolean placeholderHide) {
        super(activity, R.layout.subview_grid_list_default_view);
        placeholderHidden = placeholderHide;
    }


    @Override
    protected void initViews() {
        imageView = findView(R.id.grid_list_default_img);
        headerText = findView(R.id.grid_list_default_header);
        contentText = findView(R.id.grid_list_default_content);
        placeholderView = findView(R.id.grid_list_default_list_head_placeholder);

        if (placeholderHidden) {
            placeholderView.setVisibility(View.GONE);
        } else {
            placeholderView.setVisibility(View.VISIBLE);
        }

        // The panel stays hidden until setLoading reports that loading is over while the header is
        // enabled.
        setVisibility2(View.GONE);
    }

    public void setPlaceholderVisible(boolean show) {
        this.placeholderHidden = !show;
        // Before initViews the view has not been found, so only the flag is kept, and initViews
        // reads it later.
        if (placeholderView != null) {
            if (show) {
                placeholderView.setVisibility(View.VISIBLE);
            } else {
                placeholderView.setVisibility(View.GONE);
            }
        }
    }

    public void setImage(int resId) {

        SkinFacade.setImageViewSrc(imageView, resId);
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the header from a string resource and replacement resources through SpanHelper, using
     * the highlight color.
     */
    public void setHeaderText(int stringId, int ...rpls) {
        SpannableString headerString = SpanHelper.colorResourceStrings(stringId, getHighlightColor(), rpls);
        headerText.setText(headerString);
        headerText.setVisibility(View.VISIBLE);
    }

    public void setHeaderText(String title, String...rpls) {

        // Same as the resource version, but takes plain strings and goes through colorAllFirst.
        SpannableString headerString = SpanHelper.colorAllFirst(title, getHighlightColor(), rpls);
        headerText.setText(headerString);
        headerText.setVisibility(View.VISIBLE);
    }

    public void setHeaderTextColor(String title,int color, String...rpls) {

        SpannableString headerString = SpanHelper.colorAllFirst(title, getHighlightColor(), rpls);
        // The given color applies to the whole TextView, while the highlight color is still the
        // one passed to SpanHelper.
        headerText.setTextColor(color);
        headerText.setText(headerString);
        headerText.setVisibility(View.VISIBLE);
    }

    public void setHeaderTextStyle(String title, int textColor, int textSize, String... rpls) {
        SpannableString headerString = SpanHelper.colorAllFirst(title, getHighlightColor(), rpls);
        headerText.setTextColor(textColor);
        // textSize is converted through ViewUtils.getResourceDpCompat, and the result is applied
        // as pixels.
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceDpCompat(getActivity(), textSize));
        headerText.setText(headerString);
        headerText.setVisibility(View.VISIBLE);
    }

    public void setContentText(boolean isCenter, int stringId, int ...rpls) {
        SpannableString content = SpanHelper.colorResourceStrings(stringId, getHighlightColor(), rpls);
        applyContent(content, isCenter);
    }

    /**
     * With no alignment flag, the content is centered.
     */
    public void setContentText(String content,  String ...rpls) {
        SpannableString contentString = SpanHelper.colorAllFirst(content, getHighlightColor(), rpls);
        applyContent(contentString, true);
    }

    public void setContentTextWithColor(String contentStr, int textColor, String ...rpls) {
        SpannableString contentString = SpanHelper.colorAllFirst(contentStr, getHighlightColor(), rpls);
        applyContentWithColor(contentString, textColor, true);
    }

    public void setContentText(boolean isCenter, String content,  String ...rpls) {
        SpannableString contentString = SpanHelper.colorAllFirst(content, getHighlightColor(), rpls);
        applyContent(contentString, isCenter);
    }

    /**
     * Alignment is set only on API 17 and later, where setTextAlignment exists; older devices keep
     * the layout's alignment.
     */
    private void applyContent (SpannableString text, boolean isCenter) {
        contentText.setText(text);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isCenter) {
                contentText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            } else {
                contentText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            }
        }
        contentText.setVisibility(View.VISIBLE);
    }

    private void applyContentWithColor(SpannableString text, int textColor, boolean isCenter) {
        // Identical to applyContent, except the color is set before the text and alignment.
        contentText.setTextColor(textColor);
        contentText.setText(text);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isCenter) {
                contentText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            } else {
                contentText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            }
        }
        contentText.setVisibility(View.VISIBLE);
    }

    /**
     * Takes effect at the next setLoading call; the current visibility is left unchanged.
     */
    public void setHeaderEnabled(boolean headerEnabled) {
        this.headerEnabled = headerEnabled;
    }

    @Override
    public void setLoading(boolean loading) {
        // For example, loading false with the header enabled shows the panel; loading true, or a
        // disabled header, hides it.
        setVisibility2(!loading && headerEnabled ? View.VISIBLE : View.GONE);
    }

    /**
     * The color is looked up on each call, so later text picks up a skin change.
     */
    private int getHighlightColor() {
        return SkinFacade.getSkinColorId(R.color.text_stress_color);
    }
}
