/*
 * Shows the signed-in user's exam results as a paged pull-to-refresh table. initViews builds a
 * header whose column weights come from ExerciseRecordHolder, then hands the list to a
 * PullListController that uses this page as both data requester and cell factory, and starts the
 * first load. onRequesterData fetches one page from the exam service and passes either the results
 * or the error to the receiver. createView2 builds row views, and bindView fills them and wires
 * each view button to open the matching exercise or task screen.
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

public class MyExercisePage extends RightBaseView implements DataRequester<SExamResults>, CellFactory<SExamResults> {

    private PullListController<SExamResults, ListView> listPager;

    public MyExercisePage(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void initViews() {
        super.initViews();

        //1、header
        setHeaderLayout(new TitleHeaderBar(SkinFacade.getSkinString(R.string.title_to_my_exercises)));
        // Each label takes the weight at the same index as its row column, so the six labels line
        // up with the cells built in ExerciseRecordHolder.inflate.
        addMarginedHeaderTextRes(R.string.description_k_wen, ExerciseRecordHolder.getColumnWeights()[0]);
        addMarginedHeaderTextRes(R.string.description_source, ExerciseRecordHolder.getColumnWeights()[1]);
        addMarginedHeaderTextRes(R.string.description_accuracy, ExerciseRecordHolder.getColumnWeights()[2]);
        addMarginedHeaderTextRes(R.string.description_score, ExerciseRecordHolder.getColumnWeights()[3]);
        addMarginedHeaderTextRes(R.string.description_s_jian, ExerciseRecordHolder.getColumnWeights()[4]);
        addMarginedHeaderTextRes(R.string.description_c_zuo_cao, ExerciseRecordHolder.getColumnWeights()[5]);
        applyHeaderPadding();

        //2、list
        PullToRefreshListView listView = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        setBackgroundRes(getListContainer(), R.drawable.bottom_rec_half_circle_white);

        // This page is passed twice: once as the DataRequester that supplies pages and once as the
        // CellFactory that creates and binds rows.
        listPager = new PullListController<>(
                getActivity(), this, this, listView, -1);
        listPager.showMessage(
                R.drawable.ls_default_bookmark_icon,
                SkinFacade.getSkinString(R.string.nodata_message_header_no_exercises_yet),
                "", new String[0]);
        applyDefaultPadding();

        // Starts loading, and pages reach the list through onRequesterData and its receiver.
        listPager.loadNextPage();


    }

    //-------------------- DataRequester --------------------
    @Override
    public void onRequesterData(int page, int pageSize, final ArrayReceiver<SExamResults> receiver) {
        // The page and pageSize arguments pass straight through from the controller, and the query
        // uses the signed-in user's id. The "0" and empty-string arguments are fixed.
        Services.examApi.listExamResults(AppGlobals.userSession.profile.userId, "0",
                page, pageSize, "", new ResponseCallback<ExamResponse>() {
                    @Override
                    public void onFinish(ExamResponse response, Exception error) {
                        // On success the results go to the receiver with no error. Otherwise it
                        // gets null data and a ServiceResult wrapping the exception, so the
                        // receiver is called once for each onFinish call.
                        if (ErrorToaster.handleResultInActivity(response, error, "")) {
                            receiver.receiveArray(response.examResults, null);
                        } else {
                            receiver.receiveArray(null, new ServiceResult(error));
                        }
                    }
                });
    }

    //-------------------- CellFactory --------------------
    @Override
    public void bindView(int position, View convertView, final SExamResults item) {
        // createView2 sets this tag through ExerciseRecordHolder.inflate, so the cast holds for
        // any view this page creates.
        ExerciseRecordHolder holder = (ExerciseRecordHolder) convertView.getTag();
        holder.bind(position, item, false);
        // Each bind replaces the previous listener, so a reused row's button acts on the item it
        // now shows.
        holder.viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Results with no channel, or with a channel other than exercises and task, do
                // nothing when clicked.
                if (item.channel == null) {
                    return;
                }
                if (item.channel == eChannel.exercises) {
                    // Exercise results open ExerciseActivity with a URL built from examUrl alone.
                    // Task results go to ExamTaskActivity with a URL built from examUrl and
                    // taskId, the result wrapped as an exam element, and the current user.
                    ExerciseActivity.launch(getActivity().getResultDispatcher(),
                            new ExerciseActivity.Parameter(
                                    ExamUrlUtils.buildZeroTaskUrl(item.examUrl),
                                    eContentType.Exam), null);
                } else if (item.channel == eChannel.task) {
                    ExamTaskActivity.start(getActivity(),
                            ExamUrlUtils.buildTaskUrl(item.examUrl, item.taskId),
                            new SElement(item, eContentType.Exam),
                            AppGlobals.userSession.profile.toSUser(),
                            null);
                }
            }
        });
    }

    /**
     * Each row gets its own holder, and bindView finds it again through the view tag.
     */
    @Override
    public View createView2(ViewGroup parent) {
        ExerciseRecordHolder holder = new ExerciseRecordHolder();
        return holder.inflate(getInflater(), parent);
    }

    @Override
    public Class<?> getCellClass() {
        // Tells the list which cell type this factory creates.
        return ExerciseRecordHolder.class;
    }

    @Override
    public void updateSelection(View view, boolean selected) {

    }
}
