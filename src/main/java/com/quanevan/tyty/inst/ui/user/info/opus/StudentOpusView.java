/*
 * Lists every work of the provided user, always querying with the all parameter while the media
 * type is picked from a popup menu. setupHeaderAndTabs builds the header and two parallel lists,
 * menu labels and media types, from the subject config. A menu pick looks up the type by index,
 * updates the empty-state message and restarts the list. The list controller uses this view as
 * data requester and cell factory, row taps open a screen chosen by content type, and
 * REVIEW_CHANGED messages reload the list when they touch a loaded work. release cancels the
 * subscription and drops the controller.
 */
package com.quanevan.tyty.inst.ui.user.info.opus;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.message.MessageHandle;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.user.model.OpusesResponse;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.eQueryOpusParam;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.model.holder.ReviewPatch;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.customView.SpinnerPopupWindow;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.user.info.UserInfoBaseSubview;
import com.quanevan.tyty.inst.ui.user.info.UserProvider;
import com.quanevan.tyty.inst.ui.user.info.cell.RecordInfoCell2;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 学生作品
 */

public class StudentOpusView extends UserInfoBaseSubview implements DataRequester<SOpus>, CellFactory<SOpus> {

    private PullListController<SOpus, ListView> opusList;
    /**
     * Never reassigned, so every request asks for all works.
     */
    private eQueryOpusParam queryParam = eQueryOpusParam.all;

    private SpinnerPopupWindow progressDialog;
    /**
     * Starts as all and is changed only by the type menu.
     */
    private eQueryMeidaType mediaType = eQueryMeidaType.all;
    /**
     * Parallel to menuItems: the label at index i selects the type at index i. Its size decides
     * whether the type column and the type button exist.
     */
    private List<eQueryMeidaType> queryTypes;
    private String[] menuItems;
    private TextView hintView;
    private int selectedIndex = 0;

    private MessageHandle messageSubscription;

    public StudentOpusView(BaseActivity activity, UserProvider userProvider) {
        super(activity, userProvider);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Runs before the controller is created, so queryTypes is filled before bindView reads it.
        setupHeaderAndTabs();

        PullToRefreshListView pullToRefreshView = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.eSimpleList);
        // This view serves as both DataRequester and CellFactory, so pages come from
        // onRequesterData and rows from createView2 and bindView.
        opusList = new PullListController<>(getActivity(), this, this, pullToRefreshView, 20);
        opusList.loadNextPage();

