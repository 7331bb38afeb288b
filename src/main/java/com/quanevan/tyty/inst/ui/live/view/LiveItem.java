/*
 * Inflates a container layout into this frame and exposes the LiveViewWrapper it holds, resolving
 * the displayed user from the wrappers.
 */
package com.quanevan.tyty.inst.ui.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.inst.R;

/**
 * 直播item
 */
public class LiveItem extends FrameLayout {

    /**
     * Found by id in the inflated layout, so it is null if that layout lacks the wrapper id.
     */
    private LiveViewWrapper wrapper;
    private LiveViewWrapper extraWrapper;

    private ViewGroup container;


    public LiveItem(@NonNull Context context) {
        super(context);
        initView();
    }

    public LiveItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LiveItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Each constructor calls this once; inflating with this as root attaches the layout directly
     * under the frame.
     */
    public void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.live_item_container,this);
        container = (ViewGroup) findViewById(R.id.live_item_container);
        wrapper = (LiveViewWrapper) findViewById(R.id.live_item_wrapper);
    }

    public LiveViewWrapper getWrapper() {
        return wrapper;
    }

    /**
     * extraWrapper takes precedence; if it is absent or holds no user, the main wrapper's user is
     * used, and null means neither holds one.
     */
    public SUser getHoldUser() {
        if (extraWrapper != null&&extraWrapper.getHoldUser()!=null) {
            return extraWrapper.getHoldUser();
        }
        if (getWrapper()!= null&&getWrapper().getHoldUser()!=null) {
            return getWrapper().getHoldUser();
        }
        return null;
    }
}
