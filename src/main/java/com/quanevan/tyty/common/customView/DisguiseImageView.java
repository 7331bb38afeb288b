/*
 * Shows an avatar in a RoundImageView and a second, optional image in a ColorFiltImageView, both
 * inflated from one layout in the constructor. The avatar url always goes to
 * contentObserver.showAvatar. The overlay url either makes the overlay visible and goes to
 * showOriginalPlain or, when empty, hides it.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.quanevan.service.mall.model.HeadPendant;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;

public class DisguiseImageView extends AutoConstraintLayout {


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


		// The views must be inflated into this container before the findViewById lookups below, or
		// both fields stay null.
		LayoutInflater.from(context).inflate(R.layout.dialog_disguise_head, this);


		sourceIv = findViewById(R.id.source_iv);
		disguiseIv = findViewById(R.id.disguise_iv);

	}

	public void setUserDisguiseUrls(String sourceUrl, String disguiseUrl) {
		setSourceUrl(sourceUrl);
		setDisguiseUrl(disguiseUrl);
	}

	/**
	 * Only ever shows an overlay: a null pendant, an overdue one or an empty url leaves the
	 * current overlay as it was rather than hiding it.
	 */
	public void setDisguise(HeadPendant headPendant) {
		if (headPendant != null && !headPendant.isOverDued()
				&& !TextUtils.isEmpty(headPendant.url)) {
			setDisguiseUrl(headPendant.url);
		}
	}

	private void setDisguiseUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			disguiseIv.setVisibility(VISIBLE);
			AppGlobals.contentObserver.showOriginalPlain(url, disguiseIv);
		} else {
			disguiseIv.setVisibility(GONE);
		}
	}

	public void setSourceUrl(String sourceUrl, boolean anim) {
		AppGlobals.contentObserver.showAvatar(sourceUrl, sourceIv);
	}

	public void setSourceUrl(String sourceUrl ) {
		setSourceUrl(sourceUrl,false);
	}

    public RoundImageView getSourceIv() {
        return sourceIv;
    }

    public ColorFiltImageView getDisguiseIv() {
        return disguiseIv;
    }

	@Override
	public void setOnClickListener(OnClickListener listener){
		if (sourceIv != null){
			sourceIv.setOnClickListener(listener);
		}
	}
}
