/*
 * Lists the signed-in user's exam results in a pull-to-refresh table. The view is both the data
 * requester that fetches pages from the exam API and the cell factory that inflates and binds each
 * row. Header labels and row cells share ExerciseRecordHolder's column weights so the columns line
 * up. Each row's view button opens either an exercise screen or an exam task screen, depending on
 * the result's channel.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.social.model.course.ExamResponse;
import com.quanevan.service.social.model.course.SExamResults;
import com.quanevan.service.social.model.eChannel;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.ExerciseActivity;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ExamResultsFragment extends RightBaseView implements DataRequester<SExamResults>, CellFactory<SExamResults> {
    private PullListController<SExamResults, ListView> pagedList;

    public ExamResultsFragment(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setHeaderLayout(new TitleHeaderBar(SkinFacade.getSkinString(R.string.title_ztjl)));
        // The six header labels take weights 0 to 5 from the same array the rows use, so adding or
        // reordering a column means changing both together.
        addMarginedHeaderTextRes(R.string.description_m_cheng,ExerciseRecordHolder.getColumnWeights()[0]);
        addMarginedHeaderTextRes(R.string.description_source,ExerciseRecordHolder.getColumnWeights()[1]);
        addMarginedHeaderTextRes(R.string.description_accuracy,ExerciseRecordHolder.getColumnWeights()[2]);
        addMarginedHeaderTextRes(R.string.description_score,ExerciseRecordHolder.getColumnWeights()[3]);
        addMarginedHeaderTextRes(R.string.description_s_jian,ExerciseRecordHolder.getColumnWeights()[4]);
        addMarginedHeaderTextRes(R.string.description_c_zuo_cao,ExerciseRecordHolder.getColumnWeights()[5]);
        applyHeaderPadding();

        PullToRefreshListView mListView = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        setBackgroundRes(getListContainer(), R.drawable.bottom_rec_half_circle_white);
        applyDefaultPadding();

        // This view is passed twice: rows come from createView2 and bindView, and data comes from
        // onRequesterData.
        pagedList = new PullListController<>(getActivity(), this, this, mListView, -1);
        pagedList.loadNextPage();
        pagedList.showMessage(R.drawable.ls_default_works_icon,SkinFacade.getSkinString(R.string.nodata_message_header_no_record_yet), "");
    }

    @Override
    public void onRequesterData(final int start, final int count, final ArrayReceiver<SExamResults> receiver) {

        // Requests a page of results for the current session user's id, using the controller's
        // start and count. On failure only the exception is wrapped in ServiceResult.
        Services.examApi.listExamResultsByChannel("0", AppGlobals.userSession.profile.userId, start, count, "", null, new ResponseCallback<ExamResponse>() {
            @Override
            public void onFinish(ExamResponse data, Exception e) {
                if (ErrorToaster.handleResultInActivity(data, e, "")) {
                    receiver.receiveArray(data.examResults, null);
                } else {
                    receiver.receiveArray(null, new ServiceResult(e));
                }
            }
        });

    }

    @Override
    public Class<?> getCellClass() {
        return ExerciseRecordHolder.class;
    }

    /**
     * Rows carry no selection state, so there is nothing to update.
     */
    @Override
    public void updateSelection(View contentView, boolean multipleChoice) {
    }

    @Override
    public View createView2(ViewGroup parent) {
        // Each new row gets its own holder; bindView expects to find it again as the view's tag.
        return new ExerciseRecordHolder().inflate(getInflater(), parent);
    }

    @Override
    public void bindView(int position, View contentView, final SExamResults item) {
        ExerciseRecordHolder holder = (ExerciseRecordHolder) contentView.getTag();
        // The holder binds the shared columns first, then the title column is overwritten below.
        holder.bind(position, item, false);

        // Examination papers show their own title; every other content type shows the lesson title
        // instead.
        if (item.contentType.equals(eContentType.ExaminationPaper)) {
            holder.titleView.setText(item.title);
        } else {
            holder.titleView.setText(item.lessonTitle);
        }

        // The listener is replaced on each bind, so a reused row opens the item it currently
        // shows.
        holder.viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A result with no channel, or with a channel other than exercises or task, does
                // nothing when clicked.
                if (item.channel == null) {
                    return;
                }
                if (item.channel == eChannel.exercises) {
                    // Exercises open with the zero-task URL built from examUrl. Tasks open with a
                    // URL built from examUrl and taskId, plus an element made from the result and
                    // the current user.
                    ExerciseActivity.launch(getActivity().getResultDispatcher(), new ExerciseActivity.Parameter(ExamUrlUtils.buildZeroTaskUrl(item.examUrl), item.contentType), null);
                } else if (item.channel == eChannel.task) {
                    ExamTaskActivity.start(getActivity(), ExamUrlUtils.buildTaskUrl(item.examUrl, item.taskId), new SElement(item, item.contentType), AppGlobals.userSession.profile.toSUser(), null);
                }
            }
        });
    }
}
