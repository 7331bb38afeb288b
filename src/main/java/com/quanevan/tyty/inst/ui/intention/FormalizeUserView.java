/*
 * Turns an intended student into a formal one through a form. initViews copies the SIntendUser
 * into the text views and into a FormalizeUserArgu, and each row's click opens a dialog or
 * activity whose callback writes back to the matching view and argument field. That argument
 * object is the state every callback shares. The formalize button checks the name and gender,
 * sends the object to the user account service and, on success, sets result 1 on the host activity
 * and finishes it. Enrollment sources come from a runtime cache or the service, and introducers
 * come from the service, with a delayed search while the user types.
 */
package com.quanevan.tyty.inst.ui.intention;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.eChoice;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.EnrollSourceResponse;
import com.quanevan.service.social.model.IntroducerResponse;
import com.quanevan.service.social.model.SEnrollSource;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SIntendUser;
import com.quanevan.service.social.model.SIntroducers;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.FormalizeUserArgu;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.model.eValidityType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.GenderSelectDialog;
import com.quanevan.tyty.inst.customView.dialog.ValidityDialog;
import com.quanevan.tyty.inst.ui.manage.validily.AddToInst;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityHelper;
import com.quanevan.tyty.inst.ui.select.group.SelectMyClassActivity;
import com.quanevan.tyty.inst.ui.user.dialog.PurchaseDialog;
import com.quanevan.tyty.inst.ui.user.dialog.UserListDialog;
import com.quanevan.tyty.inst.ui.user.info.panel.RemarkDialog;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class FormalizeUserView extends LayoutSubview {

    private TextView nameView;
    private TextView sexView;
    private TextView validTimeView;
    private TextView classView;
    private TextView buyLessonView;
    private TextView sourceView;
    private TextView introducerView;
    private TextView noteView;

    private View introducerContainer;

    /**
     * Request body filled by initViews and by every dialog callback, then sent as-is by
     * onFormalizeClick, so any field the user never touches keeps the intended user's value.
     */
    private FormalizeUserArgu formalizeArgs;
    /**
     * Classes chosen in SelectMyClassActivity. onClassSelected keeps at most one, at key 0, and
     * selectClass passes them back as the preselected list.
     */
    private SparseArray<SGroupInfo> selectedGroups;
    /**
     * Last validity picked in the dialog. It starts as noLimit with null text, which is what
     * initViews displays before any choice.
     */
    private eValidityType validityType = eValidityType.noLimit;
    private String validityText;

    private SIntendUser intendUser;
    /**
     * Both lists start empty and are filled by loadEnrollSources and loadIntroducers. The choose
     * methods return without opening a dialog while the list they need is still empty.
     */
    private List<SEnrollSource> enrollSources = new ArrayList<>();
    private List<SIntroducers.SIntroducer> introducers = new ArrayList<>();

    /**
     * Used only by searchIntroducers to delay introducer searches.
     */
    private final Handler handler = new Handler();

    public FormalizeUserView(BaseActivity activity, SIntendUser intendUser) {
        super(activity, R.layout.formalize_layout);
        this.intendUser = intendUser;
    }

    @Override
    protected void initViews() {
        // Without an intended user nothing is bound and no click listener is set, so the form
        // stays inert.
        if (intendUser == null) return;

        TextView accountView = (TextView) findView(R.id.content_account);
        nameView = (TextView) findView(R.id.content_name);
        ImageView arrowSourceView = (ImageView) findView(R.id.arrow_students_source);
        ImageView arrowIntroducerView = (ImageView) findView(R.id.arrow_introducer);
        sexView = (TextView) findView(R.id.content_sex);
        validTimeView = (TextView) findView(R.id.content_valid_time);
        classView = (TextView) findView(R.id.content_class);
        buyLessonView = (TextView) findView(R.id.content_buy_lesson);
        sourceView = (TextView) findView(R.id.content_students_source);
        introducerView = (TextView) findView(R.id.content_introducer);
        noteView = (TextView) findView(R.id.content_note);
        introducerContainer = (View) findView(R.id.container_introducer);

        // 赋值
        formalizeArgs = new FormalizeUserArgu();
        formalizeArgs.userId = intendUser.formastudentId;
        formalizeArgs.intendedStudentId = intendUser.id;

        // accounts
        accountView.setText(intendUser.phone);
        formalizeArgs.userName = intendUser.phone;

        // sex
        String sex = "0".equals(String.valueOf(intendUser.gender)) ? SkinFacade.getSkinString(R.string.button_xzxb) : intendUser.genderDesc;
        sexView.setText(sex);
        formalizeArgs.gender = String.valueOf(intendUser.gender);

        // name
        nameView.setText(intendUser.studentName);
        formalizeArgs.nickName = intendUser.studentName;

        // valid time
        validTimeView.setText(ValidityHelper.getTypeName(validityType, validityText));
        // The argument takes the month count for noLimit directly, matching the noLimit value the
        // validityType field starts with.
        formalizeArgs.addValidateTime = ValidityHelper.getMonthCount(eValidityType.noLimit);

        // source
        String enrollmentSourceDesc = TextUtils.isEmpty(intendUser.enrollmentSourceDesc) ? SkinFacade.getSkinString(R.string.button_xzzsly) : intendUser.enrollmentSourceDesc;
        sourceView.setText(enrollmentSourceDesc);

        // For a source id in the fixed list both arrows are hidden (INVISIBLE keeps their space),
        // and chooseEnrollSource and chooseIntroducer return early, so the source and introducer
        // stay as received.
        boolean isFixedEnrollmentSrc = isFixedEnrollSource(intendUser.enrollmentSourceId);
        arrowSourceView.setVisibility(isFixedEnrollmentSrc ? View.INVISIBLE : View.VISIBLE);
        arrowIntroducerView.setVisibility(isFixedEnrollmentSrc ? View.INVISIBLE : View.VISIBLE);

        introducerView.setText(intendUser.introducerName);

        formalizeArgs.enrollmentSourceId = intendUser.enrollmentSourceId;
        formalizeArgs.introducerId = intendUser.introducerId;

        // note
        String remark = TextUtils.isEmpty(intendUser.remark) ? SkinFacade.getSkinString(R.string.description_tjbz) : intendUser.remark;
        noteView.setText(remark);
        formalizeArgs.remark = intendUser.remark;

        // introducer
        if ("1003".equals(intendUser.enrollmentSourceId) || "1008".equals(intendUser.enrollmentSourceId)) {
            introducerContainer.setVisibility(View.VISIBLE);
        }

        selectedGroups = new SparseArray<>();

        // Listeners are bound after formalizeArgs and selectedGroups exist, because every handler
        // writes into them. Both loads may finish after the user's first tap.
        bindClickListeners();
        loadEnrollSources();
        loadIntroducers();
    }

    private void bindClickListeners() {
        View sexContainer = (View) findView(R.id.container_sex);
        sexContainer.setOnClickListener(this::onSexClick);

        View validTimeContainer = (View) findView(R.id.container_valid_time);
        validTimeContainer.setOnClickListener(this::onValidTimeClick);

        View classContainer = (View) findView(R.id.container_class);
        classContainer.setOnClickListener(this::onClassClick);

        View buyLessonContainer = (View) findView(R.id.container_buy_lesson);
        buyLessonContainer.setOnClickListener(this::onBuyLessonClick);

        View sourceContainer = (View) findView(R.id.container_students_source);
        sourceContainer.setOnClickListener(this::onSourceClick);

        View noteContainer = (View) findView(R.id.container_note);
        noteContainer.setOnClickListener(this::onNoteClick);

        introducerContainer.setOnClickListener(this::onIntroducerClick);

        ColorFiltButton formalizeButton = (ColorFiltButton) findView(R.id.btn_formalize);
        formalizeButton.setOnClickListener(this::onFormalizeClick);
    }

    private void onSexClick(View v) {
        showSexPicker();
    }

    private void onValidTimeClick(View v) {
        showValidityPicker();
    }

    private void onClassClick(View v) {
        selectClass();
    }

    private void onBuyLessonClick(View v) {
        showPurchaseDialog();
    }

    private void onSourceClick(View v) {
        chooseEnrollSource();
    }

    private void onNoteClick(View v) {
        showRemarkDialog();
    }

    private void onIntroducerClick(View v) {
        chooseIntroducer();
    }

    /**
     * Takes the name from nameView rather than formalizeArgs. It toasts and returns if the name is
     * empty or the gender is not "1" or "2", then copies the name into nickName and sends the
     * request.
     */
    private void onFormalizeClick(View v) {

        String userName = nameView.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.showLongToastRes(getActivity(), R.string.message_xmbnwk);
            return;
        }
        if (!"1".equals(formalizeArgs.gender) && !"2".equals(formalizeArgs.gender)) {
            ToastUtils.showLongToastRes(getActivity(), R.string.button_xzxb);
            return;
        }

        formalizeArgs.nickName = userName;

        Services.userAccountService.formalizeUser(formalizeArgs, (result, ex) -> onFormalizeResult(result, ex));
    }

    private void onFormalizeResult(BaseResponse result, Exception ex) {
        // handleResult shows errors itself. Only on success does the host get result code 1, the
        // value IntentionDetailActivity.onFormalizeResult checks, before the activity closes.
        if (ErrorToaster.handleResult(getActivity(), result, ex, SkinFacade.getSkinString(R.string.description_z_zheng), false)) {
            getActivity().setResult(1);
            getActivity().finish();
        }
    }

    /**
     * Source ids whose source and introducer cannot be changed here. They are also dropped from
     * the source list, so they cannot be picked. For example, "1006" gives true, while "1003" and
     * null give false.
     */
    private boolean isFixedEnrollSource(String sourceId) {
        return "1008".equals(sourceId) || "1006".equals(sourceId) || "1005".equals(sourceId) || "1007".equals(sourceId) || "-1".equals(sourceId);
    }

    private void showSexPicker() {

        new GenderSelectDialog(getActivity(), String.valueOf(intendUser.gender), s -> applyGender(s)).show();
    }

    /**
     * Maps the picked label back to a code. The skin's male label gives "1", and any other string
     * gives "2".
     */
    private void applyGender(String sex) {
        sexView.setText(sex);
        if (SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.button_nan).equals(sex)) {
            formalizeArgs.gender = "1";
        } else {
            formalizeArgs.gender = "2";
        }
    }

    /**
     * Passes the current selection (zero or one group) as kHasSelected so the picker can mark it.
     * The reply arrives in onClassSelected.
     */
    private void selectClass() {
        Intent intent = new Intent(getActivity(), SelectMyClassActivity.class);
        intent.putExtra("kActivityLisstenerCreator", AddToInst.creator(""));
        SelectMyClassActivity.ClassItems hasSelectedCourse = new SelectMyClassActivity.ClassItems();
        hasSelectedCourse.groupInfos = new ArrayList<>();
        for (int i = 0; i < selectedGroups.size(); i++) {
            hasSelectedCourse.groupInfos.add(selectedGroups.valueAt(i));
        }
        intent.putExtra("kHasSelected", hasSelectedCourse);
        getActivity().startActivityForResult(intent, (resultCode, data) -> onClassSelected(resultCode, data));
    }

    private void onClassSelected(int resultCode, Intent data) {
        // Only an OK result with data and a non-null groupInfo replaces the selection. A cancel
        // leaves the class text and classId unchanged. The extra is cast directly, so kGroupInfo
        // must hold an AddToInst.ClassItems.
        if (resultCode == Activity.RESULT_OK && data != null) {
            AddToInst.ClassItems classItems = (AddToInst.ClassItems) data.getSerializableExtra("kGroupInfo");
            if (classItems.groupInfo != null) {
                selectedGroups.clear();
                selectedGroups.append(0, classItems.groupInfo);
                classView.setText(classItems.groupInfo.title);
                formalizeArgs.classId = classItems.groupInfo.id;
            }
        }
    }

    /**
     * 设置有效期
     *
     */
    public void showValidityPicker() {
        ValidityDialog dialog = new ValidityDialog(getActivity());
        dialog.showUserValidity(null, true);
        dialog.setResultListener((eChoice, eRole, validityType, validityDesc) -> applyValidity(eChoice, eRole, validityType, validityDesc));
        dialog.show();
    }

    private void applyValidity(eChoice eChoice, eGroupRole eRole, eValidityType validityType, String validityDesc) {
        // Choices other than ok are ignored. For a custom type the argument gets the displayed
        // description itself, and for other types it gets ValidityHelper's month count, so the
        // format of addValidateTime depends on the type.
        if (eChoice == eChoice.ok) {
            this.validityType = validityType;
            this.validityText = validityDesc;
            String timeDesc = ValidityHelper.getTypeName(validityType, validityDesc);
            validTimeView.setText(timeDesc);
            if (eValidityType.custom.equals(validityType)) {
                formalizeArgs.addValidateTime = timeDesc;
            } else {
                formalizeArgs.addValidateTime = ValidityHelper.getMonthCount(validityType);
            }
        }
    }

    /**
     * 是否购买课程
     *
     */
    public void showPurchaseDialog() {

        PurchaseDialog dialog = new PurchaseDialog(getActivity(),
                (isPurchaseCourse, purchaseCourse) -> applyPurchaseCourse(isPurchaseCourse, purchaseCourse));
        dialog.setInitialValues(formalizeArgs.isPurchaseCourse, formalizeArgs.purchaseCourse);
        dialog.show();
    }

    private void applyPurchaseCourse(int isPurchaseCourse, String purchaseCourse) {
        // Any positive isPurchaseCourse shows the yes label, and zero or a negative value shows
        // no. Both values are stored, so reopening the dialog starts from them.
        buyLessonView.setText(SkinFacade.getSkinString(isPurchaseCourse > 0 ? R.string.button_shi : R.string.button_fou));
        formalizeArgs.isPurchaseCourse = isPurchaseCourse;
        formalizeArgs.purchaseCourse = purchaseCourse;
    }

    /**
     * 填写备注
     *
     */
    public void showRemarkDialog() {
        RemarkDialog dialog = new RemarkDialog(getActivity());
        dialog.setHint(SkinFacade.getSkinString(R.string.description_qsrxybzxx));
        dialog.setInitialText(formalizeArgs.remark);
        dialog.setListener((v, remark) -> applyRemark(v, remark));
        dialog.show();
        dialog.setTitle4(SkinFacade.getSkinString(R.string.description_tjbz));
    }

    /**
     * The remark replaces the note text directly, so an empty remark leaves the row blank instead
     * of showing the placeholder used in initViews.
     */
    private void applyRemark(View v, String remark) {
        noteView.setText(remark);
        formalizeArgs.remark = remark;
    }

    /**
     * 选择用户来源 / 介绍人
     */
    private void chooseEnrollSource() {

        // 固定招生来源不能改
        if (isFixedEnrollSource(intendUser.enrollmentSourceId)) return;

        if (enrollSources == null || enrollSources.isEmpty()) return;

        // Builds the choices from the loaded sources, skipping every fixed id, so the dialog only
        // ever offers changeable sources.
        List<UserListDialog.UserItem> users = new ArrayList<>();
        for (SEnrollSource enrollSource : enrollSources) {

            // 不需要固定的招生来源
            if (isFixedEnrollSource(enrollSource.id)) continue;

            users.add(new UserListDialog.UserItem(enrollSource.id, enrollSource.title));
        }
        // The dialog title doubles as a state marker. onSourceOrIntroducerChosen compares it to
        // decide whether a pick is a source or an introducer, so the same dialog can serve both
        // steps.
        UserListDialog dlg = new UserListDialog(getActivity(), SkinFacade.getSkinString(R.string.button_xzzsly), false, (userListDialog, user) -> onSourceOrIntroducerChosen(userListDialog, user));
        dlg.setUsers(users);
        if (intendUser != null) {
            // Preselects the current source from formalizeArgs. Its description is set only after
            // a source has been chosen in this view.
            UserListDialog.UserItem srcUser = new UserListDialog.UserItem(formalizeArgs.enrollmentSourceId, formalizeArgs.enrollmentSourceDesc);
            dlg.setSelectedUser(srcUser);
        }
        dlg.show();
    }

    /**
     * Routes a pick by the dialog's current title. In the source step, key 1003 needs loaded
     * introducers (otherwise nothing happens). It stores the source, shows the introducer row,
     * turns the same dialog into an introducer picker and reshows it after 100 ms, and the next
     * pick comes back here under the introducer title. Any other key stores the source and hides
     * the introducer row.
     */
    private void onSourceOrIntroducerChosen(UserListDialog dlg, UserListDialog.UserItem user) {
        if (SkinFacade.getSkinString(R.string.button_xzzsly).equals(dlg.getTitle())) {
            // 介绍人
            if ("1003".equals(user.key)) {
                if (introducers == null || introducers.isEmpty()) return;

                sourceView.setText(user.name);
                formalizeArgs.enrollmentSourceId = user.key;
                formalizeArgs.enrollmentSourceDesc = user.name;
                introducerContainer.setVisibility(View.VISIBLE);

                List<UserListDialog.UserItem> introducerUsers = new ArrayList<>();
                for (SIntroducers.SIntroducer introducer : introducers) {
                    introducerUsers.add(new UserListDialog.UserItem(introducer.introducerId, introducer.introducerName));
                }
                dlg.setUsers(introducerUsers);
                dlg.updateTitle(SkinFacade.getSkinString(R.string.description_xzjsr));
                dlg.setSingleSelect(true);
                dlg.setHint(SkinFacade.getSkinString(R.string.description_qsrjsrxm));
                dlg.refresh();
                dlg.setFilterListener((keyword, allUsers) -> forwardSearchFromSource(dlg, keyword, allUsers));
                runDelayed(dlg::show, 100);
            } else {
                sourceView.setText(user.name);
                formalizeArgs.enrollmentSourceId = user.key;
                formalizeArgs.enrollmentSourceDesc = user.name;
                introducerContainer.setVisibility(View.GONE);
            }
        } else if (SkinFacade.getSkinString(R.string.description_xzjsr).equals(dlg.getTitle())) {
            // In the introducer step a null pick changes nothing. Otherwise the id and name go
            // into the argument.
            if (user == null) return;

            introducerView.setText(user.name);
            formalizeArgs.introducerId = user.key;
            formalizeArgs.introducerName = user.name;
        }
    }

    private void forwardSearchFromSource(UserListDialog dlg, String keyword, List allUsers) {
        searchIntroducers(dlg, keyword, allUsers);
    }

    private void chooseIntroducer() {

        // 固定招生来源不能改
        if (isFixedEnrollSource(intendUser.enrollmentSourceId)) return;

        if (introducers == null || introducers.isEmpty()) return;

        List<UserListDialog.UserItem> introducerUsers = new ArrayList<>();
        for (SIntroducers.SIntroducer introducer : introducers) {
            introducerUsers.add(new UserListDialog.UserItem(introducer.introducerId, introducer.introducerName));
        }
        // Unlike the source dialog, this one routes picks to onIntroducerChosen, which ignores a
        // null pick. Typing in it runs the same delayed server search.
        UserListDialog dlg = new UserListDialog(getActivity(), SkinFacade.getSkinString(R.string.description_xzjsr), true, (userListDialog, user) -> onIntroducerChosen(userListDialog, user));
        dlg.setUsers(introducerUsers);
        dlg.setFilterListener((keyword, allUsers) -> forwardSearchFromIntroducer(dlg, keyword, allUsers));
        if (intendUser != null) {
            UserListDialog.UserItem srcUser = new UserListDialog.UserItem(formalizeArgs.introducerId, formalizeArgs.introducerName);
            dlg.setSelectedUser(srcUser);
        }
        dlg.show();
        dlg.setHint(SkinFacade.getSkinString(R.string.description_qsrjsrxm));
    }

    private void onIntroducerChosen(UserListDialog dlg, UserListDialog.UserItem user) {
        if (user != null) {

            introducerView.setText(user.name);
            formalizeArgs.introducerId = user.key;
            formalizeArgs.introducerName = user.name;
        }
    }

    private void forwardSearchFromIntroducer(UserListDialog dlg, String keyword, List allUsers) {
        searchIntroducers(dlg, keyword, allUsers);
    }

    private void loadEnrollSources() {
        // Uses the enroll sources cached in the runtime config when that list is non-empty.
        // Otherwise it fetches them, and a failed or empty reply leaves enrollSources empty.
        EnrollSourceResponse enrollSourceResponse = AppGlobals.runtimeConfig.enrollSource;
        if (enrollSourceResponse != null && enrollSourceResponse.data != null && enrollSourceResponse.data.size() > 0) {
            enrollSources = enrollSourceResponse.data;
        } else {
            Services.userAccountService.getEnrollSourceList((result, ex) -> onEnrollSourcesLoaded(result, ex));
        }
    }

    private void onEnrollSourcesLoaded(EnrollSourceResponse result, Exception ex) {
        if (result != null && result.data != null) {
            enrollSources = result.data;
        }
    }

    private void loadIntroducers() {
        // Fetches the full introducer list once, without a keyword. onIntroducersLoaded replaces
        // the list only when the reply carries data.list, so after a failure introducer dialogs
        // never open.
        Services.userAccountService.getIntroducerList((result, ex) -> onIntroducersLoaded(result, ex));
    }

    private void onIntroducersLoaded(IntroducerResponse result, Exception ex) {
        if (result != null && result.data != null && result.data.list != null) {
            introducers = result.data.list;
        }
    }

    /**
     * 搜索介绍人
     */
    private void searchIntroducers(UserListDialog dlg, String keyword, List<UserListDialog.UserItem> allUsers) {
        // Each keystroke removes every pending post on this handler and schedules a new query 500
        // ms later. A search therefore runs only after the user stops typing for 500 ms.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> queryIntroducers(allUsers, keyword, dlg), 500);
    }

    /**
     * Static counter shared by all instances. Each query takes the next value, and a reply is used
     * only if no later query has started. For example, with queries 3 and 4 in flight, a late
     * reply to 3 sees 4 and is dropped.
     */
    private static int introducerQuerySeq;

    private static void queryIntroducers(List allUsers, String keyword, UserListDialog dlg) {

        // Empties the dialog's list at once, so it shows nothing while the query runs, and a
        // failed reply leaves it empty.
        allUsers.clear();

        final int seq = ++introducerQuerySeq;
        Services.userAccountService.getIntroducerList(keyword, (result, ex) -> {
            if (seq != introducerQuerySeq) return;
            onIntroducersQueried(allUsers, dlg, result, ex);
        });
    }

    private static void onIntroducersQueried(List allUsers, UserListDialog dlg, IntroducerResponse result, Exception ex) {
        // Adds the matches into the same list object the dialog filters from, then refreshes it. A
        // reply without data.list adds nothing and does not refresh.
        if (result != null && result.data != null && result.data.list != null) {

            List<UserListDialog.UserItem> users = new ArrayList<>();
            for (SIntroducers.SIntroducer introducer : result.data.list) {
                UserListDialog.UserItem userItem = new UserListDialog.UserItem(introducer.introducerId, introducer.introducerName);
                users.add(userItem);
            }
            allUsers.addAll(users);
            dlg.refresh();
        }
    }

}
