/*
 * Pairs an image skin holder with an optional number label. The video flag switches both between
 * the normal and video skin pairs, and the label is hidden whenever the image is. The normal pair
 * is stored as well as passed to the base class, so turning the flag off can restore it.
 */
package com.quanevan.tyty.common.model.photoshow;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.tools.CornerRadiusUtils;

public class PhotoPointView extends ImageViewSkinHolder
{
	private boolean hasVideo = false;
	private TextView numberView;
	private int videoPrimary = 0;
	private int videoSecondary = 0;
	private int normalPrimary = 0;
	private int normalSecondary = 0;

	public PhotoPointView(ImageView imageView, int normalPrimary, int normalSecondary, int videoPrimary, int videoSecondary)
	{
		super(imageView, normalPrimary, normalSecondary);

		this.videoPrimary = videoPrimary;
		this.videoSecondary = videoSecondary;
		this.normalPrimary = normalPrimary;
		this.normalSecondary = normalSecondary;
	}

	public PhotoPointView(TextView tvNumber, ImageView imageView, int normalPrimary, int normalSecondary, int videoPrimary, int videoSecondary, int radius)
	{
		super(imageView, normalPrimary, normalSecondary,radius);

		this.videoPrimary = videoPrimary;
		this.videoSecondary = videoSecondary;
		this.normalPrimary = normalPrimary;
		this.normalSecondary = normalSecondary;
		this.numberView = tvNumber;
		// A nonzero radius rounds the label with the base class's factor.
		if(this.numberView!=null) {
			this.numberView.setBackgroundResource(R.drawable.bg_point_read_desc_number);
			if(radius!=0) {
				CornerRadiusUtils.setCornerRadius(this.numberView, factor, radius);
			}
		}
	}

	public TextView getNumberView()
	{
		return numberView;
	}

	public void setHasVideo(boolean hasVideo)
	{
		this.hasVideo = hasVideo;
		// Swaps the label background and the skin ids together; the label's corners are rounded
		// again using the inherited alpha when it is nonzero.
		if (hasVideo)
		{
			if(this.numberView!=null) {
				this.numberView.setBackgroundResource(R.drawable.bg_point_read_has_video_desc_number);
			}
			updateSkinIds(videoPrimary, videoSecondary);
		}
		else
		{
			if(this.numberView!=null)
				this.numberView.setBackgroundResource(R.drawable.bg_point_read_desc_number);
			updateSkinIds(normalPrimary, normalSecondary);
		}
		if(alpha!=0) {
			CornerRadiusUtils.setCornerRadius(this.numberView, factor, alpha);
		}
	}

	@Override
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		if(numberView!=null) {
			// GONE rather than INVISIBLE, so a hidden label takes up no layout space.
			numberView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
