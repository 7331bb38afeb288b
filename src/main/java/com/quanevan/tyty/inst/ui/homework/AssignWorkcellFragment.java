/*
 * Lists workcell templates of one kind, plan or serial as chosen at construction, in a paged
 * pull-to-refresh list with an optional keyword filter. A PullCellListController calls
 * onRequesterData for each page, using this object as the data source. It then calls apply for
 * each cell, which wires the open, collect, assign and admin action buttons. HomeworkWorkcellMenu
 * holds task parameters set through updateTask and decides whether a workcell can be assigned yet.
 * Collecting a workcell sends message id 34, and renaming or editing its remark sends 49. This
 * fragment subscribes to both ids to reload its list.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.WorkcellsResponse;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.SheetMenuPresenter.SheetMenuBuilder;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.ItemCellAction;
import com.quanevan.tyty.common.ui.base.PullCellListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.HomeworkItemCell;
import com.quanevan.tyty.inst.ui.group.homework.CreateCardByHandActivity;
import com.quanevan.tyty.inst.ui.homework.workcell.EditTaskActivity;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Acts as its own data source and its own cell binder for the list controller.
 */
public class AssignWorkcellFragment extends LayoutSubview implements DataRequester<SWorkcell>, ItemCellAction<SWorkcell, HomeworkItemCell> {

    /**
     * Created in initViews, so setFilter and clearFilter must not run before the views are built.
     */
    private PullCellListController<SWorkcell, ListView, HomeworkItemCell> listPresenter;

    /**
     * Picks which service call loads the pages and how the header looks.
     */
    private eWorkcellType workcellType;
    /**
     * Holds the task title, id and remark given by updateTask. It also decides whether a workcell
     * needs task settings before it can be assigned.
     */
    private HomeworkWorkcellMenu operator;
    /**
     * Sent with every page request. A null or empty value means no filter.
     */
    private String keyword;

    public AssignWorkcellFragment(boolean isSerial, BaseActivity activity) {
        super(activity, R.layout.fragment_assign);
        // Only serial or plan can come from here; true selects serial.
        this.workcellType = isSerial ? eWorkcellType.serial : eWorkcellType.plan;
        this.operator = HomeworkWorkcellMenu.create();
    }

    @Override
    protected void initViews() {
        setupTypeHeader(this.workcellType);

        PullToRefreshListView assign_listview = findView(R.id.assign_listview);
        ((AutoRelativeLayout) findView(R.id.pulltorefresh_container)).setPadding(15, 0, 15, 15);
        assign_listview.getRefreshableView().setDividerHeight(AutoUtils.getPercentHeightSize(getActivity().getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height)));
        // Pages hold 20 items. Cells come from HomeworkItemCell's factory, and pages are requested
        // from this object.
        listPresenter = new PullCellListController<>(getActivity(), this, HomeworkItemCell.getFactory(), assign_listview, 20);

        // The empty-state message is set before the first page is requested, so it is ready if
        // that page comes back empty.
        listPresenter.showMessage(R.drawable.ls_default_homework_icon, SkinFacade.getSkinString(R.string.nodata_message_header_no_teacher_share_homework_module_yet), "", "");
        listPresenter.loadNextPage();

        // After this call the controller routes each bound cell to apply.
        listPresenter.setCellListener(this);

        // 49 is posted after a workcell is renamed or its remark is edited
        addSubscription(49, new MessageListener() {
            @Override
            public void onNotifyMessage(int actionId, Object message) {
                if (null != listPresenter) {
                    // A rename or remark change reloads from the first page, so stale titles or
                    // remarks in later pages are dropped.
                    listPresenter.refreshFromStart();
                }
            }
        });

