/*
 * Shows a paged, filterable list of intention students and lets staff open details, book
 * auditions, convert, mark failures, assign tracers or delete in bulk. The base list class calls
 * loadData or searchData with a skip offset, and both go through loadStudents, which turns the
 * current filter fields into one service query and hands the page back through an ArrayReceiver.
 * Filters come from two pull-down sheet menus and from a popup that writes the public popup fields
 * before calling applyFilter. Batch mode keeps a shared selectedItems list that item clicks add to
 * and remove from, row binding reads, and the bulk actions use and then clear.
 */
package com.quanevan.tyty.inst.ui.intention;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.IntendUserInfoResponse;
import com.quanevan.service.social.model.IntentionStudentsListResponse;
import com.quanevan.service.social.model.SIntendTracers;
import com.quanevan.service.social.model.SIntentionStudent;
import com.quanevan.service.user.model.AddFailureReason;
import com.quanevan.service.user.model.AddTracerArgu;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.FailureReasonDialog;
import com.quanevan.tyty.inst.ui.homework.CustomPullDownButton;
import com.quanevan.tyty.inst.ui.manage.ManageListBase;
import com.quanevan.tyty.inst.ui.user.dialog.UserListDialog;
import com.zhy.autolayout.AutoLinearLayout;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * A list screen built on ManageListBase; initViews must run before any binding or click handling,
 * because it creates selectedItems and looks up every view used below.
 */
public class IntentionStudentFragment extends ManageListBase<SIntentionStudent> {

    /**
     * Pairs a selected student with the row position it had when it was picked; lookups in this
     * class match on student id, not on position.
     */
    public static class SelectedStudent {
        public int position;
        public SIntentionStudent student;

        public SelectedStudent(int nPosition, SIntentionStudent student) {
            this.position = nPosition;
            this.student = student;
        }
    }

    // region Views & state
    private CustomPullDownButton intentionSelectButton;
    private CustomPullDownButton statusSelectButton;
    private PullToRefreshListView studentsListView;

    private AutoLinearLayout bottomLayout;
    private TextView showInUseText;
    private TextView showInactiveText;
    private ColorFiltImageView batchCloseButton;
    private Button setFollowButton;
    private Button deleteUsersButton;
    private ColorFiltImageView batchButton;

    /**
     * Switched only by toggleBatchMode; it decides whether row clicks select rows or open details,
     * and whether rows show checkboxes or an active action button.
     */
    private boolean inBatchMode = false; // true when selecting multiple
    /**
     * Stays null until initViews runs; leaving batch mode, a successful bulk action, or closing
     * the delete dialog empties it.
     */
    private ArrayList<SelectedStudent> selectedItems;

    /**
     * Used both as the page size sent to the service and as the divisor that turns a skip offset
     * into a page number.
     */
    private int pageSize = 20;
    // endregion

    // region Intention level select
    public String[] intentionOptions = new String[]{SkinFacade.getSkinString(R.string.button_q_bu),
            SkinFacade.getSkinString(R.string.button_high),
            SkinFacade.getSkinString(R.string.button_middle),
            SkinFacade.getSkinString(R.string.button_lower),
            SkinFacade.getSkinString(R.string.button_unknow)};
    /**
     * Holds the level value from AppHelper.mapIndexToLevel or from the popup; an empty string
     * means no filter, as hasActiveFilter checks.
     */
    public String intentionFilter = "";
    // endregion

    // region Status select
    public String[] statusOptions = new String[]{SkinFacade.getSkinString(R.string.button_q_bu),
            SkinFacade.getSkinString(R.string.button_dgj),
            SkinFacade.getSkinString(R.string.button_gjz),
            SkinFacade.getSkinString(R.string.button_yyk),
            SkinFacade.getSkinString(R.string.button_yyt),
            SkinFacade.getSkinString(R.string.button_yyx),
            SkinFacade.getSkinString(R.string.button_yzz)};
    public String statusFilter = "";
    /**
     * Labels the popup offers as its third choice list, exposed through traceLabels.
     */
    public String[] progressOptions = new String[]{SkinFacade.getSkinString(R.string.button_ycj),
            SkinFacade.getSkinString(R.string.button_wcj),
            SkinFacade.getSkinString(R.string.description_ysc)};
    // endregion

