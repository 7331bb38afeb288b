/*
 * Builds the points and prizes screen as a split layout: a scrollable column of buttons on the
 * left, each bound to a page shown on the right. onCreate first requires a logged-in session. It
 * then picks one of three button sets by role: admins and managers, then teachers, then everyone
 * else, who get the student tabs plus an avatar and points header. The exchangeable and
 * unexchangeable subviews are kept in fields so that broadcast messages and touches can reach
 * them. Those two subviews, the history host and its manager are released in onDestroy.
 */
package com.quanevan.tyty.inst.ui.prize;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.common.UI.NestedPageHost;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.service.social.model.eOrdersType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ScrollButtonsView;
import com.quanevan.tyty.common.customView.TabViewHolder;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.ui.SpanHelper;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.helper.LoginChecker;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.quanevan.tyty.inst.ui.prize.admin.ExchangeableSubview;
import com.quanevan.tyty.inst.ui.prize.admin.IntegrationHistorySubview;
import com.quanevan.tyty.inst.ui.prize.admin.UnExchangeableSubview;
import com.quanevan.tyty.inst.ui.prize.student.DisguiseTabs;
import com.quanevan.tyty.inst.ui.prize.student.PointsTabFragment;
import com.quanevan.tyty.inst.ui.prize.student.PrizeTabs;
import com.quanevan.tyty.inst.ui.prize.teacher.IntegralRankPage;
import com.quanevan.tyty.inst.ui.prize.teacher.PrizeOrderListPage;
import com.quanevan.tyty.inst.ui.prize.teacher.TeacherPointPage;
import com.quanevan.tyty.inst.ui.user.info.panel.CloseHandler;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * The instance is passed to IntegrationHistorySubview as its third argument, and onClose forwards
 * to the nested history host.
 */
