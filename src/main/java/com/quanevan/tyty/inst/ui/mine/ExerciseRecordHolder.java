/*
 * Builds and fills one row of the exercise-record table. inflate lays out six columns through
 * CellBuilder and stores the holder as the row view's tag, and bind or bindResults then writes one
 * SExamResults into those views. The column weights are static and MyExercisePage reads them too,
 * so the header and every row share the same six values in the same order.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.course.SExamResults;
import com.quanevan.service.social.model.eChannel;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.CellBuilder;
import solid.ren.skinlibrary.apply.SkinFacade;

public class ExerciseRecordHolder implements AdapterCell {

    public ImageView coverImage;
    public TextView titleView;
    public TextView sourceView;
    public TextView accuracyView;
    public TextView scoreView;
    public TextView dateView;
    public TextView viewButton;

    /**
     * Index order is title, source, accuracy, score, date and view button, and MyExercisePage
     * gives the same entries to its header labels.
     */
    private static final int[] columnWeights = new int[]{9, 5, 4, 3, 5, 5};
    /**
     * Returns the shared array itself, so a caller that writes into it changes every later row and
     * header.
     */
    public static int[] getColumnWeights() {
        return columnWeights;
    }

    public ExerciseRecordHolder() {

    }

    //-------------------- override --------------------
    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        CellBuilder cellBuilder = new CellBuilder(parent.getContext());
        // Integer division halves the scaled margin, and the title cell gets it on both sides; a
        // scaled value of 21 gives 10.
        int margin = AppGlobals.runtimeConfig.screenLayout.scaleX(parent.getContext().getResources()
                .getDimensionPixelOffset(R.dimen.list_cell_item_margin))/2;
        View titleCover = cellBuilder.addInflatedCellWithMargins(
                ExerciseRecordHolder.getColumnWeights()[0],
                R.layout.item_my_exercise_title_layout, margin, margin);
        coverImage = (ImageView) titleCover.findViewById(R.id.cover_img);
        titleView = (TextView) titleCover.findViewById(R.id.title_tv);

        sourceView = cellBuilder.addTextCell(ExerciseRecordHolder.getColumnWeights()[1]);
        accuracyView = cellBuilder.addTextCell(ExerciseRecordHolder.getColumnWeights()[2]);
        scoreView = cellBuilder.addTextCell(ExerciseRecordHolder.getColumnWeights()[3]);
        dateView = cellBuilder.addTextCellWithLines(ExerciseRecordHolder.getColumnWeights()[4], 2);
        viewButton = cellBuilder.addButtonCell(ExerciseRecordHolder.getColumnWeights()[5],
                R.string.button_c_kan);
        // MyExercisePage.bindView reads this tag back and casts it to ExerciseRecordHolder, so the
        // tag must stay the holder.
        cellBuilder.getView().setTag(this);
        return cellBuilder.getView();
    }

    /**
     * The accuracy column shows right answers over questions, so 7 and 10 give "7/10", and the
     * score is shown as its plain number.
     */
    @Override
    public void bind(int position, Object data, boolean shouldPlayAudio) {
        // Any other type, null included, leaves the views as they were.
        if (data instanceof SExamResults) {
            bindResults((SExamResults)data);
        }
    }

    @Override
    public void setSelected(boolean yesOrNo) {

    }

    //-------------------- public method --------------------
    public void bindResults(SExamResults examResults) {
        //1、cover
        AppGlobals.contentObserver.showBigRes(
                examResults.snapshotUrl, coverImage,
                R.drawable.ls_book_default);

        //2、Title name
        titleView.setText(examResults.lessonTitle);


        //3、play source
        sourceView.setText(channelText(examResults.channel));

        //4、accuracy
        accuracyView.setText(String.valueOf(examResults.rightAnswerCounts) + "/" + String.valueOf(examResults.questionCounts));

        //5、score
        scoreView.setText(String.valueOf(examResults.score));

        //6、play date time
        if (!TextUtils.isEmpty(examResults.date)) {
            // An empty date clears dateView's text.
            dateView.setText(DateTimeUtils.dateTimeFormatter.formatShortDateTimeDefault(examResults.date));
        } else {
            // A reused row would otherwise keep the previous item's date.
            dateView.setText("");
        }
    }

    /**
     * Null and any channel other than exercises and task give an empty string, which leaves the
     * source column blank.
     */
    public static String channelText(eChannel channel) {
        if (channel == null) {
            return "";
        }
        if (channel == eChannel.exercises) {
            return SkinFacade.getSkinString(R.string.description_study_auto);
        }else if (channel == eChannel.task) {
            return SkinFacade.getSkinString(R.string.description_z_ye);
        }
        return "";
    }
}
