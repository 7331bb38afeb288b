/*
 * Hosts the user-management screen and picks its content from the eManageType that start puts in
 * the "type" extra. initContent builds one of three layouts: a single UserManageView, a single
 * IntentionStudentFragment, or, for a null type under mode code 11 or admin sessions, both pages
 * as tabs. It then adds header buttons shared by every layout. The lock button flips one locked
 * flag: it opens an input dialog that applies a search or channel filter, or, when already locked,
 * clears it. Tab changes and the back button also call unlock, and onDestroy releases whichever
 * pages were created.
 */
package com.quanevan.tyty.inst.ui.manage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.SubviewBase;
import com.quanevan.common.UI.TabManager;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.CheckPayBranchInstResponse;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TabMenuTop;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;
import com.quanevan.tyty.inst.ui.intention.AddIntentionStudentsActivity;
import com.quanevan.tyty.inst.ui.intention.IntentionFilterPopup;
import com.quanevan.tyty.inst.ui.intention.IntentionStudentFragment;
import solid.ren.skinlibrary.apply.SkinFacade;

public class UserManageActivity extends HeaderTopMenuActivity {

    private eManageType manageType;
    private UserManageView listPresenter;
    private ManagePage manageContent;

    /**
     * The enum travels as a Serializable extra and is read back the same way in onCreate. A null
     * manageType leads initContent into its final branch.
     */
    public static void start(BaseActivity base, eManageType manageType) {
        Intent intent = new Intent(base, UserManageActivity.class);
        intent.putExtra("type", manageType);
        base.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before initContent, which branches on it.
        manageType = (eManageType) getIntent().getSerializableExtra("type");
        initContent();
        ViewUtils.applyTypefaceToActivity(this);

        ManageRoleCheck.hasManagePermission();
    }

    /**
     * addButton stays null for the applicant type, and explainView is set only for the employee
     * type.
     */
    private ColorFiltButton addButton, lockButton, filterButton;
    private TextView explainView;

    private IntentionFilterPopup intentionPresenter;

    /**
     * Shared by both modes of the lock button. It is true while a keyword search or channel filter
     * is applied and the button shows its cancel label.
     */
    private boolean locked;

