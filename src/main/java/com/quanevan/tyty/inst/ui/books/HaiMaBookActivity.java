/*
 * Shows a book's pages as tabs, each a StoryBookGridView, under a header with a back button and an
 * exchange-code button, and reports success to the caller through result code 200. onCreate calls
 * loadContent, which runs initViews to read the Paper and origin from the intent and set up the
 * layout, then calls populateBooks when a Paper was passed. populateBooks looks the book up in the
 * download manager by paper.mediaId. On its first run it builds one tab per non-null page and
 * picks the last viewed tab and item. On later runs, after a redeemed code or an exchange in a
 * grid, it unlocks locked books and pushes fresh book lists into the existing grids.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.common.UI.SubviewBase;
import com.quanevan.common.UI.TabManager;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.common.message.MessageListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.eOpenType;
import com.quanevan.tyty.common.activity.ExchangeCodeActivity;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.DualButtonHolder;
import com.quanevan.tyty.common.customView.ScrollButtonsView;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBookList;
import com.quanevan.tyty.common.model.bookview.book.BookItem;
import com.quanevan.tyty.common.model.bookview.book.BookView;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class HaiMaBookActivity extends SubviewSplitActivity implements StoryBookGridView.OnBookExchangedListener {

    /**
     * Read from the intent in initViews; updateFromBookItem then overwrites its title, active
     * flag, open type and valid date from the downloaded book on each populateBooks run.
     */
    private Paper paper;
    private eActiveOrigin activeOrigin;
    protected ScrollButtonsView scrollButtons;
    private TextView titleView, subtitleView;

    // key: tab name, value: subtitle
    private HashMap<String, String> subTitles = new HashMap<>();

    /**
     * Maps a tab name to its grid. Empty means the tabs have not been built yet, which is how
     * populateBooks chooses between building and refreshing. Pages whose titles start with the
     * same word share a key, so the later grid replaces the earlier one here.
     */
    private Map<String, StoryBookGridView> bookTabPages = new HashMap<>();

    /**
     * Opens the screen for a result; the listener, if given, receives true only when the result
     * code is 200, which finishWithResult and the message 77 listener set.
     */
    public static void start(BaseActivity activity, Paper paper, eActiveOrigin activeOrigin, BooleanFinishListener booleanFinishListener) {
        Intent intent = new Intent(activity, HaiMaBookActivity.class);
        intent.putExtra("KEY_PAPER", paper);
        intent.putExtra("key_activeOrigin", activeOrigin);

        activity.startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                if (booleanFinishListener == null) return;
                booleanFinishListener.onFinish(resultCode == 200);
            }
        });
    }

    /**
     * Builds a minimal Paper with mediaId and contentId both set to bookId, so the
     * download-manager lookup and the last-viewed check in populateBooks use the same id.
     */
    public static void startByMediaId(BaseActivity activity, String bookId, eContentType contentType, eActiveOrigin activeOrigin, BooleanFinishListener booleanFinishListener) {
        Paper paper = new Paper();
        paper.mediaId = bookId;
        paper.contentId = bookId;
        paper.contentType = contentType;
        paper.openType = eOpenType.open_2;
        start(activity, paper, activeOrigin, booleanFinishListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadContent();
    }

    private void initViews() {
        // The extras are read here, so anything using paper must run after initViews; loadContent
        // keeps that order.
        paper = (Paper) getIntent().getSerializableExtra("KEY_PAPER");
        activeOrigin = (eActiveOrigin) getIntent().getSerializableExtra("key_activeOrigin");


        ImageView bgIcon = findView(com.quanevan.tyty.common.R.id.split_base_bg_iv);
        bgIcon.setImageResource(R.drawable.ls_haima_bg);

        inflateLeftLayout(R.layout.view_left_button_list);
        findView(com.quanevan.tyty.common.R.id.split_base_left_container).setBackgroundColor(Color.TRANSPARENT);
        findView(com.quanevan.tyty.common.R.id.close_container).setVisibility(View.GONE);
        findView(R.id.pin1).setVisibility(View.GONE);
        findView(R.id.pin2).setVisibility(View.GONE);

        // The list container fills its parent with left, top and bottom margins of 10, 130 and 20
        // passed through screenLayout.scaleX, and gets a bottom padding of 20 the same way.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(10);
        params.topMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(130);
        params.bottomMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(20);
        ViewGroup listContainer = (ViewGroup) findView(com.quanevan.tyty.common.R.id.list_container);
        listContainer.setBackground(SkinFacade.getSkinDrawable(R.drawable.bg_rec_half_circle_haima));

        listContainer.setPadding(0, AppGlobals.runtimeConfig.screenLayout.scaleX(0), 0, AppGlobals.runtimeConfig.screenLayout.scaleX(20));
        listContainer.setLayoutParams(params);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params2.topMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(100);
        ViewGroup booksContainer = (ViewGroup) findView(com.quanevan.tyty.common.R.id.split_base_client_layout);
        booksContainer.setLayoutParams(params2);

        // The header layout goes in through the ViewStub; the title, subtitle and header button
        // lookups below come after this inflation.
        ViewStub stub = findViewById(R.id.split_view_header_stub);
        stub.setLayoutResource(R.layout.haima_header);
        stub.inflate();
        stub.setVisibility(View.VISIBLE);


        scrollButtons = (ScrollButtonsView) leftLayout.findViewById(R.id.scrollview);
        titleView = findView(R.id.haima_title);
        subtitleView = findView(R.id.haima_subtitle);
        ColorFiltImageView baseBtn = findView(R.id.haima_header_base_btn);
        ImageView cdkeyBtn = findView(R.id.haima_cdkey);

        baseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cdkeyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A successful code redemption sets result 200 and refreshes the grids with locked
                // books unlocked; the screen stays open.
                ExchangeCodeActivity.launch(self, paper, activeOrigin, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            finishWithResult();
                        }
                    }
                });
            }
        });

        // When message 77 arrives only the result is set to 200, so the caller is told of success
        // once this screen closes later.
        addCancelable(77, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageId, Object notifyObj) {
                setResult(200);
            }
        });
    }

    public void loadContent() {
        initViews();

        if (paper != null) {
            populateBooks(false);
        }
    }

    private void populateBooks(boolean isExchange) {
        // A book missing from the download manager closes the screen, since every later step reads
        // it.
        BookItem bookItem = AppGlobals.downloadManager.getBook(paper.mediaId);
        if (bookItem == null) {
            finish();
            return;
        }
        updateFromBookItem(bookItem);
        setValidDateText(subtitleView, paper.validDate);

        BookView bookView = new BookView(bookItem);
        // The first run builds the tabs; any later call only refreshes the grids already in
        // bookTabPages.
        if (bookTabPages.size() == 0) {
            StoryBookGridView gridViewToInit = null;
            int tabIndexToInit = 0, itemIndexToInit = 0;
            for (int i = 0; i < bookView.getPageCount(); i++) {
                BVStoryBookList bookList = (BVStoryBookList) bookView.getPage(i);
                if (bookList == null) continue;
                String tabName = resolveTabName(bookList);
                StoryBookGridView gridView = new StoryBookGridView(self, bookList.getBooks(), paper, this);
                // An initial tab and item are chosen only when the last viewed media is this book.
                // The inner loop has no break, so if several books match the last viewed lesson
                // the last match wins; for example, matches at page 1 item 2 and page 3 item 0
                // give tab 3, item 0.
                if (AppGlobals.downloadManager.getLastViewMediaId().equals(paper.getContentId())) {
                    for (int j = 0; j < bookList.getBooks().size(); j++) {
                        BVStoryBook bvStoryBook = bookList.getBooks().get(j);
                        if (AppGlobals.downloadManager.getLastViewLessonId().equals(bvStoryBook.getLessonId())) {
                            gridViewToInit = gridView;
                            itemIndexToInit = j;
                            tabIndexToInit = i;
                        }
                    }
                }

                DualButtonHolder tabButton = createTabButton(tabName);

                setButtonStyled(tabButton, tabName, getResources().getColor(R.color.ls_color_haima_theme), getResources().getColor(R.color.ls_color_white), R.drawable.ls_haima_tab_bg, R.drawable.white_board_index_bg, gridView);
                bookTabPages.put(tabName, gridView);
            }

            // The tab view's text is the key into subTitles and bookTabPages, so it has to equal
            // the name from resolveTabName. A tab with no subtitle shows paper.title instead.
            getButtonManager().setSelectionListener(new TabManager.SelectionListener() {
                @Override
                public void onTabSelected(View v, SubviewBase subviewBase) {
                    String tabName = ((TextView) v).getText().toString();
                    String title = TextUtils.isEmpty(subTitles.get(tabName)) ? paper.title : subTitles.get(tabName);

                    titleView.setText(title);

                    StoryBookGridView gridView = bookTabPages.get(tabName);
                    if (gridView != null) {
                        gridView.refreshGrid();
                    }
                }

                @Override
                public void onTabDeselected(View v, SubviewBase subviewBase) {
                }
            });

            // tabIndexToInit holds the page index i of the match; with no last-viewed match it
            // stays 0 and no grid is scrolled.
            setButtonsMode(tabIndexToInit);

            if (gridViewToInit != null) {
                gridViewToInit.scrollToPosition(itemIndexToInit);
            }

        } else {
            //遍历list，更新数据
            for (int i = 0; i < bookView.getPageCount(); i++) {
                BVStoryBookList bookList = (BVStoryBookList) bookView.getPage(i);
                if (bookList == null) continue;

                // After an exchange every locked book is unlocked before the list is handed to its
                // grid, so the grids show the newly opened books without rebuilding the tabs.
                if (isExchange) {
                    for (BVStoryBook book : bookList.getBooks()) {
                        if (book.isLocked()) {
                            book.unlock();
                        }
                    }
                }

                String tabName = resolveTabName(bookList);
                StoryBookGridView gridView = bookTabPages.get(tabName);
                if (gridView != null) {
                    gridView.setBooks(bookList.getBooks());
                }
            }
        }
    }

    /**
     * Keeps the Paper in step with the downloaded book's row; useCache is set to true each time.
     */
    private void updateFromBookItem(BookItem bookItem) {
        if (paper != null) {
            paper.title = bookItem.getTitle();
            paper.isActive = bookItem.getBookRow().isActive;
            paper.openType = bookItem.getBookRow().openType;
            paper.validDate = bookItem.getBookRow().validDate;
            paper.useCache = true;
        }
    }

    /**
     * Splits the page title on single spaces. The first word is the tab name, the second, if any,
     * is stored as that tab's subtitle, and later words are dropped. For example, "Unit1 Animals
     * Extra" gives tab "Unit1" with subtitle "Animals". A null title gives an empty tab name and
     * no subtitle.
     */
    private String resolveTabName(BVStoryBookList bookList) {
        String tabName = "";
        if (bookList.getPageTitle() != null) {
            String[] array = bookList.getPageTitle().split(" ");
            if (array.length > 0) {
                tabName = array[0];
                if (array.length > 1) {
                    subTitles.put(tabName, array[1]);
                }
            }
        }
        return tabName;
    }

    /**
     * For the eLan.ch setting the tab button is added with no text argument and the special
     * layout; otherwise it gets tabName and the small-text layout.
     */
    private DualButtonHolder createTabButton(String tabName) {
        return AppGlobals.kidsSetting.language == eLan.ch ? scrollButtons.addTabButton(this, null, R.layout.tab_button_special) :
                scrollButtons.addSmallTextTabButton(this, tabName, R.layout.tab_button_special_small);
    }

    /**
     * Converts the valid date from the "yyyy-MM-dd HH:mm:ss" pattern to a year, month and day form
     * and puts it into the title_sub_dqkcyxqz string. An empty date, or one that does not parse,
     * leaves the subtitle text as it was.
     */
    private void setValidDateText(TextView subTitle, String validDate) {
        if (TextUtils.isEmpty(validDate)) return;
        try {
            String beforeDate = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat sd = new SimpleDateFormat(beforeDate, Locale.getDefault());
            String afterDate = "yyyy年MM月dd日";
            SimpleDateFormat sd2 = new SimpleDateFormat(afterDate, Locale.getDefault());
            String time = getString(R.string.title_sub_dqkcyxqz, sd2.format(sd.parse(validDate)));
            subTitle.setText(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onExchanged() {
        finishWithResult();
    }

    /**
     * Does not finish the activity: it sets result 200 and reruns populateBooks with unlocking,
     * which takes the refresh branch because the tabs already exist.
     */
    private void finishWithResult() {
        setResult(200);
        populateBooks(true);
    }

}
