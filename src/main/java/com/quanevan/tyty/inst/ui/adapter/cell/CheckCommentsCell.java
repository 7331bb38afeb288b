/*
 * Shows one student's task item in a review list: name, cover, title, update time, a colored
 * status label and an action button. `create` inflates the layout, caches the views in a new cell
 * and stores that cell as the view's tag; `inflate` returns that view, whose tag is a new cell
 * rather than this instance. `bind` accepts only `AssignmentItem`. It gets display texts and keys
 * from `TaskStatusLabels` and maps each key to a text color or button background. `AssignmentItem`
 * flattens `SAssignmentRecord` objects into one item per element for the list.
 */
package com.quanevan.tyty.inst.ui.adapter.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.SElmTask;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.SAssignmentRecord;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.TaskStatusLabels;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.ArrayList;
import java.util.List;

public class CheckCommentsCell extends ImageCell {

    public TextView nickname;
    public TextView updateTime;
    public ImageView cover;
    public TextView title;
    public TextView status;
    public Button actionButton;


    public CheckCommentsCell() {
        super(R.drawable.ls_head);
    }

    public static View create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.cell_check_comments, parent, false);
        CheckCommentsCell cell = new CheckCommentsCell();


        cell.nickname = view.findViewById(R.id.cell_check_comments_nickname);
        cell.updateTime = view.findViewById(R.id.cell_check_update_time);
        cell.cover = view.findViewById(R.id.cell_check_comments_cover);
        cell.title = view.findViewById(R.id.cell_check_comments_title);
        cell.status = view.findViewById(R.id.cell_check_comments_status);
        cell.actionButton = view.findViewById(R.id.cell_check_comments_action);


        // Starting text only; `bind` replaces it with the label from `TaskStatusLabels`.
        cell.actionButton.setText(SkinFacade.getSkinString(R.string.button_d_ping));

        ViewUtils.applyTypeface(inflater.getContext(), cell.imageView, cell.nickname, cell.title, cell.status);

        view.setTag(cell);
        return view;
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        return create(inflater, parent);
    }

    /**
     * true gives the themed outline background from the skin; false removes the background so only
     * the text shows.
     */
    private void setActionButtonStyle(boolean enable) {
        if (enable) {
            SkinFacade.setViewBackground((View) actionButton, R.drawable.background_theme_stroke_short);
        } else {
            actionButton.setBackground(null);
        }
    }

    @Override
    public void bind(int position, Object data, boolean isSelected) {
        if (data instanceof AssignmentItem) {
            AssignmentItem item = (AssignmentItem) data;

            UserNameHelper.setDisplayName(nickname, item.user);
            AppGlobals.contentObserver.displayImage(item.coverUrl, cover, R.drawable.ls_book_default);

            title.setText(item.title);
            // `item.element` and its `answer` must be non-null here, or this line throws.
            updateTime.setText(AppHelper.formatTimestamp(item.element.answer.contentTimestamp));

            // Both helpers take the element and the role of the item's user. Each returns an array
            // whose [0] is the text shown and whose [1] is a key matched below, so each array
            // needs at least two entries.
            String[] arr1 = TaskStatusLabels.getTaskButtonStatus(item.element, AppGlobals.userSession.getUserRole(item.user));
            String[] arr2 = TaskStatusLabels.getTaskActionStatus(item.element, AppGlobals.userSession.getUserRole(item.user));

            status.setText(arr1[0]);
            // Colors depend on whether the viewer is a teacher: check and review are stressed for
            // teachers and gray otherwise, done is the reverse, no_start is always stressed and
            // redo is red. An unmatched key keeps whatever color the view already had.
            if (arr1[1].equals("check")) {
                int color = AppGlobals.userSession.isTeacher() ? R.color.text_stress_color : R.color.ls_color_gray;

                SkinFacade.setTextViewColor(status, color);
            } else if (arr1[1].equals("done")) {
                int color = AppGlobals.userSession.isTeacher() ? R.color.ls_color_gray : R.color.text_stress_color;
                SkinFacade.setTextViewColor(status, color);
            } else if (arr1[1].equals("no_start")) {
                SkinFacade.setTextViewColor(status, R.color.text_stress_color);
            } else if (arr1[1].equals("redo")) {
                SkinFacade.setTextViewColor(status, R.color.text_stress_color_red);
            } else if (arr1[1].equals("review")) {
                int color = AppGlobals.userSession.isTeacher() ? R.color.text_stress_color : R.color.ls_color_gray;
                SkinFacade.setTextViewColor(status, color);
            }

            actionButton.setText(arr2[0]);
            if (arr2[1].equals("check")) {
                setActionButtonStyle(true);
            } else if (arr2[1].equals("todo")) {
                setActionButtonStyle(true);
            } else if (arr2[1].equals("delete")) {
                setActionButtonStyle(false);
            } else if (arr2[1].equals("none")) {
                setActionButtonStyle(false);
            } else if (arr2[1].equals("review")) {
                setActionButtonStyle(true);
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {

    }

    /**
     * Flat row model for one element of an assignment record, carrying copies of the record's id,
     * user and dates.
     */
    public static class AssignmentItem {
        public String assignmentId;
        public String title;
        public String coverUrl;
        public SUser user;
        public SElement element;

        public String startDate;
        public String endDate;
        public String answersCreatedDate;

        public AssignmentItem(String asmId, String title, String coverUrl, SUser user, SElement element, String startDate, String endDate, String answersCreatedDate) {
            this.assignmentId = asmId;
            this.title = title;
            this.coverUrl = coverUrl;
            this.user = user;
            this.element = element;
            this.startDate = startDate;
            this.endDate = endDate;
            this.answersCreatedDate = answersCreatedDate;
        }

        /**
         * A null record or null element list gives an empty list. Each element yields one item,
         * with its title and cover taken from that element: the element's own fields for
         * custom or video tasks, otherwise those of its task.
         */
        public static List<AssignmentItem> fromRecord(SAssignmentRecord record) {
            List<AssignmentItem> items = new ArrayList<>();
            if (record != null && record.elements != null) {
                for (SElement element : record.elements) {
                    if (record.elements != null && record.elements.size() > 0) {
                        SElement ele = element;
                        SElmTask task = ele.task;
                        // `ele.task` must be non-null, since its type is read before choosing the
                        // title source.
                        if (ele.task.taskType == eTaskType.custom || ele.task.taskType == eTaskType.video) {
                            items.add(new AssignmentItem(record.assignmentId, ele.title, ele.snapShotUrl, record.user, element, record.startDate, record.endDate, record.answersCreatedDate));
                        } else {
                            items.add(new AssignmentItem(record.assignmentId, task.title, task.snapShotUrl, record.user, element, record.startDate, record.endDate, record.answersCreatedDate));
                        }
                    }
                }
            }

            return items;
        }

        /**
         * Concatenates the items of each record in order; a null list gives an empty list, and a
         * null record adds nothing. Example: records with 2 and 3 elements give 5 items.
         */
        public static List<AssignmentItem> fromRecords(List<SAssignmentRecord> records) {
            List<AssignmentItem> arr = new ArrayList<>();
            if (records != null) {
                for (SAssignmentRecord record : records) {
                    arr.addAll(AssignmentItem.fromRecord(record));
                }
            }
            return arr;
        }
    }
}
