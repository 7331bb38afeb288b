/*
 * Shows one homework list (plan workcells, or the serial and custom ones fetched by the serial
 * query) as a paged pull-to-refresh list, gives each row actions, and lets the user create new
 * workcells. setup must run before initViews, because the header switches on workcellType and the
 * rows rely on callback, operator and analytics. The list controller pulls pages through
 * onRequesterData, and bindCell wires every row it draws. Creation goes from addWorkcell to the
 * operator, which holds this fragment as its TaskSettingListener; onSettingsChanged then runs
 * createWorkcell and openEditTask. Message type 34 on the shared HTTP client triggers a reload,
 * and a successful share sends message type 49.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.common.app.eLan;
import com.quanevan.common.message.MessageHandle;
import com.quanevan.common.message.MessageListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.WorkcellsResponse;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.tools.UiStrings;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.ItemCellAction;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.PullCellListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.HomeworkItemCell;
import com.quanevan.tyty.inst.ui.group.homework.CreateCardByHandActivity;
import com.quanevan.tyty.inst.ui.homework.dialog.CardPracticeDialog;
import com.quanevan.tyty.inst.ui.homework.dialog.WorkTypeSelectDialog;
import com.quanevan.tyty.inst.ui.homework.workcell.EditTaskActivity;
import com.quanevan.tyty.inst.ui.homework.workcell.creation.HomeworkTaskCreator;
import com.quanevan.tyty.inst.ui.homework.workcell.creation.TaskActionListener;
import com.quanevan.tyty.inst.ui.homework.workcell.creation.TaskDispatcher;
import com.quanevan.tyty.inst.ui.homework.workcell.creation.TaskSettingListener;
import com.zhy.autolayout.AutoRelativeLayout;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.List;
import com.zhy.autolayout.utils.AutoUtils;

public class HomeworkAssignFragment extends LayoutSubview implements DataRequester<SWorkcell>, TaskSettingListener {

    /**
     * Search term passed to both list queries. It is null while no filter is active and is set
     * only from the input dialog in toggleFilter.
     */
    public String keyword;
    /**
     * Picks the service query, the task operator, the header text and the type given to new and
     * edited workcells. It is null until setup runs.
     */
    public eWorkcellType workcellType;
    public boolean dirty = false;

    private String listTitle;
    /**
     * True while a keyword filter is applied. Pull-to-refresh is turned off for exactly that time.
     */
    private boolean filtering;
    private ColorFiltButton filterButton;
    private PullToRefreshListView listView;
    private Handler handler = new Handler();

    /**
     * Pages of 20 rows. It is set to null in release, which is why every asynchronous callback
     * checks it before reloading.
     */
    private PullCellListController<SWorkcell, ListView, HomeworkItemCell> listPresenter;
    /**
     * Shared menu helper. It decides whether a row still needs task settings, shows the assign
     * menu, and is handed to every editor that is launched.
     */
    private HomeworkWorkcellMenu callback;
    private UmengEventLogger analytics;
    /**
     * Analytics event name: the in-class name for plan lists and the series name for all other
     * types.
     */
    private String eventPageName;
    /**
     * Receives the chosen task type when a workcell is created. It is a TaskDispatcher for plan
     * lists and a HomeworkTaskCreator otherwise.
     */
    private TaskActionListener operator;
    /**
     * Subscription handle for message type 34. It is cancelled and cleared in release.
     */
    protected MessageHandle messageListener;

    /**
     * Must be called before initViews. Calling it again replaces the type, title, button, operator
     * and callback. The analytics logger and eventPageName are set only on the first call, so they
     * keep the first type's value.
     */
    public void setup(eWorkcellType workcellType, String listTitle, ColorFiltButton btnFilter, HomeworkWorkcellMenu callback) {
        this.workcellType = workcellType;
        this.listTitle = listTitle;
        this.filterButton = btnFilter;
        // The logger is tagged with the host activity's simple class name, and the event page name
        // is fixed at the same moment.
        if (analytics == null) {
            analytics = UmengEventLogger.create(getActivity(), getActivity().getClass().getSimpleName());
            if (workcellType == eWorkcellType.plan) {
                this.eventPageName = UiStrings.inClassHomework;
            }else {
                this.eventPageName = UiStrings.seriesHomework;
            }
        }

        // Both operators get the activity and this fragment. Only onSettingsChanged moves creation
        // forward; onSettingChanged does nothing.
        if (workcellType == eWorkcellType.plan) {
            this.operator = new TaskDispatcher(getActivity(), this);
        }else {
            this.operator = new HomeworkTaskCreator(getActivity(), this);
        }

        this.callback = callback;
    }

    /**
     * Inflates the fragment_assign layout. Nothing type-specific happens until setup and
     * initViews.
     */
    public HomeworkAssignFragment(BaseActivity context) {
        super(context, R.layout.fragment_assign);
    }

    /**
     * Order matters: the header needs workcellType from setup, and the list must exist before the
     * message listener can reload it.
     */
    @Override
    public void initViews() {

        refreshTypeHeader();

        setupList();

        // A type-34 message reloads the current rows. The null check covers a message that arrives
        // after release has cleared the controller.
        messageListener = AppGlobals.runtimeConfig.httpClient.register(34, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageType, Object messageContent) {
                if (listPresenter != null) {
                    listPresenter.reloadKeepingCount();
                }
            }
        });
    }

    private void setupList() {

        // The pull-to-refresh wrapper. Its inner ListView carries the divider and the rows.
        listView = findView(R.id.assign_listview);

        // set divider
        ListView view = listView.getRefreshableView();
        view.setDivider(SkinFacade.getSkinDrawable(R.drawable.bg_user_info_qing));
        // This height comes from the screen layout's vertical scale. It is set again further down
        // with AutoUtils percent sizing, and that later value is the one that stays.
        view.setDividerHeight(AppGlobals.runtimeConfig.screenLayout.scaleY(listView.getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height)));

        AutoRelativeLayout pullToRefreshContainer = findView(R.id.pulltorefresh_container);
        // Raw pixel padding: 15 on the left, right and bottom, none on top.
        pullToRefreshContainer.setPadding(15,0,15,15);
        ViewUtils.applyTypeface(getActivity(), listView);

        // This fragment is the data source, so every page request arrives at onRequesterData with
        // a skip count and a page size of 20.
        listPresenter = new PullCellListController<SWorkcell, ListView, HomeworkItemCell>(getActivity(), this, HomeworkItemCell.getFactory(), listView, 20);
        // Empty-state icon, header, body and one extra hint line shown when a load returns no
        // rows.
        listPresenter.showState(R.drawable.ls_default_homework_icon, R.string.nodata_message_header_no_homework_module_yet, R.string.nodata_message_content_no_homework_module_yet, new int[]{R.string.nodata_message_content_create_stx});
        // Tapping a row opens custom and plan workcells for editing and serial ones read-only. A
        // null type is ignored. The handler always returns false.
        listPresenter.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int index, Object item) {
                return handleClick(index, (SWorkcell) item);
            }

            public boolean handleClick(int index, SWorkcell data) {
                if(data.workcellType == null){
                    return false;
                }
                switch (data.workcellType) {
                    case custom:
                    case plan:
                        openWorkcell(data);
                        break;

                    case serial:
                        openWorkcellReadOnly(data);
                        break;

                    default:
                        break;
                }

                return false;
            }
        });

        // Overrides the divider height set above, using AutoUtils percent sizing of the same
        // dimension.
        listView.getRefreshableView().setDividerHeight(AutoUtils.getPercentHeightSize(getActivity().getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height)));

        // The first page is requested before the cell listener is attached. Each row is then drawn
        // through bindCell.
        listPresenter.loadNextPage();
        listPresenter.setCellListener(new ItemCellAction<SWorkcell, HomeworkItemCell>() {
            @Override
            public void apply(int i, SWorkcell workcell, HomeworkItemCell itemView) {
                bindCell(i, workcell, itemView);

            }
        });
    }

    /**
     * Lets the host decide what to show on the filter button.
     */
    public boolean isFiltering() {
        return filtering;
    }

    /**
     * Works as a two-state switch. Turning the filter off clears the keyword, restores the search
     * label, re-enables pull and reloads from the first page. Turning it on changes nothing until
     * the user accepts a value in the input dialog.
     */
    public void toggleFilter() {
        if (filtering == true) {
            keyword = null;
            filtering = false;
            SkinFacade.setTextViewText(filterButton, R.string.button_s_suo);
            listPresenter.setPullEnabled(true);
            listPresenter.refreshFromStart();
        } else {
            // Ask for a keyword and filter the list by it.
            new InputDialog(getActivity(), "", SkinFacade.getSkinString(R.string.description_qsrzymc), new InputDialog.InputAcceptListener() {
                @Override
                public void OnAcceptClick(String value) {
                    // The accepted text is used as the keyword exactly as typed. Pull is disabled
                    // so the filtered result isn't refreshed by a pull gesture.
                    keyword = value;
                    filtering = true;
                    SkinFacade.setTextViewText(filterButton, R.string.button_q_xiao);
                    listPresenter.setPullEnabled(false);
                    listPresenter.refreshFromStart();
                }
            }).show();
        }
    }

    /**
     * Switching on a null workcellType throws a NullPointerException, so this must run after
     * setup. Plan and serial lists share the template title. Custom lists get their own title and
     * operate label.
     */
    public void refreshTypeHeader() {
        ImageView imageView = findView(R.id.type_imgv);
        TextView title = findView(R.id.type_title_tv);
        TextView operateTV = findView(R.id.operate_tv);
        TextView assignTitle = findView(R.id.assign_assigntitle);
        TextView collectText = findView(R.id.collect_tv);

        // Sets the default skinned labels first. The switch below replaces the title and, for
        // custom lists, the operate label.
        applyTextSkin(title, R.string.description_zymb);
        applyTextSkin(assignTitle, R.string.description_b_zhi);
        applyTextSkin(operateTV, R.string.description_c_zuo_cao);
        ViewUtils.applyTypeface(getActivity(), title, operateTV, assignTitle);

        switch (workcellType) {
            case plan:
                title.setText(SkinFacade.getSkinString(R.string.description_zymb));
                break;

            case custom:
                title.setText(SkinFacade.getSkinString(R.string.description_zdyzy));
                operateTV.setText(SkinFacade.getSkinString(R.string.description_s_zhi));
                break;

            case serial:
                title.setText(SkinFacade.getSkinString(R.string.description_zymb));
                break;

            default:
                break;
        }
        // The share column header is shown for every type.
        collectText.setVisibility(View.VISIBLE);
        collectText.setText(SkinFacade.getSkinString(R.string.description_f_xiang));
    }

    /**
     * Called for each drawn row. Cells can be rebound, so every listener and style is assigned
     * again here. The buttons close over this row's model.
     */
    public void bindCell(int index, final SWorkcell model, HomeworkItemCell cell) {

        // INVISIBLE rather than GONE keeps the row layout the same whether or not the workcell is
        // a template.
        cell.favIcon.setVisibility(model.hasTemplate ? View.VISIBLE : View.INVISIBLE);

        // An empty or null remark falls back to the skinned placeholder. The same text is shown in
        // the detail dialog.
        final String description = TextUtils.isEmpty(model.remark) ? SkinFacade.getSkinString(R.string.description_wu) : model.remark;
        cell.descView.setText(description);
        cell.descView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CommonDialog2 dialog = new CommonDialog2(getActivity());
                dialog.setTitleText(SkinFacade.getSkinString(R.string.title_bzxx));
                dialog.setMessageText(description);
                dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });


        // operate menu buttons
        cell.operateContainer.setVisibility(View.VISIBLE);
        // The menu is rebuilt on every tap. Template workcells get only Delete. Non-template
        // serial ones get Edit task and Update description. Non-template plan and custom ones get
        // Edit, Rename and Edit remark. Delete is appended in all cases.
        cell.operateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SheetMenuPresenter.SheetMenuBuilder menu = new SheetMenuPresenter.SheetMenuBuilder();

                // template workcells only offer delete
                if (model.hasTemplate == false) {

                    // for serial homework custom : add a edit button
                    if (model.workcellType == eWorkcellType.serial) {
                        menu.addItemById(R.string.button_edit_task, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Custom-made cards go straight to the hand-made card editor.
                                // Other cards are fetched first to see whether task settings
                                // exist.
                                if (model.CheckIsCustom()) {
                                    CreateCardByHandActivity.start(getActivity(), callback, model, null);
                                } else {
                                    // get workcell
                                    Services.socialNoticeService.getWorkcell(model.workcellId, new ResponseCallback<WorkcellResponse>() {
                                        @Override
                                        public void onFinish(WorkcellResponse response, Exception e) {
                                            handleResponse(response, e);
                                        }

                                        public void handleResponse(WorkcellResponse response, Exception e) {
                                            // The activity check drops responses that arrive after
                                            // the fragment has detached. Work continues only when
                                            // the error helper reports success; otherwise the
                                            // helper handles the error.
                                            if (getActivity() != null && ErrorToaster.handleResult(getActivity(), response, e, "", false, true)) {
                                                // Here any returned workcell counts as having
                                                // settings. The update-description path also
                                                // requires a positive taskSettingsCount.
                                                boolean hasTaskSetting = response.workcell != null;
                                                if (hasTaskSetting) {
                                                    // Passes the list's workcellType, not the row's,
                                                    // together with the row's id and title.
                                                    EditTaskActivity.start(getActivity(), callback, workcellType, model.workcellId, model.title, false);
                                                    analytics.logEventWithParam(eventPageName, UiStrings.edit);
                                                } else {
                                                    // With no workcell in the response, the
                                                    // card-practice screen opens in create mode for this
                                                    // existing id.
                                                    CreateCardPracticeActivity.launchForNewWorkcell(getActivity(), callback, model.workcellId, model, null);
                                                }
                                            }
                                        }
                                    });
                                }

                            }
                        });

                        // add update description button
                        menu.addItemById(R.string.button_update_desc, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Services.socialNoticeService.getWorkcell(model.workcellId, new ResponseCallback<WorkcellResponse>() {
                                    @Override
                                    public void onFinish(WorkcellResponse response, Exception e) {
                                        handleResponse(response, e);
                                    }

                                    public void handleResponse(WorkcellResponse response, Exception e) {
                                        if (getActivity() != null && ErrorToaster.handleResult(getActivity(), response, e, "", false, true)) {
                                            // For example, a workcell with taskSettingsCount 0
                                            // gives false here, so launchForEdit receives true as
                                            // its no-settings flag.
                                            boolean hasTaskSetting = response.workcell != null && response.workcell.taskSettingsCount > 0;
                                            // When the edit screen returns a result, the list
                                            // reloads so the changed description appears.
                                            CreateCardPracticeActivity.launchForEdit(getActivity(), callback, false, model, model.CheckIsCustom(), !hasTaskSetting, new ActivityResultDispatcher.ResultCallback() {
                                                @Override
                                                public void onActivityForResult(int requestCode, Intent data) {
                                                    if (listPresenter != null) {
                                                        listPresenter.reloadKeepingCount();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        });


                    //  for plan or custom, add edit,rename, modify remark
                    } else {

                        // Unlike the serial Edit, this path opens EditTaskActivity directly
                        // without fetching the workcell first.
                        menu.addItem(SkinFacade.getSkinString(R.string.button_b_ji_bian), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (model.CheckIsCustom()) {
                                    CreateCardByHandActivity.start(getActivity(), callback, model, null);
                                } else {
                                    EditTaskActivity.start(getActivity(), callback, workcellType, model.workcellId, model.title, false);
                                    analytics.logEventWithParam(eventPageName, UiStrings.edit);
                                }

                            }
                        });

                        menu.addItem(SkinFacade.getSkinString(R.string.button_g_ming), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reloads only when the rename reports success.
                                HomeworkWorkcellMenu.create().renameWorkcellQuietly(getActivity(), model, new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean suc) {
                                        if (suc && listPresenter != null) {
                                            listPresenter.reloadKeepingCount();
                                        }
                                    }
                                });

                                // Logged as soon as Rename is tapped, whatever the outcome.
                                analytics.logEventWithParam(eventPageName, UiStrings.rename);
                            }
                        });
                        menu.addItem(SkinFacade.getSkinString(R.string.button_xgbz), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                editRemark(model);
                            }
                        });
                    }
                }

                // Added for every row, template or not, so the menu is never empty.
                menu.addItem(SkinFacade.getSkinString(R.string.button_s_chu), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDelete(model);
                    }
                });

                menu.setStyle(LSSheetMenu.Style.itemStyle);
                // Menu width is 200 when the app language is Chinese and 260 for every other
                // language.
                menu.setWidthById(AppGlobals.kidsSetting.language == eLan.ch ? 200 : 260);
                menu.setAnchor(getActivity(), cell.operateButton);
                menu.showAnchored();
            }
        });


        // assign button
        if (callback.needsTaskSettings(model)) {
            SkinFacade.setViewBackground((View) cell.assignButton, R.drawable.background_hui_solid_short);
            cell.assignButton.setTextColor(SkinFacade.getSkinColorId(R.color.text_button_disable_color));
        } else {
            SkinFacade.setViewBackground((View) cell.assignButton, R.drawable.background_theme_stroke_short);
            cell.assignButton.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));
        }
        cell.assignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Three outcomes: rows still missing settings get a toast; serial rows where days
                // differ from validDays need confirmation; all others open the assign menu
                // directly.
                if (callback.needsTaskSettings(model)) {
                    ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_edit_task_content_first), Toast.LENGTH_SHORT).show();

                    // check serial valid days
                } else if (model.workcellType == eWorkcellType.serial && model.days != model.validDays) {
                    final CommonDialog2 dialog = new CommonDialog2(getActivity());
                    // With days 10 and validDays 7, the message is filled with 3 and 7. Confirming
                    // opens the assign menu anchored to the original button.
                    dialog.setMessageText(String.format(SkinFacade.getSkinString(R.string.message_dig_partially_completed_serial_custom_2s), model.days - model.validDays, model.validDays));
                    dialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
                    dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View view) {
                            callback.showMenu(v, getActivity(), model);
                        }
                    });
                    dialog.show();

                } else {
                    callback.showMenu(v, getActivity(), model);
                }

                // Logged on every tap, including taps blocked by the toast or cancelled in the
                // dialog.
                analytics.logEventWithParam(eventPageName, UiStrings.assign);
            }
        });


        // share button

        if (model.hasTemplate) {
            // Template rows get no share action. The share icon is set only in the other branch.
            cell.collectButton.setOnClickListener(null);
            cell.collectButton.setClickable(false);
        } else {
            cell.collectButton.setClickable(true);
            SkinFacade.setImageViewSrc(cell.collectButton, R.drawable.icon_share);
            cell.collectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sharing follows the same rule as assigning: a workcell that still needs task
                    // settings is refused with the same toast.
                    if (callback.needsTaskSettings(model)) {
                        ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_edit_task_content_first), Toast.LENGTH_SHORT).show();
                    } else {
                        shareAsTemplate(model);
                    }
                }
            });

        }

        // bind cell
        cell.bind(index, model, false);
    }

    /**
     * Called by the list controller for each page. Plan lists query the user's workcells of that
     * type. Every other type uses the serial query. Both pass the current keyword, which is null
     * when unfiltered.
     */
    @Override
    public void onRequesterData(int skipCount, int pageSize, final ArrayReceiver<SWorkcell> arrayReceiver) {
        if (workcellType == eWorkcellType.plan) {
            Services.socialNoticeService.getMyWorkcells(workcellType, keyword, skipCount, pageSize, new ResponseCallback<WorkcellsResponse>() {
                @Override
                public void onFinish(WorkcellsResponse response, Exception e) {
                    handleResponse(response, e);
                }

                public void handleResponse(WorkcellsResponse response, Exception exception) {
                    // On success the page goes to the controller with no error. On failure the
                    // controller gets a null list plus a ServiceResult built from the response and
                    // exception. The failure toast combines the skinned "get" text with listTitle.
                    if (ErrorToaster.handleResult(getActivity(), response, exception, SkinFacade.getSkinString(R.string.message_tst_get) + listTitle)) {
                        arrayReceiver.receiveArray(response.workcells, null);
                    } else {
                        arrayReceiver.receiveArray(null, new ServiceResult(response, exception));
                    }
                }
            });

        } else {
            Services.socialNoticeService.getSerialWorkcells(keyword, skipCount, pageSize, new ResponseCallback<WorkcellsResponse>() {
                @Override
                public void onFinish(WorkcellsResponse response, Exception e) {
                    handleResponse(response, e);
                }

                public void handleResponse(WorkcellsResponse response, Exception exception) {
                    // Same success and failure handling as the plan branch, so the controller sees
                    // identical behaviour for both queries.
                    if (ErrorToaster.handleResult(getActivity(), response, exception, SkinFacade.getSkinString(R.string.message_tst_get) + listTitle)) {
                        arrayReceiver.receiveArray(response.workcells, null);
                    } else {
                        arrayReceiver.receiveArray(null, new ServiceResult(response, exception));
                    }
                }
            });
        }
    }

    /**
     * The filter button is null until setup has run, so only the base visibility handling applies
     * before that.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);

        if (filterButton == null) {
            return;
        }

        filterButton.refreshColorFilter();
    }

    /**
     * Reloads the current rows only when the remark edit reports success.
     */
    private void editRemark(final SWorkcell serviceWorkcell) {
        HomeworkWorkcellMenu.create().editRemark(getActivity(), serviceWorkcell, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean suc) {
                if (suc && listPresenter != null) {
                    listPresenter.reloadKeepingCount();
                }
            }
        });
    }


    /**
     * Simple-homework subjects skip the type dialog and go straight to the custom type. Otherwise
     * the operator receives whatever type the user picks. The analytics event is logged right
     * away, even if the dialog is dismissed.
     */
    public void addWorkcell() {
        if (AppGlobals.subjectConfig.isSimpleHomework()) {
            operator.onTaskTypeChanged(eTaskType.custom);
        } else {
            new TaskTypeConfig().showTypeDialog(getActivity(), false, new WorkTypeSelectDialog.WorkTypeListener() {
                @Override
                public void onWorkTypeSelected(eTaskType type) {
                    operator.onTaskTypeChanged(type);
                }
            });
        }

        analytics.logEventWithParam(eventPageName, UiStrings.createHomework);
    }

    /**
     * Creates an empty workcell with an untitled name and this list's type, then attaches the
     * settings from the operator to it.
     */
    private void createWorkcell(final List<STaskSetting> settings) {
        showLoadingDialog();

        final SWorkcellArgu argu = new SWorkcellArgu();
        argu.desc = "";
        argu.title = SkinFacade.getSkinString(R.string.description_untitle_task);
        argu.workcellType = workcellType;
        Services.socialNoticeService.createWorkcell(argu, new ResponseCallback<WorkcellResponse>() {
            @Override
            public void onFinish(WorkcellResponse response, Exception e) {
                handleResponse(response, e);
            }

            public void handleResponse(WorkcellResponse response, Exception exception) {
                // The spinner is hidden before the result is checked, so it closes on failure too.
                hideLoadingDialog();
                if (ErrorToaster.handleResult(getActivity(), response, exception, SkinFacade.getSkinString(R.string.tst_c_jian), true)) {
                    // A successful response without a workcell stops here, and the settings are
                    // not submitted.
                    if (response.workcell != null) {
                        openEditTask(argu.title, response.workcell.workcellId, settings);
                    }
                }
            }
        });
    }

    /**
     * Submits the settings to the new workcell in order and then opens the editor. The response is
     * not inspected; the editor opens with true as its last argument once submission finishes.
     */
    private void openEditTask(final String title, final String workcellId, final List<STaskSetting> settings) {

        showLoadingDialog();
        EditTaskActivity.submitTasksInOrder(getActivity(), workcellId, settings, null, new FinishListener<WorkcellResponse>() {
            @Override
            public void onFinish(WorkcellResponse response) {
                handleResponse(response);
            }

            public void handleResponse(WorkcellResponse response) {
                hideLoadingDialog();
                EditTaskActivity.start(getActivity(), callback, workcellType, workcellId, title, true);
            }
        });
    }

    /**
     * Asks for confirmation with the workcell title in the message. On success it reloads from the
     * first page so the deleted row disappears. The analytics event is logged when the dialog is
     * shown, not when the delete is confirmed.
     */
    private void confirmDelete(final SWorkcell model) {
        final CommonDialog2 dialog = new CommonDialog2(getActivity());
        dialog.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi));
        dialog.setMessageText(String.format(SkinFacade.getSkinString(R.string.message_dig_delete_homework_enq_s), model.title));
        dialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
        dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                final SpinnerLoadingDialog loading = new SpinnerLoadingDialog(getActivity());
                loading.show();

                Services.socialNoticeService.deleteWorkcell(model.workcellId, new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFinish(BaseResponse response, Exception e) {
                        handleResponse(response, e);
                    }

                    public void handleResponse(BaseResponse response, Exception exception) {
                        // The spinner is dismissed before the result is handled, so it closes
                        // whether or not the delete succeeds.
                        loading.dismiss();
                        if (ErrorToaster.handleResult(getActivity(), response, exception, SkinFacade.getSkinString(R.string.message_tst_delete), true) && listPresenter != null) {
                            listPresenter.refreshFromStart();
                        }
                    }
                });
            }
        });
        dialog.show();

        analytics.logEventWithParam(eventPageName, UiStrings.deleteHomework);
    }

    /**
     * After confirmation, publishes the workcell as a school template. On success it sends message
     * type 49 with no payload through the shared HTTP client.
     */
    private void shareAsTemplate(final SWorkcell model) {
        CommonDialog2.showDialogWithAddition(getActivity(),
                SkinFacade.getSkinString(R.string.title_share_to_school_homework_enq),
                String.format(SkinFacade.getSkinString(R.string.description_are_u_sure_share_it_as_school_homework_template), model.title),
                SkinFacade.getSkinString(R.string.button_q_xiao), SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                    @Override
                    public void onClick(View v) {
                        Services.socialNoticeService.publishAsTemplate(model.workcellId, new ResponseCallback<BaseResponse>() {
                            @Override
                            public void onFinish(BaseResponse response, Exception e) {
                                handleResponse(response, e);
                            }

                            public void handleResponse(BaseResponse response, Exception exception) {
                                if (ErrorToaster.handleResult(getActivity(), response, exception, SkinFacade.getSkinString(R.string.message_zygx), true)) {
                                    AppGlobals.runtimeConfig.httpClient.send(49, null);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Plan and custom rows open through the plan-task navigator with true as the last flag.
     */
    private void openWorkcell(SWorkcell workcell) {
        HomeworkNavigator.openPlanTask(getActivity(), callback, workcell.workcellId, workcell.title, true);
    }

    /**
     * Serial rows open through the generic workcell navigator without that flag.
     */
    private void openWorkcellReadOnly(SWorkcell workcell) {
        HomeworkNavigator.openWorkcell(getActivity(), callback, workcell.workcellId, workcell.title);
    }


    /**
     * Stops the list controller and drops it, cancels the message subscription, and clears the
     * logger. Callbacks that check listPresenter for null become no-ops after this.
     */
    @Override
    public void release() {
        super.release();
        if (listPresenter != null) {
            listPresenter.onReady();
            listPresenter = null;
        }
        if (messageListener != null) {
            messageListener.cancel();
            messageListener = null;
        }
        analytics = null;
    }

    /**
     * Single-setting changes are ignored. Only the full list from onSettingsChanged starts
     * creation.
     */
    @Override
    public void onSettingChanged(STaskSetting setting) {

    }

    /**
     * The operator delivers the chosen settings here, and a new workcell is created for them.
     */
    @Override
    public void onSettingsChanged(List<STaskSetting> listSetting) {
        createWorkcell(listSetting);
    }

    /**
     * Opens the card-practice dialog with the shared menu helper and this list's operator.
     */
    public void showTemplateDialog() {
        CardPracticeDialog dialog = new CardPracticeDialog(getActivity(), callback, operator);
        dialog.show();
    }


    /**
     * Returns null until setup has run.
     */
    public TaskActionListener getOperator() {
        return operator;
    }
}