        // 34 is posted after a workcell has been collected
        addSubscription(34, new MessageListener() {
            @Override
            public void onNotifyMessage(int actionId, Object message) {
                if (null != listPresenter) {
                    // A collect keeps the rows already loaded and reloads them in place.
                    listPresenter.reloadKeepingCount();
                }
            }
        });
    }

    /**
     * Only stores the values in the menu helper. They take effect the next time it shows a menu or
     * checks needsTaskSettings.
     */
    void updateTask(String taskTitle, String taskId, String remark) {
        operator.setParams(taskTitle, taskId, remark);
    }

    private void setupTypeHeader(eWorkcellType workcellType) {
        final ImageView imgType = findView(R.id.type_imgv);
        TextView tvType = findView(R.id.type_title_tv);
        TextView operate_tv = findView(R.id.operate_tv);
        TextView assign_assigntitle = findView(R.id.assign_assigntitle);
        TextView tvColle = findView(R.id.collect_tv);
        applyTextSkin(tvType, R.string.description_z_ye);
        applyTextSkin(assign_assigntitle, R.string.description_b_zhi);
        // Teachers see one label for the operate column and every other role sees another.
        applyTextSkin(operate_tv, AppGlobals.userSession.isTeacher() ? R.string.description_s_cang : R.string.description_c_zuo_cao);
        // The collect header is shown only to admins and managers; otherwise it keeps its layout
        // visibility.
        if (AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isManager()) {
            applyTextSkin(tvColle, R.string.button_s_cang);
            tvColle.setVisibility(View.VISIBLE);
        }
        ViewUtils.applyTypeface(getActivity(), tvType, operate_tv, assign_assigntitle);

        // Plan and serial share the same title text and differ only in whether the type icon is
        // visible. The custom case also relabels the operate column.
        switch (workcellType) {
            case plan:
                imgType.setVisibility(View.INVISIBLE);
                tvType.setText(SkinFacade.getSkinString(R.string.description_zymb));
                break;
            case serial:
                imgType.setVisibility(View.VISIBLE);
                tvType.setText(SkinFacade.getSkinString(R.string.description_zymb));
                break;
            case custom:
                imgType.setVisibility(View.INVISIBLE);
                tvType.setText(SkinFacade.getSkinString(R.string.description_zdyzy));
                operate_tv.setText(SkinFacade.getSkinString(R.string.description_s_zhi));
                break;
        }
    }

    @Override
    public void onRequesterData(int skip, int count, final ArrayReceiver<SWorkcell> receiver) {
        // Serial workcells come from the serial warehouse call and every other type from the
        // general one. Both pass the same skip, count and keyword.
        if (workcellType == eWorkcellType.serial) {
            Services.socialNoticeService.getSerialWarehouseWorkcells(workcellType, skip, count, keyword, new ResponseCallback<WorkcellsResponse>() {
                @Override
                public void onFinish(WorkcellsResponse response, Exception e) {
                    if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.descrip_q_qiu))) {
                        receiver.receiveArray(response.workcells, null);
                    } else {
                        // On failure the result is built from the exception alone, without the
                        // response.
                        ServiceResult result = new ServiceResult(e);
                        receiver.receiveArray(null, result);
                    }
                }
            });
        } else {
            Services.socialNoticeService.getWarehouseWorkcells(workcellType, skip, count, keyword, new ResponseCallback<WorkcellsResponse>() {
                @Override
                public void onFinish(WorkcellsResponse response, Exception e) {
                    if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.descrip_q_qiu))) {
                        receiver.receiveArray(response.workcells, null);
                    } else {
                        receiver.receiveArray(null, new ServiceResult(e));
                    }
                }
            });
        }
    }

    /**
     * Null counts as empty in setFilter, so this re-enables pull-to-refresh and reloads without a
     * keyword.
     */
    void clearFilter() {
        setFilter(null);
    }

    /**
     * Pulling to refresh is disabled while a keyword is set, and changing the keyword always
     * reloads from the first page. For example, setFilter("math") disables pulling and asks page
     * one again with "math".
     */
    void setFilter(String key) {
        this.keyword = key;
        listPresenter.setPullEnabled(TextUtils.isEmpty(key));
        listPresenter.refreshFromStart();
    }

    /**
     * Runs for every bound cell and replaces all of its listeners, so a reused cell acts on the
     * workcell it now shows.
     */
    @Override
    public void apply(int index, final SWorkcell object, HomeworkItemCell cell) {
        cell.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWorkcell(object);
            }
        });

        // The operate area and its button are shown only to admins and managers; for other roles
        // they are hidden and take no space.
        cell.operateContainer.setVisibility(AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isManager() ? View.VISIBLE : View.GONE);
        // An empty or null remark is shown as the skin's placeholder text.
        cell.descView.setText(TextUtils.isEmpty(object.remark) ? SkinFacade.getSkinString(R.string.description_wu) : object.remark);


        if (AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isManager()) {
            cell.operateButton.setVisibility(View.VISIBLE);
            cell.operateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showActionMenu(v, object);
                }
            });
        } else {
            cell.operateButton.setVisibility(View.GONE);
        }

        SkinFacade.setImageViewSrc(cell.collectButton, R.drawable.icon_collect);
        cell.collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmCollect(object.title, object.workcellId);
            }
        });

        // A workcell that still needs task settings gets a grey button with disabled text colour.
        // The click check below repeats the same test, so the look and the behaviour stay in step.
        if (operator.needsTaskSettings(object)) {
            SkinFacade.setViewBackground((View) cell.assignButton, R.drawable.background_hui_solid_short);
            cell.assignButton.setTextColor(SkinFacade.getSkinColorId(R.color.text_button_disable_color));
        } else {
            SkinFacade.setViewBackground((View) cell.assignButton, R.drawable.background_theme_stroke_short);
            cell.assignButton.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));
        }
        cell.assignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operator.needsTaskSettings(object)) {
                    ToastUtils.makeToast((Context) getActivity(), (CharSequence) SkinFacade.getSkinString(R.string.message_tst_edit_task_content_first), Toast.LENGTH_SHORT).show();
                } else {
                    // A serial workcell with only part of its days valid asks for confirmation
                    // first. With days 10 and validDays 7, the message is formatted with 3 and 7,
                    // and only the confirm button goes on to the menu.
                    if (object.workcellType == eWorkcellType.serial && object.days != object.validDays) {
                        CommonDialog2 dialog = new CommonDialog2(getActivity());
                        dialog.setMessageText(String.format(SkinFacade.getSkinString(R.string.message_dig_partially_completed_serial_custom_2s), (object.days - object.validDays), object.validDays));
                        dialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
                        dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                            @Override
                            public void onClick(View view) {
                                operator.showMenu(v, getActivity(), object);
                            }
                        });
                        dialog.show();
                    } else {
                        operator.showMenu(v, getActivity(), object);
                    }
                }
            }
        });
    }

    private void openWorkcell(SWorkcell workcell) {
        // A null type opens nothing, and so does any type other than plan or serial.
        if (workcell.workcellType != null) {
            switch (workcell.workcellType) {
                case plan:
                    // Plan workcells open through openPlanTask with false as its last flag; serial
                    // ones use openWorkcell.
                    HomeworkNavigator.openPlanTask(getActivity(), operator, workcell.workcellId, workcell.title, false);
                    break;
                case serial:
                    HomeworkNavigator.openWorkcell(getActivity(), operator, workcell.workcellId, workcell.title);
                    break;
            }
        }
    }

    /**
     * Nothing is sent until the user confirms the dialog, whose message embeds the workcell title.
     */
    private void confirmCollect(String title, final String workcellId) {
        CommonDialog2.showDialogWithAddition(getActivity(), SkinFacade.getSkinString(R.string.title_collect_homework_model),
                String.format(SkinFacade.getSkinString(R.string.message_confirm_favo_to_homework_find_to_setting_work_enq_s), title),
                SkinFacade.getSkinString(R.string.button_q_xiao),SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {

            @Override
            public void onClick(View view) {
                // The loading dialog is hidden in the callback whatever the outcome, so it does
                // not stay up after a failed request.
                showLoadingDialog();

                Services.socialNoticeService.collectWorkcell(workcellId, new ResponseCallback<BaseResponse>() {

                    @Override
                    public void onFinish(BaseResponse response, Exception e) {
                        hideLoadingDialog();
                        if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.message_tst_collect), true)) {
                            // Only a successful collect broadcasts id 34, which the subscription
                            // in initViews turns into a reload.
                            AppGlobals.runtimeConfig.httpClient.send(34, null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds a menu 180 wide anchored to the tapped button, with four actions: edit, rename, edit
     * remark and delete.
     */
    private void showActionMenu(View anchor, final SWorkcell workcell) {
        SheetMenuBuilder builder = new SheetMenuBuilder();
        builder.setAnchor(getActivity(), anchor);
        builder.setWidth(180);

        builder.addItemById(R.string.button_b_ji_bian, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Custom serial workcells open in the hand-made card editor. All others open in
                // EditTaskActivity with their type, id and title.
                if (isCustomSerial(workcell)) {
                    CreateCardByHandActivity.start(getActivity(), operator, workcell, null);
                } else {
                    EditTaskActivity.start(getActivity(), operator, workcell.workcellType, workcell.workcellId, workcell.title, false);
                }
            }
        });

        builder.addItem(SkinFacade.getSkinString(R.string.button_g_ming), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operator.renameWorkcell(getActivity(), workcell, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean isOK) {
                        if (isOK) {
                            listPresenter.reloadKeepingCount();
                            // Reloads this list directly and also broadcasts id 49, which also
                            // reaches the subscription set up in initViews.
                            AppGlobals.runtimeConfig.httpClient.send(49, null);
                        }
                    }
                });
            }
        });

        builder.addItemById(R.string.button_xgbz, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operator.editRemark(getActivity(), workcell, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean isOK) {
                        if (isOK) {
                            listPresenter.reloadKeepingCount();
                            AppGlobals.runtimeConfig.httpClient.send(49, null);
                        }
                    }
                });
            }
        });

        builder.addItem(SkinFacade.getSkinString(R.string.button_s_chu), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operator.deleteWorkcell(getActivity(), workcell, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean isOK) {
                        // Deleting reloads only this list and sends no message.
                        if (isOK) {
                            listPresenter.reloadKeepingCount();
                        }
                    }
                });
            }
        });

        builder.showAnchored();
    }

    public boolean isCustomSerial(SWorkcell serial) {
        // Non-serial workcells return false without reading workcellModel, because of the
        // short-circuit. The model match ignores case, so "Custom" also counts.
        return serial.workcellType == eWorkcellType.serial && serial.workcellModel.equalsIgnoreCase("custom");
    }

}
