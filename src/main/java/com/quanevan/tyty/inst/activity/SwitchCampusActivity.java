/*
 * Lets the user pick a campus and then one of its subjects, and hands the pair back to the screen
 * that opened it. launchForResult starts the activity and registers a callback that reads the
 * SCampus and SSubject extras. onCreate builds the header, finds the two lists, then loads
 * campuses from the cached profile or from the server. setupLists fills the campus column and the
 * subject grid, and selectCampus swaps the grid to a campus's courses. selectCampus also fetches
 * per-subject counts once per campus and caches them in schoolCountsByCampus. Tapping a subject
 * puts both objects in the result and finishes.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.Services;
import com.quanevan.service.user.model.MyProfileResponse;
import com.quanevan.service.user.model.SCampus;
import com.quanevan.service.user.model.SSchoolCount;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.base.CommonItemDivider;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.AutoCompleteSearchDialog;
import com.quanevan.tyty.inst.customView.model.LabelStrings;
import com.quanevan.tyty.inst.customView.model.RangeData;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;
import com.zhy.autolayout.utils.AutoUtils;

public class SwitchCampusActivity extends ViewBaseActivity {

    /**
     * The callback ignores the request and result codes and decides only from the extras. The
     * listener fires only when both a campus and a subject decode to non-null, so leaving by back
     * or by the close path reports nothing. A null listener makes the launch fire-and-forget.
     */
    public static void launchForResult(BaseActivity context, SubjectSelectListener subjectSelectedListener) {
        Intent intent = new Intent(context, SwitchCampusActivity.class);
        context.getResultDispatcher().launch(intent, (requestCode1, result) -> {
            if (subjectSelectedListener == null) {
                return;
            }
            SCampus campus = AppHelper.getExtraObject(result, SCampus.class);
            SSubject subject = AppHelper.getExtraObject(result, SSubject.class);
            if (campus != null && subject != null) {
                subjectSelectedListener.onSubjectSelected(campus, subject);
            }
        });
    }


    public interface SubjectSelectListener {
        void onSubjectSelected(SCampus campus, SSubject subject);
    }

    private TitleHeader header;
    private RecyclerView campusList;
    private RecyclerView subjectList;

    /**
     * Both lists are read by the adapters at bind time. subjects is later pointed at a campus's
     * own courses list, so any change to it must be followed by notifyDataSetChanged.
     */
    private List<SCampus> campuses = new ArrayList<>();
    private List<SSubject> subjects = new ArrayList<>();

    /**
     * Count map for the campus now shown, keyed by subject instId. It stays null until the first
     * count request succeeds, and the subject adapter then shows empty count texts.
     */
    private HashMap<String, SSchoolCount> schoolCounts;

    private SubjectAdapter subjectAdapter;
    private ColorFiltImageView searchButton;
    /**
     * Index into campuses that drives the campus highlight, findSelectedSubjectIndex and the
     * campus returned on subject tap. It stays 0 when the user's current campus is not in the
     * list.
     */
    private int selectedCampusIndex;

    /**
     * Time of the last back press, read from the server clock in milliseconds. It starts at 0, so
     * the first press is normally taken as a first press.
     */
    private long lastBackPressTime;

    /**
     * Row pitch in pixels that scrollToSubject assumes for every grid row. It is computed once,
     * when the class loads.
     */
    private static final int subjectItemHeight = AppGlobals.runtimeConfig.screenLayout.scaleY(264);

    /**
     * Set in setupLists to 2 or 3 before any grid scroll. It is the divisor in scrollToSubject.
     */
    private int columnCount;

    /**
     * Per-campus count cache, keyed by campus instId. An entry is stored only after a successful
     * fetch, so a failed campus is requested again the next time it is selected.
     */
    private final HashMap<String, HashMap<String, SSchoolCount>> schoolCountsByCampus = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters. initHeader creates the header and searchButton that
        // selectCampus touches, and initViews finds the RecyclerViews that setupLists configures,
        // so loading must come last.
        super.onCreate(savedInstanceState);

        initHeader();
        initViews();
        loadCampuses();
    }

    private void initHeader() {

        // Placeholder title. selectCampus replaces it with the campus title and subject count once
        // a campus with courses is shown.
        header = new TitleHeader(AppGlobals.userSession.institution.title);
        setHeader(header);

        // 居中
        header.getTitleView4().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        // 是否显示返回
        header.backButton.setVisibility(AppGlobals.kidsSetting.enterMainSuccess ? View.VISIBLE : View.INVISIBLE);

        // Its visibility is decided later by selectCampus: it is shown only when the campus has
        // more than 9 courses.
        searchButton = header.addRightImageButton(R.drawable.ls_new_style_search_btn);

        // 帮助按钮
        header.addRightImageButton(R.drawable.btn_help).setOnClickListener((v) -> {
            // The help text depends on whether the session has campuses, so single-campus users
            // get the subject-only tip.
            ConfirmDialog.show4(this,
                    AppGlobals.userSession.hasCampuses() ? SkinFacade.getSkinString(R.string.message_alt_campus_subject_tip) : SkinFacade.getSkinString(R.string.message_alt_subject_tip),
                    SkinFacade.getSkinString(R.string.button_wzdl_le), null);
        });

        // The search items are rebuilt from the current subjects on each click, so they follow
        // campus switches. The dialog returns the chosen item, the typed text and a callback to
        // close it.
        searchButton.setOnClickListener(v -> {
            // 选择科目或者学部
            // rs : 选中的项
            // dismissCallback : 外部关闭对话框的接口
            AutoCompleteSearchDialog.show(this, buildSearchItems(), SkinFacade.getSkinString(R.string.message_dia_input_subject), (rs, text, dismissCallback) -> {
                // 没有结果
                if (rs == null) {
                    // With no match the dialog stays open, because dismissCallback is not called
                    // on this branch. Empty text repeats the input prompt, and other text shows
                    // the not-found message.
                    ToastUtils.makeToast(this, TextUtils.isEmpty(text) ? SkinFacade.getSkinString(R.string.message_dia_input_subject) : SkinFacade.getSkinString(R.string.message_tst_seach_subject_nonexistence_text_enq_s), Toast.LENGTH_SHORT).show();
                } else {
                    // The payload value is the grid position as a string. For example, picking "7"
                    // with 3 columns scrolls smoothly to row 2.
                    LabelStrings obj = (LabelStrings) rs.payload;
                    // A parse or scroll exception is only printed, and the dialog is still
                    // dismissed below.
                    try {
                        scrollToSubject(Integer.parseInt(obj.value), columnCount, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dismissCallback.onDismissRequested();
                }
            });
        });
    }

    /**
     * Builds one entry per subject, labelled with courseName. It stores the list position rather
     * than the subject id, so a pick maps straight to a grid position.
     */
    private List<RangeData> buildSearchItems() {
        List<RangeData> result = new ArrayList<>();

        for (int i = 0; i < subjects.size(); i++) {
            RangeData data = new RangeData();
            LabelStrings obj = new LabelStrings();
            obj.value = String.valueOf(i);
            data.label = subjects.get(i).courseName;
            data.payload = obj;
            result.add(data);
        }

        return result;
    }

    private void initViews() {

        showContainer(R.layout.activity_switch_campus);

        campusList = (RecyclerView) findView(R.id.rv_campus);
        subjectList = (RecyclerView) findView(R.id.rv_subject);

    }

    /**
     * A missing or empty campus list leaves both RecyclerViews without adapters, so the screen
     * stays blank.
     */
    private void setupLists() {
        if (campuses == null) {
            return;
        }

        if (campuses.size() == 0) {
            return;
        }

        // 找到当前学校的index
        for (int i = 0; i < campuses.size(); i++) {
            // Matches the session's current campus by instId. If nothing matches,
            // selectedCampusIndex keeps its previous value.
            if (AppGlobals.userSession.profile.getCurrentCampus().instId.equals(campuses.get(i).instId)) {
                selectedCampusIndex = i;
                break;
            }
        }

        CampusAdapter campusAdapter = new CampusAdapter();
        campusList.setAdapter(campusAdapter);

        campusList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        campusList.scrollToPosition(selectedCampusIndex);
        campusList.setVisibility(campuses.size() <= 1 ? View.GONE : View.VISIBLE);

        subjectAdapter = new SubjectAdapter();
        subjectList.setAdapter(subjectAdapter);

        columnCount = campuses.size() > 1 ? 2 : 3;
        subjectList.setLayoutManager(new GridLayoutManager(this, columnCount));

        // This adds a decoration each time it runs. Each load path in loadCampuses calls
        // setupLists once.
        subjectList.addItemDecoration(new CommonItemDivider(AutoUtils.getPercentHeightSize(30), AutoUtils.getPercentHeightSize(30)));

        // Passing true scrolls the grid to the user's current subject on first display.
        selectCampus(campuses.get(selectedCampusIndex), true);
    }

    /**
     * 获取校区列表，本地没有时从服务器获取
     */
    private void loadCampuses() {
        campuses.clear();


        if (AppGlobals.userSession.profile.getSchoolsAndCourses() != null && AppGlobals.userSession.profile.getSchoolsAndCourses().size() > 0) {
            // The profile's own list is referenced rather than copied. No request is made in this
            // case.
            campuses = AppGlobals.userSession.profile.getSchoolsAndCourses();

            setupLists();
        } else {
            // The network path appends to campuses in onCampusesLoaded and then runs the same
            // setupLists.
            Services.userService.getMyProfile(this::onCampusesLoaded);
        }
    }

    private void onCampusesLoaded(MyProfileResponse data, Exception e) {
        // On failure only the server message is logged, if a response exists. A success with null
        // schoolsAndCourses also leaves the screen empty.
        if (!ErrorToaster.handleResult(this, data, e, SkinFacade.getSkinString(R.string.message_tst_get_person_info), false, false)) {
            if (data != null) {
                LSLogUtils.e(data.message);
            }
            return;
        }

        if (data.schoolsAndCourses == null) {
            return;
        }

        List<SCampus> schoolsAndCourses = data.schoolsAndCourses;
        campuses.addAll(schoolsAndCourses);

        setupLists();
    }

    /**
     * 设置某个校区的科目列表
     */
    private void selectCampus(SCampus campus, boolean scrollToCurrentSubject) {

        // A null campus, or one with no courses, is ignored, and the header and grid keep showing
        // the previous campus.
        if (campus == null) {
            return;
        }

        List<SSubject> subjects0 = campus.courses;
        if (subjects0 == null || subjects0.size() <= 0) {
            return;
        }

        searchButton.setVisibility(subjects0.size() > 9 ? View.VISIBLE: View.GONE);
        // Joins the course instIds with commas for the count request. For example, ids a, b and c
        // become "a,b,c".
        StringBuilder subjectIds = new StringBuilder();

        for (int i = 0; i < subjects0.size(); i++) {
            subjectIds.append(subjects0.get(i).instId);
            if (i != (subjects0.size() - 1)) {
                subjectIds.append(",");
            }
        }

        // The grid now reads the campus's own courses list, which the adapters and
        // buildSearchItems use.
        subjects = campus.courses;

        String title = String.format(SkinFacade.getSkinString(R.string.title_subject_info_enq_2s), campus.title, subjects.size());
        header.setTitle(title);

        // A cached campus refreshes immediately without a request. Otherwise a blocking loading
        // view is shown until the count callback returns.
        if (schoolCountsByCampus.get(campus.instId) != null) {
            schoolCounts = schoolCountsByCampus.get(campus.instId);
            subjectAdapter.notifyDataSetChanged();
            scrollToSubject(scrollToCurrentSubject ? findSelectedSubjectIndex() : 0, columnCount, false);
        } else {
            showLoadingImmediately();
            Services.socialCommentService.getCoursesCount(subjectIds.toString(),
                    (response, e) -> {
                        // On a failed count request nothing is cached and no scroll is done. The
                        // grid is redrawn with whatever schoolCounts already held.
                        if (response == null || response.data == null) {
                            subjectAdapter.notifyDataSetChanged();
                            dismissLoading();
                            return;
                        }
                        HashMap<String, SSchoolCount> schoolCountsInside = new HashMap<>();

                        for (SSchoolCount schoolCount : response.data) {
                            schoolCountsInside.put(schoolCount.instId, schoolCount);
                        }

                        // The cache is keyed by the campus id captured by this lambda, not by the
                        // currently selected index, so a late response is filed under the right
                        // campus.
                        schoolCountsByCampus.put(campus.instId, schoolCountsInside);

                        schoolCounts = schoolCountsInside;

                        subjectAdapter.notifyDataSetChanged();
                        scrollToSubject(scrollToCurrentSubject ? findSelectedSubjectIndex() : 0, columnCount, false);
                        dismissLoading();
                    });
        }
    }

    /**
     * Scrolls to the row containing selectedIndex. The target offset is row times
     * subjectItemHeight, and the grid scrolls by the difference from its current offset. For
     * example, index 7 with 2 columns is row 3, so the target is 3 × subjectItemHeight.
     */
    private void scrollToSubject(int selectedIndex, int columnCount, boolean smooth) {
        int rowIndex = selectedIndex / columnCount;

        int pos = rowIndex * subjectItemHeight;

        if (smooth) {
            subjectList.smoothScrollBy(0, pos - subjectList.computeVerticalScrollOffset());
        } else {
            subjectList.scrollBy(0, pos - subjectList.computeVerticalScrollOffset());
        }
    }

    /**
     * 查找当前科目的index
     */
    private int findSelectedSubjectIndex() {

        // Before the user has entered the main screen there is no current subject, so the grid
        // starts at the top.
        if (!AppGlobals.kidsSetting.enterMainSuccess) {
            return 0;
        }

        // The current subject is looked up only when the selected campus is the session's current
        // campus. It is matched against userConfig.institutionCode, and 0 is returned when nothing
        // matches.
        if (AppGlobals.userSession.profile.getCurrentCampus().instId.equals(campuses.get(selectedCampusIndex).instId)) {
            SCampus selectedCampus = campuses.get(selectedCampusIndex);
            for (int i = 0; i < selectedCampus.courses.size(); i++) {
                SSubject subject = selectedCampus.courses.get(i);
                if (subject.instId.equals(AppGlobals.appState.userConfig.institutionCode)) {
                    return i;
                }
            }
        }

        return 0;
    }

    class CampusAdapter extends RecyclerView.Adapter<CampusViewHolder> {

        @NonNull
        @Override
        public CampusViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CampusViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_campus_switch, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CampusViewHolder holder, int position) {

            // The selected campus gets the white background with theme-colour text, and every
            // other campus gets the translucent background with white text.
            if (position == selectedCampusIndex) {
                holder.campusName.setBackground(SkinFacade.getSkinDrawable(R.drawable.ls_white_8));
                holder.campusName.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));
            } else {
                holder.campusName.setBackground(SkinFacade.getSkinDrawable(R.drawable.ls_white_trans_8));
                holder.campusName.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_white));
            }

            SCampus campus = campuses.get(position);
            holder.campusName.setText(campus.title);
            // Campuses without courses do nothing on tap, matching the guard in selectCampus.
            // Otherwise the highlight moves, all rows rebind, and the grid loads that campus
            // scrolled to the top.
            holder.campusName.setOnClickListener((v) -> {
                // 选择campus
                if (campus.courses == null || campus.courses.isEmpty()) {
                    return;
                }
                // The position is read at click time instead of using the captured bind position,
                // which can be stale after rebinding.
                selectedCampusIndex = holder.getAdapterPosition();
                notifyDataSetChanged();
                selectCampus(campus, false);
            });
        }

        @Override
        public int getItemCount() {
            return campuses.size();
        }
    }

    static class CampusViewHolder extends RecyclerView.ViewHolder {

        TextView campusName;

        public CampusViewHolder(@NonNull View itemView) {
            super(itemView);
            campusName = itemView.findViewById(R.id.tv_campus_name);
        }
    }

    class SubjectAdapter extends RecyclerView.Adapter<SubjectViewHolder> {
        @NonNull
        @Override
        public SubjectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SubjectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subject_switch, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SubjectViewHolder holder, int position) {
            SSubject subject = subjects.get(position);
            AppGlobals.contentObserver.showBigRes(subject.photoUrl, holder.subjectIcon, 0);
            holder.nameText.setText(subject.courseName);

            // A subject is marked current only when its instId equals the session institution id
            // and the user has already entered the main screen.
            if (AppGlobals.userSession.institution.id.equals(subject.instId) && AppGlobals.kidsSetting.enterMainSuccess) {
                SkinFacade.setViewBackground(holder.subjectLayout, R.drawable.round_corner_stroke);
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                SkinFacade.setViewBackground(holder.subjectLayout, R.drawable.round_corner);
                holder.selectedIcon.setVisibility(View.GONE);
            }

            // Count texts are filled only when an entry exists for this subject, and cleared
            // otherwise.
            if (schoolCounts != null && schoolCounts.get(subject.instId) != null) {
                SSchoolCount schoolCount = schoolCounts.get(subject.instId);
                holder.staffCountText.setText(schoolCount.employCount);
                holder.userCountText.setText(schoolCount.studentCount);
                holder.classCountText.setText(schoolCount.classCount);
            } else {
                holder.staffCountText.setText("");
                holder.userCountText.setText("");
                holder.classCountText.setText("");
            }
            // The tap returns the campus at selectedCampusIndex together with this subject, under
            // result code 1. launchForResult's callback reads both extras back.
            holder.subjectLayout.setOnClickListener((v) -> {

                if (AppGlobals.uiManager != null) {
                    AppGlobals.uiManager.playClick();
                }

                SCampus selectCampus = campuses.get(selectedCampusIndex);

                Intent intent = new Intent();
                AppHelper.putExtraObject(intent, selectCampus);
                AppHelper.putExtraObject(intent, subject);
                setResult(1, intent);
                finish();
            });
        }

        @Override
        public int getItemCount() {
            return subjects.size();
        }
    }

    static class SubjectViewHolder extends RecyclerView.ViewHolder {
        View subjectLayout;
        ImageView selectedIcon;

        RoundImageView subjectIcon;
        TextView nameText;
        TextView staffCountText;
        TextView userCountText;
        TextView classCountText;

        public SubjectViewHolder(@NonNull View itemView) {
            super(itemView);
            subjectLayout = itemView.findViewById(R.id.subject_layout);
            selectedIcon = itemView.findViewById(R.id.iv_selected);
            subjectIcon = itemView.findViewById(R.id.iv_subject);
            nameText = itemView.findViewById(R.id.tv_subject_name);
            staffCountText = itemView.findViewById(R.id.tv_staff_count);
            userCountText = itemView.findViewById(R.id.tv_user_count);
            classCountText = itemView.findViewById(R.id.tv_class_count);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here until the user has entered the main screen. The first
        // press shows a toast and records the server time. A second press within 2000 ms releases
        // app resources instead. For example, presses at 10000 and 11500 differ by 1500, so the
        // second one releases.
        if (keyCode == KeyEvent.KEYCODE_BACK) // 监控/拦截/屏蔽返回键
        {
            if (AppGlobals.kidsSetting.enterMainSuccess) {
                return super.onKeyDown(keyCode, event);
            } else {
                long l = AppGlobals.appState.serverClock.getServerTime();
                long cha = l - lastBackPressTime;
                if (cha > 2000) {
                    ToastUtils.makeToast(this, SkinFacade.getSkinString(R.string.message_tst_one_more_exit), Toast.LENGTH_SHORT).show();
                    lastBackPressTime = AppGlobals.appState.serverClock.getServerTime();
                } else {
                    AppHelper.releaseResources();
                }
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
