/*
 * Shows a title-less help page with a fixed title and a close button, and places the
 * projection-screen icon inline in the help text by replacing an inserted character with an image
 * span.
 */
package com.quanevan.tyty.common.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.ColorFiltImageView;

import solid.ren.skinlibrary.apply.SkinFacade;

public class TVHelpActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView adds content, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.alivc_tv_help);

        TextView helpTitle = findViewById(R.id.help_title_text);
        ColorFiltImageView imageView = findViewById(R.id.header_help_btn);
        TextView d2bText = findViewById(R.id.text_d2b_content);

        helpTitle.setGravity(Gravity.CENTER);
        helpTitle.setText(SkinFacade.getSkinString(R.string.title_help));

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // d2b add image
        Drawable drawable = getResources().getDrawable(R.drawable.ls_dance_projection_screen_p);
        // Setting bounds to the intrinsic size is needed for the span to draw the icon at its
        // natural size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan imgSpan = new ImageSpan(drawable);
        // Inserts " i " at index 13 and covers the 'i' at 14 to 15 with the image, so the icon
        // sits between two spaces; the layout text must be at least 13 characters long or insert
        // throws.
        StringBuilder builder = new StringBuilder(d2bText.getText());
        builder.insert(13, " i ");
        SpannableString spannable = new SpannableString(builder);
        spannable.setSpan(imgSpan, 14, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        d2bText.setText(spannable);
    }


}
