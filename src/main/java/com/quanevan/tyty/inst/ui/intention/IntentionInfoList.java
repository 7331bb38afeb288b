/*
 * Shows one intended user's follow-up details as a list of rows (trace state, intention level,
 * tracer, enrollment source, optional introducer, remark) under a header cell, and lets a tap on a
 * row open a picker or text dialog whose result is sent to userAccountService. initViews builds
 * the list and fills or loads the option lists; the list's first page request reaches
 * onRequesterData, which fetches the user into intendUser and builds the rows in items2. Each
 * update callback, on success, writes the new value into the matching items2 row and into
 * intendUser, then redraws the adapter. Rows are addressed by fixed indices, so buildItems' row
 * order is shared state that every update method depends on.
 */
package com.quanevan.tyty.inst.ui.intention;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.EnrollSourceResponse;
import com.quanevan.service.social.model.IntendUserInfoResponse;
import com.quanevan.service.social.model.IntroducerResponse;
import com.quanevan.service.social.model.SEnrollSource;
import com.quanevan.service.social.model.SIntendTracers;
import com.quanevan.service.social.model.SIntendUser;
import com.quanevan.service.social.model.SIntroducers;
import com.quanevan.service.user.model.AddTracerArgu;
import com.quanevan.service.user.model.EditIntendUserInfoArgu;
import com.quanevan.service.user.model.eIntentionLevel;
import com.quanevan.service.user.model.eTraceState;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.ui.adapter.cell.CellProvider;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.EditIntendUserInfoDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.mine.UserInfoHeader;
import com.quanevan.tyty.inst.ui.user.cell.UserInfoTextCell;
import com.quanevan.tyty.inst.ui.user.dialog.SingleTypeDialog;
import com.quanevan.tyty.inst.ui.user.dialog.UserListDialog;
import com.quanevan.tyty.inst.ui.user.info.panel.RemarkDialog;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both data source and cell factory for its own PullListController, so row data, cell
 * creation and binding all run through this class.
 */
public class IntentionInfoList extends RightBaseView implements DataRequester<IntentionInfoList.InfoItem>, CellFactory<IntentionInfoList.InfoItem> {

    /**
     * Created only in initListView; stays null if initViews returned early, which is why
     * refreshList checks it.
     */
    private PullListController<InfoItem, ListView> adapter;
    /**
     * Row order set by buildItems: 0 trace state, 1 intention level, 2 tracer, 3 enrollment
     * source, 4 introducer when present, then remark last. Update callbacks write to these fixed
     * indices, and updateIntroducerRow tells whether an introducer row exists by size 5 versus 6.
     */
    private List<InfoItem> items2 = new ArrayList<>();

    /**
     * Holds the enrollment source item picked in the first step of the two-step
     * source-then-introducer pick, so the second step can save both together.
     */
    private UserListDialog.UserItem selectedIntroducer;
    /**
     * Label of the synthetic tracer entry with id "-1" that addDefaultTracer puts first; being
     * static, it is read once when the class loads.
     */
    private static final String defaultTracerName = SkinFacade.getSkinString(R.string.description_dfp);

    /**
     * Server copy fetched in onRequesterData and then changed in place by every successful edit;
     * null until the first response arrives.
     */
    private SIntendUser intendUser;
    /**
     * Constructor argument; used for its id in the fetch and as the guard in initViews.
     */
    private SIntendUser intendUserInfo;


    private List<SIntendTracers.SIntendTracer> tracers = new ArrayList<>();

    private List<SEnrollSource> enrollSources = new ArrayList<>();

    private List<SIntroducers.SIntroducer> introducers = new ArrayList<>();

    private List<SingleTypeDialog.SingleTypeItem> traceStateOptions = new ArrayList<>();

    private List<SingleTypeDialog.SingleTypeItem> intentionLevelOptions = new ArrayList<>();

    /**
     * Debounces introducer searches; the no-argument Handler is bound to the Looper of the thread
     * that constructs this view.
     */
    private final Handler handler = new Handler();

    /**
     * Token of the newest introducer search; because it is static, a search started from any
     * instance supersedes older ones.
     */
    private static Object latestIntroducerSearch;