        opusList.setAdapter(new ItemClickListener<SOpus>() {
            @Override
            public boolean onClickItem(int position, SOpus item) {
                // Custom-answer, AGC and solvent works open homework review, and dubbing opens the
                // exam task screen with whether the provided user is the session's own user. Other
                // types fall through to the record screen.
                if (item.contentType == eContentType.CustomAnswer
                        || item.contentType == eContentType.Agc
                        || item.contentType == eContentType.Solvent)
                {
                    //查看自定义答案作业
                    CustomeHomeworkReviewActivity.launchForOpus(getActivity(), item, getProvidedUser(), false, false);
                    return false;
                } else if (item.contentType == eContentType.Dubbing) {
                    //配音作业
                    ExamTaskActivity.startOpus(getActivity(), item, getProvidedUser(), AppGlobals.userSession.isSelf(getProvidedUser()), new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onActivityForResult(int resultCode, Intent data) {

                        }
                    });
                    return false;
                }

                UserRecordActivity.startWithOpus(activity, true, item, getProvidedUser(), new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {
                        // Only result code 0xa11 reloads the list, keeping its count.
                        if (resultCode == 0xa11) {
                            opusList.reloadKeepingCount();
                        }
                    }
                });

                return false;
            }
        });

        // Reacts only when AppHelper.anyOpusMatches finds the ReviewPatch among the loaded works:
        // a full refresh for the current user, otherwise a reload keeping the count. The null
        // check ignores messages that arrive after release.
        messageSubscription = AppGlobals.runtimeConfig.httpClient.register(ActionTypes.REVIEW_CHANGED, new MessageListener() {
            @Override
            public void onNotifyMessage(int what, Object data) {
                if (opusList != null) {
                    if (AppHelper.anyOpusMatches(opusList.getItems(), (ReviewPatch) data)) {
                        if (AppGlobals.userSession.isCurrentUser(getProvidedUser())) {
                            opusList.refresh();
                        } else {
                            opusList.reloadKeepingCount();
                        }
                    }
                }
            }
        });

        // The initial media type is all, so this shows the no-work-yet message.
        showEmptyView();
    }

    private void showEmptyView() {
        // Every type uses the homework icon with its own message; for example, story gives the
        // not-uploaded-record-homework message. Other values keep the current message.
        if (mediaType == eQueryMeidaType.all) {
            opusList.showMessage(R.drawable.ls_default_homework_icon, SkinFacade.getSkinString(R.string.nodata_message_header_no_work_yet), "");
        } else if (mediaType == eQueryMeidaType.story) {
            opusList.showMessage(R.drawable.ls_default_homework_icon, SkinFacade.getSkinString(R.string.nodata_message_header_student_has_not_uploaded_record_homework_yet), "");
        } else if (mediaType == eQueryMeidaType.product) {
            opusList.showMessage(R.drawable.ls_default_homework_icon, SkinFacade.getSkinString(R.string.nodata_message_header_student_has_not_uploaded_custom_homework_yet), "");
        } else if (mediaType == eQueryMeidaType.dubbing) {
            opusList.showMessage(R.drawable.ls_default_homework_icon, SkinFacade.getSkinString(R.string.nodata_message_header_student_has_not_uploaded_dubbing_homework_yet), "");
        }
    }

    public void setupHeaderAndTabs() {

        this.addHeaderText(SkinFacade.getSkinString(R.string.description_z_pin), 8.f);
        this.addHeaderText(SkinFacade.getSkinString(R.string.description_source), 4.f);

        // Labels and types are appended in step. With recording work but no dubbing, the lists are
        // all, recording, custom and all, story, product; with neither option, only all and
        // product remain.
        List<String> array = new ArrayList<>();
        queryTypes = new ArrayList<>();
        {
            // All is always the first entry, which is the one indexOfMediaType falls back to.
            array.add(SkinFacade.getSkinString(R.string.button_q_bu));
            queryTypes.add(eQueryMeidaType.all);
        }

        if (AppGlobals.subjectConfig.hasRecordingWork) {
            array.add(SkinFacade.getSkinString(R.string.title_l_yin));
            queryTypes.add(eQueryMeidaType.story);
        }
        array.add(SkinFacade.getSkinString(R.string.enum_etasktype_custom));
        queryTypes.add(eQueryMeidaType.product);

        if (AppGlobals.subjectConfig.hasDubbing()) {
            array.add(SkinFacade.getSkinString(R.string.enum_etasktype_dubbing));
            queryTypes.add(eQueryMeidaType.dubbing);
        }

        menuItems = array.toArray(new String[array.size()]);

        // The type button appears only when there are more than the two fixed entries, matching
        // the category column rule in bindView.
        if (queryTypes.size() > 2) {
            this.addHeaderButton(SkinFacade.getSkinString(R.string.description_l_xing), 4.f, new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    showMediaTypeMenu(view);
                }
            });
        }

        // Keeps the time column's header text view.
        hintView = this.addHeaderText(SkinFacade.getSkinString(R.string.description_s_jian), 4.f);

        if (AppGlobals.subjectConfig.isHasAchievement()) {
            this.addHeaderText(SkinFacade.getSkinString(R.string.description_hhjz), 5.f);
        }

        this.addHeaderText(SkinFacade.getSkinString(R.string.description_d_ping), 4.f);
    }

    private void showMediaTypeMenu(View anchor) {

        SheetMenuPresenter.SheetMenuBuilder menuBuilder = new SheetMenuPresenter.SheetMenuBuilder();

        for (int i = 0; i < menuItems.length; i++) {
            // The loop index is copied into a final local so that each listener picks its own
            // type.
            final int index = i;
            menuBuilder.addItem(menuItems[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The type is set before the empty message and the restart, so both use the
                    // new selection.
                    mediaType = queryTypes.get(index);
                    showEmptyView();

                    opusList.refreshFromStart();
                }
            });
        }

        menuBuilder.setStyle(LSSheetMenu.Style.itemStyle);
        menuBuilder.setWidthById(180);
        menuBuilder.setAnchor(getActivity(), anchor);
        // Passes the position of the current type; with all, story, product and product selected,
        // this is 2.
        menuBuilder.showAtOffset(indexOfMediaType());
    }

    private int indexOfMediaType() {
        for (int i = 0; i < queryTypes.size(); ++i) {
            if (mediaType.equals(queryTypes.get(i))) {
                return i;
            }
        }

        // A type not in the list falls back to 0, the all entry.
        return 0;
    }

    @Override
    public Class<?> getCellClass() {
        return RecordInfoCell2.class;
    }

    @Override
    public View createView2(ViewGroup parent) {

        return RecordInfoCell2.inflateView(getInflater(), parent);
    }

    @Override
    public void bindView(int index, View view, SOpus data) {
        // The cast requires the row view's tag to be a RecordInfoCell2.
        RecordInfoCell2 cell = (RecordInfoCell2) view.getTag();

        cell.categoryTv.setVisibility(queryTypes.size() > 2 ? View.VISIBLE : View.GONE);
        cell.nameTv.setText(data.title);

        // The formatted date-time is split on spaces, and pieces 0 and 1 fill the two time labels,
        // so the text must contain a space.
        String[] timeStrings = DateTimeUtils.timestampFormatter.formatShortDateTimeDefault(data.date).split(" ");
        cell.timeOneTv.setText(timeStrings[0]);
        cell.timeTwoTv.setText(timeStrings[1]);

        // The shared bind runs after the custom fields are set.
        cell.bind(index, data, false);
    }

    @Override
    public void updateSelection(View view, boolean show) {
        if (view.getTag() instanceof RecordInfoCell2) {
            ((RecordInfoCell2) view.getTag()).setSelected(show);
        }
    }

    @Override
    public void onRequesterData(int start, int count, final ArrayReceiver<SOpus> receiver) {

        // start and count come from the controller, and mediaType reflects the last menu pick.
        Services.shareService.getOpuses(mediaType, getProvidedUser().userId, queryParam, start, count, new ResponseCallback<OpusesResponse>() {

            @Override
            public void onFinish(OpusesResponse response, Exception error) {
                // When ErrorToaster.handleResult accepts the result, the opus list is passed on
                // with no error, even when empty. Otherwise the receiver gets no items and a
                // ServiceResult from the response and the error.
                if (ErrorToaster.handleResult(getActivity(), response, error, SkinFacade.getSkinString(R.string.message_tst_get_record_homework))) {
                    if (response != null && response.opuses != null && response.opuses.size() > 0) {
                        receiver.receiveArray(response.opuses, null);
                    } else {
                        receiver.receiveArray(response.opuses, null);
                    }
                } else {
                    receiver.receiveArray(null, new ServiceResult(response, error));
                }
            }
        });
    }

    @Override
    public void release() {
        super.release();

        // Releases the progress popup if one exists, then cancels the review subscription and
        // nulls the controller so that late messages are ignored.
        if (progressDialog != null) {
            progressDialog.release();
            progressDialog = null;
        }

        if (messageSubscription != null) {
            messageSubscription.cancel();
        }

        if (opusList != null) {
            opusList.onReady();
            opusList = null;
        }
    }
}
