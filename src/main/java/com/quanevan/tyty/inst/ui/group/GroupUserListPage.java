/*
 * Shows one group's members or its admins and teachers as a paged pull-to-refresh list, chosen by
 * queryType. The page supports a search keyword, a status filter menu and, for members, a batch
 * mode whose bottom buttons remove users, move them to another class or change their validity.
 * PullListController drives loading by calling onRequesterData with an index and count, and
 * renders rows through createView2 and bindView. Row taps, checkboxes and per-row menus all go
 * through the shared selectedUsers map, and GroupManagerHelper performs the actions on it. A
 * successful action sends REFRESH_FLAG, and the subscription registered in initViews answers it by
 * reloading the list. initViews must run before anything that touches userPager or managerHelper,
 * and release sets both to null.
 */
package com.quanevan.tyty.inst.ui.group;

import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.collection.ArrayMap;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.common.message.MessageListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.social.model.eQueryActiveType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.SUserClassPeriod;
import com.quanevan.service.user.model.UsersPeriodResponse;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuPresenter.SheetMenuBuilder;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ListHeaderStyler;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.tyty.inst.customView.SpinnerPopupWindow;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.common.header.SwitchButtonHeader;
import com.quanevan.tyty.inst.ui.select.group.SelectGroupChange;
import com.quanevan.tyty.inst.ui.select.group.SelectMyClassActivity;
import com.quanevan.tyty.inst.ui.user.ShowUserInfoAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 成员页面
 */
public class GroupUserListPage extends RightBaseView implements DataRequester<SUser>, CellFactory<SUser> {
    /**
     * Message id shared by the sending side (createAddListener and createManagerActionListener
     * send it through httpClient) and the subscription in initViews, which reloads the list
     * whenever it arrives.
     */
    private static final int REFRESH_FLAG = 0x25;

    // data
    protected SGroupInfo groupInfo;
    /**
     * Selects member mode or teacher mode. It decides the title, the header columns, whether the
     * bottom batch bar exists, the empty-state text, which service call onRequesterData makes, and
     * the admin flag given to GroupManagerHelper.
     */
    protected eGroupQueryType   queryType;
    /**
     * Status filter sent with every page request. It starts as all and changes only when an item
     * in the filter menu is picked.
     */
    protected eQueryActiveType  activeType;
    /**
     * Filter menu labels in menu order. indexOfFilter maps a label back to its position by
     * comparing against indexes 0 to 4, so the array must keep at least five entries in this
     * order.
     */
    private String[] activeFilterNames;
    private String[] sortNames;


    // 多选模式
    protected boolean batchMode;
    /**
     * Current selection keyed by getID(), so a user can appear at most once. Batch buttons pass a
     * copy of its values to the helper. Per-row menu items reuse the map by clearing it and
     * putting just that row's user.
     */
    protected Map<String, SUser> selectedUsers;
    /**
     * Null means no search. The value is passed unchanged to both list service calls, and
     * toggleSearch sets it back to null when the search is cancelled.
     */
    protected String searchKeyword;
    private GroupManagerHelper managerHelper;



    // UI components
    ColorFiltImageView batchBtn;
    ImageView closeBtn;
    Button changeStartBtn;
    Button removeBtn;
    Button banBtn;
    LinearLayout managerLayout;
    Button expiryBtn;

    private SpinnerPopupWindow progressDialog;
    /**
     * Created in initViews with a page size of 20 and set to null in release, which is why
     * callbacks that may arrive late check it for null.
     */
    protected PullListController<SUser, ListView> userPager;

    private ColorFiltButton searchButton;
    /**
     * Tells toggleSearch whether the next press cancels the current search or opens the input
     * dialog.
     */
    private boolean searchActive;

    /**
     * Only stores state and reads the skin strings. Views are built later in initViews, so the
     * filter labels reflect the skin that is active when the page is constructed.
     */
    public GroupUserListPage(BaseActivity activity, SGroupInfo groupInfo, eGroupQueryType queryType) {
        super(activity);
        this.activeType = eQueryActiveType.all;
        this.activeFilterNames = new String[]{
                SkinFacade.getSkinString(R.string.description_q_bu),
                SkinFacade.getSkinString(R.string.description_syz),
                SkinFacade.getSkinString(R.string.description_yzndq),
                SkinFacade.getSkinString(R.string.description_wjh),
                SkinFacade.getSkinString(R.string.description_ygq)
        };

        this.sortNames = new String[]{
                SkinFacade.getSkinString(R.string.description_z_tai),
                SkinFacade.getSkinString(R.string.description_q_bu),
                SkinFacade.getSkinString(R.string.description_syz),
                SkinFacade.getSkinString(R.string.description_wjh)
        };
        this.selectedUsers = new ArrayMap<>();
        this.searchActive = false;
        this.batchMode = false;
        this.groupInfo = groupInfo;
        this.queryType = queryType;     // 查询成员和教师
    }