    public IntentionInfoList(BaseActivity activity, SIntendUser user) {
        super(activity);
        this.intendUserInfo = user;
    }

    public SIntendUser getIntendUser() {
        return intendUser;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Without a user there is no id to fetch, so the whole view is left empty and adapter
        // stays null.
        if (this.intendUserInfo == null) return;

        initListView();

        // These lists are appended to, not replaced, so running initViews twice would duplicate
        // the dialog choices.
        initTraceStates();

        // The loaders answer asynchronously; until their lists are filled, the matching edit
        // methods return without opening a dialog.
        loadTracers();

        //加载意向级别
        initIntentionLevels();

        loadEnrollSources();

        loadIntroducers();
    }

    private void initListView() {

        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.eSimpleList);
        pullToRefreshListView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        pullToRefreshListView.getRefreshableView().setVerticalScrollBarEnabled(false);
        pullToRefreshListView.getRefreshableView().setDividerHeight(0);
        setListPadding(40, 15, 40, 15);
        // This object serves both as the DataRequester and as the CellFactory for the list rows.
        adapter = new PullListController(getActivity(), this, this, pullToRefreshListView, -1);
        // The header cell shows intendUser and carries an edit button; the second lambda is the
        // filter passed with it.
        adapter.attachCells(new CellProvider<UserInfoHeader>() {
                                @Override
                                public Class<UserInfoHeader> getCellClass() {
                                    return UserInfoHeader.class;
                                }

                                @Override
                                public View createView(LayoutInflater inflater, ViewGroup parent) {
                                    return UserInfoHeader.create(getInflater(), parent);
                                }

                                @Override
                                public void bindView(int position, Object header, UserInfoHeader view, boolean selected) {
                                    // The header can be bound before the first fetch has filled
                                    // intendUser, so it stays blank until then.
                                    if (intendUser == null) return;
                                    view.bindIntendUser(intendUser);

                                    // 编辑
                                    view.setEditListener(view1 -> showEditDialog(view1));
                                }

                                private void showEditDialog(View view) {
                                    EditIntendUserInfoDialog dialog = new EditIntendUserInfoDialog(getActivity(), intendUser);
                                    dialog.show();
                                    // Any dismissal, saved or not, restarts the list from the
                                    // first page, which refetches the user and rebuilds all rows.
                                    dialog.setOnDismissListener(dialogInterface -> {
                                        onDialogDismissed(dialogInterface);
                                    });
                                }

                                private void onDialogDismissed(DialogInterface dialogInterface) {
                                    refreshList();
                                }

                            }

                , (position, item) ->

                {
                    return onFilterItem(position, item);
                }
        );
        // Pull-to-refresh is turned off; reloading happens only through refreshList or the header
        // edit dialog.
        adapter.disableRefresh();

