/*
 * Builds the row views for course lists as a horizontal row of weighted cells: a centered two-line
 * title, a two-line info text, an edit or view button and a sized action button, plus a second
 * action button in the main list only. Each static factory creates a fresh CourseCell holder and
 * fills it through CellBuilder. It then tags the row with that holder and gives the row a
 * pressed-state background. Bind then loads only the course snapshot image through the inherited
 * image loading, and a static helper turns a lecture type into a skinned label.
 */
package com.quanevan.tyty.inst.ui.course.courselist;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quanevan.common.app.eLan;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.CellBuilder;
import com.quanevan.tyty.inst.ui.adapter.cell.ImageCell;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 课程列表中的单条课程项
 */
public class CourseCell extends ImageCell {

    /**
     * Column weights for the five main-list cells in creation order; the review list uses four
     * weights, and each array adds up to 31 (8+5+8+5+5 and 8+11+7+5).
     */
    private static final float[] MAIN_WIDTHS = new float[]{8.0f, 5.0f, 8.0f, 5.0f, 5.0f};
    private static final float[] REVIEW_WIDTHS = new float[]{8.0f, 11.0f, 7.0f, 5.0f};

    /**
     * 标题
     */
    public TextView titleView;

    public TextView infoView;

    /**
     * Holds the edit button in a main row and the view button in a review row.
     */
    public ColorFiltButton editButton;
    public Button actionButton;
    /**
     * Created only by createMainView, so it stays null in a review row.
     */
    public Button secondActionButton;


    /**
     * 创建主列表Cell
     */
    public static View createMainView(LayoutInflater inflater, ViewGroup parent) {
        CellBuilder builder = new CellBuilder(parent.getContext());

        CourseCell cell = new CourseCell();

        cell.titleView = builder.addTextCellWithLines(getMainWidths()[0], 2);
        cell.titleView.setGravity(Gravity.CENTER);
        cell.infoView = builder.addTextCellWithLines(getMainWidths()[1], 2);
        cell.editButton = builder.addButtonCell(getMainWidths()[2], R.string.button_b_ji_bian);

        // An English interface takes its button width from list_arrange_btn_width and other
        // languages from list_rect_button_w; the height resource is the same in both cases.
        int w = AppGlobals.kidsSetting.language == eLan.en ? R.dimen.list_arrange_btn_width : R.dimen.list_rect_button_w;
        cell.actionButton = builder.addSizedButtonCell(getMainWidths()[3], R.string.description_p_ke, w, R.dimen.list_arrange_btn_height);
        cell.secondActionButton = builder.addButtonCell(getMainWidths()[4], R.string.description_c_zuo_cao);

        // The tag lets an adapter get this holder back from a recycled row view.
        builder.getView().setTag(cell);
        SkinFacade.setViewBackgroundDrawable(builder.getView(), R.drawable.bg_btn_press);
        return builder.getView();
    }

    /**
     * 创建回顾列表Cell
     */
    public static View createReviewView(LayoutInflater inflater, ViewGroup parent) {
        CellBuilder builder = new CellBuilder(parent.getContext());

        CourseCell cell = new CourseCell();

        // Built the same way as createMainView except for the column weights, the third button's
        // label and the missing second action button.
        cell.titleView = builder.addTextCellWithLines(getReviewWidths()[0], 2);
        cell.titleView.setGravity(Gravity.CENTER);
        cell.infoView = builder.addTextCellWithLines(getReviewWidths()[1], 2);
        cell.editButton = builder.addButtonCell(getReviewWidths()[2], R.string.description_c_kan);

        int w = AppGlobals.kidsSetting.language == eLan.en ? R.dimen.list_arrange_btn_width : R.dimen.list_rect_button_w;
        cell.actionButton = builder.addSizedButtonCell(getReviewWidths()[3], R.string.description_p_ke, w, R.dimen.list_arrange_btn_height);

        builder.getView().setTag(cell);
        SkinFacade.setViewBackgroundDrawable(builder.getView(), R.drawable.bg_btn_press);
        return builder.getView();
    }

    /**
     * Returns the shared array itself, so a caller that writes into it changes the layout of every
     * row built afterwards.
     */
    public static float[] getMainWidths() {
        return MAIN_WIDTHS;
    }

    public static float[] getReviewWidths() {
        return REVIEW_WIDTHS;
    }

    public CourseCell() {
        super(R.drawable.ls_list_course_default_bg);
    }

    /**
     * Always builds the main layout; a review row has to come from createReviewView directly.
     */
    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        return createMainView(inflater, parent);
    }

    @Override
    public void bind(int position, Object data, boolean isChecked) {

        // Anything other than SCourseArgu is ignored, and the text views are not filled here.
        if (data instanceof SCourseArgu) {
            loadImage(((SCourseArgu) data).snapshotUrl);
        }
    }

    /**
     * Returns an empty string for null; live and public_course share one label, and every type not
     * listed falls to the default label.
     */
    public static String getLectureTypeLabel(eLectureType lectureType) {
        if (lectureType == null)
            return "";

        switch (lectureType) {
            case live:
                return SkinFacade.getSkinString(R.string.description_xsbj);
            case public_course:
                return SkinFacade.getSkinString(R.string.description_xsbj);
            case one_to_one_live:
                return SkinFacade.getSkinString(R.string.description_online_one_to_one);
            case one_to_many_live:
                return SkinFacade.getSkinString(R.string.description_online_one_to_many);
            case interact:
                return SkinFacade.getSkinString(R.string.description_x_shang);
            default:
                return SkinFacade.getSkinString(R.string.description_x_xia);
        }
    }
}
