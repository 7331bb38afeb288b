/*
 * Wraps content in an inflated frame with a title image and a close button that finishes the host
 * activity. The one- and two-argument constructors delegate to the three-argument one, which
 * inflates the layout, reads the title drawable from the XML attributes and wires the close
 * button.
 */
package com.quanevan.tyty.inst.customView;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;

public class BaseContainerView extends RelativeLayout {

    private ImageView titleImageView;
    private RelativeLayout container;
    private ColorFiltImageView closeButton;

    /**
     * Activity closed by the close button. Every constructor casts the context to Activity, so
     * this view must be built with an Activity context or construction throws ClassCastException.
     */
    private Activity activity;

    public BaseContainerView(Context context) {
        this(context, null);
        this.activity = (Activity) context;
    }

    public BaseContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.activity = (Activity) context;
    }

    public BaseContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Runs before activity is assigned, which works because the click listener reads activity
        // only when the button is pressed.
        this.initView(context, attrs);

        this.activity = (Activity) context;
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflating with this as the root attaches the layout's views as children, so rootView is
        // this view itself.
        View rootView = LayoutInflater.from(context).inflate(R.layout.base_contener_layout, this);
        titleImageView = rootView.findViewById(R.id.titleImageView);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BaseContainerView);
        titleImageView.setImageDrawable(ta.getDrawable(R.styleable.BaseContainerView_titleImageView));
        ta.recycle();

        container = rootView.findViewById(R.id.container);
        closeButton = rootView.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseContainerView.this.activity.finish();
            }
        });
    }

    public void setTitleImage(int drawableId) {
        titleImageView.setImageResource(drawableId);
    }
}
