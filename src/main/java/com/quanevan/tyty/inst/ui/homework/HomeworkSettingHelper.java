/*
 * Supports the homework settings screen, which is tied to one activity and to the TaskTypeConfig
 * that supplies task types and labels. It fills the count and page labels with the number
 * highlighted, and shows a count picker with the options 1 to 7. It also checks through the
 * service whether a task setting has any exams, and shows a dialog when there are none. Both
 * option lists are built once in the constructor. Each showCounts call stores the page count it
 * computes in selectedPageCount.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.LessonExamCountResponse;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.tyty.common.ui.SpanHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.pickerView.DatePickerDialog;
import com.quanevan.tyty.inst.customView.pickerView.OptionsPickerListeners;
import com.quanevan.tyty.inst.customView.pickerView.model.PickerItem;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业设置辅助类
 * <p>
 * 提供作业设置相关的工具方法，包括数量显示、考试数量检查、选项选择器等。
 * </p>
 */
public class HomeworkSettingHelper {

    private BaseActivity activity;
    private List<PickerItem<Integer>> countOptions;       // 数量选项列表
    private List<PickerItem<Integer>> pageOptions;        // 类型选项列表
    /**
     * Overwritten by each showCounts call with a positive totalResource, as a side effect of
     * buildPageText.
     */
    private int selectedPageCount;                        // 计算得到的数量
    /**
     * Source of the task types and labels; pageOptions and both label getters read from it.
     */
    private TaskTypeConfig typeProvider;                   // 任务类型配置

    /**
     * 构造函数
     *
     * @param activity 基础活动页面
     * @param typeProvider 任务类型配置
     */
    public HomeworkSettingHelper(BaseActivity activity, TaskTypeConfig typeProvider) {
        this.activity = activity;
        this.typeProvider = typeProvider;
        // Runs once per helper, so each option list is filled exactly once.
        initCountOptions();
        initPageOptions();
    }

    /**
     * 显示数量信息
     *
     * @param totalResource 总资源数量
     * @param stepCount 每步数量
     * @param typeCount 类型数量
     * @param countLabel 数量标签视图
     * @param pageLabel 页面标签视图
     */
    public void showCounts(int totalResource, int stepCount, int typeCount, TextView countLabel, TextView pageLabel) {
        // A zero or negative total leaves both labels and selectedPageCount unchanged.
        if (totalResource <= 0) return;

        countLabel.setText(buildCountText(totalResource));
        pageLabel.setText(buildPageText(totalResource, stepCount, typeCount));
    }

    /**
     * 构建数量文本
     */
    private SpannableString buildCountText(int totalResource) {
        SpanHelper spanHelper = new SpanHelper();
        // Formats the total into the skin string and appends a comma. The number's text is then
        // styled in the stress color at the normal content font size.
        String count = String.format(SkinFacade.getSkinString(R.string.description_gxzlspkw_enq_s) + ",", totalResource);
        return SpanHelper.sizeAndColorFirst(count, String.valueOf(totalResource), activity.getResources().getColor(R.color.text_stress_color),
                ViewUtils.getResourceSizePx(activity, R.dimen.text_content_normal_font));
    }

    /**
     * 构建页面文本
     */
    private SpannableString buildPageText(int totalResource, int stepCount, int typeCount) {
        // Stores the computed page count before building its label, so selectedPageCount always
        // matches the text just shown.
        return buildTotalText(selectedPageCount = calcPageCount(totalResource, stepCount, typeCount));
    }

    /**
     * 构建总文本
     */
    private SpannableString buildTotalText(int pageCount) {
        SpanHelper spanHelper = new SpanHelper();
        String content = String.format(SkinFacade.getSkinString(R.string.description_gxylxstwc_enq_s), pageCount);
        return SpanHelper.sizeAndColorFirst(content, String.valueOf(pageCount), SkinFacade.getSkinColorId(R.color.text_stress_color),
                ViewUtils.getResourceSizePx(activity, R.dimen.text_content_normal_font));
    }

    /**
     * 计算页面数量
     */
    private int calcPageCount(int totalResource, int stepCount, int typeCount) {
        // Rounds the number of steps up, then multiplies by the type count. For example, 10
        // resources with a step of 3 give ceil(3.33) = 4, and with 2 types that makes 8.
        return (int) Math.ceil(totalResource / (double) stepCount) * typeCount;
    }