        adapter.setAdapter((position, item) ->

        {
            // Position 0 is the header, so list position p maps to items2[p - 1]; for example,
            // tapping position 4 handles items2[3], the enrollment source row. A row's own click
            // listener, when set, takes precedence over editRow.
            if (position - 1 >= 0) {
                if (items2.get(position - 1).hasClickListener()) {
                    items2.get(position - 1).clickListener.onClick(null);
                } else {
                    editRow(position - 1);
                }
            }
            return false;
        });
        // Triggers the first onRequesterData call, which is what actually loads the user and
        // builds the rows.
        adapter.loadNextPage();
    }


    public void refreshList() {
        if (adapter != null) {
            adapter.refreshFromStart();
        }
    }

    private void editRow(int position) {
        String key = items2.get(position).getKey();
        // Maps the row key to an action code; an unknown key leaves -1 and no branch of the second
        // switch runs.
        int eKey = -1;
        switch (key) {
            case "trace_state":
                eKey = 0;
                break;
            case "intention_level":
                eKey = 1;
                break;
            case "tracer":
                eKey = 2;
                break;
            case "enrollment_source":
                eKey = 3;
                break;
            case "introducer":
                eKey = 4;
                break;
            case "remark":
                eKey = 5;
                break;
        }
        switch (eKey) {
            case 0://跟进状态
                editTraceState();
                break;
            case 1://意向级别
                editIntentionLevel();
                break;
            case 2://跟进人
                // Restricted users cannot change the tracer; bindView hides that row's icon and
                // buildItems marks it not clickable for the same case.
                if (!AppGlobals.userSession.isRestrictedUser()) {
                    editTracer();
                }
                break;
            case 3://招生来源
                editEnrollSource();
                break;
            case 4://介绍人
                editIntroducer();
                break;
            case 5://备注
                editRemark();
                break;
        }
    }

    private void editTraceState() {
        // A formalized trace state cannot be changed, and bindView hides that row's icon to match.
        if (eTraceState.FORMALIZED.mState.equals(intendUser.traceType)) return;

        SingleTypeDialog dialog = new SingleTypeDialog(getActivity(), SkinFacade.getSkinString(R.string.button_szgjzt),
                3, this::onTraceStateChosen);
        dialog.setItems(traceStateOptions);
        // Preselects the user's current state so the dialog opens on it.
        dialog.setSelectedItem(new SingleTypeDialog.SingleTypeItem(intendUser.traceType, intendUser.traceTypeDesc));
        dialog.show();
    }

    private void onTraceStateChosen(SingleTypeDialog dialog, final SingleTypeDialog.SingleTypeItem item) {
        updateTraceState(item);
    }

    private void onIntentionLevelChosen(SingleTypeDialog dialog, final SingleTypeDialog.SingleTypeItem item) {
        updateIntentionLevel(item);
    }

    private void editIntentionLevel() {
        SingleTypeDialog dialog = new SingleTypeDialog(getActivity(), SkinFacade.getSkinString(R.string.description_yxjb),
                2, this::onIntentionLevelChosen);
        dialog.setItems(intentionLevelOptions);
        dialog.setSelectedItem(new SingleTypeDialog.SingleTypeItem(intendUser.intentionLevel, intendUser.intentionLevelDesc));
        dialog.show();
    }

    private void editEnrollSource() {
        // Users already on a locked source cannot change it; bindView hides the arrow on this row
        // in that case.
        if (isLockedSource(intendUser.enrollmentSourceId)) return;

        // Sources may not have loaded yet; with none available no dialog is shown.
        if (enrollSources == null || enrollSources.isEmpty()) return;

        List<UserListDialog.UserItem> items = new ArrayList<>();

        for (SEnrollSource s : enrollSources) {
            // Locked ids are left out of the choices, so a user can never be switched onto a
            // locked source from here.
            if (!isLockedSource(s.id)) {
                items.add(new UserListDialog.UserItem(s.id, s.title));
            }
        }

        UserListDialog dialog = new UserListDialog(getActivity(), SkinFacade.getSkinString(R.string.button_xzzsly), false, this::onEnrollSourcePicked);
        dialog.setUsers(items);

        if (null != this.intendUser) {
            dialog.setSelectedUser(new UserListDialog.UserItem(this.intendUser.enrollmentSourceId, this.intendUser.enrollmentSourceDesc));
        }

        dialog.show();
    }

    private void onEnrollSourcePicked(UserListDialog dialog, final UserListDialog.UserItem item) {
        // The same dialog is reused for both steps, and its title tells which step this callback
        // is answering: the source title means a source was picked, the introducer title means an
        // introducer was picked.
        if (SkinFacade.getSkinString(R.string.button_xzzsly).equals(dialog.getTitle())) {
            // Source "1003" needs an introducer, so instead of saving now the dialog is switched
            // in place to the introducer list.
            if ("1003".equals(item.key)) {//老人介绍

                // With no introducers loaded, the pick is dropped: nothing is saved and the row
                // keeps its old value.
                if (introducers == null || introducers.isEmpty()) return;

                // Inserts or blanks the introducer row and clears intendUser's introducer fields
                // before the second step.
                updateIntroducerRow(true, null);
                selectedIntroducer = item;
                List<UserListDialog.UserItem> tempItems = new ArrayList<>();
                for (SIntroducers.SIntroducer i : introducers) {
                    tempItems.add(new UserListDialog.UserItem(i.introducerId, i.introducerName));
                }
                dialog.setUsers(tempItems);
                dialog.updateTitle(SkinFacade.getSkinString(R.string.description_xzjsr));
                dialog.setSingleSelect(true);
                dialog.setHint(SkinFacade.getSkinString(R.string.description_qsrjsrxm));
                dialog.refresh();
                dialog.setFilterListener((keyword, results) -> onEnrollSourceQuery(dialog, keyword, results));
                // Shows the reconfigured dialog again after a 100 ms delay rather than within this
                // callback.
                runDelayed(dialog::show, 100);
            } else {
                // Any other source removes the introducer row and saves with introducer id "0".
                updateIntroducerRow(false, null);
                updateEnrollSource(item, null);
            }
        } else if (SkinFacade.getSkinString(R.string.description_xzjsr).equals(dialog.getTitle())) {
            // Second step: fill the introducer row, then save the source remembered in
            // selectedIntroducer along with this introducer.
            updateIntroducerRow(true, item);
            updateEnrollSource(selectedIntroducer, item);
        }
    }

    private void onEnrollSourceQuery(UserListDialog dialog, String keyword, List results) {
        searchIntroducers(dialog, keyword, results);
    }


    private void editIntroducer() {
        // buildItems shows this row only for sources "1003" and "1008", and "1008" is locked, so a
        // built row is editable here only when the source is "1003".
        if (isLockedSource(intendUser.enrollmentSourceId)) return;

        if (introducers == null || introducers.isEmpty()) return;

        List<UserListDialog.UserItem> items = new ArrayList<>();
        for (SIntroducers.SIntroducer introducer : introducers) {
            items.add(new UserListDialog.UserItem(introducer.introducerId, introducer.introducerName));
        }
        UserListDialog dialog = new UserListDialog(getActivity(), SkinFacade.getSkinString(R.string.description_xzjsr), true, this::onIntroducerPicked);
        dialog.setUsers(items);
        // Typing in the dialog triggers a debounced server search that replaces the shown list.
        dialog.setFilterListener((keyword, results) -> onIntroducerQuery(dialog, keyword, results));
        if (intendUser != null) {
            dialog.setSelectedUser(new UserListDialog.UserItem(intendUser.introducerId, intendUser.introducerName));
        }
        dialog.show();
        dialog.setHint(SkinFacade.getSkinString(R.string.description_qsrjsrxm));
    }

    private void onIntroducerPicked(UserListDialog dialog, final UserListDialog.UserItem introducerItem) {
        // Picking an introducer saves it together with source "1003", whose title is looked up in
        // enrollSources; if that id is not in the list, nothing is saved.
        for (SEnrollSource s : enrollSources) {
            if ("1003".equals(s.id)) {
                UserListDialog.UserItem source = new UserListDialog.UserItem(s.id, s.title);
                updateIntroducerRow(true, introducerItem);
                updateEnrollSource(source, introducerItem);
                break;
            }
        }
    }

    private void onIntroducerQuery(UserListDialog dialog, String keyword, List results) {
        searchIntroducers(dialog, keyword, results);
    }


    private void editTracer() {
        // Tracers may not have loaded yet; with none available no dialog is shown.
        if (tracers == null || tracers.isEmpty()) return;

        List<UserListDialog.UserItem> items = new ArrayList<>();
        for (SIntendTracers.SIntendTracer t : tracers) {
            items.add(new UserListDialog.UserItem(t.traceId, t.traceName));
        }

        UserListDialog dialog = new UserListDialog(getActivity(), SkinFacade.getSkinString(R.string.title_xzgjr), true, this::onTracerPicked);
        dialog.setUsers(items);

        if (null != this.intendUser) {
            dialog.setSelectedUser(new UserListDialog.UserItem(this.intendUser.tracerId, this.intendUser.tracerName));
        }
        dialog.show();
    }

    private void onTracerPicked(UserListDialog dialog, UserListDialog.UserItem tracerItem) {
        addTracer(tracerItem);
    }


    private void editRemark() {
        RemarkDialog dialog = new RemarkDialog(getActivity());
        dialog.setHint(SkinFacade.getSkinString(R.string.description_qsrxybzxx));
        // Only a non-empty remark is prefilled, so the dialog starts blank otherwise.
        if (!TextUtils.isEmpty(intendUser.remark)) {
            dialog.setInitialText(intendUser.remark);
        }
        dialog.setListener((parent, text) -> onRemarkSaved(parent, text));
        dialog.show();
    }

    private void onRemarkSaved(View parent, String text) {
        updateRemark(text);
    }


    /**
     * 构建信息列表
     */
    private void buildItems() {
        // Does nothing while intendUser is null; the list is cleared first so a refetch replaces
        // rows instead of appending duplicates.
        if (intendUser != null) {
            items2.clear();

            // 跟进状态
            items2.add(new InfoItem("trace_state", SkinFacade.getSkinString(R.string.description_gjzt), intendUser.traceTypeDesc, true, true,0));

            // 意向级别
            items2.add(new InfoItem("intention_level", SkinFacade.getSkinString(R.string.description_yxjb), intendUser.intentionLevelDesc, true, true,0));

            // 跟进人
            items2.add(new InfoItem("tracer", SkinFacade.getSkinString(R.string.description_gjr), TextUtils.isEmpty(intendUser.tracerName) ? "-" : intendUser.tracerName,
                    !AppGlobals.userSession.isRestrictedUser(), true,0));

            // 招生来源
            items2.add(new InfoItem("enrollment_source", SkinFacade.getSkinString(R.string.description_zsly), TextUtils.isEmpty(intendUser.enrollmentSourceDesc) ? "-" : intendUser.enrollmentSourceDesc, true, true,0));

            // 介绍人
            if ("1003".equals(intendUser.enrollmentSourceId)
                    || "1008".equals(intendUser.enrollmentSourceId)
            ) {
                String introducer = TextUtils.isEmpty(intendUser.introducerName) ? "-" : intendUser.introducerName;
                items2.add(new InfoItem("introducer", SkinFacade.getSkinString(R.string.description_jsr), introducer, true, true,0));
            }
            // 备注
            items2.add(new InfoItem("remark", SkinFacade.getSkinString(R.string.description_b_zhu), !TextUtils.isEmpty(intendUser.remark) ? intendUser.remark : "-", true, true,0));
        }
    }


    /**
     * Keeps the optional introducer row in step with the chosen source. Example: a user on another
     * source picks "1003" with 5 rows; a row is inserted at index 4, the list becomes 6 rows, and
     * remark moves to index 5. The intendUser fields are set here at once, before any save
     * succeeds.
     */
    private void updateIntroducerRow(boolean display, UserListDialog.UserItem introducerItem) {
        if (display) {
            if (introducerItem == null) {
                // A null item becomes a blank one, so the row shows empty text and the stored
                // introducer id becomes "".
                introducerItem = new UserListDialog.UserItem("", "");
            }
            if (items2.size() == 5) {
                items2.add(4, new InfoItem("introducer", SkinFacade.getSkinString(R.string.description_jsr), introducerItem.name, true, true,0));
            } else if (items2.size() == 6) {
                items2.get(4).setValue(introducerItem.name);
            }
            intendUser.introducerId = introducerItem.key;
            intendUser.introducerName = introducerItem.name;
        } else {
            if (items2.size() == 6) {
                items2.remove(4);
            }
        }
    }

    @Override
    public void onRequesterData(final int skip, final int count, final ArrayReceiver<InfoItem> receiver) {
        // skip and count are not used: the whole row list is fetched and delivered as a single
        // page.
        Services.userAccountService.getIntendUserInfo(String.valueOf(intendUserInfo.id), (IntendUserInfoResponse r, Exception e) -> {
            if (ErrorToaster.handleResult(getActivity(), r, e, SkinFacade.getSkinString(R.string.button_yxxy), false)) {
                intendUser = r.data;
                adapter.refresh();
                // Rows are rebuilt from the fresh intendUser so server values replace any edits
                // made locally.
                buildItems();
                receiver.receiveArray(items2, null);
            }
        });
    }


    /**
     * A non-empty list cached in runtimeConfig is used as is; only a list fetched from the server
     * gets the default tracer prepended.
     */
    private void loadTracers() {
        if (AppGlobals.runtimeConfig.intendTracers != null &&
                AppGlobals.runtimeConfig.intendTracers.list != null &&
                AppGlobals.runtimeConfig.intendTracers.list.size() > 0) {
            tracers = AppGlobals.runtimeConfig.intendTracers.list;
        } else {
            Services.userAccountService.getIntendTracers((r, e) -> {
                if (ErrorToaster.handleResult(getActivity(), r, e, SkinFacade.getSkinString(R.string.button_gjr), false)) {
                    tracers = r.data.list;
                    addDefaultTracer();
                }
            });
        }
    }

    /**
     * Puts the "-1" entry at index 0 so it is first in the tracer dialog.
     */
    private void addDefaultTracer() {
        if (tracers == null) return;

        SIntendTracers.SIntendTracer item = new SIntendTracers.SIntendTracer();
        item.traceId = "-1";
        item.traceName = defaultTracerName;
        tracers.add(0, item);
    }

    private void addTracer(final UserListDialog.UserItem tracerItem) {
        // Sends the chosen tracer key with a one-element array holding this user's id.
        AddTracerArgu argu = new AddTracerArgu(tracerItem.key, new String[]{intendUser.id});
        Services.userAccountService.allocateTracer(argu, (BaseResponse t, Exception e) ->
        {
            if (ErrorToaster.handleResult(getActivity(), t, e, SkinFacade.getSkinString(R.string.button_fpgjr), false)) {
                // Index 2 is the tracer row set by buildItems.
                items2.get(2).setValue(tracerItem.name);
                intendUser.tracerId = tracerItem.key;
                intendUser.tracerName = tracerItem.name;
                adapter.refresh();
            }
        });
    }


    @Override
    public Class<?> getCellClass() {
        return UserInfoTextCell.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        return UserInfoTextCell.createView(getInflater(), parent);
    }

    @Override
    public void bindView(int position, View view, InfoItem item) {
        // Views are expected to carry their UserInfoTextCell as the tag; any other view is left
        // unbound.
        if (view.getTag() instanceof UserInfoTextCell) {
            UserInfoTextCell cell = (UserInfoTextCell) view.getTag();
            cell.bind(position, item, false);
            // Source and introducer rows hide their arrow when the source is locked, matching the
            // early returns in editEnrollSource and editIntroducer.
            if ("enrollment_source".equals(item.key) || "introducer".equals(item.key)) {
                cell.iconView.setVisibility(isLockedSource(intendUser.enrollmentSourceId) ? View.INVISIBLE : View.VISIBLE);
            }

            if("trace_state".equals(item.key)){
                cell.iconView.setVisibility(eTraceState.FORMALIZED.mState.equals(intendUser.traceType) ? View.INVISIBLE : View.VISIBLE);
            }

            if ("tracer".equals(item.key) && AppGlobals.userSession.isRestrictedUser()) {
                cell.iconView.setVisibility(View.INVISIBLE);
            }

            //设置分割线
            if (position == 0) {
                cell.itemView.setBackground(SkinFacade.getSkinDrawable(R.drawable.top_user_info_qing));
            } else if( (adapter.getCount() - 1) == position ){
                cell.itemView.setBackground(SkinFacade.getSkinDrawable(R.drawable.bottom_user_info_qing));
            } else {
                cell.itemView.setBackgroundColor(SkinFacade.getSkinColorId(R.color.list_separate_line_color));
            }
        }
    }

    /**
     * No selection styling is applied to these rows.
     */
    @Override
    public void updateSelection(View view, boolean selected) {

    }

    /**
     * Row model for one label/value line; key is what editRow and bindView match on, and value is
     * the only field changed after construction.
     */
    public static class InfoItem {
        String title = "";
        String value = "";
        String key = "";
        boolean editable = false;
        boolean clickable;
        View.OnClickListener clickListener;
        int order;

        public InfoItem(String key, String title, String value, boolean clickable, int order) {
            this.key = key;
            this.title = title;
            this.value = value;
            this.clickable = clickable;
            this.order = order;
        }

        boolean hasClickListener() {
            return clickListener != null;
        }


        public InfoItem(String key, String title, String value, boolean clickable, boolean editable, int order) {
            this(key, title, value, clickable, order);
            this.editable = editable;
        }

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }

        public boolean isEditable() {
            return editable;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * Sources with these ids, including the "-1" placeholder, cannot be edited or chosen in this
     * view.
     */
    private boolean isLockedSource(String sourceId) {
        return "1008".equals(sourceId) || "1006".equals(sourceId) || "1005".equals(sourceId) || "1007".equals(sourceId) || "-1".equals(sourceId);
    }

    /**
     * Returns false for every item passed to the filter.
     */
    private static boolean onFilterItem(int position, Object item) {
        return false;
    }

    /**
     * Five choices; FORMALIZED is not among them, so it can never be picked from this dialog.
     */
    private void initTraceStates() {
        traceStateOptions.add(new SingleTypeDialog.SingleTypeItem(eTraceState.TO_TRACE.mState, eTraceState.TO_TRACE.mName));
        traceStateOptions.add(new SingleTypeDialog.SingleTypeItem(eTraceState.TRACING.mState, eTraceState.TRACING.mName));
        traceStateOptions.add(new SingleTypeDialog.SingleTypeItem(eTraceState.INVALID.mState, eTraceState.INVALID.mName));
        traceStateOptions.add(new SingleTypeDialog.SingleTypeItem(eTraceState.APPOINTED.mState, eTraceState.APPOINTED.mName));
        traceStateOptions.add(new SingleTypeDialog.SingleTypeItem(eTraceState.EXPERIENCED.mState, eTraceState.EXPERIENCED.mName));
    }

    private void initIntentionLevels() {
        intentionLevelOptions.add(new SingleTypeDialog.SingleTypeItem(eIntentionLevel.HIGH.mLevel, eIntentionLevel.HIGH.mName));
        intentionLevelOptions.add(new SingleTypeDialog.SingleTypeItem(eIntentionLevel.MEDIUM.mLevel, eIntentionLevel.MEDIUM.mName));
        intentionLevelOptions.add(new SingleTypeDialog.SingleTypeItem(eIntentionLevel.LOW.mLevel, eIntentionLevel.LOW.mName));
        intentionLevelOptions.add(new SingleTypeDialog.SingleTypeItem(eIntentionLevel.UNKNOWN.mLevel, eIntentionLevel.UNKNOWN.mName));
    }

    private void updateTraceState(final SingleTypeDialog.SingleTypeItem traceState) {
        // The final flag is worked out from the current trace type, before the change, by
        // comparing it with "10".
        Services.userAccountService.addTraceState(intendUser.id, intendUser.formastudentId, traceState.key, "", TextUtils.equals("10", intendUser.traceType), (BaseResponse t, Exception e) -> {
            if (ErrorToaster.handleResult(getActivity(), t, e, SkinFacade.getSkinString(R.string.button_szgjzt), false)) {
                // Index 0 is the trace state row; the local copies change only after the server
                // accepts the new state.
                items2.get(0).setValue(traceState.name);
                intendUser.traceType = traceState.key;
                intendUser.traceTypeDesc = traceState.name;
                adapter.refresh();
            }
        });
    }

    /**
     * The cached list in runtimeConfig takes priority; a failed fetch leaves the list empty
     * without showing any message.
     */
    private void loadEnrollSources() {
        if (AppGlobals.runtimeConfig.enrollSource != null &&
                AppGlobals.runtimeConfig.enrollSource.data != null &&
                AppGlobals.runtimeConfig.enrollSource.data.size() > 0) {
            enrollSources = AppGlobals.runtimeConfig.enrollSource.data;
        } else {
            Services.userAccountService.getEnrollSourceList((EnrollSourceResponse t, Exception e) -> {
                if (t != null && t.data != null) {
                    enrollSources = t.data;
                }
            });
        }
    }

    private void updateIntentionLevel(final SingleTypeDialog.SingleTypeItem level) {
        // Each edit request carries id, student name and phone plus only the one field being
        // changed.
        EditIntendUserInfoArgu argu = new EditIntendUserInfoArgu(intendUser.id, intendUser.studentName, intendUser.phone);
        argu.intentionLevel = level.key;
        Services.userAccountService.editIntendUserInfo(argu, (BaseResponse t, Exception e) -> {
            if (ErrorToaster.handleResult(getActivity(), t, e, SkinFacade.getSkinString(R.string.button_xzyxjb), false)) {
                items2.get(1).setValue(level.name);
                intendUser.intentionLevel = level.key;
                intendUser.intentionLevelDesc = level.name;
                adapter.refresh();
            }
        });
    }


    private void updateEnrollSource(final UserListDialog.UserItem enrollSource, final UserListDialog.UserItem introducerItem) {
        EditIntendUserInfoArgu argu = new EditIntendUserInfoArgu(intendUser.id, intendUser.studentName, intendUser.phone);
        argu.enrollmentSourceId = enrollSource.key;
        // "0" is sent when no introducer goes with the source.
        argu.introducerId = introducerItem == null ? "0" : introducerItem.key;
        Services.userAccountService.editIntendUserInfo(argu, (BaseResponse t, Exception e) -> {
            if (ErrorToaster.handleResult(getActivity(), t, e, SkinFacade.getSkinString(R.string.button_xzzsly), false)) {
                items2.get(3).setValue(enrollSource.name);
                intendUser.enrollmentSourceId = enrollSource.key;
                intendUser.enrollmentSourceDesc = enrollSource.name;
                // setData is called as well as refresh because updateIntroducerRow may have added
                // or removed a row before this save.
                adapter.setData(items2);
                adapter.refresh();
            }
        });
    }

    private void updateRemark(final String text) {
        EditIntendUserInfoArgu argu = new EditIntendUserInfoArgu(intendUser.id, intendUser.studentName, intendUser.phone);
        argu.remark = text;
        Services.userAccountService.editIntendUserInfo(argu, (BaseResponse t, Exception e) -> {
            if (ErrorToaster.handleResult(getActivity(), t, e, SkinFacade.getSkinString(R.string.title_xgbzxx), false)) {
                // The remark row is last whether or not the introducer row is present.
                items2.get(items2.size() - 1).setValue(text);
                intendUser.remark = text;
                adapter.refresh();
            }
        });
    }


    /**
     * Loads the full introducer list used to fill the dialogs; a failed load leaves it empty and
     * the introducer pickers then stay closed.
     */
    private void loadIntroducers() {
        Services.userAccountService.getIntroducerList((IntroducerResponse t, Exception e) -> {
            if (t != null && t.data != null && t.data.list != null) {
                introducers = t.data.list;
            }
        });
    }

    private void searchIntroducers(UserListDialog dialog, String username, List<UserListDialog.UserItem> tempItems) {
        // Cancels every pending search on this handler, so only the last keystroke within 500 ms
        // runs; typing "a" then "ab" quickly fetches only "ab".
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> fetchIntroducers(tempItems, username, dialog), 500);
    }

    private static void fetchIntroducers(List tempItems, String username, UserListDialog dialog) {
        // The dialog's result list is emptied and then filled in place when the response arrives.
        // After that, dialog.refresh() redraws it. Only the response to the latest search is used.
        tempItems.clear();
        // A fresh token marks this search as the newest one.
        final Object search = new Object();
        latestIntroducerSearch = search;
        Services.userAccountService.getIntroducerList(username, (r, e) -> {
            // Drops replies to older searches: if "a" answers after "ab" was sent, its token no
            // longer matches and the reply is ignored.
            if (search != latestIntroducerSearch) return;
            onIntroducersFetched(tempItems, dialog, r, e);
        });
    }

    private static void onIntroducersFetched(List tempItems, UserListDialog dialog, IntroducerResponse resp, Exception e) {
        // With no usable reply the list stays cleared and the dialog is not redrawn.
        if (resp != null && resp.data != null && resp.data.list != null) {
            List<UserListDialog.UserItem> items = new ArrayList<>();
            for (SIntroducers.SIntroducer introducer : resp.data.list) {
                items.add(new UserListDialog.UserItem(introducer.introducerId, introducer.introducerName));
            }
            tempItems.addAll(items);
            dialog.refresh();
        }
    }
}