    // region Filters
    public String sourceFilter = "";
    public String nameFilter = "";
    public String gradeFilter = "";
    public String classFilter = "";
    public String cityFilter = "";
    public String districtFilter = "";
    public String schoolFilter = "";
    public String channelFilter = "";
    // endregion

    // region Filter popup state (IntentionFilterPopup reads and writes these; applyFilter takes them over)
    public String[] fromLabels = statusOptions;
    public String[] followLabels = intentionOptions;
    public String[] traceLabels = progressOptions;
    public String fromValue = "";
    public String followValue = "";
    public String traceValue = "";
    public String sourceId = "";
    public String sourceName = "";
    public String tracerId = "";
    public String tracerName = "";
    public String startDate = "";
    public String endDate = "";

    /**
     * The list call's filters take the popup's choices in its parameter order (level, trace type,
     * account status, enrollment source, tracer, start date, end date).
     */
    public void applyFilter() {
        // Assigning the fields does not fetch anything by itself; reload() at the end starts the
        // new query with these values. sourceName and tracerName are not copied, so only the ids
        // and dates reach the service.
        intentionFilter = followValue;
        statusFilter = fromValue;
        sourceFilter = traceValue;
        gradeFilter = sourceId;
        cityFilter = tracerId;
        districtFilter = startDate;
        schoolFilter = endDate;
        reload();
    }
    // endregion

    @Override
    public void bindView(int index, View view, SIntentionStudent item) {
        // Row binding and item clicks are passed to public methods below so the logic sits next to
        // the selection code it depends on.
        bindStudentView(index, view, item);
    }

    @Override
    public boolean onClickItem(int index, SIntentionStudent item) {
        return handleItemClick(index, item);
    }

    public IntentionStudentFragment(BaseActivity context) {
        // The layout passed here must contain every id that initViews looks up.
        super(context, R.layout.subview_intention_student);
    }

    @Override
    protected void initViews() {
        intentionSelectButton = (CustomPullDownButton) findView(R.id.cpbIntentionSelect);
        statusSelectButton = (CustomPullDownButton) findView(R.id.cpbStatusSelect);
        studentsListView = (PullToRefreshListView) findView(R.id.intention_students_listview);

        bottomLayout = (AutoLinearLayout) findView(R.id.manager_user_bottom);
        showInUseText = (TextView) findView(R.id.manager_show_in_use);
        showInactiveText = (TextView) findView(R.id.manager_show_inactive);
        batchCloseButton = (ColorFiltImageView) findView(R.id.manager_batch_btn_close);
        setFollowButton = (Button) findView(R.id.manager_set_follow);
        deleteUsersButton = (Button) findView(R.id.manager_delete_users);
        batchButton = (ColorFiltImageView) findView(R.id.manager_batch_btn);

        selectedItems = new ArrayList<>();

        // configure paging and adapter
        initListView(R.id.intention_students_listview, pageSize);
        // Starts the first load from offset zero, which goes through loadData and then
        // loadStudents.
        pullAdapter.refreshFromStart();
        // Sets the icon and messages the adapter shows when a load returns no rows.
        pullAdapter.showState(R.drawable.ls_default_class_icon, R.string.nodata_message_header_no_intention_student_yet
                , R.string.nodata_message_content_no_intention_student_yet, new int[]{R.string.nodata_message_content_add_stx});

        // For read-only roles, hiding the batch button is the only way into batch mode, so bulk
        // assign and delete cannot be reached.
        if (AppGlobals.userSession.isReadOnlyRole()){
            batchButton.setVisibility(View.GONE);
        }

        bindClickListeners();
    }