public class PrizeActivity extends SubviewSplitActivity implements CloseHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning right after finish() keeps a logged-out user from reaching the layout and
        // listener setup, because finish alone does not stop the rest of onCreate.
        if (!LoginChecker.checkLoggedIn(this)) {
            finish();
            return;
        }

        // The left layout must be inflated before buttonsView is looked up in it, since every
        // setup method below adds its buttons to that view.
        inflateLeftLayout(R.layout.view_left_button_list);

        buttonsView = (ScrollButtonsView) leftLayout.findViewById(R.id.scrollview);
        // A touch that the button column intercepts runs notifyInterrupt, which toggles the sort
        // on whichever prize subviews exist.
        buttonsView.setOnInterrupTouchListener(new ScrollButtonsView.OnInterruptTouchListener() {
			@Override
			public void onTouch(MotionEvent ev) {
				notifyInterrupt();
			}
        });
        // These listeners are registered for every role; for students the subview fields stay
        // null, so the callbacks do nothing.
        registerRefreshListeners();
        // Admin and manager are checked before teacher, so a user flagged as both teacher and
        // manager gets the institution-wide set.
        if (AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isManager()) {
            setupTeacherButtons();
        } else if (AppGlobals.userSession.isTeacher()) {
            setupMineButtons();
        } else {
            setupStudentButtons();
        }
        // Selects the first button added, which is the ranking page for staff and the prize tabs
        // for students.
        getButtonManager().selectTab(0);
    }

    /**
     * PrizeManageHelper broadcasts PRIZE_PUTAWAY or PRIZE_SOLD_OUT after a successful shelf
     * change; each broadcast refreshes the list the prize moved into, after a delay.
     */
    private void registerRefreshListeners() {
        addCancelable(ActionTypes.PRIZE_PUTAWAY, new MessageListener() {
            @Override
            public void onNotifyMessage(int command, Object arg) {
                if (exchangeableSubview != null) {
					exchangeableSubview.refreshDelayed();
                }
            }
        });
        addCancelable(ActionTypes.PRIZE_SOLD_OUT, new MessageListener() {
            @Override
            public void onNotifyMessage(int command, Object arg) {
                if (unexchangeableSubview != null) {
					unexchangeableSubview.refreshDelayed();
                }
            }
        });
    }

    private ScrollButtonsView buttonsView = null;

    /**
     * Adds five buttons in order: the institution-scope ranking, the history host, the
     * exchangeable list, the unexchangeable list and the order list.
     */
    private void setupTeacherButtons() {
        setButtonLabel(buttonsView.addPlainButton(this), SkinFacade.getSkinString(R.string.button_xyjf), new IntegralRankPage(this, eOrdersType.Inst));

        // The history page is a NestedPageHost whose first subview is IntegrationHistorySubview;
        // both are kept in fields so that onClose and onDestroy can reach them.
        orderView = new NestedPageHost(this);
        orderManager = new IntegrationHistorySubview(this, orderView, this);
        orderView.onSubviewChanged(orderManager);
        setButtonLabel(buttonsView.addPlainButton(this), SkinFacade.getSkinString(R.string.button_lsysjf), orderView);

        exchangeableSubview = new ExchangeableSubview(this);
        setButtonLabel(buttonsView.addPlainButton(this), SkinFacade.getSkinString(R.string.button_sjjp), exchangeableSubview);

        unexchangeableSubview = new UnExchangeableSubview(this);
        setButtonLabel(buttonsView.addPlainButton(this), SkinFacade.getSkinString(R.string.button_wsjjp), unexchangeableSubview);

        TabViewHolder tv_order = (TabViewHolder) buttonsView.addPlainButton(this);
        setButtonLabel(tv_order, SkinFacade.getSkinString(R.string.button_djjl), new PrizeOrderListPage(this));
        // Binds the order button's big red dot to the points_redemption dot type through the
        // shared message store.
        AppGlobals.runtimeConfig.imageLoader.messages.bindDotView(eDotType.points_redemption, tv_order.bigRedDot);
    }

    /**
     * Mirrors the admin set, but with Mine scope and with a TeacherPointPage for the current
     * user's id in place of the history host.
     */
    private void setupMineButtons() {
        setButtonLabel(buttonsView.addPlainButton(this), SkinFacade.getSkinString(R.string.button_xyjf), new IntegralRankPage(this, eOrdersType.Mine));
        setButtonLabel(buttonsView.addPlainButton(this), SkinFacade.getSkinString(R.string.button_ysjf), new TeacherPointPage(this, AppGlobals.userSession.profile.userId, false));

        exchangeableSubview = new ExchangeableSubview(this);
        setButtonLabel(buttonsView.addPlainButton(this), SkinFacade.getSkinString(R.string.button_sjjp), exchangeableSubview);

        unexchangeableSubview = new UnExchangeableSubview(this);
        setButtonLabel(buttonsView.addPlainButton(this), SkinFacade.getSkinString(R.string.button_wsjjp), unexchangeableSubview);
        TabViewHolder tv_orders = (TabViewHolder) buttonsView.addPlainButton(this);
        setButtonLabel(tv_orders, SkinFacade.getSkinString(R.string.button_djjl), new PrizeOrderListPage(this));

        AppGlobals.runtimeConfig.imageLoader.messages.bindDotView(eDotType.points_redemption, tv_orders.bigRedDot);
    }

    /**
     * The avatar and points header is inflated before the three student buttons are added;
     * afterwards the button list is aligned to the bottom of its parent.
     */
    private void setupStudentButtons() {
        initSnapShot();

        setButtonLabel(buttonsView.addPlainButton(this), SkinFacade.getSkinString(R.string.button_dhjp), new PrizeTabs(getSelf()));
        setButtonLabel(buttonsView.addPlainButton(this), SkinFacade.getSkinString(R.string.button_display_disguise), new DisguiseTabs(getSelf()));

        TabViewHolder historyPoints = (TabViewHolder) buttonsView.addPlainButton(this);
        setButtonLabel(historyPoints, SkinFacade.getSkinString(R.string.button_jfjl), new PointsTabFragment(this));

        AppGlobals.runtimeConfig.imageLoader.messages.bindDotView(eDotType.points_redemption, historyPoints.bigRedDot);
		adjustButtonsLayout();
    }

    /**
     * These header views exist only for students and stay null for other roles; refreshPoints
     * guards with isStudent before using them.
     */
    private ViewStub snapShotStub;
    private TextView historyPointsView;
    private TextView usePointsView;

    /**
     * A ViewStub can be inflated only once, and this method runs once per onCreate, from
     * setupStudentButtons only.
     */
    private void initSnapShot() {
        snapShotStub = (ViewStub) leftLayout.findViewById(R.id.snapShot_auto);
        snapShotStub.setLayoutResource(R.layout.view_left_prize);
        snapShotStub.inflate();

        // The TextViews can be found only after inflate() has put the header into the hierarchy.
        historyPointsView = (TextView) findView(R.id.history_points_tv);
        usePointsView = (TextView) findView(R.id.use_points_tv);

        refreshSnapShot();
        refreshPoints();

        // Message command 57 redraws the avatar. POINTS_CHANGED, which PublishPrizeHelper sends
        // after a successful exchange, redraws the points text.
        addCancelable(57, new MessageListener() {
            @Override
            public void onNotifyMessage(int command, Object arg) {
                refreshSnapShot();
            }
        });
        addCancelable(ActionTypes.POINTS_CHANGED, new MessageListener() {
            @Override
            public void onNotifyMessage(int command, Object arg) {
               refreshPoints();
            }
        });

    }

    /**
     * Shows the profile photo, or the default head drawable when the URL is null or empty. The
     * pendant overlay is shown only for a student whose dress has a headPendant; otherwise it is
     * set to GONE.
     */
    private void refreshSnapShot() {
        DisguiseImageView avator = (DisguiseImageView) findView(R.id.group_left_snapshot);

        String url = AppGlobals.userSession.profile.photourl;
        if (!TextUtils.isEmpty(url)) {
            avator.setSourceUrl(url, true);
        } else {
            SkinFacade.setImageViewSrc(avator.getSourceIv(), R.drawable.ls_head);
        }

        if (AppGlobals.userSession.isStudent()
                && AppGlobals.userSession.profile.dress != null
                && AppGlobals.userSession.profile.dress.headPendant != null) {
            avator.setDisguise(AppGlobals.userSession.profile.dress.headPendant);
            avator.getDisguiseIv().setVisibility(View.VISIBLE);
        } else {
            avator.getDisguiseIv().setVisibility(View.GONE);
        }

    }
	
	private ExchangeableSubview exchangeableSubview;
    private UnExchangeableSubview unexchangeableSubview;
    /**
     * 按钮列表贴底对齐
     */
    private void adjustButtonsLayout() {
        // The cast requires buttonsView's parent to be a RelativeLayout; the rule is added to the
        // existing params, and setLayoutParams applies the change.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) buttonsView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonsView.setLayoutParams(layoutParams);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
		// Only ACTION_UP on the activity itself triggers notifyInterrupt, and every event still
		// goes on to super.
		if(ev.getAction() == MotionEvent.ACTION_UP){
			notifyInterrupt();
		}
        return super.onTouchEvent(ev);
    }

    /**
     * Example: with totalPoints 120 and consumedPoints 45, the accumulated text is the label
     * followed by "120" and the available text is the label followed by "75", each number passed
     * to colorFirst in ls_color_gray. When userAchievement is null, both texts keep their previous
     * values.
     */
    private void refreshPoints() {
        if (AppGlobals.userSession.isStudent()) {
			if (AppGlobals.userSession.profile.userAchievement != null) {
				String points = String.valueOf(AppGlobals.userSession.profile.userAchievement.totalPoints);
				String history = SkinFacade.getSkinString(R.string.description_ljjf_sub) + points;

				historyPointsView.setText(SpanHelper.colorFirst(history, points, getResources().getColor(R.color.ls_color_gray)));

				int nowTotal = AppGlobals.userSession.profile.userAchievement.totalPoints - AppGlobals.userSession.profile.userAchievement.consumedPoints;
				String use = SkinFacade.getSkinString(R.string.description_kdjf_sub) + nowTotal;
				usePointsView.setText(SpanHelper.colorFirst(use, String.valueOf(nowTotal), getResources().getColor(R.color.ls_color_gray)));
			}
		}
    }

    NestedPageHost orderView;
    private IntegrationHistorySubview orderManager;

	/**
	 * Either subview may be null, which is always the case in the student layout, so each is
	 * checked on its own.
	 */
	private void notifyInterrupt() {
		if (exchangeableSubview != null)
			exchangeableSubview.toggleSort();
		if (unexchangeableSubview != null)
			unexchangeableSubview.toggleSort();
	}

	@Override
	public void onClose() {
		if(orderView != null){
			orderView.onChanged();
		}
	}

	@Override
	protected void onDestroy() {
		if(exchangeableSubview != null){
			exchangeableSubview.release();
			exchangeableSubview = null;
		}
		if(unexchangeableSubview != null){
			unexchangeableSubview.release();
			unexchangeableSubview = null;
		}
		if(orderView != null){
			orderView.release();
			orderView = null;
		}
		if(orderManager != null){
			orderManager.release();
			orderManager = null;
		}
		super.onDestroy();
	}

}
