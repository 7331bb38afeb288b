/*
 * Shows a horizontal row of six seats, each a white panel with a placeholder avatar, name and
 * microphone area, onto which one LiveViewItem can be placed. initView must run before the other
 * methods, because it builds the row and fills the three per-seat lists that share seat indexes;
 * only getLiveRViews and the three view getters tolerate its absence. A seat counts as taken by
 * two tests: the avatar's selected state set by setUsed, and whether the seat holds a
 * LiveViewItem. liveItemCount tracks placed items, and seat clicks report the seat index to the
 * listener.
 */
package com.quanevan.tyty.inst.ui.live_lite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.tencent.ilivesdk.view.ILiveRootView;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class StuSeatContainer extends FrameLayout {

    /**
     * Field initializers run after the FrameLayout constructor, so getContext() is valid; seated
     * items get this size and padding instead of their defaults.
     */
    private final int seatTextSize = ViewUtils.getResourceDpCompat(getContext(), R.dimen.text_timer_mini_font);
    private final int seatTextPadding = AppGlobals.runtimeConfig.screenLayout.scaleX(5);

    private LinearLayout seatContainer;

    /**
     * Raised by createItem and setItem, lowered when detachItem or setItem removes an item.
     */
    private int liveItemCount;

    /**
     * Parallel lists filled by initSeats: position i in each belongs to seat i.
     */
    private List<ImageView> avatarViews = new ArrayList<>();
    private List<TextView> nameViews = new ArrayList<>();
    private List<AutoRelativeLayout> microphoneContainers = new ArrayList<>();

    /**
     * Seat that getFirstEmpyIndex never offers; -1, or any value outside 0 to 5, skips none.
     */
    private int onlyImageShowIndex = -1;
    private boolean initialized = false;

    public StuSeatContainer(Context context) {
        this(context, null);
    }

    public StuSeatContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StuSeatContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each seat is 146 wide, scaled by the screen layout, and as tall as the bottom bar, with a
     * left margin of 30, also scaled. The empty layout inflated into it becomes its first child,
     * which setItem relies on.
     */
    private void initSeats() {
        seatContainer.setWeightSum(6);

        for (int i = 0; i < 6; i++) {

            // 创建一个seat.
            RelativeLayout seat = new RelativeLayout(this.getContext());
            LinearLayout.LayoutParams layoutParams = new AutoLinearLayout.LayoutParams(AppGlobals.runtimeConfig.screenLayout.scaleX(146), getResources().getDimensionPixelSize(R.dimen.activity_lite_live_bottom_height));
            layoutParams.leftMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(30);
            layoutParams.gravity = Gravity.CENTER;
            seat.setLayoutParams(layoutParams);
            seat.setBackgroundColor(SkinResourcesUtils.getColor(R.color.ls_color_white));
            // Copied into a final so each click listener reports its own seat's index.
            final int index = i;
            // 为seat布置空的样式
            View thisView = LayoutInflater.from(this.getContext()).inflate(R.layout.layout_lite_item_empty, seat);
            ImageView avatarView = thisView.findViewById(R.id.lite_item_empty_imagev);
            TextView nameView = thisView.findViewById(R.id.lite_item_empty_name_tv);
            SkinResourcesUtils.setImageDrawable(avatarView, R.drawable.ls_live_head_portrait);
            ImageView microphoneImg = thisView.findViewById(R.id.live_root_view_microphone_img);
            SkinResourcesUtils.setImageDrawable(microphoneImg, R.drawable.mic_n);
            AutoRelativeLayout microphoneContainer = thisView.findViewById(R.id.live_root_view_microphone_container);
            avatarViews.add(avatarView);
            nameViews.add(nameView);
            microphoneContainers.add(microphoneContainer);

            seat.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (seatClickListener != null) {
                        seatClickListener.onSeatClick(index);
                    }
                }
            });
            seatContainer.addView(seat);
        }
    }

    /**
     * Removes the seat's first LiveViewItem, clears the taken flag, restores the placeholder
     * avatar, empties the name, hides the microphone area and lowers the count. An empty seat
     * returns null and is left as is. The index must be 0 to 5, since a missing seat gives a null
     * parent.
     */
    private LiveViewItem detachItem(int index) {
        ViewGroup parent = (ViewGroup) seatContainer.getChildAt(index);

        LiveViewItem item = null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View childView = parent.getChildAt(i);
            if (childView == null || !(childView instanceof LiveViewItem)) {
                continue;
            }
            setUsed(index, false);
            parent.removeView(childView);
            avatarViews.get(index).setImageResource(R.drawable.ls_live_head_portrait);
            nameViews.get(index).setText(null);
            microphoneContainers.get(index).setVisibility(GONE);
            item = (LiveViewItem) childView;
            liveItemCount--;
            break;
        }
        return item;
    }

    /**
     * Returns the seat's first LiveViewItem, or null when it holds none.
     */
    public LiveViewItem getItem(int index) {
        ViewGroup parent = (ViewGroup) seatContainer.getChildAt(index);

        for (int i = 0; i < parent.getChildCount(); i++) {
            View childView = parent.getChildAt(i);
            if (childView == null || !(childView instanceof LiveViewItem)) {
                continue;
            }
            return (LiveViewItem) childView;
        }
        return null;
    }

    /**
     * Builds the seat row and the six seats. Callers can check isInitialized to avoid running it
     * twice, which would add a second row and six more entries to each list.
     */
    public void initView() {
        this.setVisibility(VISIBLE);
        seatContainer = new LinearLayout(this.getContext());
        seatContainer.setOrientation(LinearLayout.HORIZONTAL);
        AutoFrameLayout.LayoutParams layoutParams = new AutoFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        seatContainer.setLayoutParams(layoutParams);
        addView(seatContainer);
        initSeats();
        initialized = true;
    }

    /**
     * Places an existing item at child position 1, just after the empty layout, and removes any
     * item already there. The count is raised first and lowered once per removed item: if the seat
     * is empty, 3 becomes 4; if it is occupied, 3 becomes 4 and then 3 again. Unlike createItem,
     * it does not call setUsed.
     */
    public void setItem(int index, LiveViewItem item) {
        item.setTextSize(this.seatTextSize);
        item.setTextPadding(this.seatTextPadding);

        ViewGroup seat = (ViewGroup) seatContainer.getChildAt(index);
        liveItemCount++;
        for (int i = 0; i < seat.getChildCount(); i++) {
            View childView = seat.getChildAt(i);
            if (childView == null || !(childView instanceof LiveViewItem)) {
                continue;
            }
            seat.removeView(childView);
            liveItemCount--;
        }
        seat.addView(item, 1);
    }

    /**
     * Clears the seat through detachItem, which resets the placeholders and count. It then appends
     * a freshly inflated item as the seat's last child, raises the count and marks the seat taken,
     * and returns the item for the caller to bind.
     */
    public LiveViewItem createItem(int index) {
        ViewGroup seat = (ViewGroup) seatContainer.getChildAt(index);

        detachItem(index);

        LiveViewItem liveViewItem = new LiveViewItem(getContext());
        liveViewItem.inflateViews();
        liveViewItem.setTextSize(seatTextSize);
        liveViewItem.setTextPadding(seatTextPadding);

        seat.addView(liveViewItem);
        liveItemCount++;
        setUsed(index, true);
        return liveViewItem;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public LiveViewItem removeItem(int index) {
        return detachItem(index);
    }

    /**
     * Null for an index past the end of the list, including before initView fills it.
     */
    public ImageView getAvatarView(int index) {
        return avatarViews.size() > index ? avatarViews.get(index) : null;
    }

    public TextView getNameView(int index) {
        return nameViews.size() > index ? nameViews.get(index) : null;
    }

    public AutoRelativeLayout getMicrophoneContainer(int index) {
        return microphoneContainers.size() > index ? microphoneContainers.get(index) : null;
    }

    /**
     * A seat is free when its avatar is not selected and it holds no item. Example: with
     * onlyImageShowIndex 0, seat 1 taken and seat 2 free, the result is 2; when no seat is free,
     * the result is -1.
     */
    public int getFirstEmpyIndex() {
        for (int i = 0; i < 6; i++) {
            if (onlyImageShowIndex == i) continue;
            ImageView avatarView = getAvatarView(i);
            if (!avatarView.isSelected() && getItem(i) == null) {
                return i;
            }
        }
        return -1;
    }

    public int getLiveItemCount() {
        return liveItemCount;
    }

    /**
     * Returns an empty list before initView; otherwise it holds the video views of seated items in
     * seat order.
     */
    public List<ILiveRootView> getLiveRViews() {
        List<ILiveRootView> rViewList = new ArrayList<>();
        if (seatContainer != null) {
            for (int i = 0; i < 6; i++) {
                LiveViewItem item = getItem(i);
                if (item != null && item.getRView() != null) {
                    rViewList.add(item.getRView());
                }
            }
        }
        return rViewList;
    }

    private OnSeatClickListener seatClickListener;

    public void setOnClickIndexListener(OnSeatClickListener seatClickListener) {
        this.seatClickListener = seatClickListener;
    }

    public void setOnlyImageShow(int onlyImageShowIndex) {
        this.onlyImageShowIndex = onlyImageShowIndex;
    }

    /**
     * The avatar's selected state is the taken flag that getFirstEmpyIndex reads; positions
     * without an avatar are ignored.
     */
    public void setUsed(int position, boolean isUsed) {
        ImageView avatarView = getAvatarView(position);
        if (avatarView != null) {
            avatarView.setSelected(isUsed);
        }
    }

    public interface OnSeatClickListener {
        void onSeatClick(int index);
    }
}
