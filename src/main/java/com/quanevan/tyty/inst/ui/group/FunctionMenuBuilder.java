/*
 * Builds and shows a three-slot popup menu from action items added in order, placed at the
 * top-left corner of an anchor view. show() sizes the popup, inflates a fixed layout and binds
 * each slot's button, text and icon to one item; every button runs its item's listener and then
 * dismisses the popup. Items must be added before show(), and the list must hold two or three
 * items: with two, the middle slot is hidden, and any items after the third are ignored.
 */
package com.quanevan.tyty.inst.ui.group;

import android.view.View;
import android.widget.ImageView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class FunctionMenuBuilder {
    private BaseActivity activity;
    private List<ActionItem> items = new ArrayList<>();
    private int popupWidth;
    private int popupHeight;

    private FunctionMenuBuilder(BaseActivity activity) {
        this.activity = activity;
    }

    public static FunctionMenuBuilder create(BaseActivity activity) {
        return new FunctionMenuBuilder(activity);
    }

    public FunctionMenuBuilder addItem(ActionItem item) {
        items.add(item);
        return this;
    }

    public void show(View anchor) {

        // Zero means unset, so the size falls back to the design sizes 227 by 367 scaled by the
        // screen layout; the results stay in the fields and are reused by later show() calls.
        if (popupWidth == 0)
            popupWidth = AppGlobals.runtimeConfig.screenLayout.scaleX(227);
        if (popupHeight == 0)
            popupHeight = AppGlobals.runtimeConfig.screenLayout.scaleY(367);

        int location[] = new int[2];
        // The popup's top-left corner goes at the anchor's top-left corner in window coordinates,
        // so the menu covers the anchor rather than sitting beside it.
        anchor.getLocationInWindow(location);

        int mlocationX = location[0];
        int mlocationY = location[1];


        final View contentView = activity.getLayoutInflater().inflate(R.layout.dialog_music_course_select_funtion, null);

        final AnchoredPopupDialog popupDialog = new AnchoredPopupDialog(activity, contentView, mlocationX, mlocationY, popupWidth, popupHeight);
        View lookContainer = contentView.findViewById(R.id.select_look_container);
        View explainContainer = contentView.findViewById(R.id.select_explain_container);
        View updateContainer = contentView.findViewById(R.id.select_update_container);
        ImageView readIv = (ImageView) contentView.findViewById(R.id.select_read_iv);
        ColorFiltButton readBtn = (ColorFiltButton) contentView.findViewById(R.id.select_read_btn);
        ImageView expIv = (ImageView) contentView.findViewById(R.id.select_record_iv);
        ColorFiltButton expBtn = (ColorFiltButton) contentView.findViewById(R.id.select_record_btn);
        ImageView examIv = (ImageView) contentView.findViewById(R.id.select_exam_iv);
        ColorFiltButton examBtn = (ColorFiltButton) contentView.findViewById(R.id.select_exam_btn);

        // read
        final ActionItem item = items.get(0);
        // The first item always fills the read slot, so an empty list throws here; its listener is
        // called before the dismiss and must not be null.
        readBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.listener.onClick(view);
                popupDialog.dismiss();
            }
        });
        SkinFacade.setTextViewTextOrBackground(readBtn, item.textRes);
        SkinFacade.setImageViewSrc(readIv, item.iconRes);

        int count = items.size();
        int nextInx = 2;
        // With exactly two items the middle slot is hidden and the second item moves to the last
        // slot; with three, index 1 fills the middle and index 2 the last. A single item makes
        // get(2) throw.
        if (count == 2) {
            explainContainer.setVisibility(View.GONE);
            nextInx = 1;
        } else {
            final ActionItem expItem = items.get(1);
            expBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    expItem.listener.onClick(view);
                    popupDialog.dismiss();
                }
            });
            SkinFacade.setTextViewTextOrBackground(expBtn, expItem.textRes);
            SkinFacade.setImageViewSrc(expIv, expItem.iconRes);
        }

        final ActionItem examItem = items.get(nextInx);
        examBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                examItem.listener.onClick(view);
                popupDialog.dismiss();
            }
        });
        SkinFacade.setTextViewTextOrBackground(examBtn, examItem.textRes);
        SkinFacade.setImageViewSrc(examIv, examItem.iconRes);

        popupDialog.show();
    }

    /**
     * Labels the item "play" when the subject has a song library, otherwise with the read text;
     * the icon is fixed.
     */
    public static ActionItem readItem(View.OnClickListener listener) {
        ActionItem item = new ActionItem();
        item.iconRes = R.drawable.card_window_icon_read;
        item.textRes = AppGlobals.subjectConfig.hasSongLibrary ? R.string.button_play : R.string.button_c_kan;
        item.listener = listener;
        return item;
    }

    public static ActionItem readItemWithText(View.OnClickListener listener, int txtRes) {
        ActionItem item = new ActionItem();
        item.iconRes = R.drawable.card_window_icon_read;
        item.textRes = txtRes;
        item.listener = listener;
        return item;
    }

    public static ActionItem practiceItem(boolean hasRecord, View.OnClickListener listener) {
        ActionItem item = new ActionItem();
        item.iconRes = hasRecord?R.drawable.icon_practice: R.drawable.icon_practice;
        item.textRes = R.string.button_y_zou;
        item.listener = listener;
        return item;
    }

    /**
     * The private fields are set only by this class's factory methods, which is the only way to
     * build a usable item from outside.
     */
    public static class ActionItem {
        private int iconRes;
        private int textRes;
        View.OnClickListener listener;
    }
}
