/*
 * Lists a user's homework for today in a pull-to-refresh list and shows what share of it is done.
 * PullListController drives loading through onRequesterData and builds cells through createView2,
 * getCellClass, bindView and updateSelection. The single service call fills the list, updates the
 * completion text and stores assignmentId. Tapping an answered element opens a viewer chosen by
 * its task type. A REVIEW_CHANGED message or a returning exam screen reloads the list through
 * reloadKeepingCount. release hands the controller back through onReady and drops it, which is why
 * the callbacks check listHelper for null.
 */
package com.quanevan.tyty.inst.ui.user.info.homework;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.message.MessageHandle;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.AssignmentResponse;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.model.holder.ReviewPatch;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.user.info.UserInfoBaseSubview;
import com.quanevan.tyty.inst.ui.user.info.UserProvider;
import com.quanevan.tyty.inst.ui.user.info.cell.TodayWorksCell;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class HomeworkListPage extends UserInfoBaseSubview implements DataRequester<SElement>, CellFactory<SElement> {


    /**
     * Created in initViews and cleared in release; asynchronous callbacks test it for null before
     * reloading.
     */
    private PullListController<SElement, ListView> listHelper;
    private TextView completenessText;
    private MessageHandle notifyListener;
    /**
     * Set from each successful today's-assignment response and passed to the dubbing viewer, so it
     * stays null until the first load finishes.
     */
    private String assignmentId;

    public HomeworkListPage(BaseActivity activity, UserProvider userProvider2) {
        super(activity, userProvider2);
    }

    @Override
    protected void initViews() {
        super.initViews();

        addSectionTitles();
        PullToRefreshListView listView = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.eSimpleList);
        setDefaultBackground(getListContainer());
        // The controller gets this page as both data requester and cell factory, with 20 passed as
        // its page size. onRequesterData only serves startIndex 0, so the first page carries the
        // whole assignment.
        listHelper = new PullListController<>(getActivity(), this, this, listView, 20);
        // Triggers the first onRequesterData call, with startIndex 0.
        listHelper.loadNextPage();
        listHelper.setAdapter(new ItemClickListener<SElement>() {
            @Override
            public boolean onClickItem(int index, SElement srcO) {

                SElement elment = srcO;

                // Elements without a valid answer content id fall through, so the tap does
                // nothing; every path returns false.
                if (elment.isAnswerContentIdValid()) {
                    // 已经有答案 作业查看
                    if (elment.task.taskType == eTaskType.record) {
                        Intent intent = new Intent(getActivity(), UserRecordActivity.class);
                        Bundle bundle = new Bundle();
                        // Flowers can be added only when the viewed user is not the signed-in one.
                        bundle.putBoolean("CanAddFlower", !AppGlobals.userSession.isCurrentUser(getProvidedUser().userId));
                        bundle.putSerializable("SUser", getProvidedUser());
                        bundle.putSerializable("SElement", elment);
                        intent.putExtra("kNeedTaskId", true);
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    } else if (elment.task.taskType == eTaskType.custom ||eTaskType.video == elment.task.taskType ||eTaskType.practice == elment.task.taskType) {
                        // Practice tasks share the custom review screen, and the flag set here is
                        // what marks them apart for that screen.
                        elment.isPractiseHomework = eTaskType.practice == elment.task.taskType;
                        CustomeHomeworkReviewActivity.launchForElement(getActivity(), getProvidedUser(), elment, true);
                    } else if (elment.task.taskType == eTaskType.exam || eTaskType.examinationPaper == elment.task.taskType) {
                        // The exam URL combines the task's examUrl and taskId with the viewed
                        // user's id. When the exam screen returns, the list reloads with its
                        // current item count so that updated statuses show.
                        ExamTaskActivity.startWithTaskId(getActivity(), ExamUrlUtils.buildExamUrl(elment.task.examUrl,elment.task.taskId,getProvidedUser().userId), elment, getProvidedUser(), new ActivityResultDispatcher.ResultCallback() {
                            @Override
                            public void onActivityForResult(int resultCode, Intent data) {
                                if (listHelper != null) {
                                    listHelper.reloadKeepingCount();
                                }
                            }
                        }, true);

                    } else if (eTaskType.dubbing == elment.task.taskType){
                        // Dubbing uses the assignment id stored by the last successful load rather
                        // than a value from the element.
                        ExamTaskActivity.startDubbing(getActivity(), assignmentId, elment, getProvidedUser(), new ActivityResultDispatcher.ResultCallback() {
                            @Override
                            public void onActivityForResult(int resultCode, Intent data) {
                            }
                        },true);
                    }else {
                        // Any other task type with an answer only gets a toast.
                        ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_not_support_this_type), Toast.LENGTH_SHORT).show();
                    }

                }

                return false;
            }
        });

        inflateBottomStub(R.layout.bottom_today_works);
        completenessText = (TextView) findView(R.id.bottom_today_works_completeness_tv);
        completenessText.setTypeface(ViewUtils.typeface);
        completenessText.setTextColor(SkinFacade.getSkinColorId(R.color.text_stress_color));
        // Starts at 0% until showCompleteness runs after the first successful load.
        completenessText.setText(String.format(SkinFacade.getSkinString(R.string.description_wcd_end_s), "0%"));

        // 收到点评更新后刷新列表
        notifyListener = AppGlobals.runtimeConfig.httpClient.register(ActionTypes.REVIEW_CHANGED, new MessageListener() {
            @Override
            public void onNotifyMessage(int msgId, Object obj) {
                // Only ReviewPatch payloads with a non-null contentId trigger a reload; other
                // payloads, including null, are ignored.
                if (obj != null && obj instanceof ReviewPatch) {
                    ReviewPatch patch = (ReviewPatch) obj;
                    if (patch.contentId != null) {
                        if (listHelper != null) {
                            listHelper.reloadKeepingCount();
                        }
                    }
                }
            }
        });

        // Gives the list controller the icon and header text for its message state.
        listHelper.showMessage(R.drawable.ls_default_homework_icon, SkinFacade.getSkinString(R.string.nodata_message_header_no_homework_yet), "");
    }

    /**
     * Counts the isDone elements and shows them as a truncated percentage, so 2 of 3 done gives
     * 66%.
     */
    private void showCompleteness(AssignmentResponse assignmentResponse) {

        int doneCount = 0;
        for (SElement e : assignmentResponse.assignment.elements) {
            if (e.isDone())
                doneCount++;
        }
        // An empty element list gives 0/0, which is NaN in float and becomes 0 through the int
        // cast, so the text reads 0%.
        String text = (int) (doneCount * 100f / assignmentResponse.assignment.elements.size()) + "%";
        completenessText.setText(String.format(SkinFacade.getSkinString(R.string.description_wcd_end_s), text));
    }

    private void addSectionTitles() {
        // Five column headers in display order. The numbers go to addHeaderText unchanged: 370 for
        // the second column and 220 for the rest.
        addHeaderText(SkinFacade.getSkinString(R.string.description_zylx_lx), 220);
        addHeaderText(SkinFacade.getSkinString(R.string.description_zyxq), 370);
        addHeaderText(SkinFacade.getSkinString(R.string.description_sszy), 220);
        addHeaderText(SkinFacade.getSkinString(R.string.description_status_homework), 220);
        addHeaderText(SkinFacade.getSkinString(R.string.description_c_zuo_cao), 220);
    }

    @Override
    public void onRequesterData(final int startIndex, int count, final ArrayReceiver<SElement> receiver) {
        // Only the first page is fetched. Any later page request gets a null array with no error,
        // so the whole day's assignment arrives in one call.
        if (startIndex != 0) {
            receiver.receiveArray(null, null);
            return;
        }

        Services.socialNoticeService.getTodayAssignment(getProvidedUser().userId,
                new ResponseCallback<AssignmentResponse>() {
                    @Override
                    public void onFinish(AssignmentResponse response, Exception e) {
                        if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.message_tst_get_today_homework))) {
                            // A successful response with no assignment is delivered as a null
                            // array with no error. A failed call instead carries a ServiceResult
                            // built from the response and the exception.
                            if (response.assignment != null) {
                                assignmentId = response.assignment.assignmentId;
                                // The receiver gets the regrouped list, while showCompleteness
                                // still reads the response's own element list.
                                List<SElement> arrangeElements = sortByTaskType(response.assignment.elements);
                                receiver.receiveArray(arrangeElements,null);

                                showCompleteness(response);
                            } else
                                receiver.receiveArray(null, null);

                        } else {
                            receiver.receiveArray(null, new ServiceResult(response, e));
                        }

                    }
                });
    }

    /**
     * Builds a new list grouped by task type in a fixed order: listen, read, record, spell,
     * practice, custom, video, exam, examinationPaper, then dubbing. Within each group the input
     * order is kept. Elements whose type matches none of these cases are not added to the result.
     */
    private List<SElement> sortByTaskType(List<SElement> datas) {
        List<SElement> result = new ArrayList<>();
        List<SElement> data1 = new ArrayList<>();
        List<SElement> data2 = new ArrayList<>();
        List<SElement> data3 = new ArrayList<>();
        List<SElement> data4 = new ArrayList<>();
        List<SElement> data5 = new ArrayList<>();
        List<SElement> data6 = new ArrayList<>();
        List<SElement> data7 = new ArrayList<>();
        List<SElement> data8 = new ArrayList<>();
        List<SElement> data9 = new ArrayList<>();
        List<SElement> data10 = new ArrayList<>();
        for (SElement e : datas) {
            switch (e.task.taskType) {
                case listen:
                    data1.add(e);
                    break;
                case read:
                    data2.add(e);
                    break;
                case record:
                    data3.add(e);
                    break;
                case spell:
                    data4.add(e);
                    break;
                case practice:
                    data5.add(e);
                    break;
                case custom:
                    data6.add(e);
                    break;
                case video:
                    data7.add(e);
                    break;
                case dubbing: // 配音
                    data10.add(e);
                    break;
                case exam:// 线上测评
                    data8.add(e);
                    break;
                case examinationPaper:// 纸质测评
                    data9.add(e);
                    break;
            }
        }

        // The buckets are appended in this order, so dubbing lands last even though its case comes
        // before exam.
        result.addAll(data1);
        result.addAll(data2);
        result.addAll(data3);
        result.addAll(data4);
        result.addAll(data5);
        result.addAll(data6);
        result.addAll(data7);
        result.addAll(data8);
        result.addAll(data9);
        result.addAll(data10);

        return  result;
    }

    @Override
    public View createView2(ViewGroup parent) {
        return TodayWorksCell.inflateView(this.getInflater(), parent);
    }

    @Override
    public Class<?> getCellClass() {
        return TodayWorksCell.class;
    }

    @Override
    public void bindView(int index, View cellView, final SElement element) {
        // Cells are recognised by their TodayWorksCell tag; views with any other tag are left
        // unbound.
        Object tag = cellView.getTag();
        if (tag instanceof TodayWorksCell) {
            TodayWorksCell worksCell = (TodayWorksCell) tag;
            // The listener is set again on each bind so that a recycled view opens the dialog for
            // the element it now shows. A null or empty workcellTitle gives an empty message.
            worksCell.workcellTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConfirmDialog dialog = new ConfirmDialog(activity);
                    dialog.setMessage(TextUtils.isEmpty(element.workcellTitle) ? "" : element.workcellTitle);
                    dialog.setButtonTextRes(R.string.button_q_ding);
                    dialog.show();
                }
            });
            worksCell.bind(index, element, false);
        }
    }

    @Override
    public void updateSelection(View v, boolean selected) {
        Object tag = v.getTag();
        if (tag instanceof TodayWorksCell) {
            ((TodayWorksCell) tag).setSelected(selected);
        }
    }

    @Override
    public void release() {
        super.release();

        // onReady is called on the controller before the reference is dropped. After this, the
        // null checks in the reload callbacks skip any late reload.
        if (listHelper != null) {
            listHelper.onReady();
            listHelper = null;
        }
    }
}
