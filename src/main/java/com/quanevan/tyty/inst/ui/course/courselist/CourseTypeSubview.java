/*
 * Shows a fixed two-entry list of course types, offline and live, each as a skinned icon with a
 * label; tapping an icon opens CourseTypeActivity for the held group with the matching lecture
 * type. initViews builds the header and the recycler list, binds this view as both data requester
 * and cell factory, then asks for the first page. onRequesterData answers at once with the two
 * icons, and setCellContent chooses each row's label and click target from its position alone. The
 * order of icons in onRequesterData must therefore match the position cases in setCellContent.
 */
package com.quanevan.tyty.inst.ui.course.courselist;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.base.RecyclerCellFactory;
import com.quanevan.tyty.common.ui.base.RecyclerListController;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.course.CourseTypeActivity;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class CourseTypeSubview extends RightBaseView implements DataRequester<Drawable>, RecyclerCellFactory {

    private RecyclerListController<Drawable, CourseTypeCell> contentList;
    private volatile int loadState = 0;
    private SGroupInfo groupInfo;

    public CourseTypeSubview(BaseActivity activity, SGroupInfo groupInfo) {
        super(activity);
        this.groupInfo = groupInfo;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // header bar
        TitleHeaderBar headerBar = new TitleHeaderBar(SkinFacade.getSkinString(R.string.title_course_type));
        this.setHeaderLayout(headerBar);
        if (groupInfo == null) {
            // only show the live-now button when no group is given
            headerBar.addLabel(SkinFacade.getSkinString(R.string.button_live_now),
                    AppGlobals.kidsSetting.language == eLan.en? R.dimen.spinner_7_length_w: R.dimen.spinner_6_length_w)
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the institution has live courses prohibited, only a toast is shown and
                    // the dialog never opens.
                    if(AppGlobals.userSession.institution.hasProhibitLive){
                        showToastRes(R.string.description_xxdzbgnygt);
                    }else {
                        showLiveNowDialog();
                    }
                }
            });
        }

        ViewGroup container = this.getFrameContainer();
        setDefaultBackground(container);

        getInflater().inflate(R.layout.recyclerview_layout, container, true);
        RecyclerView list = (RecyclerView) findView(R.id.rc);
        contentList = new RecyclerListController<>(getActivity(), list, null, RecyclerView.VERTICAL, 1);
        // This view is passed twice: once as the data requester that fills the list and once as
        // the factory that creates and binds its cells.
        contentList.bindAdapter(this, this, -1);

        // This triggers onRequesterData, which fills the list with the two icons.
        contentList.loadNextPage();
    }

    private void showLiveNowDialog() {
        try {
            // The format string gets two values: the current user's display name, and the start
            // time of the day wrapped in parentheses.
            String tip = String.format(SkinFacade.getSkinString(R.string.description_tea_live_course_enq_s),
                    UserNameHelper.getDisplayName(AppGlobals.userSession.profile.toSUser()),
                    "("+DateTimeUtils.startTimeOfDayText()+")");
            LiveNowDialog.open(getActivity(), tip);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        return createCourseTypeCell(parent, viewType);
    }

    @Override
    public void onBindViewHolder2(RecyclerView.ViewHolder holder, int position, Object item) {
        // The item is cast to Drawable, but binding ignores it and reads the icon again from the
        // controller by position.
        bindCourseTypeCell((CourseTypeCell) holder, position, (Drawable) item);
    }

    public CourseTypeCell createCourseTypeCell(ViewGroup parent, int viewType) {
        return new CourseTypeCell(parent, viewType);
    }

    public void bindCourseTypeCell(CourseTypeCell vh, int position, Drawable item) {
        setCellContent(vh, position);
    }

    private void setCellContent(CourseTypeCell cell, final int position) {
        // Position 0 is the offline icon and position 1 is the live icon, in the order
        // onRequesterData adds them. Any other position keeps whatever text the recycled cell
        // already had.
        cell.iconView.setImageDrawable(contentList.getItem(position));

        switch (position) {
            case 0:
                cell.nameView.setText(SkinFacade.getSkinString(R.string.button_offline));
                break;
            case 1:
                cell.nameView.setText(SkinFacade.getSkinString(R.string.button_online));
                break;
        }

        // The listener is set on the icon only and captures the final position, so position 0
        // opens offline courses and position 1 opens live courses.
        cell.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (position) {
                    case 0:
                        CourseTypeActivity.start(getActivity(), groupInfo, eLectureType.offline);
                        break;
                    case 1:
                        CourseTypeActivity.start(getActivity(), groupInfo, eLectureType.live);
                        break;
                }
            }
        });
    }

    @Override
    public void onRequesterData(int pageIndex, int pageSize, ArrayReceiver<Drawable> dataReceiver) {
        List<Drawable> examList = new ArrayList<>();
        examList.add(SkinFacade.getSkinDrawable(R.drawable.btn_offline_course));
        examList.add(SkinFacade.getSkinDrawable(R.drawable.btn_live_course));
        dataReceiver.receiveArray(examList, null);
    }

    /**
     * Holds the views of one course-type row, inflated from subview_content_clickable_item.
     */
    public static final class CourseTypeCell extends ViewHolderBase {
        public ColorFiltImageView iconView;
        public TextView nameView;
        public TextView redDotView;
        public CourseTypeCell(ViewGroup parent, int viewType) {
            super(R.layout.subview_content_clickable_item, parent, viewType);
            iconView = (ColorFiltImageView) findView(R.id.subview_content_item);
            nameView = (TextView) findView(R.id.subview_content_name_tv);
            redDotView = (TextView) findView(R.id.subview_content_item_red_dot);
        }
    }
}
