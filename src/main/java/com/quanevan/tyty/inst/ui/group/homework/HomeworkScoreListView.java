/*
 * Shows one student's evaluation scores for a workcell in a paged list and lets the teacher step
 * each score down or up with buttons. Every change goes into a map keyed by mediaId, so only the
 * items that were edited are sent. submitScores sends those edits in one call; on success it shows
 * a toast, sets RESULT_OK and finishes the activity.
 */
package com.quanevan.tyty.inst.ui.group.homework;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.EvaluationScoreResponse;
import com.quanevan.service.social.model.SEvaluationScore;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.adapter.cell.ItemCellAction;
import com.quanevan.tyty.common.ui.base.PullCellListController;
import com.quanevan.tyty.inst.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.tyty.inst.ui.adapter.cell.EvaluationScoreCell;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.apply.SkinFacade;

public class HomeworkScoreListView extends LayoutSubview implements DataRequester<SEvaluationScore> {

    private PullToRefreshListView listView;
    private PullCellListController<SEvaluationScore, ListView, EvaluationScoreCell> listLoader;
    private String workcellId;
    private String targetId;
    /**
     * Keyed by mediaId, so repeated clicks on the same item keep only the latest value.
     */
    private Map<String, SEvaluationScore> scoreEdits;

    /**
     * The student id is stored as targetId and sent with both the fetch and the submit.
     */
    public HomeworkScoreListView(BaseActivity activity, String workcellId, String studentId) {
        super(activity, R.layout.layout_check_workcell_list);
        this.workcellId = workcellId;
        this.targetId = studentId;
        scoreEdits = new HashMap<>();
    }

    @Override
    protected void initViews() {
        listView = findView(R.id.check_workcell_listView);
        // The divider height is scaled from the dimension resource by AutoUtils.
        listView.getRefreshableView().setDividerHeight(AutoUtils.getPercentHeightSize(getActivity().getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height)));

        // Loads pages of 20 and builds each row with EvaluationScoreCell's creator.
        listLoader = new PullCellListController<>(activity, this, EvaluationScoreCell.getCreator(), listView, 20);
        listLoader.setCellListener(new ItemCellAction<SEvaluationScore, EvaluationScoreCell>() {
            // Runs whenever a cell is bound, so the button listeners are replaced to point at the
            // current row's score object.
            @Override
            public void apply(int index, SEvaluationScore score, EvaluationScoreCell cell) {


                cell.minusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the value shown in the field. Minus only acts above 0, so 0 stays
                        // at 0 and 5 becomes 4.
                        int curScore = Integer.parseInt(cell.scoreInput.getText().toString());
                        if (curScore > 0) {
                            curScore--;
                            cell.scoreInput.setText(String.valueOf(curScore));
                            // Records the edit with the row's contentType and also updates
                            // score.score, so a rebound cell shows the new value.
                            scoreEdits.put(score.mediaId, new SEvaluationScore(String.valueOf(curScore), score.contentType));
                            score.score = String.valueOf(curScore);
                        }
                    }
                });

                cell.addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int curScore = Integer.parseInt(cell.scoreInput.getText().toString());
                        // Plus only acts below 100: 99 becomes 100, and at 100 the click does
                        // nothing.
                        if (curScore < 100) {
                            curScore++;
                            cell.scoreInput.setText(String.valueOf(curScore));
                            scoreEdits.put(score.mediaId, new SEvaluationScore(String.valueOf(curScore), score.contentType));
                            score.score = String.valueOf(curScore);
                        }
                    }
                });
            }
        });
        // The first page is requested as soon as the views are ready.
        listLoader.loadNextPage();
    }

    @Override
    public void onRequesterData(int pageOffset, int pageSize, final ArrayReceiver<SEvaluationScore> arrayReceiver) {
        Services.socialNoticeService.getEvaluationScores(workcellId, targetId,
                pageOffset, pageSize, new ResponseCallback<EvaluationScoreResponse>() {
                    @Override
                    public void onFinish(EvaluationScoreResponse ret, Exception e) {
                        handleResponse(ret, e);
                    }

                    public void handleResponse(EvaluationScoreResponse ret, Exception e) {
                        if (ErrorToaster.handleResultInActivity(ret, e, SkinFacade.getSkinString(R.string.description_hqsj))) {
                            // On success the page's evaluationScores go to the receiver; on
                            // failure a ServiceResult is passed instead.
                            arrayReceiver.receiveArray(ret.evaluationScores, null);
                        } else {
                            arrayReceiver.receiveArray(null, new ServiceResult(ret, e));
                        }
                    }
                });
    }

    @Override
    public void release() {
        // Only delegates to the base class.
        super.release();
    }

    /**
     * Builds the request from the map only, so unedited rows are not sent; with no edits an empty
     * list is still submitted.
     */
    public void submitScores() {
        List<SEvaluationScore> scores = new ArrayList<>();
        for (String mediaId : scoreEdits.keySet()) {
            SEvaluationScore score = scoreEdits.get(mediaId);
            // The stored score objects carry no mediaId of their own, so the key is copied into
            // each before sending.
            score.mediaId = mediaId;
            scores.add(score);
        }

        Services.socialNoticeService.submitEvaluationScores(workcellId, scores, targetId, new ResponseCallback<BaseResponse>() {

            @Override
            public void onFinish(BaseResponse ret, Exception e) {
                handleResponse(ret, e);
            }

            public void handleResponse(BaseResponse ret, Exception e) {
                // On failure nothing else happens here and the edits stay in the map, so calling
                // submitScores again resends them.
                if (ErrorToaster.handleResult(activity, ret, e, SkinFacade.getSkinString(R.string.message_alt_job_set_data_change), false, false)) {
                    showToast(SkinFacade.getSkinString(R.string.message_tst_commit_success));
                    if (activity != null) {
                        // RESULT_OK tells the calling activity that the scores were saved, and
                        // then this screen closes.
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                }
            }
        });
    }
}