    @Override
    protected void initViews() {
        super.initViews();

        // header
        SwitchButtonHeader headerForm = new SwitchButtonHeader(this.activity, SkinFacade.getSkinString(queryType == eGroupQueryType.groupMember ? R.string.title_xygl : R.string.title_lsgl));
        // The header is installed before buttons are added to it. The add button opens the
        // helper's add menu, and the search button toggles search.
        this.setHeaderLayout(headerForm);
        Button addButton = headerForm.addWrapButton(R.string.button_t_jia);
        addButton.setOnClickListener(createAddListener());

        this.searchButton = headerForm.addWrapButton(R.string.button_s_suo);
        this.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSearch();
            }
        });



        // Member mode builds six columns and makes the status column a button that opens the
        // filter menu. Teacher mode builds five columns using weights 0, 1, 2, 3 and 5, skipping
        // the validity column at index 4 so widths still match UserHeadCell.
        if (queryType == eGroupQueryType.groupMember) {
            // 列头列表
            addMarginedHeaderText("", UserHeadCell.getWeights()[0]);
            addMarginedHeaderText("", UserHeadCell.getWeights()[1]);
            addMarginedHeaderText(SkinFacade.getSkinString(R.string.title_x_yuan), UserHeadCell.getWeights()[2]);
            addMarginedHeaderButton(SkinFacade.getSkinString(R.string.description_z_tai), UserHeadCell.getWeights()[3], new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The header arrow is shown expanded before the menu opens. The menu's dismiss
                    // listener collapses it again.
                    ListHeaderStyler.setListHeaderExpanded(true, view);
                    showFilterMenu(view);
                }
            });

            addMarginedHeaderText(SkinFacade.getSkinString(R.string.description_yxq), UserHeadCell.getWeights()[4]);
            addMarginedHeaderText(SkinFacade.getSkinString(R.string.description_c_zuo_cao), UserHeadCell.getWeights()[5]);
        } else {
            addMarginedHeaderText("", UserHeadCell.getWeights()[0]);
            addMarginedHeaderText("", UserHeadCell.getWeights()[1]);
            addMarginedHeaderText(SkinFacade.getSkinString(R.string.title_l_shi), UserHeadCell.getWeights()[2]);
            addMarginedHeaderText(SkinFacade.getSkinString(R.string.description_z_tai), UserHeadCell.getWeights()[3]);
            addMarginedHeaderText(SkinFacade.getSkinString(R.string.description_c_zuo_cao), UserHeadCell.getWeights()[5]);
        }



        // The inflated pull-to-refresh list is the view the pager controller drives below.
        PullToRefreshListView listView = (PullToRefreshListView) this.inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        this.applyDefaultPadding();

        setBackgroundRes(getListContainer(), R.drawable.bottom_rec_half_circle_white);
        // The bottom batch bar is built only in member mode, so batchBtn, removeBtn and the other
        // bottom views stay null in teacher mode.
        this.setupBatchButtons();

        // This page is passed twice, once as the DataRequester that fetches pages and once as the
        // CellFactory that builds and binds rows. 20 is the page size handed to each request.
        this.userPager = new PullListController<SUser, ListView>(this.getActivity(), this, this, listView, 20);
        this.userPager.loadNextPage();


        // In batch mode a row tap toggles that user's selection. Otherwise it opens the user's
        // profile.
        this.userPager.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int index, Object item) {
                SUser user = (SUser) item;

                if (batchMode) {
                    toggleUserSelection(user);
                } else {
                    ShowUserInfoAction.of(getActivity(), user).open();
                }
                return false;
            }
        });

        // The final flag is true only in adminAndTeacher mode, which lets the helper know which
        // kind of list it is managing.
        this.managerHelper = new GroupManagerHelper(this.activity, groupInfo, this.userPager, queryType == eGroupQueryType.adminAndTeacher);

        // The list reloads while keeping the number of rows already loaded, so a refresh does not
        // drop pages the user has scrolled through. The null check covers messages that arrive
        // after release.
        this.addSubscription(REFRESH_FLAG, new MessageListener() {
            @Override
            public void onNotifyMessage(int what, Object extra) {
                if (userPager != null) {
                    userPager.reloadKeepingCount();
                }
            }
        });

		//显示缺省页
		if (eGroupQueryType.groupMember == queryType){
			// Both modes use the same icon and add hint for the empty state. Only the header and
			// content strings differ.
			userPager.showState(R.drawable.ls_default_class_icon,
					R.string.nodata_message_header_no_member_yet,
					R.string.nodata_message_content_no_member_yet,
					new int[]{R.string.nodata_message_content_add_stx});
		} else if (eGroupQueryType.adminAndTeacher == queryType){
			userPager.showState(R.drawable.ls_default_class_icon,
					R.string.nodata_message_header_no_teacher_yet,
					R.string.nodata_message_content_no_teacher_yet,
					new int[]{R.string.nodata_message_content_add_stx});
		}
	}




    /***********************************************************************************************
     *
     * 下拉(过滤学生)框
     *
     ***********************************************************************************************/

    private void showFilterMenu(View button) {
        // One item is added per filter label. Picking an item turns its label into an
        // eQueryActiveType through AppHelper.parseActiveType and valueOf, and valueOf throws
        // IllegalArgumentException if the string names no constant. The list is then reloaded from
        // the first page.
        SheetMenuBuilder menu = new SheetMenuBuilder();

        for (int idx = 0; idx < activeFilterNames.length; idx++) {
            // The loop index is copied into a final local so each anonymous listener captures its
            // own position.
            final int sendType = idx;
            menu.addItem(activeFilterNames[idx], new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String value = AppHelper.parseActiveType(activeFilterNames[sendType]);
                    activeType = eQueryActiveType.valueOf(value);
                    userPager.refreshFromStart();
                    ListHeaderStyler.setListHeaderExpanded(false, view);
                }
            });
        }

        // The dismiss listener collapses the header button's arrow however the menu closes,
        // including when the user taps outside it.
        menu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ListHeaderStyler.setListHeaderExpanded(false, button);
            }
        });

        menu.setStyle(LSSheetMenu.Style.itemStyle);
        menu.setWidthById(280);
        menu.setAnchor(this.getActivity(), button);
        // The menu opens at the current filter's position: activeType is turned into its label and
        // then into an index. For example, a label equal to activeFilterNames[2] gives offset 2,
        // and an unknown label gives 0.
        menu.showAtOffset(indexOfFilter(AppHelper.getActiveTypeLabel(activeType.toString())));
    }

    /**
     * Returns the position of name among the first five labels. A null or empty name, or one that
     * matches none of them, returns 0, the same as the first entry.
     */
    private int indexOfFilter(String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        } else {
            if (name.equals(activeFilterNames[0]))
                return 0;
            if (name.equals(activeFilterNames[1]))
                return 1;
            if (name.equals(activeFilterNames[2]))
                return 2;
            if (name.equals(activeFilterNames[3]))
                return 3;
            if (name.equals(activeFilterNames[4]))
                return 4;

            return 0;
        }
    }



    /***********************************************************************************************
     *
     * 搜索按钮  搜索动态输入框
     *
     ***********************************************************************************************/

    public void toggleSearch() {
        // Toggles between two states. Cancelling clears the keyword, restores the search label and
        // reloads. Starting a search opens an input dialog, and the state flips only when the
        // dialog accepts. The accepted text is stored exactly as typed, and the button shows the
        // cancel label while a search is active.
        if (searchActive) {
            this.searchKeyword = null;
            this.searchActive = false;
            SkinFacade.setTextViewText(searchButton, R.string.button_s_suo);
            this.searchButton.refreshColorFilter();
            this.userPager.refreshFromStart();
        } else {
            final InputDialog dialoger = new InputDialog(this.getActivity(), "", SkinFacade.getSkinString(R.string.description_qsryhnchsj), new InputDialog.InputAcceptListener() {
                @Override
                public void OnAcceptClick(String text) {
                    searchKeyword = text;
                    searchActive = true;
                    SkinFacade.setTextViewText(searchButton, R.string.button_q_xiao);
                    searchButton.refreshColorFilter();
                    userPager.refreshFromStart();
                }
            });
            dialoger.show();
        }
    }


    /***********************************************************************************************
     *
     * 底部按钮
     *
     ***********************************************************************************************/
    // region 底部按钮
    private void setupBatchButtons() {
        // Runs only in member mode. The bar starts with just the batch button visible and the
        // manager layout hidden. The batch and close buttons each get their own toggle listener,
        // so either one switches batch mode.
        if (queryType == eGroupQueryType.groupMember) {
            // 成员设置默认的padding
            setListPadding(11, 0, 11, 0);
            getListContainer().setBackgroundColor(SkinFacade.getSkinColorId(R.color.ls_color_white));
            inflateBottomStub(R.layout.bottom_class_user_manager_subview);

            this.batchBtn = (ColorFiltImageView) findView(R.id.class_user_manager_btn);
            this.closeBtn = (ImageView) this.findView(R.id.class_user_manager_close_btn);
            this.removeBtn = (Button) findView(R.id.class_user_manager_btn2);
            applySkinBackground((View) removeBtn, R.drawable.ls_bottom_button_bg);

            this.banBtn = (Button) findView(R.id.class_user_manager_btn4);
            applySkinBackground(banBtn, R.drawable.ls_bottom_button_bg);

            this.expiryBtn = (Button)findView(R.id.class_user_manager_btn3);
            applySkinBackground(expiryBtn, R.drawable.ls_bottom_button_bg);

            this.changeStartBtn = (Button) findView(R.id.class_user_manager_btn5);
            applySkinBackground(changeStartBtn, R.drawable.ls_bottom_button_bg);

            updateButtonTextSize(removeBtn, banBtn, expiryBtn, changeStartBtn);

            this.managerLayout = (LinearLayout) findView(R.id.class_user_manager_layout);

            applySrcSkin(this.batchBtn, R.drawable.ls_batch_operation_btn);
            applyTextSkin(removeBtn, R.string.button_s_chu);
            applyTextSkin(banBtn, R.string.button_h_ban);
            applyTextSkin(expiryBtn, R.string.button_xgyxq);
            applyTextSkin(changeStartBtn, R.string.button_bjkss);

            this.batchBtn.setVisibility(View.VISIBLE);
            this.managerLayout.setVisibility(View.GONE);
            batchBtn.setOnClickListener(createBatchModeListener());
            closeBtn.setOnClickListener(createBatchModeListener());

            ViewUtils.applyTypeface(activity, closeBtn, batchBtn, removeBtn, banBtn, expiryBtn);

            if (queryType == eGroupQueryType.adminAndTeacher) {
                this.batchBtn.setVisibility(View.GONE);
            }

        }
    }

    /** 按界面语言设置底部按钮字号 **/
    private void updateButtonTextSize(Button ... buttons) {
        for (Button button : buttons) {
            if (AppGlobals.kidsSetting.language == eLan.ch) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(getActivity(), R.dimen.text_button_bottom_font));
            } else {
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(getActivity(), R.dimen.font_text_t5));
            }
        }
    }

    /**
     * Each click flips batchMode and clears the selection on both entry and exit. refresh then
     * rebinds the rows so their checkboxes show or hide. The bottom buttons are rewired on every
     * toggle: remove goes through the helper, the ban-labelled button starts a class transfer, and
     * the validity button changes validity. The change-start button is hidden.
     */
    private View.OnClickListener createBatchModeListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (queryType == eGroupQueryType.groupMember) {
                    selectedUsers.clear();
                    batchMode = !batchMode;
                    userPager.refresh();
                    managerLayout.setVisibility(batchMode ? View.VISIBLE : View.GONE);
                    batchBtn.setVisibility(batchMode ? View.GONE : View.VISIBLE);
                    expiryBtn.setVisibility(View.VISIBLE);

                    changeStartBtn.setVisibility(View.GONE);
                    removeBtn.setOnClickListener(createManagerActionListener(true, AppGlobals.runtimeConfig.removeSource));
                    banBtn.setOnClickListener(createTransferListener());
                    expiryBtn.setOnClickListener(createBatchDeleteListener());

                }
            }
        };
    }
    // endregion

    /***********************************************************************************************
     *
     * 转班操作
     *
     ***********************************************************************************************/
    // region 转班操作
    private View.OnClickListener createTransferListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSelectClass();
            }
        };
    }

    /**
     * A transfer needs at least one selected user. A copy of the selection travels to the class
     * picker inside a listener-creator extra. Whatever the result code, the selection is cleared
     * and the list refreshed when the picker returns.
     */
    private void startSelectClass() {
        //选择人员为空
        if (selectedUsers == null||selectedUsers.size()==0) {
            showToastRes(R.string.message_tst_select_user_first);
            return;
        }

        Intent intent = new Intent(this.getActivity(), SelectMyClassActivity.class);
        intent.putExtra("kActivityLisstenerCreator", SelectGroupChange.newCreator(groupInfo, new ArrayList<>(selectedUsers.values())));
        startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                selectedUsers.clear();
                userPager.refresh();
            }
        });
    }

    // endregion

    private View.OnClickListener createManagerActionListener(boolean selectMode, final String userAu) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                managerHelper.removeUsers(new ArrayList<>(selectedUsers.values()), new GroupManagerHelper.DeleteCallback() {
                    @Override
                    public void onDeleteFinish(boolean ok, GroupManagerHelper.eDeleteFrom from) {
                        if (!ok) {
                            if (GroupManagerHelper.eDeleteFrom.eDeleteFromInst == from) {
                                showToastRes(R.string.message_tst_deleted_the_user_fail);
                            } else if (GroupManagerHelper.eDeleteFrom.eDeleteFromClass == from) {
                                showSurplusCourseDialog(managerHelper.getRemovedNames());
                            }
                        } else {
                            if (GroupManagerHelper.eDeleteFrom.eDeleteFromInst == from) {
                                selectedUsers.clear();
                                showToastRes(R.string.message_tst_delete_user_success);
                            } else if (GroupManagerHelper.eDeleteFrom.eDeleteFromClass == from) {
                                selectedUsers.clear();
                            }
                        }

                        if (from != null) {
                            AppGlobals.runtimeConfig.httpClient.send(REFRESH_FLAG, null);
                        }
                    }
                }, selectMode, userAu);
            }
        };
    }
    // 弹出提示框
    private void showSurplusCourseDialog(List<String> namesWithSurplusNotZero) {
        // Writes one line per name, adds a "......" line when there are more than three names,
        // then appends the transfer hint. For example, five names produce five lines, the ellipsis
        // line and the hint, and the title is formatted with 5.
        StringBuilder sb = new StringBuilder("");
        for (String name : namesWithSurplusNotZero) {
            sb.append(name + "\uff1a" + SkinFacade.getSkinString(R.string.message_dig_surplus_course_number_not_0) + "\n");
        }
        if (namesWithSurplusNotZero != null && namesWithSurplusNotZero.size() > 3) {
            sb.append("......\n");
        }

        sb.append(SkinFacade.getSkinString(R.string.message_dig_can_transfer_surplus_course_by_switch_class_or_handle_remove));
        CommonDialog2 dialog = new CommonDialog2(getActivity());

        // 设置标题和内容（内容左对齐）
        dialog.setTitleText(String.format(SkinFacade.getSkinString(R.string.title_gxyycsb_enq_s), namesWithSurplusNotZero.size()));
        dialog.setMessageText(sb.toString());
        dialog.setMessageGravity(Gravity.LEFT);
        // 设置按钮 - 确定按钮
        dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), null);
        dialog.show();

        // The helper's collected names are cleared after the dialog is shown, so the next failure
        // starts with an empty list.
        managerHelper.clearRemovedNames();
    }

    /***********************************************************************************************
     *
     * 修改有效期
     * 底部批量操作  ||  Item上面的操作
     *
     ***********************************************************************************************/
    private View.OnClickListener createBatchDeleteListener() {
        // Used both by the bottom validity button and by the per-row validity menu item, which
        // first replaces the selection with that single user.
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // deleteUsers gets a copy of the selection. The selection is cleared only when it
                // reports success and is kept on failure.
                managerHelper.setUsersValidity(new ArrayList<SUser>(selectedUsers.values()), new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            selectedUsers.clear();
                        }
                    }
                });
            }
        };
    }


    /***********************************************************************************************
     *
     * Right 标题栏 添加 按钮监听
     * 底部：成员 || 教师
     *
     ***********************************************************************************************/
    private View.OnClickListener createAddListener() {
        // The helper's add menu is anchored to the header button. Only a successful add sends the
        // refresh message, and a failure changes nothing here.
        return new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                managerHelper.showAddMenu(activity, button, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            AppGlobals.runtimeConfig.httpClient.send(REFRESH_FLAG, null);
                        }
                    }
                });
            }
        };
    }


    /***********************************************************************************************
     *
     * 班级成员列表
     * DataRequester
     *
     ***********************************************************************************************/
    @Override
    public void onRequesterData(int index, final int count, final ArrayReceiver<SUser> receiver) {
        // 拉取班级成员
        if (eGroupQueryType.groupMember == queryType) {
            // 成员带有效期信息
            Services.socialMemberService.getGroupUsersPeriod(groupInfo.id, this.queryType, this.activeType, false, null, searchKeyword, index, count, new ResponseCallback<UsersPeriodResponse>() {
                @Override
                public void onFinish(UsersPeriodResponse usersPeriodResponse, Exception e) {
                    // Member mode asks for period data so each row carries validity information.
                    // Both modes pass the current activeType, searchKeyword and the pager's index
                    // and count, and report back through receiver with either a list or a
                    // ServiceResult error.
                    receiveMemberPage(receiver, usersPeriodResponse, e);
                }
            });
        } else {

            // Teacher mode uses the filtered user list. When handleResult reports success,
            // non-null users are cached and users is passed on as-is, possibly null. On failure
            // the receiver gets null with the response and exception wrapped in a ServiceResult.
            Services.socialMemberService.getFilteredGroupUsers(groupInfo.id, queryType, this.activeType, null, false, null, searchKeyword, index, count, new ResponseCallback<UserListResponse>() {
                @Override
                public void onFinish(UserListResponse userListResponse, Exception e) {
                    if (ErrorToaster.handleResult(getActivity(), userListResponse, e, SkinFacade.getSkinString(R.string.description_hqcy))) {
                        if (userListResponse.users != null) {
                            AppGlobals.runtimeConfig.diskCache.cacheUsers(userListResponse.users);
                        }
                        receiver.receiveArray(userListResponse.users, null);
                    } else {
                        receiver.receiveArray(null, new ServiceResult(userListResponse, e));
                    }
                }
            });
        }

    }

    /**
     * Each SUserClassPeriod is added directly to a List<SUser>. A null userClassPeriods yields an
     * empty list rather than null, so the receiver sees an empty page. On failure the receiver
     * gets null plus a ServiceResult, as in the teacher branch.
     */
    private void receiveMemberPage(ArrayReceiver<SUser> receiver, UsersPeriodResponse res, Exception error) {
        if (ErrorToaster.handleResult(getActivity(), res, error, SkinFacade.getSkinString(R.string.description_hqcy))) {
            List<SUser> userList = new ArrayList<>();
            if (res.userClassPeriods != null) {
                for (SUserClassPeriod period : res.userClassPeriods) {
                    userList.add(period);
                    AppGlobals.runtimeConfig.diskCache.cacheUsers(userList);
                }
            }
            receiver.receiveArray(userList, null);
        } else {
            receiver.receiveArray(null, new ServiceResult(res, error));
        }
    }


    /***********************************************************************************************
     *
     * 班级成员 Item
     * CellFactory
     *
     ***********************************************************************************************/
    @Override
    public View createView2(ViewGroup parent) {
        // Builds a new UserHeadCell for each row view. bindView later retrieves the cell from the
        // view's tag.
        UserHeadCell header = new UserHeadCell();
        return header.inflate(getInflater(), parent);
    }

    @Override
    public Class<?> getCellClass() {
        return UserHeadCell.class;
    }

    @Override
    public void bindView(final int index, View cellView, final SUser user) {
        // Views whose tag is not a UserHeadCell are left untouched.
        if (!(cellView.getTag() instanceof UserHeadCell))
            return;

        final UserHeadCell userHeadItem = (UserHeadCell) cellView.getTag();
        userHeadItem.bind(index, user, false);
        userHeadItem.filterByActive(activeType.toString(), user);

        // 显示等级 or 身份（当前角色）
        if (queryType.equals(eGroupQueryType.groupMember) && user.isMember()) {
            // 学生  等级
            userHeadItem.headImage.setLevelIv(user.level, !AppGlobals.userSession.profile.userId.equalsIgnoreCase(user.userId));
        } else {
            // 其他情况不显示等级
            userHeadItem.headImage.setLevelIv("", false);
        }
        userHeadItem.secondaryText.setVisibility(View.GONE);
        userHeadItem.nameText.setText(UserNameHelper.getDisplayName(user));
        // The checkbox is visible only in batch mode. Its checked state comes from selectedUsers,
        // and its listener is set again on every bind because row views are reused for other
        // users.
        userHeadItem.selectBox.setVisibility(!batchMode ? View.GONE : View.VISIBLE);

        userHeadItem.selectBox.setEnabled(true);
        userHeadItem.selectBox.setChecked(selectedUsers.containsKey(user.getID()));
        userHeadItem.selectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleUserSelection(user);
            }
        });
        // The action button's theme stroke state is set to true when batch mode is off and false
        // when it is on.
        ViewUtils.setThemeStrokeState(userHeadItem.actionButton, !batchMode);
        userHeadItem.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUserActionMenu(user, index, userHeadItem);
            }
        });
    }

    @Override
    public void updateSelection(View cellView, boolean selected) {
    }

    /**
     * Adds the user if their id is absent and removes it if present, then refreshes so every
     * visible checkbox is rebound from the map.
     */
    protected void toggleUserSelection(SUser user) {
        if (!selectedUsers.containsKey(user.getID())) {
            selectedUsers.put(user.getID(), user);
        } else {
            selectedUsers.remove(user.getID());
        }
        this.userPager.refresh();
    }

    // region 移除权限修改(权限细化、类型划分)
    protected void showUserActionMenu(final SUser user, int row, final UserHeadCell cell) {
        SheetMenuBuilder menu = new SheetMenuBuilder();

		if (canEditInInst(user) || canEditInClass(user) || canEditInGroup(user) || canEditInSchool(user)) {
			menu.addItem(SkinFacade.getSkinString(R.string.button_xgyxq), new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					selectedUsers.clear();
					selectedUsers.put(user.getID(), user);
					createBatchDeleteListener().onClick(view);
				}
			});
		}

		menu.addItem(SkinFacade.getSkinString(R.string.button_h_ban), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectedUsers.clear();
				selectedUsers.put(user.getID(), user);
				startSelectClass();
			}
		});

		menu.addItem(SkinFacade.getSkinString(R.string.button_s_chu), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectedUsers.clear();
				selectedUsers.put(user.getID(), user);

                // 非自己 走removeUsers接口
                if (!AppGlobals.userSession.isSelf(user)) {
                    createManagerActionListener(false, AppGlobals.runtimeConfig.removeSource).onClick(view);
                }
				else {// 自己：从本班移出
					removeUserFromClass(groupInfo.id, user, AppGlobals.runtimeConfig.removeSource);
                }


            }
        });

        menu.setStyle(LSSheetMenu.Style.itemStyle);
        menu.setWidthById(220);
        menu.setAnchor(this.getActivity(), cell.actionButton);
        menu.showAnchored();
    }

	/**
	 * Applies only when the signed-in user is an institution admin. Self is checked before any
	 * role, so an admin's own row is refused even though isAdmin would accept it. Super admins are
	 * refused, the listed roles are accepted, and any other receiver returns false.
	 */
	private boolean canEditInInst(SUser receiver) {
		if (AppGlobals.userSession.isInstAdmin()) {
			// 本人（不可编辑）
			if (AppGlobals.userSession.isSelf(receiver)) {
				return false;
			} else if ((receiver.isSupperAdmin())) {// 超级管理员
				return false;
			} else if ((receiver.isAdmin())) {// 机构管理员
				return true;
			} else if (receiver.isGroupEducator()) {// 教务
				return true;
			} else if (receiver.isGroupHeadTeacher()) {// 班级主教
				return true;
			} else if (receiver.isOnlyTeacher()) {// 任课教师
				return true;
			} else if (receiver.isMember()) {// 学生
				return true;
			} else if (receiver.isTrial()) {//体验账号
				return true;
			}
		}
		return false;
	}

	/**
	 * The educator branch checks isSelf before isGroupEducator, so an educator is refused on their
	 * own row. The institution-admin, group-admin and principal checks refuse self as well.
	 */
	private boolean canEditInClass(SUser receiver) {
		if (AppGlobals.userSession.isEducator()) {

			// 超级管理员（不可编辑）
			if (receiver.isSupperAdmin()) {
				return false;
			} else if (AppGlobals.userSession.isSelf(receiver)) {// 本人（不可编辑）
				return false;
			} else if (receiver.isGroupEducator()) {// 教务（可编辑）
				return true;
			} else if (receiver.isAdmin()) {// 机构管理员
				return true;
			} else if (receiver.isGroupHeadTeacher()) {// 班级主教
				return true;
			} else if (receiver.isOnlyTeacher()) {// 任课教师
				return true;
			} else if (receiver.isMember()) {// 学生
				return true;
			} else if (receiver.isTrial()) {//体验账号
				return true;
			}
		}
		return false;
	}

	/**
	 * For a group admin, super admins and institution admins are refused before the self check.
	 * Teachers, members, trial accounts, head teachers and educators are accepted, and anything
	 * else returns false.
	 */
	private boolean canEditInGroup(SUser receiver) {
		if (AppGlobals.userSession.isGroupAdmin()) {
			// 超级管理员（不可编辑）
			if (receiver.isSupperAdmin()) {
				return false;
			}
			// 机构管理员（不可编辑）
			else if ((receiver.isAdmin())) {
				return false;
			}
			// 本人（不可编辑）
			else if (AppGlobals.userSession.isSelf(receiver)) {
				return false;
			}
			// 任课教师（可编辑）
			else if (receiver.isOnlyTeacher()) {
				return true;
			}
			// 学生（可编辑）
			else if (receiver.isMember()) {
				return true;
			}
			// 体验账号（可编辑）
			else if (receiver.isTrial()) {
				return true;
			}
			// 班级主教（可编辑）
			else if (receiver.isGroupHeadTeacher()) {
				return true;
			}
			// 教务（可编辑）
			else if (receiver.isGroupEducator()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * For a principal, super admins, institution admins and educators are refused, as is the
	 * principal's own row. Teachers, members, trial accounts and head teachers are accepted.
	 */
	private boolean canEditInSchool(SUser receiver) {
		if (AppGlobals.userSession.isPrincipal()) {
			// 超级管理员（不可编辑）
			if (receiver.isSupperAdmin()) {
				return false;
			}
			// 机构管理员（不可编辑）
			else if ((receiver.isAdmin())) {
				return false;
			}
			// 教务（不可编辑）
			else if (receiver.isGroupEducator()) {
				return false;
			}
			// 本人（不可编辑）
			else if (AppGlobals.userSession.isSelf(receiver)) {
				return false;
			}
			// 任课教师（可编辑）
			else if (receiver.isOnlyTeacher()) {
				return true;
			}
			// 学生（可编辑）
			else if (receiver.isMember()) {
				return true;
			}
			// 体验账号（可编辑）
			else if (receiver.isTrial()) {
				return true;
			}
			// 班级主教（可编辑）
			else if (receiver.isGroupHeadTeacher()) {
				return true;
			}
		}
		return false;
	}

    // 移出班级
    private void removeUserFromClass(final String groupId, final SUser user, final String userAu) {

        // All four dialog strings are read from the current skin each time this method is called.
        final String removeUserFromClassAlertTitle = SkinFacade.getSkinString(R.string.title_t_shi);
        final String alertMessage = SkinFacade.getSkinString(R.string.message_alt_whether_selected_user_removed_from_class);
        final String positiveMessage = SkinFacade.getSkinString(R.string.button_q_xiao);
        final String negativeMessage = SkinFacade.getSkinString(R.string.button_ycbj);

        // The positive label is the cancel string and the negative label is the remove-from-class
        // string. The listener passed here runs the removal through managerHelper.requestDeleteUser.
        CommonDialog2.showDialogWithTwoButtons(getActivity(), removeUserFromClassAlertTitle, alertMessage, positiveMessage, null, negativeMessage, new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View view) {
                managerHelper.requestDeleteUser(groupId, user, userAu, new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFinish(BaseResponse resp, Exception e) {
                        handleResponse(resp, e);
                    }

                    public void handleResponse(BaseResponse resp, Exception e) {
                        // On success the list reloads locally, keeping its row count, instead of
                        // sending REFRESH_FLAG. The null check covers a response that arrives
                        // after release.
                        if (ErrorToaster.handleResult(getActivity(), resp, e, SkinFacade.getSkinString(R.string.message_tst_move_out_of_class), true, true)) {
                            if (userPager != null) {
                                userPager.reloadKeepingCount();
                            }
                        }
                    }
                });
            }
        });
    }


	/***********************************************************************************************
	 *
	 * 生命周期 release
	 *
	 ***********************************************************************************************/
    @Override
    public void release() {
        // The base class is released first. The selection is then cleared, the pager gets onReady
        // and is set to null, and the helper is released and set to null, so late callbacks that
        // null-check these fields do nothing.
        super.release();

        if (this.selectedUsers != null) {
            this.selectedUsers.clear();
        }

        if (this.userPager != null) {
            this.userPager.onReady();
            this.userPager = null;
        }
        if (this.managerHelper != null) {
            this.managerHelper.release();
            this.managerHelper = null;
        }

        if (progressDialog != null) {
            progressDialog.release();
            progressDialog = null;
        }
    }
}