    private void initContent() {
        // Calling equals on the constant keeps a null manageType from throwing and sends it to the
        // final else branch.
        if (eManageType.employee.equals(manageType)) {
            // The title listener lets the list page rename the first header menu item.
            listPresenter = new UserManageView(self, AppGlobals.userSession.institution.groupId, manageType, new UserManageView.TitleListener() {
                @Override
                public void setTitle(String name) {
                    setMenuTitle(0, name);
                }
            });
            initTitleMenu(SkinFacade.getSkinString(R.string.title_yggl));
            applyTo(listPresenter);
            // Only the employee type gets this explanation button. It fetches branch information
            // before opening the role authority screen.
            explainView = getHeaderMenu().addDefaultTextButton(SkinFacade.getSkinString(R.string.button_title_jurisdiction_explain), R.dimen.spinner_6_length_w);
            explainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    attachController();
                }
            });

        } else if (eManageType.member.equals(manageType)) {
            listPresenter = new UserManageView(self, AppGlobals.userSession.institution.groupId, manageType, new UserManageView.TitleListener() {
                @Override
                public void setTitle(String name) {
                    setMenuTitle(0, name);
                }
            });
            initTitleMenu(SkinFacade.getSkinString(R.string.button_xygl));
            applyTo(listPresenter);

        } else if (eManageType.applicant.equals(manageType)) {
            // The applicant type shows only the intention fragment, with the filter popup bound to
            // it.
            manageContent = new IntentionStudentFragment(self);
            intentionPresenter = new IntentionFilterPopup(getSelf(), (IntentionStudentFragment) manageContent);
            initTitleMenu(SkinFacade.getSkinString(R.string.title_yxxy));
            applyTo(manageContent);
        } else {
            // Mode code 11 and admin sessions get two fixed tabs, the user list and the intention
            // students. Any other session gets the plain user list.
            if (AppGlobals.userSession.isModeCode11() || AppGlobals.userSession.isAdminSession()) {
                initMenuFixedRight(SkinFacade.getSkinString(R.string.title_zsyh), SkinFacade.getSkinString(R.string.title_yxxy));
                int layoutID = R.layout.subview_manage_user_new;
                listPresenter = new UserManageView(self, AppGlobals.userSession.institution.groupId, layoutID);
                applyTo(listPresenter);
                manageContent = new IntentionStudentFragment(self);
                intentionPresenter = new IntentionFilterPopup(getSelf(), (IntentionStudentFragment) manageContent);
                applyTo(manageContent);
                getHeaderMenu().getTabMenu().setOnItemClickListener(new TabMenuTop.OnTabClickListener() {
                    @Override
                    public void onTabClick(View v, int index) {
                        selectIndex(index);
                    }
                });
                // Starts on the user list tab, index 0.
                setDefaultSelect(0);
            } else {
                listPresenter = new UserManageView(self, AppGlobals.userSession.institution.groupId);
                initTitleMenu(SkinFacade.getSkinString(R.string.title_yhgl));
                applyTo(listPresenter);
            }
        }


        filterButton = getHeaderMenu().addButtonFromResource(R.string.button_shai_xuan);
        // Hidden until the selection listener below reports that an IntentionStudentFragment tab
        // was selected.
        filterButton.setVisibility(View.GONE);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentionPresenter.show();
            }
        });

        if (!eManageType.applicant.equals(manageType)) {
            addButton = getHeaderMenu().addDefaultTextButton(SkinFacade.getSkinString(R.string.button_t_jia), R.dimen.spinner_2_length_w);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the intention fragment is visible, adding opens the
                    // add-intention-students screen. Otherwise the list page adds a user.
                    if (manageContent != null && manageContent.isVisible()) {
                        AddIntentionStudentsActivity.start(getSelf());
                    } else {
                        listPresenter.addUser();
                    }
                }
            });
        }

        lockButton = getHeaderMenu().addDefaultTextButton(SkinFacade.getSkinString(R.string.button_s_suo), R.dimen.spinner_2_length_w);
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intention fragment is locked by a channel filter, and any other page by a
                // keyword search.
                if (manageContent != null && manageContent.isVisible()) {
                    lockBySearch();
                } else {
                    toggleFilter();
                }
            }
        });

        getHeaderMenu().setBackButtonTint(R.drawable.ls_new_style_back_btn);
        getHeaderMenu().backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back first leaves the inner view of a loaded, visible list page and clears any
                // lock. It closes the activity only when that does not apply.
                if (listPresenter != null && listPresenter.isLoaded() && listPresenter.getView().getVisibility() == View.VISIBLE) {
                    listPresenter.restoreEmployeeView();
                    unlock();
                } else {
                    finish();
                }
            }
        });

        // When message 94 arrives, the intention fragment reloads. This requires manageContent to
        // hold an IntentionStudentFragment.
        addCancelable(94, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageId, Object message) {
                ((IntentionStudentFragment) manageContent).onLoad();
            }
        });


        // Any tab change calls unlock, which resets the button label and clears the search on
        // whichever page is now visible.
        addTabListener(new TabManager.TabChangeListener() {
            @Override
            public void onTabChanged(SubviewBase subview) {
                unlock();
            }
        });
        addTabPageListener(new TabManager.SelectionListener() {
            @Override
            public void onTabSelected(View v, SubviewBase page) {
                // Ties the filter button's visibility to the intention fragment's tab being
                // selected or deselected.
                if (page instanceof IntentionStudentFragment) {
                    filterButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabDeselected(View v, SubviewBase page) {
                if (page instanceof IntentionStudentFragment) {
                    filterButton.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onThemeUpdate() {
        super.onThemeUpdate();
        // Reapplies the normal button background to the header text buttons after a theme change.
        ImageUtils.setNormalButtonBackground(explainView);
        ImageUtils.setNormalButtonBackground(addButton);
        ImageUtils.setNormalButtonBackground(lockButton);
    }

    public void attachController() {
        // Sends the institution id. The role authority screen opens only when a response object
        // comes back.
        Services.userAuthService.checkPayBranchInst(AppGlobals.userSession.institution.id, new ResponseCallback() {
            @Override
            public void onFinish(Object object, Exception e) {
                CheckPayBranchInstResponse response = (CheckPayBranchInstResponse) object;

                onCheckResult(response, e);
            }

            public void onCheckResult(CheckPayBranchInstResponse response, Exception e) {
                if (response != null) {
                    RoleAuthorityActivity.start(self, response.payBranchInst);
                }
            }
        });

    }

    /**
     * Toggles a channel filter on the intention fragment. An empty keyword leaves the screen
     * unlocked, and cancelling resets channelFilter to empty and reloads.
     */
    private void lockBySearch() {
        if (!locked) {
            InputDialog dialog = new InputDialog(getSelf(), "", SkinFacade.getSkinString(R.string.description_qsrxynnjxss), new InputDialog.InputAcceptListener() {
                @Override
                public void OnAcceptClick(String keyWord) {
                    if (TextUtils.isEmpty(keyWord))
                        return;
                    locked = true;
                    SkinFacade.setTextViewText(lockButton, R.string.button_q_xiao);
                    ((IntentionStudentFragment) manageContent).channelFilter = keyWord;
                    ((IntentionStudentFragment) manageContent).onLoad();
                }
            });

            dialog.show();

        } else if (locked) {
            locked = false;
            SkinFacade.setTextViewText(lockButton, R.string.button_s_suo);
            ((IntentionStudentFragment) manageContent).channelFilter = "";
            ((IntentionStudentFragment) manageContent).onLoad();
        }
    }

    private void toggleFilter() {
        if (!locked) {
            // The keyword is lowercased and trimmed before the search, so "  Ann " becomes "ann".
            // It goes to the list page if visible, otherwise to manageContent. An empty keyword
            // does nothing.
            InputDialog dialog = new InputDialog(self, "", SkinFacade.getSkinString(R.string.description_qsryhmhsjhjxss), new InputDialog.InputAcceptListener() {
                @Override
                public void OnAcceptClick(String keyWord) {
                    if (!TextUtils.isEmpty(keyWord)) {
                        locked = true;
                        SkinFacade.setTextViewText(lockButton, R.string.button_q_xiao);
                        if (listPresenter != null && listPresenter.isVisible()) {
                            listPresenter.search(keyWord.toLowerCase().trim());
                        } else if (manageContent != null && manageContent.isVisible()) {
                            manageContent.search(keyWord.toLowerCase().trim());
                        }
                    }
                }
            });
            dialog.show();
        } else if (locked) {
            unlock();
        }
    }

    /**
     * Resets the flag and the label, then clears the search on the visible page and reloads it. If
     * neither page is visible, only the label changes.
     */
    private void unlock() {
        locked = false;
        SkinFacade.setTextViewText(lockButton, R.string.button_s_suo);
        if (listPresenter != null && listPresenter.isVisible()) {
            listPresenter.clearSearch();
            listPresenter.onLoad();
        } else if (manageContent != null && manageContent.isVisible()) {
            manageContent.clearSearch();
            manageContent.onLoad();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each page is released once and its field nulled, because which pages exist depends on
        // the branch taken in initContent.
        if (listPresenter != null) {
            listPresenter.release();
            listPresenter = null;
        }
        if (manageContent != null) {
            manageContent.release();
            manageContent = null;
        }
        releaseController();
    }


}
