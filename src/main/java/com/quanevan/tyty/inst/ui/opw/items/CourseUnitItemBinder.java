/*
 * Binds one course unit as an expandable group in the outline tree, with one lesson binder per
 * lesson in the unit as its children. The unit's target color tints the title text and the arrow
 * background, and the arrow's rotation follows the group's expand state on each bind and click.
 */
package com.quanevan.tyty.inst.ui.opw.items;

import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;
import com.quanevan.treerecyclerview.base.ViewHolder;
import com.quanevan.treerecyclerview.factory.TreeItemFactory;
import com.quanevan.treerecyclerview.item.TreeItem;
import com.quanevan.treerecyclerview.item.TreeItemGroup;
import com.quanevan.tyty.inst.R;

import java.util.List;

public class CourseUnitItemBinder extends TreeItemGroup {
    @Override
    public int getLayoutId() {
        return R.layout.item_course_outline_unit_layout;
    }


    @Override
    protected List initChildList(Object data) {
        // The tree passes the unit bean untyped, so it is cast here, and data of any other type
        // throws ClassCastException.
        return buildLessonBinders((CourseBookListResponse.UnitsBean) data);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder) {

        TextView textView = (TextView) holder.getView(R.id.tv_unit_title);
        textView.setTextColor(((CourseBookListResponse.UnitsBean) data).getTargetColor());;
        textView.setText(((CourseBookListResponse.UnitsBean) data).getTitle());
        ImageView arrow  = (ImageView) holder.getView(R.id.iv_arrow_switch);
        arrow.setBackgroundColor(((CourseBookListResponse.UnitsBean) data).getTargetColor());

        setArrowRotation(arrow, isExpand());
    }

    @Override
    public void onClick(ViewHolder holder) {
        super.onClick(holder);

        ImageView arrow  = (ImageView) holder.getView(R.id.iv_arrow_switch);
        // The expand state is read after super.onClick, so the arrow shows the state the base
        // click handling leaves.
        setArrowRotation(arrow, isExpand());
    }

    private void setArrowRotation(ImageView imageView, boolean isExpand)
    {
        // An expanded group shows the arrow unrotated, and a collapsed one turns it 180 degrees.
        float rotation =  isExpand ? 0 : 180;
        imageView.setRotation(rotation);
    }

    protected List<TreeItem> buildLessonBinders(CourseBookListResponse.UnitsBean unitsBean) {
        return TreeItemFactory.createTreeItemList(unitsBean.getCourseLessons(), CourseLessonItemBinder.class, this);
    }
}
