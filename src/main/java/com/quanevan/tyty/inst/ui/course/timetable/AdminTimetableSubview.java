/*
 * Shows a two-tile menu for timetables, one tile for the institution timetable manager and one for
 * the user's own timetable. The class serves as its own data source and its own cell factory for a
 * RecyclerListController. The controller asks onRequesterData for rows and gets two skinned
 * drawables back. It then calls onCreateViewHolder2 and onBindViewHolder2, which pass on to
 * createCell and bindCell. Tapping a row, or the image inside it, opens the activity that matches
 * its position.
 */
package com.quanevan.tyty.inst.ui.course.timetable;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerCellFactory;
import com.quanevan.tyty.common.ui.base.RecyclerListController;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class AdminTimetableSubview extends RightBaseView implements DataRequester<Drawable> , RecyclerCellFactory {


    /**
     * Pages the rows and owns the RecyclerView adapter; bindCell reads each row's drawable back
     * from it by position.
     */
    private RecyclerListController<Drawable, ClickableCell> adapter;

    public AdminTimetableSubview(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void initViews() {
        super.initViews();
        TitleHeaderBar header = new TitleHeaderBar(R.string.button_kcb);
        setHeaderLayout(header);
        ViewGroup root = getFrameContainer();

        setDefaultBackground(root);
        // The layout is inflated into the frame container before findView, so the R.id.rc lookup
        // finds the RecyclerView it holds.
        getInflater().inflate(R.layout.recyclerview_layout, root, true);

        RecyclerView recyclerView = (RecyclerView)findView(R.id.rc);
        adapter =  new RecyclerListController<>(getActivity(), recyclerView, null, 1,1);
        // Registers this object as both the data requester and the cell factory, so loading and
        // binding come back to onRequesterData and onCreateViewHolder2/onBindViewHolder2 below.
        adapter.bindAdapter(this,this,-1);
        // Loading has to follow bindAdapter, because the page request goes to the requester
        // registered there.
        adapter.loadNextPage();
        adapter.setItemClickListener(new RecyclerAdapterBase.OnItemClickListener<Drawable, ClickableCell>() {
            @Override
            public void onItemClick(ClickableCell clickableCell, int position, Drawable drawable) {
                // Positions are fixed by the order in onRequesterData: 0 is the first drawable and
                // 1 is the second; any other position does nothing.
                switch (position) {
                    case 0: {
                        //机构课表管理员
                        TeacherTimeableActivity.start(getActivity(), true);
                    }
                    break;
                    case 1: {
                        //我的课表
                        MyTimetableActivity.start(getActivity());
                    }
                    break;
                }
            }
        });
    }

    @Override
    public void onRequesterData(int page, int pageSize, ArrayReceiver<Drawable> receiver) {
        List<Drawable> data = new ArrayList<>();
        data.add(SkinFacade.getSkinDrawable(R.drawable.btn_class_schedule));
        data.add(SkinFacade.getSkinDrawable(R.drawable.btn_my_schedule));
        receiver.receiveArray(data, null);
    }

    public ClickableCell createCell(ViewGroup parent, int viewType) {
        return new ClickableCell(parent, viewType);
    }

    public void bindCell(ClickableCell cell, int position, Drawable drawable) {
        // Takes the image from the adapter by position instead of using the drawable parameter.
        cell.itemImage.setImageDrawable(adapter.getItem(position));

        // The label is chosen by position the same way as the image, so index 0 gets button_jgkb
        // and index 1 gets button_wdkb.
        switch (position){
            case 0:{
                cell.nameText.setText(SkinFacade.getSkinString(R.string.button_jgkb));
            }break;
            case 1:{
                cell.nameText.setText(SkinFacade.getSkinString(R.string.button_wdkb));
            }break;

        }

        // The image gets its own listener that repeats the row click mapping, so a tap on the
        // image opens the same screen as a tap on the row.
        cell.itemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (position) {
                    case 0: {
                        //机构课表管理员
                        TeacherTimeableActivity.start(getActivity(), true);
                    }
                    break;
                    case 1: {
                        //我的课表
                        MyTimetableActivity.start(getActivity());
                    }
                    break;
                }
            }
        });

        // Only the second row, the personal timetable, has its red-dot badge bound through the
        // lectures image-loader flag.
        if (position == 1) {
            AppGlobals.runtimeConfig.imageLoader.lectures.bindWithFlag(cell.redDot, true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        return createCell(parent, viewType);
    }

    @Override
    public void onBindViewHolder2(RecyclerView.ViewHolder viewHolder, int position, Object object) {
        bindCell((ClickableCell) viewHolder, position, (Drawable) object);

    }


    /**
     * Holds the image, label and badge views of one menu row, looked up once from
     * subview_content_clickable_item.
     */
    public static final class ClickableCell extends ViewHolderBase {
        public ColorFiltImageView itemImage;
        public TextView nameText;
        public TextView redDot;   // 红点

        public ClickableCell(ViewGroup parent, int cellResId) {
            super(R.layout.subview_content_clickable_item, parent, cellResId);
            itemImage = findView(R.id.subview_content_item);
            nameText = findView(R.id.subview_content_name_tv);
            redDot = findView(R.id.subview_content_item_red_dot);
        }
    }
}