    private void bindClickListeners() {
        intentionSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIntentionMenu(v);
            }
        });

        statusSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStatusMenu(v);
            }
        });

        // The open and close buttons both flip the same flag, and toggleBatchMode swaps which of
        // the two is visible.
        batchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBatchMode();
            }
        });

        batchCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBatchMode();
            }
        });

        setFollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assignTracer();
            }
        });

        deleteUsersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });
    }

    @Override
    public void onLoad() {
        // Reloads from the first page after the base class work. The bulk actions and the
        // failure-reason submit call this after a successful request so the list shows the
        // server's new state.
        super.onLoad();
        pullAdapter.refreshFromStart();
    }

    @Override
    protected void loadData(int skip, int requestCount, final ArrayReceiver<SIntentionStudent> arrayReciver) {
        // requestCount is not forwarded; loadStudents always asks for pageSize rows.
        loadStudents(skip, arrayReciver);
    }

    @Override
    protected void searchData(String filter, int skip, int requestCount, ArrayReceiver<SIntentionStudent> arrayReceiver) {
        // search reuses the regular student listing
        loadStudents(skip, arrayReceiver);
    }

    @Override
    public Class<?> getCellClass() {
        // The cell class reported here has to match what createView2 builds, because
        // bindStudentView drops any view whose tag is not an IntentionStudentCell.
        return IntentionStudentCell.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        // Builds a new cell for each row view; bindStudentView later reads that cell back from the
        // view's tag.
        return new IntentionStudentCell().inflate(getInflater(), parent);
    }

    public void bindStudentView(final int nPosition, View view, final SIntentionStudent student) {
        // Views whose tag is not an IntentionStudentCell are left unchanged.
        if (!(view.getTag() instanceof IntentionStudentCell))
            return;

        final IntentionStudentCell cell = (IntentionStudentCell) view.getTag();
        // Positions start at zero, so the row at index 0 shows "1".
        cell.indexText.setText(String.valueOf(nPosition + 1));

        SIntentionStudent selectedStudent = null;
        // Selection is found by matching the student id against selectedItems, not by position or
        // object identity. A row therefore keeps its checked state when a refresh rebinds it with
        // a new model object.
        for (SelectedStudent selectedItem : selectedItems) {
            if (selectedItem.student.id == student.id) {
                selectedStudent = selectedItem.student;
                break;
            }
        }

        // The result is written onto the model so that cell.bindStudent can draw the checkbox
        // state from it.
        student.isSelected = selectedStudent != null;
        cell.bindStudent(student);

        // configure action button and checkbox visibility according to batch mode
        if (!inBatchMode) {
            // Outside batch mode the listener captures this row's student and position, so each
            // rebind replaces the listener from the previous item that used this view.
            cell.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showStudentMenu(student, nPosition, cell);
                }
            });
            ViewUtils.setThemeStrokeState(cell.actionButton, true);
        } else {
            // Removing the listener and turning off the stroke style means the action button does
            // nothing while rows are being selected.
            cell.actionButton.setOnClickListener(null);
            ViewUtils.setThemeStrokeState(cell.actionButton, false);
        }

        // INVISIBLE, not GONE, so the checkbox still takes up its space and the row layout does
        // not shift when batch mode changes.
        cell.checkBox.setVisibility(inBatchMode ? View.VISIBLE : View.INVISIBLE);
    }

    private void showStudentMenu(final SIntentionStudent student, int nPosition, final IntentionStudentCell cell) {
        SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
        // The details and add-trace-info items are always present; the second opens the detail
        // screen with subview 1.
        builder.addItem(SkinFacade.getSkinString(R.string.button_ckxq), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentionDetailActivity.openWithStudent(getActivity(), student);
            }
        });
        builder.addItem(SkinFacade.getSkinString(R.string.button_tjgjxx), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentionDetailActivity.openWithSubviewAndStudent(getActivity(), 1, student);
            }
        });

        // The audition, convert and mark-as-failed items are added only when both conditions hold.
        // If either field equals the listed value, the menu has just the first two items.
        if (student.traceType != 10 && student.appAccountStatus != -1) {
            builder.addItem(SkinFacade.getSkinString(R.string.button_yyst), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Whether the app account status equals 1 is passed to the audition screen as
                    // a boolean.
                    AppointmentAuditionActivity.start(getActivity(), student.id, student.traceType, student.phone, student.studentName, student.appAccountStatus == 1, student.genderDesc);
                }
            });
            builder.addItem(SkinFacade.getSkinString(R.string.button_zwzsxy), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The student id is sent as a string. The convert screen opens only after this
                    // lookup returns.
                    Services.userAccountService.getIntendUserInfo(String.valueOf(student.id), new ResponseCallback<IntendUserInfoResponse>() {
                        @Override
                        public void onFinish(IntendUserInfoResponse response, Exception e) {
                            // If the study card lookup fails, an error message is shown. If it
                            // returns no data, nothing opens.
                            if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.button_zwzsxy)) && response != null && response.data != null) {
                                FormalizationActivity.start(getActivity(), response.data, null);
                            }
                        }
                    });
                }
            });
            builder.addItem(SkinFacade.getSkinString(R.string.button_bwsxxy), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addToIntentionWithReason(student.id);
                }
            });
        }

        builder.setStyle(LSSheetMenu.Style.itemStyle);
        // The menu width is a fixed 220 here, while the filter menus choose their width by
        // language.
        builder.setWidthById(220);
        // Anchored to this row's action button, so the menu appears next to the row that was
        // tapped.
        builder.setAnchor(getActivity(), cell.actionButton);
        builder.showAnchored();
    }

    private void addToIntentionWithReason(final int userId) {
        // ask for the failure reason, then submit it
        FailureReasonDialog dlg = new FailureReasonDialog(getActivity(), new FailureReasonDialog.OnReasonConfirmListener() {
            @Override
            public void onConfirm(String reason) {
                // The reason text from the dialog is sent together with the user id and the
                // constant 2. If the request fails, the list is not reloaded.
                AddFailureReason arg = new AddFailureReason(userId, 2, reason);
                Services.userAccountService.addFailureReason(arg, new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFinish(BaseResponse response, Exception e) {
                        // The response is checked for null before handleResult is called, and only
                        // a successful result reloads the list.
                        if (response != null && ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.description_tjsxyy), true)) {
                            onLoad();
                        }
                    }
                });
            }
        });
        dlg.show();
    }

    @Override
    public void updateSelection(View v, boolean isSelected) {
        // Only views tagged with an AdapterCell change; any other view is ignored.
        if (v.getTag() instanceof AdapterCell) {
            AdapterCell cell = (AdapterCell) v.getTag();
            cell.setSelected(isSelected);
        }
    }

    // region Data loading
    public void loadStudents(int skip, final ArrayReceiver<SIntentionStudent> receiver) {
        // The base list passes a row offset, but the service counts pages from 1. With pageSize
        // 20, skip 0 gives page 1 and skip 40 gives page 3. Integer division means an offset that
        // is not a multiple of 20, such as 45, also maps to page 3.
        int currentPageIndex = skip / pageSize + 1;
        int currentPageSize = pageSize;

        // Pull is disabled whenever any filter is set and enabled again once all filters are
        // empty.
        pullAdapter.setPullEnabled(!hasActiveFilter());

        // The eight filter strings are sent in a fixed order; empty strings are sent as they are,
        // not dropped.
        Services.userAccountService.getIntentionStudentsList(currentPageIndex, currentPageSize, intentionFilter, statusFilter, sourceFilter, gradeFilter, cityFilter, districtFilter, schoolFilter, channelFilter, new ResponseCallback<IntentionStudentsListResponse>() {
            @Override
            public void onFinish(IntentionStudentsListResponse response, Exception e) {
                // handleResult receives response.data, not the response itself, so it also judges
                // the payload. On success the page's list goes to the receiver with no error.
                if (response != null && ErrorToaster.handleResult(getActivity(), response.data, e, SkinFacade.getSkinString(R.string.description_hqyxxy))) {
                    receiver.receiveArray(response.data.list, null);
                } else {
                    // On failure the receiver gets a null array and a ServiceResult built from the
                    // response and the exception, either of which may be null.
                    receiver.receiveArray(null, new ServiceResult(response, e));
                }
            }
        });
    }

    private boolean hasActiveFilter() {
        // Checks eight filter fields; nameFilter is not among them, so a value there alone does
        // not disable pull.
        return !TextUtils.isEmpty(intentionFilter)
                || !TextUtils.isEmpty(statusFilter)
                || !TextUtils.isEmpty(sourceFilter)
                || !TextUtils.isEmpty(gradeFilter)
                || !TextUtils.isEmpty(cityFilter)
                || !TextUtils.isEmpty(districtFilter)
                || !TextUtils.isEmpty(schoolFilter)
                || !TextUtils.isEmpty(channelFilter);

    }

    // endregion

    // region Menus
    private void showIntentionMenu(final View view) {
        SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
        // Adds one menu item for each entry of intentionOptions, in array order.
        for (int i = 0; i < intentionOptions.length; i++) {
            final int pos = i;
            builder.addItem(intentionOptions[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped label is mapped to a level value by AppHelper, and refresh then
                    // reloads with that filter.
                    intentionFilter = AppHelper.mapIndexToLevel(intentionOptions[pos], intentionOptions);
                    pullAdapter.refresh();
                    ((CustomPullDownButton) view).setButtonStatus(false);
                }
            });
        }

        // Dismissing without a choice also resets the arrow, so the button does not stay in its
        // open state.
        builder.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((CustomPullDownButton) view).setButtonStatus(false);
            }
        });

        builder.setStyle(LSSheetMenu.Style.itemStyle);
        // The wider menu is used when the app language is English: 180 against 150.
        builder.setWidthById(AppGlobals.kidsSetting.language == eLan.en ? 180 : 150);
        builder.setAnchor(getActivity(), view);
        // The index derived from the current filter is passed to showAtOffset, so the menu
        // position depends on which level is selected.
        builder.showAtOffset(AppHelper.toLevelIndex(intentionFilter));

        ((CustomPullDownButton) view).setButtonStatus(true);
    }

    private void showStatusMenu(final View view) {
        SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
        for (int i = 0; i < statusOptions.length; i++) {
            final int pos = i;
            builder.addItem(statusOptions[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status labels are mapped with the grade helpers in AppHelper, not the level
                    // ones, and both directions (mapGradeToLabel and toGradeIndex) must agree for
                    // the menu offset to track the current filter.
                    statusFilter = AppHelper.mapGradeToLabel(statusOptions[pos], statusOptions);
                    pullAdapter.refresh();
                    ((CustomPullDownButton) view).setButtonStatus(false);
                }
            });
        }

        builder.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((CustomPullDownButton) view).setButtonStatus(false);
            }
        });

        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setWidthById(AppGlobals.kidsSetting.language == eLan.en ? 230 : 180);
        builder.setAnchor(getActivity(), view);
        // Unlike the level menu, this call passes a second argument of 480 with the index.
        builder.showAtOffsets(AppHelper.toGradeIndex(statusFilter), 480);

        ((CustomPullDownButton) view).setButtonStatus(true);
    }
    // endregion

    private void toggleBatchMode() {
        inBatchMode = !inBatchMode;
        // The open and close buttons swap visibility. The open button is hidden with GONE, while
        // the close and action buttons use INVISIBLE when idle.
        batchButton.setVisibility(inBatchMode ? View.GONE : View.VISIBLE);
        batchCloseButton.setVisibility(inBatchMode ? View.VISIBLE : View.INVISIBLE);
        setFollowButton.setVisibility(inBatchMode ? View.VISIBLE : View.INVISIBLE);
        deleteUsersButton.setVisibility(inBatchMode ? View.VISIBLE : View.INVISIBLE);

        // Leaving batch mode drops every selection, so entering it again always starts with
        // nothing selected.
        if (!inBatchMode) {
            selectedItems.clear();
        }

        // refresh list to update selection UI
        pullAdapter.refresh();
    }

    // region Selection & actions
    private void assignTracer() {
        // An empty selection shows a toast and stops before any dialog opens.
        if (selectedItems.size() < 1) {
            ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_select_user_first), Toast.LENGTH_SHORT).show();
            return;
        }
        // Choosing a user in the dialog sends that user's key to assignTracerTo.
        UserListDialog dlg = new UserListDialog(getActivity(), SkinFacade.getSkinString(R.string.button_fpgjr), true, new UserListDialog.SelectListener (){
            @Override
            public void onSelected(UserListDialog dlg, UserListDialog.UserItem selected) {
                assignTracerTo(selected);
            }
        });
        List<UserListDialog.UserItem> list = new ArrayList<>();
        // Candidate tracers come from the tracer list in AppGlobals.runtimeConfig, not from a
        // request made here.
        for (SIntendTracers.SIntendTracer tr : AppGlobals.runtimeConfig.intendTracers.list) {
            list.add(new UserListDialog.UserItem(tr.traceId, tr.traceName));
        }
        dlg.setUsers(list);
        dlg.show();
    }

    private void assignTracerTo(UserListDialog.UserItem user) {
        // Ids are sent as strings in selection order, e.g. selecting students 7 then 3 sends {"7",
        // "3"}.
        String[] ids = new String[selectedItems.size()];
        for (int i = 0; i < selectedItems.size(); i++) {
            ids[i] = String.valueOf(selectedItems.get(i).student.id);
        }

        AddTracerArgu args = new AddTracerArgu(user.key, ids);
        Services.userAccountService.allocateTracer(args, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception e) {
                // The selection is cleared and the list reloaded only on success; after a failure
                // the selection stays so the user can retry.
                if (response != null && ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.button_fpgjr), true)) {
                    selectedItems.clear();
                    onLoad();
                }
            }
        });
    }

    private void confirmDelete() {
        if (selectedItems.size() < 1) {
            ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_select_user_first), Toast.LENGTH_SHORT).show();
            return;
        }
        final List<SIntentionStudent> selectedStudentList = new ArrayList<>();
        for (SelectedStudent selectedItem : selectedItems) {
            selectedStudentList.add(selectedItem.student);
        }
        // The ids are copied into an array before the dialog opens. This matters because the
        // dismiss listener below empties selectedItems, and the confirm handler must still send
        // the ids that were shown.
        final int[] ids = new int[selectedItems.size()];
        for (int i = 0; i < selectedItems.size(); i++) {
            ids[i] = selectedItems.get(i).student.id;
        }

        CommonDialog2 cm = new CommonDialog2(getActivity());
        cm.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi));
        cm.setMessageText(SkinFacade.getSkinString(R.string.message_dia_delete_select_user));
        // Cancel gets no handler of its own; any clean-up happens through the dismiss listener.
        cm.addCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), null);
        cm.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                deleteStudents(ids);
            }
        });

        // Any dismissal, whether confirmed or cancelled, clears the selection, even though batch
        // mode stays on.
        cm.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                selectedItems.clear();
            }
        });

        cm.show();
    }

    private void deleteStudents(int[] ids) {
        // The loading dialog is closed at the start of the callback, before the result is checked,
        // so it goes away on both success and failure.
        showLoadingDialog();
        Services.userAccountService.deleteIntentionStudents(ids, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception e) {
                hideLoadingDialog();
                // The list reloads only on success; on failure the students stay in the list.
                if (response != null && ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.button_scyh), true)) {
                    selectedItems.clear();
                    onLoad();
                }
            }
        });
    }
    // endregion

    // region Item click behavior
    public boolean handleItemClick(int nPosition, SIntentionStudent student) {
        // In batch mode a tap flips the row's selection and refreshes the list so the checkbox
        // updates; otherwise it opens the student's detail screen.
        if (inBatchMode) {
            toggleSelection(nPosition, student);
            pullAdapter.refresh();
        } else {
            IntentionDetailActivity.openWithStudent(getActivity(), student);
        }
        // false is returned on both paths.
        return false;
    }

    /**
     * Adds the student if no entry has the same id, otherwise removes that entry, so tapping the
     * same row twice returns to the starting state.
     */
    private void toggleSelection(int position, SIntentionStudent student) {
        SelectedStudent found = null;
        for (SelectedStudent s : selectedItems) {
            if (s.student.id == student.id) {
                found = s;
                break;
            }
        }
        if (found != null) {
            selectedItems.remove(found);
        } else {
            // The position saved is the row index at the moment of selection and is not updated if
            // the list later reloads.
            selectedItems.add(new SelectedStudent(position, student));
        }
    }
    // endregion
}
