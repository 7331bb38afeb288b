/*
 * Shows a user avatar with an optional pendant overlay, a background image and a level label, all
 * from an inflated layout. Avatar and overlay images load by URL through
 * AppGlobals.contentObserver. Each setter changes only the parts it names, so a pendant stays on
 * screen until a later call replaces or hides it, and clicks on this view go to the avatar image.
 */
package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quanevan.service.mall.model.HeadPendant;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.AutoConstraintLayout;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

public class DisguiseImageView extends AutoConstraintLayout {

    private RoundImageView backgroundIv;
    private TextView levelTestIv;
    private RoundImageView sourceIv;
    private ColorFiltImageView disguiseIv;

    public DisguiseImageView(Context context) {
        this(context, null);
    }

    public DisguiseImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DisguiseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.layout_disguise_head, this);
        backgroundIv = (RoundImageView) this.findViewById(R.id.background_iv);
        sourceIv = (RoundImageView) this.findViewById(R.id.source_iv);
        disguiseIv = (ColorFiltImageView) this.findViewById(R.id.disguise_iv);
        levelTestIv = (TextView) findViewById(R.id.level_test_iv);
    }

    // 显示默认头像
    public void setDefaultAvatarDisguise(String largeUrl) {
        // Overlay visibility is left as it was, and an empty largeUrl keeps the previous overlay
        // image in place.
        SkinFacade.setImageViewSrc(this.sourceIv, R.drawable.pendant_head_portrait);
        if (!TextUtils.isEmpty(largeUrl)) {
            AppGlobals.contentObserver.showOriginalPlain(largeUrl, disguiseIv);
        }
    }

    /**
     * largeUrl loads the avatar and smallUrl the overlay; an empty smallUrl hides the overlay and,
     * through the one-argument setSourceUrl, the background is hidden too.
     */
    public void setUserDisguiseUrls(String largeUrl, String smallUrl) {
        this.setSourceUrl(largeUrl);
        this.setDisguiseUrl(smallUrl);
    }

    /**
     * A null, expired or URL-less pendant changes nothing, so the current overlay stays rather
     * than being hidden.
     */
    public void setDisguise(HeadPendant pendant) {
        if (pendant != null && !pendant.isOverDued() && !TextUtils.isEmpty(pendant.url)) {
            this.setDisguiseUrl(pendant.url);
        }
    }

    /**
     * An empty URL hides the overlay. The load branch makes the overlay visible.
     */
    private void setDisguiseUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.disguiseIv.setVisibility(VISIBLE);
            AppGlobals.contentObserver.showOriginalPlain(url, disguiseIv);
        } else {
            this.disguiseIv.setVisibility(GONE);
        }
    }

    /**
     * isShowBackground only toggles the background image; the avatar is loaded either way.
     */
    public void setSourceUrl(String url,boolean isShowBackground) {
        this.backgroundIv.setVisibility(isShowBackground ? VISIBLE : GONE);
        AppGlobals.contentObserver.showAvatar(url, sourceIv);
    }

    public void setSourceUrl(String url) {
        setSourceUrl(url,false);
    }

    /**
     * 显示等级
     * @param levelTestStr 等级
     * @param visible      是否显示
     */

    public void setLevelIv(String levelTestStr, boolean visible) {

        // The label shows only when visible is true and AppHelper.canTakeLevelTest accepts the
        // string; otherwise it is GONE and takes no space.
        if (AppHelper.canTakeLevelTest(levelTestStr) && visible) {
            levelTestIv.setText(levelTestStr);
            this.levelTestIv.setVisibility(View.VISIBLE);
        } else {
            this.levelTestIv.setVisibility(View.GONE);
        }
    }

    public RoundImageView getSourceIv() {
        return this.sourceIv;
    }

    public ColorFiltImageView getDisguiseIv() {
        return this.disguiseIv;
    }

    /**
     * Sends clicks to the avatar image, not to this layout. sourceIv is still null while the
     * superclass constructor runs, so a listener passed at that point is not kept.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        if (sourceIv != null) {
            sourceIv.setOnClickListener(l);
        }
    }
}
