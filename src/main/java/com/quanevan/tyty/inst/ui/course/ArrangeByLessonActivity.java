/*
 * Shows a book's units and lessons as an expandable two-level tree in which the user picks
 * lessons, then hands the picked lesson ids back to the screen that launched it. start() launches
 * through the caller's result dispatcher with a UnitsParam holding the book list and the ids to
 * preselect. onCreate reads that parameter, sets up the views, and buildTree marks the preselected
 * lessons, numbers lessons across the whole book and fills the adapter. The nested node classes
 * are static and work on the static fields, so a tap on a lesson, a unit or the select-all icon
 * rebuilds the selected id list and the header, then redraws the tree.
 */
package com.quanevan.tyty.inst.ui.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;
import com.quanevan.treerecyclerview.adpater.TreeRecyclerAdapter;
import com.quanevan.treerecyclerview.adpater.TreeRecyclerType;
import com.quanevan.treerecyclerview.base.ViewHolder;
import com.quanevan.treerecyclerview.factory.TreeItemFactory;
import com.quanevan.treerecyclerview.item.TreeItem;
import com.quanevan.treerecyclerview.item.TreeItemGroup;
import com.quanevan.tyty.inst.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class ArrangeByLessonActivity extends BaseActivity {

    /**
     * Static so that the static LessonNode and UnitNode classes can reach the shared selection
     * state; it is taken from courseBookList in initViews before buildTree reads it.
     */
    private static List<CourseBookListResponse.UnitsBean> units;
    private TreeRecyclerAdapter adapter;
    private static CourseBookListResponse courseBookList;
    /**
     * setAllSelected and syncUnitsFromLessons clear and refill this list, but buildTree only
     * appends to it, so it relies on initViews having just created it empty. onConfirmClick casts
     * it to ArrayList, which holds because initViews creates an ArrayList.
     */
    private static List<String> selectedLectureIds;
    private static ImageView selectAllView;
    private static TextView titleView;
    /**
     * The book's total lesson count from the response, used as the right-hand number of the header
     * "selected/total".
     */
    private static int lectureNumber;

    /**
     * Ids to preselect, copied from UnitsParam and turned into a list by buildTree.
     */
    private String[] lectureIds;

    /**
     * Launching through getResultDispatcher() means callback receives the RESULT_OK data set in
     * onConfirmClick; the parameter travels as a Serializable extra under "bookListUnits".
     */
    public static void start(BaseActivity context, UnitsParam unitsParam, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(context, ArrangeByLessonActivity.class);
        intent.putExtra("bookListUnits", unitsParam);
        context.getResultDispatcher().launch(intent, callback);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arrange_by_lesson);
        // Order matters: initViews reads courseBookList and buildTree reads lectureIds, and
        // readIntentParams fills both.
        readIntentParams();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These fields are static and outlive this instance, so the views, book list and selection
        // list are released here; units and lectureNumber are not reset.
        selectAllView = null;
        titleView = null;
        courseBookList = null;
        selectedLectureIds = null;
        adapter = null;
    }

    private void readIntentParams() {
        UnitsParam params = (UnitsParam) getIntent().getSerializableExtra("bookListUnits");
        if (params != null){
            courseBookList = params.response;
            lectureIds = params.lectureIds;
        }
    }

    private void initViews() {

        adapter = new TreeRecyclerAdapter(TreeRecyclerType.SHOW_EXPAND);

        // Must exist before buildTree, which adds the preselected ids to it.
        selectedLectureIds = new ArrayList<>();

        findView(R.id.iv_back).setOnClickListener(v -> onBackClick(v));
        findViewById(R.id.btn_confirm).setOnClickListener(v -> onConfirmClick(v));

        titleView = (TextView) findView(R.id.tv_table_title);
        selectAllView = (ImageView) findView(R.id.iv_select_all);
        selectAllView.setOnClickListener(v -> onSelectAllClick(v));

        // The header's total is read once here; later selection changes update only the selected
        // count.
        lectureNumber = courseBookList.getLectureNumber();

        RecyclerView recyclerView = (RecyclerView) findView(R.id.rv_body_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        units = courseBookList.getUnits();

        buildTree();
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * With nothing selected a toast is shown and the screen stays open; otherwise the ids are
     * returned under "lectureIds".
     */
    private void onConfirmClick(View v) {
        if (selectedLectureIds.size() == 0) {
            ToastUtils.showLongToast(self, SkinFacade.getSkinString(R.string.description_course_qxzkj));
            return;
        }

        Intent data = new Intent();
        data.putStringArrayListExtra("lectureIds", (ArrayList<String>) selectedLectureIds);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void onSelectAllClick(View v) {
        // Flips the book-level flag and pushes it down to every unit and lesson; updateHeader then
        // writes back !unSelected, which equals the same value.
        boolean selectAll = !courseBookList.isSelectAll();
        courseBookList.setSelectAll(selectAll);
        setAllSelected(courseBookList.isSelectAll());
        // Redraws every node so each selector icon follows the new flags.
        adapter.getItemManager().notifyDataChanged();
    }

    /**
     * Builds the header from two skin strings joined by "/", e.g. 3 selected of 12 gives the
     * selected-count text for 3, "/", then the count text for 12. unSelected true means at least
     * one lesson is not picked, which turns the select-all flag and icon off.
     */
    private static void updateHeader(int selectSize, boolean unSelected) {

        StringBuilder builder = new StringBuilder(String.format(SkinFacade.getSkinString(R.string.description_course_selected_count),
                selectSize)).append("/").append(String.format(SkinFacade.getSkinString(R.string.title_course_count), lectureNumber));
        titleView.setText(builder.toString());

        courseBookList.setSelectAll(!unSelected);
        selectAllView.setImageDrawable(SkinFacade.getSkinDrawable(courseBookList.isSelectAll() ? R.drawable.ls_alone_select_p : R.drawable.ls_alone_select_n));
    }

    /**
     * When selecting, the id list ends holding every lesson id in book order; when clearing, it
     * ends empty. A null units list returns before the list or header is touched.
     */
    private void setAllSelected(boolean selected) {
        if (units == null) {
            return;
        }

        selectedLectureIds.clear();

        int size = units.size();
        for (int i = 0; i < size; i++) {
            CourseBookListResponse.UnitsBean bean = units.get(i);
            bean.setSelected(selected);

            List<CourseBookListResponse.UnitsBean.CourseLessonsBean> lessons = bean.getCourseLessons();

            int lessonSize = lessons.size();
            for (int j = 0; j < lessonSize; j++) {
                lessons.get(j).setSelected(selected);

                // Reads back the flag set on the line above, so ids are added only when selecting.
                if (lessons.get(j).isSelected()) {
                    selectedLectureIds.add(lessons.get(j).getId());
                }
            }
        }


        // Passes !selected so the select-all icon matches the action just taken.
        updateHeader(selectedLectureIds.size(), !selected);
    }

    /**
     * Runs after a lesson or unit tap: it scans every lesson in book order, refills the id list,
     * marks each unit selected only when all its lessons are, and turns select-all off if any
     * lesson anywhere is unpicked. Example: unit A with lessons 1 and 2 picked and unit B with
     * lesson 3 unpicked gives ids [1, 2], A selected, B not, header count 2, select-all off. A
     * unit with no lessons ends up selected because unitFlag stays false.
     */
    private static void syncUnitsFromLessons() {
        boolean unSelected = false;
        if (units == null) {
            return;
        }

        selectedLectureIds.clear();
        int size = units.size();
        for (int i = 0; i < size; i++) {
            CourseBookListResponse.UnitsBean bean = units.get(i);
            List<CourseBookListResponse.UnitsBean.CourseLessonsBean> lessons = bean.getCourseLessons();

            int lessonSize = lessons.size();
            boolean unitFlag = false;

            for (int j = 0; j < lessonSize; j++) {
                if (lessons.get(j).isSelected()) {
                    selectedLectureIds.add(lessons.get(j).getId());
                } else {
                    unSelected = true;
                    unitFlag = true;
                }
            }

            bean.setSelected(!unitFlag);
        }

        updateHeader(selectedLectureIds.size(), unSelected);
    }

    private void buildTree() {
        if (units == null) {
            return;
        }

        boolean unSelected = false;

        // ids to mark as selected
        List<String> idList = new ArrayList<>(Arrays.asList(lectureIds));
        List<TreeItem> list = new ArrayList<>();

        int size = units.size();
        // Number of lessons in the units already processed, so numbering continues across units:
        // units of 3 and 2 lessons are numbered 1 to 3 and then 4 to 5.
        int curPos = 0;
        for (int i = 0; i < size; i++) {

            UnitNode node = new UnitNode();
            CourseBookListResponse.UnitsBean bean = units.get(i);

            boolean unSelectedFlag = false;

            for (CourseBookListResponse.UnitsBean.CourseLessonsBean lessonsBean : bean.getCourseLessons()) {
                // A lesson is marked when its id appears anywhere in the preselect list, so
                // duplicate ids in that list have no extra effect.
                if (idList.contains(lessonsBean.getId())) {
                    lessonsBean.setSelected(true);
                    selectedLectureIds.add(lessonsBean.getId());
                }
                if (!lessonsBean.isSelected()) {
                    unSelected = true;
                    unSelectedFlag = true;
                }
            }

            // A unit counts as selected only when none of its lessons is unpicked; a unit with no
            // lessons counts as selected.
            bean.setSelected(!unSelectedFlag);

            //设置课程的索引位置
            bean.setCourseLessons(assignLessonIndex(bean.getCourseLessons(), curPos));

            curPos += bean.getCourseLessons().size();

            node.setData(bean);
            list.add(node);
        }

        // Replaces the whole tree at once; the header is updated afterwards because it needs the
        // finished id list.
        adapter.getItemManager().replaceAllItem(list);

        updateHeader(selectedLectureIds.size(), unSelected);
    }

    //按全书顺序计算课程的序号（从1开始）
    private List<CourseBookListResponse.UnitsBean.CourseLessonsBean> assignLessonIndex(List<CourseBookListResponse.UnitsBean.CourseLessonsBean> list, int curIndex) {
        // Example: curIndex 3 with three lessons sets indexes 4, 5 and 6. The same list is
        // modified in place and returned.
        int size = list.size();
        for (int i = 0; i < size; i++) {
            list.get(i).setLessonIndex(curIndex + i + 1);
        }

        return list;
    }

    /**
     * Row for one lesson; its data is the lesson bean that buildLessonNodes hands to
     * TreeItemFactory.
     */
    public static class LessonNode extends TreeItem<CourseBookListResponse.UnitsBean.CourseLessonsBean> {

        @Override
        public int getLayoutId() {
            return R.layout.item_arrange_lesson_title;
        }


        @Override
        public void onBindViewHolder(ViewHolder holder) {
            // The title is the skin string formatted with the book-wide lesson index, followed by
            // a space and the lesson title.
            String title = String.format(SkinFacade.getSkinString(R.string.description_course_unit), data.getLessonIndex()) + " " + data.getTitle();
            holder.setText(R.id.tv_lesson_title, title);

            ImageView select = (ImageView) holder.getView(R.id.iv_lesson_selector);
            select.setImageDrawable(SkinFacade.getSkinDrawable(data.isSelected() ? R.drawable.ls_alone_select_p : R.drawable.ls_alone_select_n));
            // The listener is set again on every bind so a reused row always acts on the lesson it
            // currently shows.
            select.setOnClickListener(v -> onSelectClick(v));
        }

        private void onSelectClick(View v) {
            // Toggling one lesson and then syncing lets its unit's flag, the id list and the
            // header all follow from the lessons.
            data.setSelected(!data.isSelected());
            syncUnitsFromLessons();
            getItemManager().notifyDataChanged();
        }
    }

    /**
     * Group row for one unit; its children are LessonNodes built from the unit's lessons through
     * initChildList.
     */
    public static class UnitNode extends TreeItemGroup {

        @Override
        public int getLayoutId() {
            return R.layout.item_arrange_unit_title;
        }

        @Override
        protected List initChildList(Object data) {
            return buildLessonNodes((CourseBookListResponse.UnitsBean) data);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder) {
            // The arrow is turned 180 degrees while the unit is expanded and 0 degrees while it is
            // collapsed.
            setArrowRotation((ImageView) holder.getView(R.id.iv_arrow_switch), isExpand());

            TextView unitTitle = (TextView) holder.getView(R.id.tv_unit_title);
            unitTitle.setText(((CourseBookListResponse.UnitsBean) data).getTitle());

            ImageView unitSelector = (ImageView) holder.getView(R.id.iv_unit_selector);
            unitSelector.setImageDrawable(SkinFacade.getSkinDrawable(((CourseBookListResponse.UnitsBean) data).isSelected() ? R.drawable.ls_alone_select_p : R.drawable.ls_alone_select_n));
            unitSelector.setOnClickListener(v -> onSelectClick(v));
        }


        private void onSelectClick(View v) {
            ((CourseBookListResponse.UnitsBean) data).setSelected(!((CourseBookListResponse.UnitsBean) data).isSelected());
            // Only the lessons of the tapped unit take its flag; other units keep their lessons.
            for (CourseBookListResponse.UnitsBean.CourseLessonsBean lesson : ((CourseBookListResponse.UnitsBean) data).getCourseLessons()) {
                lesson.setSelected(((CourseBookListResponse.UnitsBean) data).isSelected());
            }
            // After the lessons take the unit's flag, the sync recomputes the unit flag, so a unit
            // with no lessons shows as selected again.
            syncUnitsFromLessons();
            getItemManager().notifyDataChanged();
        }

        @Override
        public void onClick(ViewHolder holder) {
            // The arrow is set from isExpand() after the base click handling, so it follows the
            // new expand state.
            super.onClick(holder);
            setArrowRotation((ImageView) holder.getView(R.id.iv_arrow_switch), isExpand());
        }

        private void setArrowRotation(ImageView arrow, boolean expanded) {
            arrow.setRotation(expanded ? 180.0f : 0.0f);
        }

        protected List<TreeItem> buildLessonNodes(CourseBookListResponse.UnitsBean unitBean) {
            List<CourseBookListResponse.UnitsBean.CourseLessonsBean> data = unitBean.getCourseLessons();
            // Wraps the unit's lesson beans in LessonNode items, with this unit passed along for
            // them.
            return TreeItemFactory.createTreeItemList(data, LessonNode.class, this);
        }
    }

    /**
     * Carries the book list and preselect ids through the Intent; the fields have no modifier, so
     * only code in this package can fill them.
     */
    public static class UnitsParam implements Serializable{
        CourseBookListResponse response;
        String[] lectureIds;
    }
}
