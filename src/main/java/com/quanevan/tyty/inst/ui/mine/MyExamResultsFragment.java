/*
 * Right-side panel listing the logged-in user's exam results in a pull-to-refresh list under six
 * column headers. It serves as both data requester and cell factory for its PullListController,
 * which calls onRequesterData for each page and bindView for each row. Tapping a row's view button
 * opens ExerciseActivity for exercise-channel results and ExamTaskActivity for task-channel
 * results. Results on any other channel are ignored.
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

public class MyExamResultsFragment extends RightBaseView implements DataRequester<SExamResults>, CellFactory<SExamResults> {
    private PullListController<SExamResults, ListView> examListView;

    public MyExamResultsFragment(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setHeaderLayout(new TitleHeaderBar(SkinFacade.getSkinString(R.string.title_my_paper)));
        // The header widths come from the same ExerciseRecordHolder weights the rows use, so
        // headers and cells line up. Indices 0 to 5 must stay in the same order as the row's
        // columns.
        addMarginedHeaderTextRes(R.string.button_paper_name, ExerciseRecordHolder.getColumnWeights()[0]);
        addMarginedHeaderTextRes(R.string.description_source, ExerciseRecordHolder.getColumnWeights()[1]);
        addMarginedHeaderTextRes(R.string.description_accuracy, ExerciseRecordHolder.getColumnWeights()[2]);
        addMarginedHeaderTextRes(R.string.description_score, ExerciseRecordHolder.getColumnWeights()[3]);
        addMarginedHeaderTextRes(R.string.description_s_jian, ExerciseRecordHolder.getColumnWeights()[4]);
        addMarginedHeaderTextRes(R.string.description_c_zuo_cao, ExerciseRecordHolder.getColumnWeights()[5]);
        applyHeaderPadding();

        // The cast relies on the ePullToRefreshList content style producing a
        // PullToRefreshListView.
        PullToRefreshListView lv = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        setBackgroundRes(getListContainer(), R.drawable.bottom_rec_half_circle_white);
        applyDefaultPadding();

        // This view is passed twice, once as the DataRequester and once as the CellFactory.
        examListView = new PullListController<>(getActivity(), this, this, lv, -1);
        // The empty-state message is given an empty action array, so it offers no action text.
        examListView.showMessage(R.drawable.ls_default_bookmark_icon, SkinFacade.getSkinString(R.string.nodata_message_header_no_exercises_yet), "", new String[0]);
        // The first page is requested as soon as the views are built.
        examListView.loadNextPage();
    }

    @Override
    public void onRequesterData(final int startIndex, int count, final ArrayReceiver<SExamResults> receiver) {
        // startIndex and count come straight from the list controller. The query always uses the
        // logged-in profile's userId, not any other user.
        Services.examApi.listExamResultsByChannel("0", AppGlobals.userSession.profile.userId, startIndex, count,
                "", null, new ResponseCallback() {
                    @Override
                    public void onFinish(Object o, Exception e) {
                        handleExamResponse((ExamResponse) o, e);
                    }

                    void handleExamResponse(ExamResponse response, Exception e) {
                        if (ErrorToaster.handleResultInActivity(response, e, "")) {
                            // On success the page's examResults array goes to the controller. On
                            // failure it gets a null array plus a ServiceResult wrapping the
                            // exception, so it can show the error state.
                            receiver.receiveArray(response.examResults, null);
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

    @Override
    public View createView2(ViewGroup parent) {
        return new ExerciseRecordHolder().inflate(getInflater(), parent);
    }

    @Override
    public void bindView(int pos, View v, final SExamResults result) {
        // The holder is read from the view tag, which depends on every row view being built by
        // createView2.
        ExerciseRecordHolder cell = (ExerciseRecordHolder) v.getTag();
        cell.bind(pos, result, false);

        cell.titleView.setText(result.title);

        // The click listener is replaced on every bind because row views are recycled. It captures
        // the result for this position.
        cell.viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A result without a channel does nothing when tapped.
                if (result.channel == null) {
                    return;
                }

                if (result.channel == eChannel.exercises) {
                    // Exercise results open from a zero-task URL built from examUrl. Task results
                    // use a URL that also includes taskId, plus the current user.
                    ExerciseActivity.Parameter param = new ExerciseActivity.Parameter(ExamUrlUtils.buildZeroTaskUrl(result.examUrl), eContentType.ExaminationPaper);
                    ExerciseActivity.launch(getActivity().getResultDispatcher(), param, null);
                } else if (result.channel == eChannel.task) {
                    ExamTaskActivity.start(getActivity(), ExamUrlUtils.buildTaskUrl(result.examUrl, result.taskId), new SElement(result, eContentType.ExaminationPaper), AppGlobals.userSession.profile.toSUser(), null);
                }
            }
        });

    }

    /**
     * Row selection has no visual effect in this list.
     */
    @Override
    public void updateSelection(View v, boolean selected) {
    }
}
