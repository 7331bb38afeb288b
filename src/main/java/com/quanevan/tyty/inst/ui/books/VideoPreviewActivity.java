/*
 * Shows a video preview screen with a title header from the kTitle extra and a fixed cover image;
 * the kUrl extra is read into a field.
 */
package com.quanevan.tyty.inst.ui.books;

import android.os.Bundle;
import android.widget.ImageView;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;

public class VideoPreviewActivity extends ViewBaseActivity {
    public String title;
    public String url;
    public ImageView thumbnail;
    public ImageView playButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showContainer(R.layout.video_preview);
        // A missing extra leaves the title or url null.
        title = getIntent().getStringExtra("kTitle");
        url = getIntent().getStringExtra("kUrl");
        setHeader(new TitleHeader(title));
        thumbnail = (ImageView) findView(R.id.video_thumbnail);
        playButton = (ImageView) findView(R.id.play_btn);

        // The thumbnail always shows the same bundled cover, whatever the url.
        thumbnail.setImageResource(R.drawable.img_cover_coursewaregroup_pad);
    }
}
