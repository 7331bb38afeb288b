/*
 * Wraps the live create-room layout as a subview that shows a begin image, a begin button and a
 * countdown text. Taps on the image or the button both go through one optional BeginClickListener.
 * The Style given to the constructor decides whether initViews gives the room container a
 * transparent background and white countdown text. removeFromParent detaches the built view from
 * whatever parent holds it.
 */
package com.quanevan.tyty.inst.ui.live.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

public class BeginClassView extends LayoutSubview {

    enum Style
    {
        white,
        transparent
    }

    public ImageView beginImage;
    public View beginButton;
    public TextView countDownText;
    private View roomContainer;
    private BeginClickListener listener;
    /**
     * Defaults to white; initViews changes the look only when this is transparent.
     */
    private Style style = Style.white;

    public void setBeginListener(BeginClickListener listener)
    {
        this.listener = listener;
    }

    public BeginClassView(BaseActivity context)
    {
        super(context, R.layout.live_create_room_layout);
    }

    public BeginClassView(BaseActivity context, Style style)
    {
        super(context, R.layout.live_create_room_layout);
        this.style = style;
    }


    @Override
    protected void initViews() {

        // Setting even an empty click handler makes the root clickable, so taps on blank parts of
        // it are consumed and do not reach views underneath.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        beginImage = (ImageView) findView(R.id.lite_rtc_begin_img);
        beginButton = (View) findView(R.id.lite_rtc_begin_btn);
        countDownText = (TextView) findView(R.id.time_count_down_tv);
        roomContainer = (View) findView(R.id.lite_rtc_create_room_container);

        // One shared handler serves both begin controls. It reads the listener field at click
        // time, so setBeginListener works whether it is called before or after initViews, and a
        // null listener makes taps do nothing.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BeginClassView.this.listener != null)
                    BeginClassView.this.listener.onBeginClick();
            }
        };

        if(style == Style.transparent)
        {
            roomContainer.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
            SkinFacade.setTextViewColor(countDownText, R.color.white);
        }
        beginImage.setOnClickListener(listener);
        beginButton.setOnClickListener(listener);
    }

    public void removeFromParent() {

        // Nothing has been built yet, so there is nothing to detach.
        if (null == getView()) {
            return;
        }

        ViewGroup parent = (ViewGroup) getView().getParent();
        // The view has already been removed or was never attached.
        if (null == parent) {
            return;
        }

        parent.removeView(getView());
    }

    public interface BeginClickListener {
        void onBeginClick();
    }
}
