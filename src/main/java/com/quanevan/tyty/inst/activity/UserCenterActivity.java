/*
 * Builds the user-centre screen as a column of buttons on the left of a split activity, where each
 * button is paired with the page it shows. Users who are not regular get a single button. Regular
 * users always get a profile button first. When the main entry has not succeeded, the method stops
 * after that profile button. Otherwise the app state, the user's role and the subject config
 * decide which further buttons are added and in what order. The "my content" and "study info"
 * buttons can each go in an early or a late slot. Red-dot badges and message listeners are
 * attached as each button is built, and `onClose` forwards to the shared my-content host.
 */
package com.quanevan.tyty.inst.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.NestedPageHost;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ScrollButtonsView;
import com.quanevan.tyty.common.customView.TabViewHolder;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.friends.FriendPagerFragment;
import com.quanevan.tyty.inst.ui.mine.BookmarkListPanel;
import com.quanevan.tyty.inst.ui.mine.ExamResultsFragment;
import com.quanevan.tyty.inst.ui.mine.MineHelpPage;
import com.quanevan.tyty.inst.ui.mine.MineSubview;
import com.quanevan.tyty.inst.ui.mine.MyBookSubview;
import com.quanevan.tyty.inst.ui.mine.MyExamResultsFragment;
import com.quanevan.tyty.inst.ui.mine.MyExercisePage;
import com.quanevan.tyty.inst.ui.mine.MyWorksPage;
import com.quanevan.tyty.inst.ui.user.UserCenterPage;
import com.quanevan.tyty.inst.ui.user.info.UserProvider;
import com.quanevan.tyty.inst.ui.user.info.panel.CloseHandler;
import com.quanevan.tyty.inst.ui.user.info.study.StudyInfoTabs;
import com.quanevan.tyty.inst.ui.user.mine.ProfileTabsView;

import solid.ren.skinlibrary.apply.SkinFacade;

public class UserCenterActivity extends SubviewSplitActivity implements CloseHandler {

    /**
     * Intent extra key written by `start` and read in `onCreate`. A missing extra defaults to
     * false, so the friends button is then left out.
     */
    private static String hasFriendsExtra = ".HasFriends";

    private ScrollButtonsView scrollButtons;
    /**
     * Kept in a field so the FAVORITES_CHANGED listener registered in `onCreate` can refresh the
     * page later; that listener checks it for null first.
     */
    private MineSubview favoritesPage;

    /**
     * Created at most once in `onCreate`, by either the early or the late my-content block, and
     * stays null for users who meet neither block's conditions. `onClose` only acts when it is
     * non-null.
     */
    private NestedPageHost myContentHelper;

