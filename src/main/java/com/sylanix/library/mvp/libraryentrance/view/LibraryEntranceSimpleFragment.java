/*
 * Hosts the library entrance screen: it binds the level bar, title, book count and spare-days
 * views, shows buy and exchange buttons according to the config's buy_type, asks the presenter for
 * the book list and observes ReadRecordManager. A successful load (message type 100) stores the
 * per-level book map, builds level rows from AppDataStore's level-id map, picks the user's level
 * and adds a NestingNineFragment child, which pulls its books back through getBooksByLevel. Every
 * level switch, whether first load or popup choice, goes through selectLevel, which updates the
 * child, title, background and spare days. Book clicks from the child open a dialog chosen by
 * buy_type that leads to payment or exchange, and a successful result of either reloads the guest
 * user.
 */
package com.sylanix.library.mvp.libraryentrance.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sylanix.api.PaymentJump;
import com.sylanix.businesslib.analytics.AnalyticsHub;
import com.sylanix.businesslib.base.MvpFragment;
import com.sylanix.businesslib.data.AppDataStore;
import com.sylanix.businesslib.data.ConfigResponse;
import com.sylanix.businesslib.data.UserEntity;
import com.sylanix.businesslib.dialog.ConfirmDialog;
import com.sylanix.businesslib.dialog.VipLevelDialog;
import com.sylanix.lib.widget.toast.ToastUtils;
import com.sylanix.lib_common.base.BasePresenter;
import com.sylanix.lib_common.base.baseadapter.MultiItemTypeAdapter;
import com.sylanix.lib_common.network.exception.ApiException;
import com.sylanix.lib_common.utils.display.DensityUtils;
import com.sylanix.lib_common.utils.font.FontUtils;
import com.sylanix.library.R;
import com.sylanix.library.mvp.ReadRecordManager;
import com.sylanix.library.mvp.libraryentrance.BookProvider;
import com.sylanix.library.mvp.libraryentrance.DrawableCache;
import com.sylanix.library.mvp.libraryentrance.LevelBackgrounds;
import com.sylanix.library.mvp.libraryentrance.LevelSelectPopup;
import com.sylanix.library.mvp.libraryentrance.contract.EntranceContract;
import com.sylanix.library.mvp.libraryentrance.data.BookData;
import com.sylanix.library.mvp.libraryentrance.presenter.BookListPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