    /**
     * 显示数量选择器
     *
     * @param listener 选择结果监听器
     */
    public void showCountPicker(final FinishListener<Integer> listener){
        // Only the first picker column is filled; the other two lists are null.
        new DatePickerDialog<Integer>(activity).setOnOptionsSelectListener(new OptionsPickerListeners.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(PickerItem o1, PickerItem o2, PickerItem o3, View v) {
                selectOption((PickerItem<Integer>) o1, (PickerItem<Integer>) o2, (PickerItem<Integer>) o3, v);
            }

            private void selectOption(PickerItem<Integer> item, PickerItem<Integer> item2, PickerItem<Integer> item3, View v) {
                // Reports only the value of the first-column item; the other columns are ignored.
                listener.onFinish(item.getValue());
            }
        }).show(countOptions, null, null, "");
    }

    /**
     * 初始化数量选项
     */
    private void initCountOptions() {
        // The list is created here if needed and appended to without clearing.
        if (null == countOptions) {
            countOptions = new ArrayList<>();
        }
        // Seven options labelled 1 to 7.
        countOptions.add(new PickerItem<Integer>(0, 1, "1"));
        countOptions.add(new PickerItem<Integer>(1, 2, "2"));
        countOptions.add(new PickerItem<Integer>(2, 3, "3"));
        countOptions.add(new PickerItem<Integer>(3, 4, "4"));
        countOptions.add(new PickerItem<Integer>(4, 5, "5"));
        countOptions.add(new PickerItem<Integer>(5, 6, "6"));
        countOptions.add(new PickerItem<Integer>(6, 7, "7"));
    }

    /**
     * 检查考试数量
     *
     * @param taskSetting 任务设置
     * @param finishListener 完成监听器
     */
    public void checkExamCount(STaskSetting taskSetting, final BooleanFinishListener finishListener) {
        // The loading indicator is shown at once and dismissed first thing in the callback, so
        // every outcome hides it.
        activity.showLoadingImmediately();
        Services.socialNoticeService.getExamCount(taskSetting, new ResponseCallback<LessonExamCountResponse>(){
            @Override
            public void onFinish(LessonExamCountResponse lessonExamCountResponse, Exception e) {
                activity.dismissLoading();
                if(ErrorToaster.handleResult(activity, lessonExamCountResponse, e, SkinFacade.getSkinString(R.string.tst_q_qiu))){
                    // A count of zero reports false and any other count reports true. A failed
                    // request also reports true, after ErrorToaster.handleResult has handled it.
                    if(lessonExamCountResponse.examCount == 0){
                        finishListener.onFinish(false);
                    }else{
                        finishListener.onFinish(true);
                    }
                }else{
                    finishListener.onFinish(true);
                }
            }
        });
    }

    /**
     * 显示没有考试的对话框
     *
     * @param totalResource 总资源数量
     * @param stepCount 每步数量
     * @param finishListener 完成监听器
     */
    public void showNoExamDialog(int totalResource, int stepCount, final BooleanFinishListener finishListener) {
        // Single-button confirm dialog; its action always reports false to the listener.
        ConfirmDialog.show4(activity, SkinFacade.getSkinString(R.string.message_dig_task_no_exam),
                SkinFacade.getSkinString(R.string.button_zdl), new ConfirmDialog.OnCloseListener() {
                    @Override
                    public void onAction() {
                        finishListener.onFinish(false);
                    }
                });
    }

    /**
     * 初始化类型选项
     */
    private void initPageOptions() {
        if(null == pageOptions){
            pageOptions = new ArrayList<>();
        }
        // One option per configured type, using the index i for both numeric fields and the label
        // at that index.
        for(int i = 0; i < typeProvider.getTypes().length; i++){
            pageOptions.add(new PickerItem<Integer>(i, i, typeProvider.getLabelAt(i)));
        }
    }

    /**
     * 设置视图是否可用
     *
     * @param enabled 是否可用
     * @param view 目标视图
     */
    public void setViewEnabled(boolean enabled, View view){
        // A disabled view is made unclickable and drawn at half opacity; enabling restores full
        // opacity.
        if(enabled){
            view.setClickable(true);
            view.setAlpha(1f);
        }else{
            view.setClickable(false);
            view.setAlpha(0.5f);
        }
    }

    /**
     * 获取类型名称
     *
     * @param type 任务类型
     * @return 类型名称
     */
    public String getTypeName(eTaskType type){
        // Looks the label up in the type config.
        return typeProvider.getLabel(type);
    }

    /**
     * 获取类型描述
     *
     * @param type 任务类型
     * @return 类型描述
     */
    public String getTypeDescription(eTaskType type){
        // Returns the same label as getTypeName.
        return typeProvider.getLabel(type);
    }
}