    /**
     * Launches this activity with a flag that decides whether the friends button is built.
     */
    public static void start(Activity activity, boolean hasFriends) {
        Intent intent = new Intent(activity, UserCenterActivity.class);
        intent.putExtra(hasFriendsExtra, hasFriends);
        activity.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean hasFriends = getIntent().getBooleanExtra(hasFriendsExtra, false);

        // The left layout has to be inflated before `findView` can locate the scroll view that
        // holds the buttons.
        inflateLeftLayout(R.layout.view_left_button_list);
        scrollButtons = (ScrollButtonsView) findView(R.id.scrollview);

        // Users who are not regular get one button and skip every other section, then fall through
        // to `setButtonsMode(0)` at the end.
        if (!AppGlobals.appState.isRegularUser()) {
            favoritesPage = new MineSubview(self);
            TabViewHolder holder = (TabViewHolder) scrollButtons.addPlainButton(this);
            setButtonLabel(holder, SkinFacade.getSkinString(R.string.button_yxznr), favoritesPage);
        } else {
            TabViewHolder holder;
            // The first button for a regular user always carries the same label, but teaching
            // staff get the user-centre page and everyone else gets the profile tabs.
            if (AppGlobals.userSession.isTeachingStaff()) {
                UserCenterPage userCenterPage = new UserCenterPage(self);
                holder = (TabViewHolder) scrollButtons.addPlainButton(this);
                setButtonStringRes(holder, R.string.button_wdxx, userCenterPage);
            } else {
                ProfileTabsView profileTabs = new ProfileTabsView(self);
                holder = (TabViewHolder) scrollButtons.addPlainButton(this);
                setButtonStringRes(holder, R.string.button_wdxx, profileTabs);
            }

            // The early return skips the final `setButtonsMode(0)`, so it is called here as well;
            // the user then sees only the profile button.
            if (!AppGlobals.kidsSetting.enterMainSuccess) {
                setButtonsMode(0);
                return;
            }

            // 索引为 1 时按钮排在前面，为 -1 时排在后面
            if (AppGlobals.userSession.isTeachingStaff() && !AppGlobals.isModeCode11()) {
                // True only when `hasMyContent` is false and the user's `hasHomemadeSpecial` pref
                // is true. The next condition therefore reads as `hasMyContent ||
                // hasHomemadeSpecial`; for example, with false and true the host is still built.
                boolean myTeachingPlanEnable = AppGlobals.subjectConfig.hasMyContent ? false : AppGlobals.userSession.prefs.hasHomemadeSpecial;
                if (AppGlobals.subjectConfig.hasMyContent || myTeachingPlanEnable) {
                    // The host and its book page are built here even when the index is not 1. The
                    // late block checks for null and reuses this instance rather than building a
                    // second one.
                    myContentHelper = new NestedPageHost(this);
                    MyBookSubview bookPage = new MyBookSubview(this, myContentHelper, this);
                    myContentHelper.onSubviewChanged(bookPage);
                    // An index of 1 adds the button in this early slot. An index of -1 adds it in
                    // the late block instead, so any other value gives no my-content button.
                    if (AppGlobals.subjectConfig.getIndexOfMyContent() == 1) {
                        holder = (TabViewHolder) scrollButtons.addPlainButton(this);
                        setButtonStringRes(holder, R.string.button_zzjc, myContentHelper);
                    }
                }
            }

            if (AppGlobals.userSession.isMember()) {
                StudyInfoTabs tab = new StudyInfoTabs(this, AppGlobals.userSession.profile.userId, new UserProvider() {
                    @Override
                    public SUser getUser() {
                        return AppGlobals.userSession.profile.toSUser();
                    }
                });
                // An index of 1 places the study-info button here, directly after the profile
                // button. An index of -1 places it after the exam buttons.
                if (AppGlobals.subjectConfig.getIndexOfLearnSattus() == 1) {
                    holder = (TabViewHolder) scrollButtons.addPlainButton(this);
                    setButtonStringRes(holder, R.string.button_xxcj, tab);
                }
            }

            // With a material library configured, only members get the works button. Without one,
            // every regular user gets it.
            if (AppGlobals.subjectConfig.myMaterialLibrary != null) {
                if (AppGlobals.userSession.isMember()) {
                    MyWorksPage myWorksPage = new MyWorksPage(this);
                    holder = (TabViewHolder) scrollButtons.addPlainButton(this);
                    setButtonStringRes(holder, AppGlobals.subjectConfig.hasSolutions && AppGlobals.userSession.isTeachingStaff()
                            ? R.string.button_jjzp : R.string.button_wdzp_work, myWorksPage);

                    if (AppGlobals.userSession.isMember()) {
                        // All three work dots bind to the same badge view. The review and comment
                        // dots are only added when the subject has no solutions.
                        AppGlobals.runtimeConfig.redDots.worksDot.bind(holder.bigRedDot);
                        if (!AppGlobals.subjectConfig.hasSolutions) {
                            AppGlobals.runtimeConfig.redDots.worksReviewDot.bind(holder.bigRedDot);
                            AppGlobals.runtimeConfig.redDots.worksCommentDot.bind(holder.bigRedDot);
                        }
                    }
                }
            } else {
                MyWorksPage myWorksPage = new MyWorksPage(this);
                holder = (TabViewHolder) scrollButtons.addPlainButton(this);
                int stringId = R.string.button_wdzp_work;
                // Label example: a teaching-staff user whose subject has no dubbing, or has
                // solutions, gets `button_jjzp`; in every other case the default stays.
                if (!AppGlobals.subjectConfig.hasDubbing() && AppGlobals.userSession.isTeachingStaff()) {
                    stringId = R.string.button_jjzp;
                }
                if (AppGlobals.subjectConfig.hasSolutions && AppGlobals.userSession.isTeachingStaff()) {
                    stringId = R.string.button_jjzp;
                }
                setButtonStringRes(holder, stringId, myWorksPage);

                if (AppGlobals.userSession.isMember()) {
                    AppGlobals.runtimeConfig.redDots.worksDot.bind(holder.bigRedDot);
                    if (!AppGlobals.subjectConfig.hasSolutions) {
                        AppGlobals.runtimeConfig.redDots.worksReviewDot.bind(holder.bigRedDot);
                        AppGlobals.runtimeConfig.redDots.worksCommentDot.bind(holder.bigRedDot);
                    }
                }
            }

            if (AppGlobals.userSession.isMember()) {
                // A merged quiz config gives a single combined exam-results button. Otherwise the
                // paper and exercise buttons are added independently, giving zero, one or two of
                // them.
                if (AppGlobals.subjectConfig.hasMergePagerQuiz) {
                    ExamResultsFragment examResultsFragment = new ExamResultsFragment(getSelf());
                    holder = (TabViewHolder) scrollButtons.addPlainButton(this);
                    setButtonStringRes(holder, R.string.title_ztjl, examResultsFragment);
                } else {
                    if (AppGlobals.subjectConfig.hasExaminationPaper()) {
                        MyExamResultsFragment paperPage = new MyExamResultsFragment(getSelf());
                        holder = (TabViewHolder) scrollButtons.addPlainButton(this);
                        setButtonStringRes(holder, R.string.title_my_paper, paperPage);
                    }
                    if (AppGlobals.subjectConfig.hasQuiz) {
                        MyExercisePage quizPage = new MyExercisePage(getSelf());
                        holder = (TabViewHolder) scrollButtons.addPlainButton(this);
                        setButtonStringRes(holder, R.string.button_to_my_exercises, quizPage);
                    }
                }
            }

            if (AppGlobals.userSession.isMember()) {
                StudyInfoTabs tab = new StudyInfoTabs(this, AppGlobals.userSession.profile.userId, new UserProvider() {
                    @Override
                    public SUser getUser() {
                        return AppGlobals.userSession.profile.toSUser();
                    }
                });
                // This is the late slot for study info, used when the index is -1.
                if (AppGlobals.subjectConfig.getIndexOfLearnSattus() == -1) {
                    holder = (TabViewHolder) scrollButtons.addPlainButton(this);
                    setButtonStringRes(holder, R.string.button_xxcj, tab);
                }
            }

            if (hasFriends) {
                // The friends entry uses a custom inflated item with an arrow, not a plain button,
                // so its holder is built by hand from that view.
                View view = scrollButtons.inflateItemView2(this, R.layout.container_category_manage);
                final ImageView arrow = (ImageView) view.findViewById(R.id.category_manage_arrow);
                holder = new TabViewHolder(view);

                final FriendPagerFragment fragment = new FriendPagerFragment(getSelf());
                setButtonStringRes(holder, R.string.button_wdpy, fragment);

                // The arrow drawable follows the fragment's visibility: the white variant shows
                // while the fragment is visible and the plain one shows otherwise.
                fragment.setRequestFragment(new FriendPagerFragment.VisibilityListener() {
                    @Override
                    public void onVisibilityChanged(boolean visiable) {
                        int resId = visiable ? R.drawable.ls_sort_right_white_arrows : R.drawable.ls_sort_right_arrows;
                        SkinFacade.setImageViewSrc(arrow, resId);

                    }
                });
                fragment.setAnchorView(view);

                TextView redDot = (TextView) view.findViewById(R.id.tab_reddot_big);
                // The same red-dot view is bound once per cached group id, so unread counts from
                // every group show on this one badge.
                if (FriendPagerFragment.canShowGroups()) {
                    for (SGroupInfo info : AppGlobals.runtimeConfig.lessonCache.getGroups()) {
                        AppGlobals.runtimeConfig.imageLoader.chats.bindView(redDot, info.hxGroupId, false, true);
                    }
                }
                if (AppGlobals.userSession.isChatEnabled()) {
                    AppGlobals.runtimeConfig.imageLoader.chats.registerView(redDot);
                }
            }

            // `&&` binds tighter than `||`, so `hasFavContent` alone is enough. Without it, the
            // button needs a material library, `hasShareToOther` and membership together. The
            // label follows the same split.
            if (AppGlobals.subjectConfig.hasFavContent ||
                    AppGlobals.subjectConfig.myMaterialLibrary != null && AppGlobals.subjectConfig.hasShareToOther && AppGlobals.userSession.isMember()) {
                favoritesPage = new MineSubview(self);
                holder = (TabViewHolder) scrollButtons.addPlainButton(this);

                int btn_scnr_res_id = R.string.button_scnr_shou;
                setButtonStringRes(holder, AppGlobals.subjectConfig.hasFavContent ? btn_scnr_res_id : R.string.button_teacher_share, favoritesPage);
                AppGlobals.runtimeConfig.redDots.favoritesDot.bind(holder.bigRedDot);

                // Registered through `addCancelable`, so the listener is tied to this activity.
                // Each favorites change refreshes the page's collection.
                addCancelable(ActionTypes.FAVORITES_CHANGED, new MessageListener() {
                    @Override
                    public void onNotifyMessage(int type, Object messageObject) {
                        if (null != favoritesPage) {
                            favoritesPage.refreshCollection();
                        }
                    }
                });
            }

            // The early block's condition is recomputed here. The host is only created if the
            // early block did not already create it.
            if (AppGlobals.userSession.isTeachingStaff() && !AppGlobals.isModeCode11()) {
                boolean myTeachingPlanEnable = AppGlobals.subjectConfig.hasMyContent ? false : AppGlobals.userSession.prefs.hasHomemadeSpecial;
                if (AppGlobals.subjectConfig.hasMyContent || myTeachingPlanEnable) {
                    if (myContentHelper == null) {
                        myContentHelper = new NestedPageHost(this);
                        MyBookSubview bookPage = new MyBookSubview(this, myContentHelper, this);
                        myContentHelper.onSubviewChanged(bookPage);
                    }
                    // Late slot for the my-content button, used when the index is -1.
                    if (AppGlobals.subjectConfig.getIndexOfMyContent() == -1) {
                        holder = (TabViewHolder) scrollButtons.addPlainButton(this);
                        setButtonStringRes(holder, R.string.button_zzjc, myContentHelper);
                    }
                }
            }

            if (AppGlobals.subjectConfig.hasBookMark) {
                holder = (TabViewHolder) scrollButtons.addPlainButton(this);
                setButtonStringRes(holder, R.string.button_ydsq, new BookmarkListPanel(this));
            }

            // The help button is always the last one for regular users, and its badge is bound to
            // the help red dot.
            holder = (TabViewHolder) scrollButtons.addPlainButton(this);
            setButtonStringRes(holder, R.string.button_sybz, new MineHelpPage(this));
            AppGlobals.runtimeConfig.redDots.helpDot.bind(holder.bigRedDot);
        }

        // Applies the button mode once every button has been added.
        setButtonsMode(0);

    }


    @Override
    public void onClose() {
        if (myContentHelper != null) {
            myContentHelper.onChanged();
        }
    }
}
