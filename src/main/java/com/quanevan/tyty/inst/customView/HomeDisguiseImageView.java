/*
 * Home-screen avatar view: an avatar image with an optional pendant overlay from an inflated
 * layout, both loaded by URL through AppGlobals.contentObserver. Each setter changes only the part
 * it names; a valid pendant or non-empty overlay URL shows the overlay, an empty overlay URL hides
 * it, and clicks go to the avatar image.
 */
package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.quanevan.service.mall.model.HeadPendant;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.AutoConstraintLayout;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoFrameLayout;
import solid.ren.skinlibrary.apply.SkinFacade;

public class HomeDisguiseImageView extends AutoConstraintLayout {

    private RoundImageView sourceIv;
    private ColorFiltImageView disguiseIv;

    public HomeDisguiseImageView(Context context) {
        this(context, null);
    }

    public HomeDisguiseImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeDisguiseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.home_layout_disguise_head, this);
        sourceIv = (RoundImageView) this.findViewById(R.id.source_iv);
        disguiseIv = (ColorFiltImageView) this.findViewById(R.id.disguise_iv);
    }

    // 设置为管理员适配外框
    public void setAdminMargin() {
        // The cast requires the avatar's layout params to be AutoFrameLayout.LayoutParams, or it
        // throws ClassCastException. The 16-unit bottom margin is scaled by the screen's
        // horizontal factor.
        AutoFrameLayout.LayoutParams layoutParams = (AutoFrameLayout.LayoutParams) sourceIv.getLayoutParams();
        layoutParams.bottomMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(16);
        sourceIv.setLayoutParams(layoutParams);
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
     * largeUrl loads the avatar and smallUrl the overlay; an empty smallUrl hides the overlay.
     */
    public void setUserDisguiseUrls(String largeUrl, String smallUrl) {
        this.setSourceUrl(largeUrl);
        this.setDisguiseUrl(smallUrl);
    }

    /**
     * A null, expired or URL-less pendant leaves the current overlay untouched rather than hiding
     * it.
     */
    public void setDisguise(HeadPendant pendant) {
        if (pendant != null && !pendant.isOverDued() && !TextUtils.isEmpty(pendant.url)) {
            this.setDisguiseUrl(pendant.url);
        }
    }

    /**
     * An empty URL hides the overlay. Loading a URL makes it visible again.
     */
    private void setDisguiseUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.disguiseIv.setVisibility(VISIBLE);
            AppGlobals.contentObserver.showOriginalPlain(url, disguiseIv);
        } else {
            this.disguiseIv.setVisibility(GONE);
        }
    }

    public void setSourceUrl(String url,boolean isShowBackground) {
        AppGlobals.contentObserver.showAvatar(url, sourceIv);
    }

    public void setSourceUrl(String url) {
        setSourceUrl(url,false);
    }


    public RoundImageView getSourceIv() {
        return this.sourceIv;
    }

    public ColorFiltImageView getDisguiseIv() {
        return this.disguiseIv;
    }

    /**
     * sourceIv is still null if the superclass constructor sets a listener, so that one is not
     * kept; later listeners go to the avatar, not this layout.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        if (sourceIv != null) {
            sourceIv.setOnClickListener(l);
        }
    }
}