public class LibraryEntranceSimpleFragment extends MvpFragment implements EntranceContract.Presenter,
    BookProvider, BookLevelPage.BookClickListener, Observer {

  /**
   * Delegates to newPresenter so a subclass can supply another BookListPresenter; the casts to
   * BookListPresenter elsewhere in this class rely on the presenter being one.
   */
  @Override
  protected BasePresenter createPresenter() {
    return newPresenter();
  }

  public static LibraryEntranceSimpleFragment newInstance() {
    return new LibraryEntranceSimpleFragment();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.abc_reading_fragment_library_entrance_simple;
  }

  /**
   * Each row is [levelId, levelName], taken from the level-id map in its iteration order;
   * selectedPosition and popup positions index into this list.
   */
  private List<List<String>> levelList;
  /**
   * Set only by selectLevel once the child page exists, so it is null before the first successful
   * load, and buy or exchange clicks before then pass a null id.
   */
  private String currentLevelId;
  /**
   * Index into levelList; stays 0, the first row, when no user level matches.
   */
  private int selectedPosition = 0;
  private RelativeLayout levelLayout;
  private BookLevelPage levelFragment;
  /**
   * Level id mapped to that level's string-keyed book lists, as delivered with message type 100;
   * each level's inner map is handed to the child through getBooksByLevel.
   */
  private Map<String, Map<String, List<BookData>>> booksByLevel;

  private View contentView;
  private TextView spareDaysView;
  private TextView levelTitleView;
  private TextView bookCountView;

  @Override
  protected void initData() {
    contentView = findView(R.id.fragment_library);
    bookCountView = (TextView) findView(R.id.tv_book_count);
    levelTitleView = (TextView) findView(R.id.tv_title_level);
    FontUtils.applyTypefaceToAll("fzruisyjw_da", levelTitleView);
    levelLayout = (RelativeLayout) findView(R.id.ll_level);
    spareDaysView = (TextView) findView(R.id.tv_use_spare);

    FontUtils.applyTypefaceToAll("fzruisyjw_da", levelTitleView, bookCountView);

    levelLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(final View v) {
        showLevelPicker();
      }
    });

    findView(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(final View v) {
        // levelName stays empty when there is no level-id map; the id is read at click time so it
        // matches the level currently shown.
        String levelName = "";
        String tempLevelId = currentLevelId;
        Map<String, String> levelIdMap = AppDataStore.getLevelIdMap();
        if (levelIdMap != null) {
          levelName = levelIdMap.get(tempLevelId);
        }
        // 点击购买
        AnalyticsHub.trackEvent("home_buy_click", "");
        startPayment(tempLevelId, levelName);
      }
    });
    findView(R.id.btn_exchange).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(final View v) {
        String levelName = "";
        String tempLevelId = currentLevelId;
        Map<String, String> levelIdMap = AppDataStore.getLevelIdMap();
        if (levelIdMap != null) {
          levelName = levelIdMap.get(tempLevelId);
        }
        // 点击兑换
        AnalyticsHub.trackEvent("home_exchange_click", "");
        startExchange(tempLevelId, levelName);
      }
    });
    View payView = findView(R.id.fl_pay);
    View exchangeView = findView(R.id.fl_exchange);

    // buy_type 0 hides both buttons, 1 shows only pay, 2 only exchange, 3 both; a null config or
    // any other value leaves the layout's own visibility.
    ConfigResponse config = AppDataStore.getConfig();
    if (config != null) {
      int buyType = config.buy_type;
      switch (buyType) {
        case 0:
          payView.setVisibility(View.GONE);
          exchangeView.setVisibility(View.GONE);
          break;
        case 1:
          payView.setVisibility(View.VISIBLE);
          exchangeView.setVisibility(View.GONE);
          break;
        case 2:
          payView.setVisibility(View.GONE);
          exchangeView.setVisibility(View.VISIBLE);
          break;
        case 3:
          payView.setVisibility(View.VISIBLE);
          exchangeView.setVisibility(View.VISIBLE);
          break;
      }
    }

    ((BookListPresenter) presenter).loadBookList();

    // Only preloads drawables into DrawableCache; books come from the presenter call above.
    loadBookList();

    // update() forwards String notifications to the child page as a refresh.
    ReadRecordManager.getInstance().addObserver(this);
  }

  private void applyBackground(String levelId) {
    contentView.setBackgroundResource(LevelBackgrounds.forLevel(levelId));
  }

  private void loadBookList() {
    DrawableCache.loadDrawables(context);
  }

  /**
   * Picks the first levelList row whose id is among the user's level ids, e.g. rows with ids 3, 1,
   * 2 and user levels [2] give position 2. selectedPosition is left unchanged when there is no
   * user or level list, when the user has level "0", or when nothing matches. Called only after
   * levelList is built.
   */
  private void updateSelectedPosition() {
    UserEntity user = AppDataStore.getUser();
    if (user == null || user.levelList == null) {
      return;
    }

    // Ids are turned into strings so they compare equal to levelList's string keys.
    List<String> userLevels = buildLevelIds(user);
    // A "0" level keeps the earlier position instead of searching.
    if (userLevels.contains("0")) {
      return;
    }

    // 查询当前用户处于哪个年级
    int position = 0;
    for (final List<String> levelRow : levelList) {
      String levelId = levelRow.get(0);

      if (userLevels.contains(levelId)) {
        selectedPosition = position;
        return;
      }
      position++;
    }
  }

  private List<String> buildLevelIds(final UserEntity user) {
    List<String> levelIds = new ArrayList<>();
    for (final UserEntity.LevelListBean levelBean : user.levelList) {
      levelIds.add(String.valueOf(levelBean.id));
    }
    return levelIds;
  }

  private void showLevelTitle(String levelId) {
    Map<String, String> levelIdMap = AppDataStore.getLevelIdMap();
    if (levelIdMap != null) {
      String name = levelIdMap.get(levelId);
      setTitle(String.format("Level %s", name));
    }
  }

  /**
   * Shows the count only for the user's entry matching levelId with spareDate above 0; each
   * non-matching entry before it hides the view and the loop stops at the first match. An empty
   * level list leaves the visibility unchanged.
   */
  private void updateSpareDays(String levelId) {
    UserEntity user = AppDataStore.getUser();
    if (user == null || user.levelList == null) {
      spareDaysView.setVisibility(View.GONE);
      return;
    }

    for (final UserEntity.LevelListBean levelBean : user.levelList) {
      String tempLevelId = String.valueOf(levelBean.id);
      if (TextUtils.equals(tempLevelId, levelId) && levelBean.spareDate > 0) {
        spareDaysView.setVisibility(View.VISIBLE);
        String days = String.valueOf(levelBean.spareDate);
        SpannableString spannableString = buildSpareText(days);
        spareDaysView.setText(spannableString);
        break;
      } else {
        spareDaysView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Colors and enlarges just the number: for days "12" the text is "剩余 12 天", start is 3 and end
   * is 5, and both spans cover that range with a size of 16 in dip units.
   */
  private SpannableString buildSpareText(String days) {
    String text = String.format("剩余 %s 天", days);
    SpannableString spannableString = new SpannableString(text);
    ForegroundColorSpan colorSpan =
        new ForegroundColorSpan(ContextCompat.getColor(context, R.color.clr_fffdca));
    int start = "剩余 ".length();
    int end = start + days.length();
    spannableString.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(16, true);
    spannableString.setSpan(sizeSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    return spannableString;
  }

  protected BookListPresenter newPresenter() {
    return new BookListPresenter();
  }

  /**
   * Releases the drawable cache and ReadRecordManager, empties the book map and level rows, and
   * drops the child reference, so later selectLevel and update calls skip the child.
   */
  @Override protected void notifyChildren() {
    super.notifyChildren();
    //绘图资源和缓存
    DrawableCache.getInstance().release();
    ReadRecordManager.release();
    if (booksByLevel != null) {
      booksByLevel.clear();
    }
    levelFragment = null;
    if (levelList != null) {
      levelList.clear();
    }
  }

  /**
   * Returns null when there is no level-id map; otherwise one new [key, value] row per entry, in
   * the map's iteration order.
   */
  private List<List<String>> buildLevelList() {
    Map<String, String> levelIdMap = AppDataStore.getLevelIdMap();
    if (levelIdMap == null) {
      return null;
    }
    List<List<String>> levelList = new ArrayList<>();
    Set<Map.Entry<String, String>> entrySet = levelIdMap.entrySet();
    for (Map.Entry<String, String> entry : entrySet) {
      ArrayList<String> levelRow = new ArrayList<>();
      levelRow.add(entry.getKey());
      levelRow.add(entry.getValue());
      levelList.add(levelRow);
    }
    return levelList;
  }

  /**
   * Type 100 carries the book map and builds the child page; type 1001 carries an updated user.
   */
  @Override public void onDataChanged(int msgType, Object data) {
    switch (msgType) {
      case 100:
        hideLoading();
        booksByLevel = (Map<String, Map<String, List<BookData>>>) data;
        levelList = buildLevelList();
        // Without level rows no child page is added, though loading is already hidden.
        if (levelList == null) {
          return;
        }
        updateSelectedPosition();
        // The child gets the level id and position as arguments, which it reads when its view is
        // created.
        levelFragment = NestingNineFragment.newInstance(levelList.get(selectedPosition).get(0), selectedPosition);
        getChildFragmentManager().beginTransaction()
            .add(R.id.fragment_library, (Fragment) levelFragment)
            .commitAllowingStateLoss();
        // The transaction is committed asynchronously, so the listener is in place before the
        // child builds its adapter.
        levelFragment.setClickListener(this);
        // The child's view does not exist yet, so its own selectLevel returns early; this call
        // mainly sets currentLevelId, title, background and spare days.
        selectLevel(selectedPosition);
        break;
      case 1001:
        UserEntity user = (UserEntity) data;
        // Saved first because updateSpareDays below reads the user back from AppDataStore.
        AppDataStore.saveUser(user);
        if (levelFragment != null) {
          levelFragment.onUserUpdated(user);
        }
        updateSpareDays(currentLevelId);
        break;
    }
  }

  private void setTitle(String s) {
    levelTitleView.setText(s);
  }

  /**
   * Only a failure for message type 100 is reported, with a toast.
   */
  @Override public void onDataLoaded(int msgType, ApiException reason) {
    if (msgType == 100) {
      hideLoading();
      ToastUtils.show(context, "加载书架信息失败！");
    }
  }

  /**
   * The popup highlights the current level by name and is given levelList itself, so a clicked
   * position indexes the same rows in selectLevel.
   */
  private void showLevelPicker() {
    String levelName = "";
    Map<String, String> levelIdMap = AppDataStore.getLevelIdMap();
    if (levelIdMap != null) {
      levelName = levelIdMap.get(currentLevelId);
    }
    new LevelSelectPopup(context)
        .setSelectedLevel(levelName)
        .setLevelRows(levelList)
        .setListener(new MultiItemTypeAdapter.OnItemChildClickListener() {
          @Override public void onItemChildClick(final RecyclerView.Adapter adapter,
                                                 final RecyclerView.ViewHolder viewHolder, int position) {
            if (adapter != null) {
              selectLevel(position);
            }
          }
        })
        .setLayoutId(R.layout.abc_reading_pop_library_level_select_layout)
        .setWidth(DensityUtils.dp2px(context, 200.0F))
        .setHeight(DensityUtils.dp2px(context, 240.0F))
        .setOutsideTouchable(true)
        .build()
        .showAsDropDown(levelLayout, 0, DensityUtils.dp2px(context, 5.0F));
  }

  /**
   * currentLevelId changes only when the child exists; the title, background and spare days are
   * refreshed either way from whatever id is current.
   */
  private void selectLevel(int position) {
    selectedPosition = position;
    if (levelFragment != null) {
      currentLevelId = levelList.get(selectedPosition).get(0);
      levelFragment.selectLevel(currentLevelId, selectedPosition);
    }

    showLevelTitle(currentLevelId);
    applyBackground(currentLevelId);
    updateSpareDays(currentLevelId);
  }

  /**
   * Null before the first load or for a level id with no books.
   */
  @Override public Map<String, List<BookData>> getBooksByLevel(String currentLevel) {
    if (booksByLevel != null) {
      return booksByLevel.get(currentLevel);
    }
    return null;
  }

  /**
   * Only String arguments are forwarded, as a level id for the child's refresh.
   */
  @Override public void update(final Observable o, final Object arg) {
    if (arg != null && arg instanceof String) {
      String levelId = (String) arg;
      if (levelFragment != null) {
        levelFragment.refresh(levelId);
      }
    }
  }

  /**
   * 点击购买
   */
  public void startPayment(String cid, String title) {
    // Bundle keys uid, levelId and levelName; the fragment itself is passed to PaymentJump.
    Bundle params = new Bundle();
    params.putString("uid", AppDataStore.getUid());
    params.putString("levelId", cid);
    params.putString("levelName", title);
    PaymentJump.startPayment(LibraryEntranceSimpleFragment.this, params);
  }

  /**
   * 点击兑换
   */
  public void startExchange(String cid, String title) {
    Bundle params = new Bundle();
    params.putString("uid", AppDataStore.getUid());
    params.putString("levelId", cid);
    params.putString("levelName", title);
    PaymentJump.startExchange(LibraryEntranceSimpleFragment.this, params);
  }

  /**
   * Result code 200 for request 10201 (payment) or 10202 (exchange) reloads the guest user; the
   * success toast shows only when a presenter exists, and other codes are ignored.
   */
  @Override public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (200 == resultCode) {
      if (requestCode == 10201) {// 支付界面
        if (presenter != null) {
          ((BookListPresenter) presenter).loadGuestUser();
          ToastUtils.show(context, "开通成功");
        }
      } else if (requestCode == 10202) {// 兑换界面
        if (presenter != null) {
          ((BookListPresenter) presenter).loadGuestUser();
          ToastUtils.show(context, "兑换成功");
        }
      }
    }
  }

  @Override
  public void onBookClick(BookData book) {
    // Shared by the dialog listeners below: alertType records buy_type, and clickType is added
    // when a button is pressed.
    final Map<String, String> params = new HashMap<>();
    ConfigResponse config = AppDataStore.getConfig();
    // A null config shows no dialog; buy_type 0 shows a notice only, 1 a buy button, 2 an exchange
    // button and 3 both, each using the book's cid and cat_name as level id and name.
    if (config != null) {
      params.put("alertType", String.valueOf(config.buy_type));
      switch (config.buy_type) {
        case 0:
          new ConfirmDialog()
              .createDialog(context, "即将开售，敬请期待～", R.mipmap.abc_reading_ic_btn_confirm, null)
              .show();
          break;
        case 1:
          // 点击题卷，主动弹出立刻购买弹窗
          new VipLevelDialog().createDialog(context, book.cat_name, "立即购买", new View.OnClickListener() {
            @Override public void onClick(final View v) {
              // 点击购买
              params.put("clickType", "buy");
              AnalyticsHub.trackEvent("home_alert_click", params);
              startPayment(book.cid, book.cat_name);
            }
          }).show();
          break;
        case 2:
          // 点击题卷，主动弹出立即兑换弹窗
          new VipLevelDialog().createDialog(context, book.cat_name, "立即兑换", new View.OnClickListener() {
            @Override public void onClick(final View v) {
              // 点击兑换
              params.put("clickType", "exchange");
              AnalyticsHub.trackEvent("home_alert_click", params);
              startExchange(book.cid, book.cat_name);
            }
          }).show();
          break;
        case 3:
          new VipLevelDialog().createDialog(context, book.cat_name, "立即兑换", new View.OnClickListener() {
            @Override public void onClick(final View v) {
              // 点击兑换
              params.put("clickType", "exchange");
              AnalyticsHub.trackEvent("home_alert_click", params);
              startExchange(book.cid, book.cat_name);
            }
          }, "立即购买", new View.OnClickListener() {
            @Override public void onClick(final View v) {
              // 点击购买
              params.put("clickType", "buy");
              AnalyticsHub.trackEvent("home_alert_click", params);
              startPayment(book.cid, book.cat_name);
            }
          }).show();
          break;
      }
    }
  }
}
