/*
 * Runs a screen where the user types or picks an activation code to unlock content, in one of two
 * flows chosen in onCreate: RAZ when a non-empty "uid" extra is present, NG otherwise. onCreate
 * reads the extras and wires the views, then fetchExchangeInfo loads the user's unused codes. That
 * fetch fills the tip text, prefills the first code and stores the list in codeList for the
 * drop-down menu. The confirm button goes to exchangeRazCode or exchangeNgCode, and the NG path
 * may query code info and show a confirm dialog before activateCode runs. A successful activation
 * reaches showSuccessDialog, which sets the activity result and finishes when its dialog closes;
 * launch turns that result into a boolean for the caller. logExchange writes a purchaseBefore
 * entry before each exchange call and a purchaseAfter entry with the outcome.
 */
package com.quanevan.tyty.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sylanix.api.ABCLibraryApi;
import com.sylanix.api.commonapi.IApiCallback;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.NgActiveResponse;
import com.quanevan.service.media.model.NgCodeInfoResponse;
import com.quanevan.service.media.model.NgCodeResponse;
import com.quanevan.service.media.model.RazResponse;
import com.quanevan.service.media.model.eActionType;
import com.quanevan.service.media.model.eActiveType;
import com.quanevan.service.media.model.eSubType;
import com.quanevan.service.media.model.eTollBookType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.ePaidBookType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.model.bookview.book.LessonDB;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.SpanHelper;
import com.quanevan.tyty.common.ui.TextUtil;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * The fields below are filled in onCreate and by the fetch callbacks, and the click handlers read
 * them later. The exchange methods therefore see codeList, paidBookType and the NG levelName only
 * after fetchExchangeInfo has succeeded.
 */
public class ExchangeCodeActivity extends BaseActivity {

    /**
     * userId and levelId come only from the intent and are used only by the RAZ exchange and RAZ
     * logging. levelName is the display name used in tips and dialogs. It gets a "Level " prefix
     * in onCreate for RAZ and is replaced by the fetched contentTitle for NG.
     */
    private String userId, levelId, levelName, contentId;

    /**
     * Copied from paper in onCreate. It stays null when no paper extra is given, and is passed to
     * the NG service calls and logs just as it is.
     */
    private eContentType contentType;
    /**
     * Unused codes from the last fetch, in response order. It backs the drop-down menu and the
     * selectedIndex check. Arrays.asList gives a fixed-size list view over the response array.
     */
    private List<String> codeList;
    /**
     * Position in codeList of the code last picked from the menu. It starts at the int default 0,
     * which matches the first code prefilled into the edit box. The menu handler sets it to -1
     * when the box no longer holds a listed code.
     */
    private int selectedIndex;
    private ImageView closeButton;
    private TextView tipTextView;
    private EditText codeEditText;
    private Button confirmButton;
    /**
     * Clickable row that opens the code menu. The fetch callbacks make it visible only when at
     * least one code comes back.
     */
    private AutoRelativeLayout moreParent;
    private ImageView moreButton;
    /**
     * Selects the flow for the whole screen. onCreate sets it once to RAZ or NationalGeographic,
     * and the tip, exchange, success and logging methods all branch on it.
     */
    private eTollBookType bookType;
    /**
     * Read from the intent only on the NG path and forwarded to activateCode; it stays null on the
     * RAZ path.
     */
    private eActiveOrigin activeOrigin;
    /**
     * Content the code should unlock. Its validDate/isActive and relatedValidDate/isRelatedActive
     * fields decide the wording of the NG confirm dialogs through isPaperActive and
     * isRelatedActive.
     */
    private Paper paper;
    /**
     * Assigned only by the NG fetch callback, so it is null on the RAZ path and until that fetch
     * succeeds. exchangeNgCode uses it to decide whether to query code info first, and
     * showSuccessDialog uses it to choose the message and whether to set result 200.
     */
    private ePaidBookType paidBookType;

    //经典课程
    private final String essentialCourseType = "NationalGeographicExplain";

    /**
     * Starts this screen through the caller's result dispatcher with only the paper and
     * activeOrigin extras. No uid extra is set, so a screen opened this way always takes the NG
     * branch in onCreate. The listener may be null, in which case the result is dropped.
     */
    public static void launch(BaseActivity base, Paper paper, eActiveOrigin activeOrigin, BooleanFinishListener listener) {
        Intent intent = new Intent(base, ExchangeCodeActivity.class);
        intent.putExtra("paper", paper);
        intent.putExtra("activeOrigin", activeOrigin);
        base.getResultDispatcher().launch(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                if (listener == null) return;
                // 200 is the value showSuccessDialog passes to setResult. Anything else reports
                // false: for example, closing with the close button before a successful activation
                // leaves the platform's default cancelled result.
                if (resultCode == 200) {
                    listener.onFinish(true);
                } else {
                    listener.onFinish(false);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_code_exchange);

        Intent intent = this.getIntent();
        // A non-empty uid is the only thing that picks the flow. For example, uid "u1" with
        // levelName "C" gives RAZ and the label "Level C", while a null or empty uid gives NG and
        // also reads activeOrigin.
        userId = intent.getStringExtra("uid");
        levelName = intent.getStringExtra("levelName");
        if (!TextUtils.isEmpty(userId)) {
            bookType = eTollBookType.RAZ;
            levelName = "Level " + levelName;
        } else {
            bookType = eTollBookType.NationalGeographic;
            activeOrigin = (eActiveOrigin) intent.getSerializableExtra("activeOrigin");
        }
        // levelId is read in both flows but only the RAZ exchange and RAZ logging use it.
        levelId = intent.getStringExtra("levelId");
        // paper is read in both flows. Without it, contentId and contentType stay null and are
        // passed to the service calls as null.
        paper = (Paper) intent.getSerializableExtra("paper");
        if (paper != null) {
            contentId = paper.contentId;
            contentType = paper.contentType;
        }

        // The order matters. initViews must run first because initTipText and bindListeners use
        // the views it looks up, and the fetch callback writes into those same views.
        initViews();
        bindListeners();
        fetchExchangeInfo(contentId, contentType, bookType);
    }

    /**
     * Looks up the views, then applies the flow-specific tip or styling. bookType must already be
     * set, because initTipText branches on it.
     */
    private void initViews() {
        closeButton = findView(R.id.user_regist_redcode_close);
        tipTextView = findView(R.id.ask_code_for_teacher_tv);
        codeEditText = findView(R.id.redcode_edit);
        confirmButton = findView(R.id.redcode_button);
        moreParent = (AutoRelativeLayout) findView(R.id.more_parent);
        moreButton = findView(R.id.more_btn);

        initTipText();
    }

    /**
     * For RAZ, shows a default tip in the theme color, which the RAZ fetch may later overwrite
     * when codes exist. For NG, leaves the laid-out tip text and only restyles the confirm button
     * background and the close button image through the skin.
     */
    private void initTipText() {
        if (bookType == eTollBookType.RAZ) {
            SpannableString text = null;
            // Students get the ..._ask_for_via_code_please resource and other users get the
            // ..._ask_for_manager_please resource. In both, levelName and the no-code phrase are
            // colored with the theme color.
            if (AppGlobals.userSession.isStudent()) {
                text = SpanHelper.colorAllFirst(String.format(SkinFacade.getSkinString(R.string.description_have_been_exchange_code_in_inst_ask_for_via_code_please), levelName), SkinFacade.getSkinColorId(R.color.ls_color_theme), new String[]{levelName, SkinFacade.getSkinString(R.string.description_have_no_exchange_code_in_inst)});
            } else {
                text = SpanHelper.colorAllFirst(String.format(SkinFacade.getSkinString(R.string.description_have_been_exchange_code_in_inst_ask_for_manager_please), levelName), SkinFacade.getSkinColorId(R.color.ls_color_theme), new String[]{levelName, SkinFacade.getSkinString(R.string.description_have_no_exchange_code_in_inst)});
            }
            tipTextView.setText(text);
        } else {
            ImageUtils.setNormalButtonBackground(confirmButton);
            SkinFacade.setImageViewSrc(closeButton, R.drawable.ls_new_style_back_btn);
        }
    }

    private void bindListeners() {
        // Opens a sheet menu of codeList anchored to the edit box, so the user can pick one of the
        // fetched codes instead of typing it.
        moreParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow turns to 180 while the menu is open. onDismiss sets it to 360, which
                // shows the same orientation as 0.
                moreButton.setRotation(180);
                String code = codeEditText.getText().toString();
                // If the box was cleared or edited to text that is not in codeList, no item is
                // preselected. For example, with codes [A, B], picking B sets index 1 and the next
                // opening keeps it; editing the box to "X" gives -1.
                if(TextUtils.isEmpty(code) || !codeList.contains(code)) {
                    selectedIndex = -1;
                }
                SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
                // Picking an item copies that code into the edit box and remembers its position
                // for the next time the menu opens.
                builder.addItems(codeList, false, new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                codeEditText.setText(codeList.get(position));
                                selectedIndex = position;
                            }
                        }
                );

                // The menu uses getSelf and the edit box as anchor, a width argument of 700, no
                // check marks, and closes on selection. It is shown through showWithListener with
                // 0 and AutoUtils' percent-width size for 270.
                builder.setAnchor(getSelf(), codeEditText)
                        .setWidthById(700)
                        .setCheckable(false)
                        .setDismissOnSelect(true).setSelectedIndex(selectedIndex)
                        .setTheme(R.drawable.bg_white_with_black_stroke)
                        .setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                moreButton.setRotation(360);
                            }
                        })
                        .setStyle(LSSheetMenu.Style.ngStyle)
                        .showWithListener(0, AutoUtils.getPercentWidthSize(270));
            }
        });
        // Both flows share one confirm button; bookType decides which exchange method handles the
        // tap.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When AppHelper.isRapidClick reports a rapid repeat tap, the tap is ignored, so
                // one tap sends at most one exchange request.
                if (!AppHelper.isRapidClick()) {
                    if (bookType == eTollBookType.RAZ) {
                        exchangeRazCode();
                    } else {
                        exchangeNgCode();
                    }
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing here never calls setResult, so launch reports false unless an
                // activation already set 200 earlier.
                finish();
            }
        });
    }

    //激活码查询接口
    private void fetchExchangeInfo(String contentId, eContentType contentType, eTollBookType type) {
        // The loading indicator is shown at once and dismissed as the first step of each callback,
        // before the result check, so it closes on failure too. Each callback continues only when
        // ErrorToaster.handleResult returns true.
        showLoadingImmediately();
        if (type == eTollBookType.RAZ) {
            // RAZ codes come from mediaDownloadService.getUnusedCodes, which takes no content
            // arguments, unlike the NG call below.
            Services.mediaDownloadService.getUnusedCodes(new ResponseCallback<RazResponse>() {
                @Override
                public void onFinish(RazResponse razResponse, Exception error) {
                    dismissLoading();
                    if (ErrorToaster.handleResult(self, razResponse, error, "")) {
                        if (codeEditText == null) {
                            return;
                        }
                        // Nothing below runs when activeCodes is null, so the default tip from
                        // initTipText and the current codeList are left as they are.
                        if (razResponse.activeCodes != null) {
                            // With one code, the tip names that code and the level. With several,
                            // it gives the count and the level; for example, 3 codes format and
                            // color "3". With zero codes the default tip stays and the menu row is
                            // not made visible.
                            if (razResponse.activeCodes.length == 1) {
                                SpannableString text = SpanHelper.colorAllFirst(String.format(SkinFacade.getSkinString(R.string.description_have_one_raz_code_please_input), razResponse.activeCodes[0], levelName), SkinFacade.getSkinColorId(R.color.ls_color_theme), new String[]{razResponse.activeCodes[0], levelName});
                                tipTextView.setText(text);
                                moreParent.setVisibility(View.VISIBLE);
                            } else if (razResponse.activeCodes.length > 1) {
                                SpannableString text = SpanHelper.colorAllFirst(String.format(SkinFacade.getSkinString(R.string.description_have_raz_code_please_select_input), String.valueOf(razResponse.activeCodes.length), levelName), SkinFacade.getSkinColorId(R.color.ls_color_theme), new String[]{String.valueOf(razResponse.activeCodes.length), levelName});
                                tipTextView.setText(text);
                                moreParent.setVisibility(View.VISIBLE);
                            }
                            // The first code is prefilled, which matches selectedIndex 0. An empty
                            // array clears the box, and the selection hint is set only when at
                            // least one code exists.
                            codeEditText.setText(razResponse.activeCodes.length > 0 ? razResponse.activeCodes[0] : "");
                            if (razResponse.activeCodes.length > 0) {
                                codeEditText.setHint(SkinFacade.getSkinString(R.string.description_please_select_or_input_code));
                            }
                            codeList = Arrays.asList(razResponse.activeCodes);
                        }
                    }
                }
            });
        } else {
            // NG codes come from mediaRecordService.loadUnusedCodes for this paper's contentId and
            // contentType.
            Services.mediaRecordService.loadUnusedCodes(contentId, contentType, new ResponseCallback<NgCodeResponse>() {
                @Override
                public void onFinish(NgCodeResponse ngCodeResponse, Exception error) {
                    dismissLoading();
                    if (ErrorToaster.handleResult(self, ngCodeResponse, error, "")) {
                        if (codeEditText == null) {
                            return;
                        }
                        // paidBookType and levelName are stored before the activeCodes null check,
                        // so exchangeNgCode and the success dialog can use them even when no codes
                        // came back.
                        paidBookType = ngCodeResponse.paidBookType;
                        levelName = ngCodeResponse.contentTitle;
                        if (ngCodeResponse.activeCodes != null) {
                            // The tip is chosen first by the number of codes (1, more than 1, or
                            // 0), then by paidBookType, then by hasBindPaidLecture, and for the
                            // zero-code case also by whether the user is a student.
                            if (ngCodeResponse.activeCodes.length == 1) {
                                SpannableString text = null;
                                // When paidBookType is NationalGeographic, hasBindPaidLecture
                                // selects the essential-course wording. Any other paid type uses
                                // the champion_book resource, which also takes levelName; in every
                                // case only the code itself is colored.
                                if(ngCodeResponse.paidBookType == ePaidBookType.NationalGeographic) {
                                    if (ngCodeResponse.hasBindPaidLecture) {
                                        text = SpanHelper.colorAllFirst(String.format(SkinFacade.getSkinString(R.string.description_have_one_ng_code_please_input_essential_course), ngCodeResponse.activeCodes[0]), SkinFacade.getSkinColorId(R.color.ls_natgeo_activecode_blue_color), new String[]{ngCodeResponse.activeCodes[0]});
                                    } else {
                                        text = SpanHelper.colorAllFirst(String.format(SkinFacade.getSkinString(R.string.description_have_one_ng_code_please_input), ngCodeResponse.activeCodes[0]), SkinFacade.getSkinColorId(R.color.ls_natgeo_activecode_blue_color), new String[]{ngCodeResponse.activeCodes[0]});
                                    }
                                } else {
                                    text = SpanHelper.colorAllFirst(String.format(SkinFacade.getSkinString(R.string.description_champion_book_have_one_ng_code_please_input), ngCodeResponse.activeCodes[0], levelName), SkinFacade.getSkinColorId(R.color.ls_natgeo_activecode_blue_color), new String[]{ngCodeResponse.activeCodes[0]});
                                }
                                tipTextView.setText(text);
                                moreParent.setVisibility(View.VISIBLE);
                            } else if (ngCodeResponse.activeCodes.length > 1) {
                                SpannableString text = null;
                                // Same split as the single-code case, but the tip shows the code
                                // count instead of the code, and only that count is colored.
                                if(ngCodeResponse.paidBookType == ePaidBookType.NationalGeographic) {
                                    if (ngCodeResponse.hasBindPaidLecture) {
                                        text = SpanHelper.colorAllFirst(String.format(SkinFacade.getSkinString(R.string.description_have_ng_code_please_select_input_essential_course), ngCodeResponse.activeCodes.length), SkinFacade.getSkinColorId(R.color.ls_natgeo_activecode_blue_color), new String[]{String.valueOf(ngCodeResponse.activeCodes.length)});
                                    } else {
                                        text = SpanHelper.colorAllFirst(String.format(SkinFacade.getSkinString(R.string.description_have_ng_code_please_select_input), String.valueOf(ngCodeResponse.activeCodes.length)), SkinFacade.getSkinColorId(R.color.ls_natgeo_activecode_blue_color), new String[]{String.valueOf(ngCodeResponse.activeCodes.length)});
                                    }
                                } else {
                                    text = SpanHelper.colorAllFirst(String.format(SkinFacade.getSkinString(R.string.description_champion_book_have_ng_code_please_select_input), String.valueOf(ngCodeResponse.activeCodes.length), levelName), SkinFacade.getSkinColorId(R.color.ls_natgeo_activecode_blue_color), new String[]{String.valueOf(ngCodeResponse.activeCodes.length)});
                                }
                                tipTextView.setText(text);
                                moreParent.setVisibility(View.VISIBLE);
                            } else {
                                // Empty array: the tip tells the user how to obtain a code.
                                // Students get the via_code or _student resource, and other users
                                // get the manager resource.
                                SpannableString text = null;
                                if(ngCodeResponse.paidBookType == ePaidBookType.NationalGeographic) {
                                    if (ngCodeResponse.hasBindPaidLecture) {
                                        if (AppGlobals.userSession.isStudent()) {
                                            // This case uses colorAllOccurrences with the values
                                            // passed as separate arguments, where levelName
                                            // appears several times in the format. The other cases
                                            // pass a String array to colorAllFirst.
                                            text = SpanHelper.colorAllOccurrences(String.format(SkinFacade.getSkinString(R.string.description_have_essential_course_been_exchange_code_ask_for_manager_please_student), levelName, SkinFacade.getSkinString(R.string.description_have_all_level_ng_code), levelName, levelName), SkinFacade.getSkinColorId(R.color.ls_natgeo_activecode_blue_color), levelName, SkinFacade.getSkinString(R.string.description_have_all_level_ng_code), levelName, levelName, SkinFacade.getSkinString(R.string.description_have_no_exchange_ng_code));
                                        } else {
                                            text = SpanHelper.colorAllOccurrences(String.format(SkinFacade.getSkinString(R.string.description_have_essential_course_been_exchange_code_ask_for_manager_please), levelName, SkinFacade.getSkinString(R.string.description_have_all_level_ng_code), levelName, levelName), SkinFacade.getSkinColorId(R.color.ls_natgeo_activecode_blue_color), levelName, SkinFacade.getSkinString(R.string.description_have_all_level_ng_code), levelName, levelName, SkinFacade.getSkinString(R.string.description_have_no_exchange_ng_code));
                                        }
                                    } else {
                                        if (AppGlobals.userSession.isStudent()) {
                                            text = SpanHelper.colorAllFirst(String.format(SkinFacade.getSkinString(R.string.description_champion_book_have_been_exchange_code_ask_for_via_code_please), levelName), SkinFacade.getSkinColorId(R.color.ls_natgeo_activecode_blue_color), new String[]{levelName, SkinFacade.getSkinString(R.string.description_have_no_exchange_ng_code)});
                                        } else {
                                            text = SpanHelper.colorAllFirst(String.format(SkinFacade.getSkinString(R.string.description_champion_book_have_been_exchange_code_ask_for_manager_please), levelName), SkinFacade.getSkinColorId(R.color.ls_natgeo_activecode_blue_color), new String[]{levelName, SkinFacade.getSkinString(R.string.description_have_no_exchange_ng_code)});
                                        }
                                    }
                                    tipTextView.setText(text);
                                } else {
                                    // The Hmketang_Book resources take no levelName argument, so
                                    // only the no-code phrase is colored.
                                    if(ngCodeResponse.paidBookType == ePaidBookType.Hmketang_Book) {
                                        if (AppGlobals.userSession.isStudent()) {
                                            text = SpanHelper.colorAllFirst(SkinFacade.getSkinString(R.string.description_have_been_exchange_code_ask_for_via_code_please_hmketang), SkinFacade.getSkinColorId(R.color.ls_natgeo_activecode_blue_color), new String[]{SkinFacade.getSkinString(R.string.description_have_no_exchange_ng_code)});
                                        } else {
                                            text = SpanHelper.colorAllFirst(SkinFacade.getSkinString(R.string.description_have_been_exchange_code_ask_for_manager_please_hmketang), SkinFacade.getSkinColorId(R.color.ls_natgeo_activecode_blue_color), new String[]{SkinFacade.getSkinString(R.string.description_have_no_exchange_ng_code)});
                                        }
                                        tipTextView.setText(text);
                                    }else {
                                        if (AppGlobals.userSession.isStudent()) {
                                            text = SpanHelper.colorAllFirst(String.format(SkinFacade.getSkinString(R.string.description_champion_book_have_been_exchange_code_ask_for_via_code_please), levelName), SkinFacade.getSkinColorId(R.color.ls_natgeo_activecode_blue_color), new String[]{levelName, SkinFacade.getSkinString(R.string.description_have_no_exchange_ng_code)});
                                        } else {
                                            text = SpanHelper.colorAllFirst(String.format(SkinFacade.getSkinString(R.string.description_champion_book_have_been_exchange_code_ask_for_manager_please), levelName), SkinFacade.getSkinColorId(R.color.ls_natgeo_activecode_blue_color), new String[]{levelName, SkinFacade.getSkinString(R.string.description_have_no_exchange_ng_code)});
                                        }
                                        tipTextView.setText(text);
                                    }
                                }
                            }
                            // The first code is prefilled and the selection hint is shown only
                            // when codes exist, the same as in the RAZ callback.
                            codeEditText.setText(ngCodeResponse.activeCodes.length > 0 ? ngCodeResponse.activeCodes[0] : "");
                            if (ngCodeResponse.activeCodes.length > 0) {
                                codeEditText.setHint(SkinFacade.getSkinString(R.string.description_please_select_or_input_code));
                            }
                        } else {
                            // A null activeCodes array gets the same no-code tips as an empty
                            // array, chosen by the same paidBookType, lecture and student checks,
                            // and the edit box is cleared.
                            SpannableString text = null;
                            if(ngCodeResponse.paidBookType == ePaidBookType.NationalGeographic) {
                                if (ngCodeResponse.hasBindPaidLecture) {
                                    if (AppGlobals.userSession.isStudent()) {
                                        text = SpanHelper.colorAllOccurrences(String.format(SkinFacade.getSkinString(R.string.description_have_essential_course_been_exchange_code_ask_for_manager_please_student), levelName, SkinFacade.getSkinString(R.string.description_have_all_level_ng_code), levelName, levelName), SkinFacade.getSkinColorId(R.color.ls_natgeo_activecode_blue_color), levelName, SkinFacade.getSkinString(R.string.description_have_all_level_ng_code), levelName, levelName, SkinFacade.getSkinString(R.string.description_have_no_exchange_ng_code));
                                    } else {
                                        text = SpanHelper.colorAllOccurrences(String.format(SkinFacade.getSkinString(R.string.description_have_essential_course_been_exchange_code_ask_for_manager_please), levelName, SkinFacade.getSkinString(R.string.description_have_all_level_ng_code), levelName, levelName), SkinFacade.getSkinColorId(R.color.ls_natgeo_activecode_blue_color), levelName, SkinFacade.getSkinString(R.string.description_have_all_level_ng_code), levelName, levelName, SkinFacade.getSkinString(R.string.description_have_no_exchange_ng_code));
                                    }
                                } else {
                                    if (AppGlobals.userSession.isStudent()) {
                                        text = SpanHelper.colorAllFirst(String.format(SkinFacade.getSkinString(R.string.description_champion_book_have_been_exchange_code_ask_for_via_code_please), levelName), SkinFacade.getSkinColorId(R.color.ls_natgeo_activecode_blue_color), new String[]{levelName, SkinFacade.getSkinString(R.string.description_have_no_exchange_ng_code)});
                                    } else {
                                        text = SpanHelper.colorAllFirst(String.format(SkinFacade.getSkinString(R.string.description_champion_book_have_been_exchange_code_ask_for_manager_please), levelName), SkinFacade.getSkinColorId(R.color.ls_natgeo_activecode_blue_color), new String[]{levelName, SkinFacade.getSkinString(R.string.description_have_no_exchange_ng_code)});
                                    }
                                }
                                tipTextView.setText(text);
                            } else {
                                if(ngCodeResponse.paidBookType == ePaidBookType.Hmketang_Book) {
                                    if (AppGlobals.userSession.isStudent()) {
                                        text = SpanHelper.colorAllFirst(SkinFacade.getSkinString(R.string.description_have_been_exchange_code_ask_for_via_code_please_hmketang), SkinFacade.getSkinColorId(R.color.ls_natgeo_activecode_blue_color), new String[]{SkinFacade.getSkinString(R.string.description_have_no_exchange_ng_code)});
                                    } else {
                                        text = SpanHelper.colorAllFirst(SkinFacade.getSkinString(R.string.description_have_been_exchange_code_ask_for_manager_please_hmketang), SkinFacade.getSkinColorId(R.color.ls_natgeo_activecode_blue_color), new String[]{SkinFacade.getSkinString(R.string.description_have_no_exchange_ng_code)});
                                    }
                                    tipTextView.setText(text);
                                }else {
                                    if (AppGlobals.userSession.isStudent()) {
                                        text = SpanHelper.colorAllFirst(String.format(SkinFacade.getSkinString(R.string.description_champion_book_have_been_exchange_code_ask_for_via_code_please), levelName), SkinFacade.getSkinColorId(R.color.ls_natgeo_activecode_blue_color), new String[]{levelName, SkinFacade.getSkinString(R.string.description_have_no_exchange_ng_code)});
                                    } else {
                                        text = SpanHelper.colorAllFirst(String.format(SkinFacade.getSkinString(R.string.description_champion_book_have_been_exchange_code_ask_for_manager_please), levelName), SkinFacade.getSkinColorId(R.color.ls_natgeo_activecode_blue_color), new String[]{levelName, SkinFacade.getSkinString(R.string.description_have_no_exchange_ng_code)});
                                    }
                                    tipTextView.setText(text);
                                }
                            }
                            codeEditText.setText("");
                        }
                        // Unlike the RAZ callback, codeList becomes an empty list when activeCodes
                        // is null, so after a successful NG fetch the menu handler always has a
                        // non-null list.
                        codeList = ngCodeResponse.activeCodes != null ? Arrays.asList(ngCodeResponse.activeCodes) : Collections.<String>emptyList();
                    }
                }
            });
        }

    }

    //raz 激活码兑换接口
    private void exchangeRazCode() {
        // trim strips surrounding spaces from typed or pasted input before sending, so input that
        // is only spaces counts as empty and shows the hint toast.
        final String code = codeEditText.getEditableText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showLongToastRes(R.string.description_input_exchange_please_hint);
        } else {
            // purchaseBefore is logged before the request is sent, and the matching purchaseAfter
            // entry is written in whichever callback runs.
            logExchange(code, eActionType.purchaseBefore, "", "", "", null);
            // Sends userId, levelId and the code through ABCLibraryApi. On success it shows the
            // RAZ success dialog for levelName with no content ids, a Level type and an empty
            // orderType.
            ABCLibraryApi.getApiService().exchangeCode(userId, levelId, code, new IApiCallback() {
                @Override
                public void onApiSuccess() {
                    showSuccessDialog(levelName, null, eActiveType.Level, "");
                    logExchange(code, eActionType.purchaseAfter, "success", "", "", null);
                }

                @Override
                public void onApiFail(String errorCode, String msg) {
                    // On failure, the server message is shown as a short toast and logged with
                    // remark errorCode + "_" + msg; for example, "E1" and "expired" give
                    // "E1_expired".
                    Toast.makeText(ExchangeCodeActivity.this, msg, Toast.LENGTH_SHORT).show();
                    logExchange(code, eActionType.purchaseAfter, "fail", msg, errorCode + "_" + msg, null);
                }
            });
        }
    }

    //ng 激活码查询
    private void exchangeNgCode() {
        // Same trim and empty check as the RAZ exchange.
        final String code = codeEditText.getEditableText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showLongToastRes(R.string.description_input_exchange_please_hint);
        } else if(paidBookType == ePaidBookType.NationalGeographic || paidBookType == ePaidBookType.Hmketang_Book) {
            Services.mediaRecordService.loadCodeInfo(code, contentType, contentId, new ResponseCallback<NgCodeInfoResponse>() {
                @Override
                public void onFinish(NgCodeInfoResponse ngCodeInfoResponse, Exception error) {
                    if (ErrorToaster.handleResult(self, ngCodeInfoResponse, error, "")) {
                        // Without activeCodeInfo or its activeType there is no wording to choose,
                        // so the tap ends with no dialog and no log entry.
                        if (ngCodeInfoResponse.activeCodeInfo == null || ngCodeInfoResponse.activeCodeInfo.activeType == null) {
                            return;
                        }
                        // Level codes: if activeCodeInfo.type equals essentialCourseType, the
                        // wording depends on isRelatedActive; otherwise it depends on
                        // isPaperActive. Every branch passes the info's activeType and type on as
                        // the dialog's activeType and orderType.
                        if (ngCodeInfoResponse.activeCodeInfo.activeType == eActiveType.Level) {
                            SpannableString text = null;
                            if (essentialCourseType.equals(ngCodeInfoResponse.activeCodeInfo.type)) {
                                if (isRelatedActive()) {
                                    text = SpanHelper.colorAllFirst(String.format(SkinFacade.getSkinString(R.string.description_single_level_essential_course_has_active_message), levelName, levelName), SkinFacade.getSkinColorId(R.color.ls_natgeo_activecode_blue_color), new String[]{levelName});
                                } else {
                                    text = SpanHelper.colorAllFirst(String.format(SkinFacade.getSkinString(R.string.description_single_level_has_no_active_essential_course_message), levelName), SkinFacade.getSkinColorId(R.color.ls_natgeo_activecode_blue_color), new String[]{levelName});
                                }
                                showConfirmDialog(text, code, ngCodeInfoResponse.activeCodeInfo.activeType, ngCodeInfoResponse.activeCodeInfo.type);
                            } else {
                                if(isPaperActive()) {
                                    // When the paper is already active, both levelName and the
                                    // formatted single-level sub message are colored.
                                    text = SpanHelper.colorAllFirst(String.format(SkinFacade.getSkinString(R.string.description_single_level_has_active_message), levelName, levelName), SkinFacade.getSkinColorId(R.color.ls_natgeo_activecode_blue_color), new String[]{levelName, String.format(SkinFacade.getSkinString(R.string.description_single_level_sub_message), levelName)});
                                    showConfirmDialog(text, code, ngCodeInfoResponse.activeCodeInfo.activeType, ngCodeInfoResponse.activeCodeInfo.type);
                                } else {
                                    text = SpanHelper.colorAllFirst(String.format(SkinFacade.getSkinString(R.string.description_single_level_has_no_active_message), levelName), SkinFacade.getSkinColorId(R.color.ls_natgeo_activecode_blue_color), new String[]{levelName});
                                    showConfirmDialog(text, code, ngCodeInfoResponse.activeCodeInfo.activeType, ngCodeInfoResponse.activeCodeInfo.type);
                                }
                            }
                        } else if (ngCodeInfoResponse.activeCodeInfo.activeType == eActiveType.Category) {
                            // Category codes: subType HMEighthGrade or HMNinthGrade puts in the
                            // grade label, and any other subType uses the all-level label.
                            // hasActiveContent chooses between the something-active message, which
                            // also colors the sub message, and the no-active message.
                            if (ngCodeInfoResponse.hasActiveContent) {
                                SpannableString text = null;
                                if(ngCodeInfoResponse.subType == eSubType.HMEighthGrade) {
                                    text = SpanHelper.colorAllFirst(String.format(SkinFacade.getSkinString(R.string.description_all_level_has_something_active_message), SkinFacade.getSkinString(R.string.description_eighth_grade)), SkinFacade.getSkinColorId(R.color.ls_natgeo_activecode_blue_color), new String[]{SkinFacade.getSkinString(R.string.description_eighth_grade), SkinFacade.getSkinString(R.string.description_all_level_sub_message)});
                                }else if(ngCodeInfoResponse.subType == eSubType.HMNinthGrade) {
                                    text = SpanHelper.colorAllFirst(String.format(SkinFacade.getSkinString(R.string.description_all_level_has_something_active_message), SkinFacade.getSkinString(R.string.description_ninth_grade)), SkinFacade.getSkinColorId(R.color.ls_natgeo_activecode_blue_color), new String[]{SkinFacade.getSkinString(R.string.description_ninth_grade), SkinFacade.getSkinString(R.string.description_all_level_sub_message)});
                                }else {
                                    text = SpanHelper.colorAllFirst(String.format(SkinFacade.getSkinString(R.string.description_all_level_has_something_active_message), SkinFacade.getSkinString(R.string.description_have_all_level_ng_code)), SkinFacade.getSkinColorId(R.color.ls_natgeo_activecode_blue_color), new String[]{SkinFacade.getSkinString(R.string.description_have_all_level_ng_code), SkinFacade.getSkinString(R.string.description_all_level_sub_message)});
                                }
                                showConfirmDialog(text, code, ngCodeInfoResponse.activeCodeInfo.activeType, ngCodeInfoResponse.activeCodeInfo.type);
                            } else {
                                String subName = SkinFacade.getSkinString(R.string.description_have_all_level_ng_code);
                                if(ngCodeInfoResponse.subType == eSubType.HMEighthGrade) {
                                    subName = SkinFacade.getSkinString(R.string.description_eighth_grade);
                                }else if(ngCodeInfoResponse.subType == eSubType.HMNinthGrade) {
                                    subName = SkinFacade.getSkinString(R.string.description_ninth_grade);
                                }
                                SpannableString text = SpanHelper.colorAllFirst(String.format(SkinFacade.getSkinString(R.string.description_all_level_has_no_active_message), subName), SkinFacade.getSkinColorId(R.color.ls_natgeo_activecode_blue_color), new String[]{subName});
                                showConfirmDialog(text, code, ngCodeInfoResponse.activeCodeInfo.activeType, ngCodeInfoResponse.activeCodeInfo.type);
                            }
                        } else if (ngCodeInfoResponse.activeCodeInfo.activeType == eActiveType.BindLecture) {
                            // Label for what is already active. Paper only gives
                            // description_ng_hb, and lecture only gives description_ng_jjk. Both
                            // give description_ng_hb_jjk, because the third check overwrites the
                            // first two. Neither uses the separate no-active message below, and
                            // the label is then not needed.
                            String activeType = "";
                            if (isPaperActive()) {
                                activeType = SkinFacade.getSkinString(R.string.description_ng_hb);
                            }
                            if (ngCodeInfoResponse.paidLectureHasActive) {
                                activeType = SkinFacade.getSkinString(R.string.description_ng_jjk);
                            }
                            if (isPaperActive() && ngCodeInfoResponse.paidLectureHasActive) {
                                activeType = SkinFacade.getSkinString(R.string.description_ng_hb_jjk);
                            }
                            if (!isPaperActive() && !ngCodeInfoResponse.paidLectureHasActive) {
                                SpannableString text = SpanHelper.colorAllFirst(String.format(SkinFacade.getSkinString(R.string.description_single_level_has_no_active_essential_course_and_book_message), levelName), SkinFacade.getSkinColorId(R.color.ls_natgeo_activecode_blue_color), new String[]{levelName});
                                showConfirmDialog(text, code, ngCodeInfoResponse.activeCodeInfo.activeType, ngCodeInfoResponse.activeCodeInfo.type);
                            } else {
                                // colorAllOccurrences colors only levelName here; the inserted
                                // activeType label keeps the normal text color.
                                SpannableString text = SpanHelper.colorAllOccurrences(String.format(SkinFacade.getSkinString(R.string.description_essential_course_and_book_has_something_active_message), levelName, activeType), SkinFacade.getSkinColorId(R.color.ls_natgeo_activecode_blue_color), levelName);
                                showConfirmDialog(text, code, ngCodeInfoResponse.activeCodeInfo.activeType, ngCodeInfoResponse.activeCodeInfo.type);
                            }
                        }
                    }
                }
            });
        } else {
            // Other paid types skip the lookup and confirm as a Level activation with an empty
            // orderType. colorFirst colors the first levelName in the formatted message.
            String msg = String.format(SkinFacade.getSkinString(R.string.description_event_book_confirm_active_message), levelName);
            SpannableString text = SpanHelper.colorFirst(msg, levelName, SkinFacade.getSkinColorId(R.color.ls_natgeo_activecode_blue_color));
            showConfirmDialog(text, code, eActiveType.Level, "");
        }
    }

    /**
     * Builds a dialog with a cancel button that only closes it and a confirm button that starts
     * the activation. Confirm logs purchaseBefore, then calls activateCode with the screen's
     * contentType, contentId and activeOrigin plus the code. activeType and orderType are passed
     * through unchanged to showSuccessDialog.
     */
    private void showConfirmDialog(SpannableString text, final String code, final eActiveType activeType, final String orderType) {
        CommonDialog2 commonDialog2 = new CommonDialog2(this);
        commonDialog2.setTitleText(SkinFacade.getSkinString(R.string.dialog_exchangecode_title));
        commonDialog2.setSpannableMessage(text);
        commonDialog2.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
        commonDialog2.addDefaultButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                logExchange(code, eActionType.purchaseBefore, "", "", "", null);
                Services.mediaRecordService.activateCode(contentType, contentId, code, activeOrigin, new ResponseCallback<NgActiveResponse>() {
                    @Override
                    public void onFinish(NgActiveResponse ngActiveResponse, Exception error) {
                        if (ErrorToaster.handleResult(self, ngActiveResponse, error, "")) {
                            // Category activations use the all-level label as the order name
                            // instead of levelName. All other types, including BindLecture, use
                            // levelName.
                            if (activeType == eActiveType.Category) {
                                showSuccessDialog(SkinFacade.getSkinString(R.string.description_have_all_level_ng_code), ngActiveResponse.activeBookIds,activeType,orderType);
                            } else {
                                showSuccessDialog(levelName, ngActiveResponse.activeBookIds,activeType,orderType);
                            }
                            logExchange(code, eActionType.purchaseAfter, "success", "", "", null);
                        } else {
                            // On failure the purchaseAfter entry records the response message, and
                            // a remark made of the response code and message joined with "_".
                            logExchange(code, eActionType.purchaseAfter, "fail", ngActiveResponse.message, ngActiveResponse.code + "_" + ngActiveResponse.message, null);
                        }
                    }
                });
            }
        });
        // Nothing else happens until the user presses a button. Each confirm press sends its own
        // activation request.
        commonDialog2.show();
    }

    /**
     * True only when a paper exists, its validDate is non-empty and its isActive flag is set. Used
     * only to word the NG Level and BindLecture confirm dialogs.
     */
    private boolean isPaperActive() {
        if(paper != null && !TextUtil.isEmpty(paper.validDate) && paper.isActive) {
            return true;
        }
        return false;
    }

    /**
     * Same rule as isPaperActive, applied to relatedValidDate and isRelatedActive. Used only for
     * essential-course Level codes.
     */
    private boolean isRelatedActive() {
        if(paper != null && !TextUtils.isEmpty(paper.relatedValidDate) && paper.isRelatedActive) {
            return true;
        }
        return false;
    }

    /**
     * Sets the activity result and shows a success dialog whose close action finishes the screen,
     * so launch's callback runs after the user dismisses it. orderName is the colored name in the
     * message. activeContentIds may be null, as in the RAZ call.
     */
    private void showSuccessDialog(String orderName, String[] activeContentIds, eActiveType activeType, String orderType) {
        // RAZ always sets 200 and uses the theme color and the RAZ background image.
        if (bookType == eTollBookType.RAZ) {
            setResult(200);
            SpannableString text = SpanHelper.colorFirst(String.format(SkinFacade.getSkinString(R.string.description_exchange_code_success), orderName), orderName, SkinFacade.getSkinColorId(R.color.ls_color_theme));
            ConfirmDialog.show6(getSelf(), text, R.drawable.bg_exchange_code, SkinFacade.getSkinString(R.string.iknow), new ConfirmDialog.OnCloseListener() {
                @Override
                public void onAction() {
                    finish();
                }
            });
        } else if (bookType == eTollBookType.NationalGeographic) {
            String msg = null;
            SpannableString text = null;
            // For the NG book type, the activated ids are passed to httpClient.send with 77 before
            // any result is set, whatever the paid type.
            AppGlobals.runtimeConfig.httpClient.send(77, activeContentIds);
            // Result rules: the NationalGeographic paid type always sets 200, Hmketang_Book sets
            // it only conditionally, and any other paid type always sets 200 with the
            // champion_book message.
            if(paidBookType == ePaidBookType.NationalGeographic || paidBookType == ePaidBookType.Hmketang_Book) {
                if(paidBookType == ePaidBookType.NationalGeographic) {
                    setResult(200);
                    if(activeType == eActiveType.Level) {
                        // orderType is "" from the generic confirm path, so only a code-info type
                        // equal to essentialCourseType selects the essential-course success text.
                        if(orderType.equals(essentialCourseType)) {
                            msg = String.format(SkinFacade.getSkinString(R.string.description_single_exchange_ng_code_success_essential_course), orderName);
                        } else {
                            msg = String.format(SkinFacade.getSkinString(R.string.description_single_exchange_ng_code_success), orderName);
                        }
                    } else if(activeType == eActiveType.Category) {
                        msg = String.format(SkinFacade.getSkinString(R.string.description_all_exchange_ng_code_success), orderName);
                    } else if(activeType == eActiveType.BindLecture) {
                        msg = String.format(SkinFacade.getSkinString(R.string.description_all_exchange_ng_code_success_essential_course), orderName);
                    }
                    text = SpanHelper.colorFirst(msg, orderName, SkinFacade.getSkinColorId(R.color.ls_natgo_tapitem_lable_border));
                } else if(paidBookType == ePaidBookType.Hmketang_Book) {
                    // Result 200 is set only when this screen's contentId is among the activated
                    // ids. For example, ids [a, b] with contentId b gives 200, while contentId c,
                    // or a null array, leaves the result unset, so launch reports false.
                    if(activeContentIds != null) {
                        for (String id : activeContentIds) {
                            if (id.equals(contentId)) {
                                setResult(200);
                            }
                        }
                    }
                    // Level codes use the single-level message. Every other type, Category or
                    // BindLecture, uses the all-level message.
                    if(activeType == eActiveType.Level) {
                        msg = String.format(SkinFacade.getSkinString(R.string.description_single_exchange_ng_code_success), orderName);
                        text = SpanHelper.colorFirst(msg, orderName, SkinFacade.getSkinColorId(R.color.ls_natgo_tapitem_lable_border));
                    } else {
                        msg = String.format(SkinFacade.getSkinString(R.string.description_all_exchange_ng_code_success), orderName);
                        text = SpanHelper.colorFirst(msg, orderName, SkinFacade.getSkinColorId(R.color.ls_natgo_tapitem_lable_border));
                    }
                }
            } else {
                setResult(200);
                msg = String.format(SkinFacade.getSkinString(R.string.description_champion_book_exchange_ng_code_success), orderName);
                text = SpanHelper.colorFirst(msg, orderName, SkinFacade.getSkinColorId(R.color.ls_natgo_tapitem_lable_border));
            }
            // NG success dialogs share the same background image and close action; only the text
            // differs by paid type.
            ConfirmDialog.show6(getSelf(), text, R.drawable.bg_exchange_code_ng, SkinFacade.getSkinString(R.string.iknow), new ConfirmDialog.OnCloseListener() {
                @Override
                public void onAction() {
                    finish();
                }
            });

            // After the dialog is shown, cached lesson data for every activated id is cleared
            // through LessonDB.
            clearLessonCaches(activeContentIds);
        } else {
            // Any other book type sets 200 and shows the event-code message. It clears the caches
            // and sends the ids to httpClient after the dialog, the reverse of the NG order.
            setResult(200);
            final SpannableString text = SpanHelper.colorFirst(String.format(SkinFacade.getSkinString(R.string.description_champion_book_exchange_event_code_success), orderName), orderName, SkinFacade.getSkinColorId(R.color.ls_natgo_tapitem_lable_border));
            ConfirmDialog.show6(getSelf(), text, R.drawable.bg_exchange_code_ng, SkinFacade.getSkinString(R.string.iknow), new ConfirmDialog.OnCloseListener() {
                @Override
                public void onAction() {
                    finish();
                }
            });

            clearLessonCaches(activeContentIds);

            AppGlobals.runtimeConfig.httpClient.send(77, activeContentIds);
        }
    }

    /**
     * Accepts null, as passed by the RAZ success path, and then does nothing; otherwise it calls
     * LessonDB.clearCache once per id.
     */
    private void clearLessonCaches(String[] activeContentIds) {
        if (activeContentIds != null) {
            for (String id : activeContentIds) {
                LessonDB.clearCache(id);
            }
        }
    }


    /**
     * RAZ writes two records: postPurchaseLog with the user, level and outcome, and the same
     * fields as text to aliLogService. NG writes only the aliLogService message, keyed by
     * contentId and contentType. callback goes only to postPurchaseLog, and every caller here
     * passes null.
     */
    private void logExchange(String code, final eActionType actionType, String status, String resMsg, String remark, ResponseCallback callback) {
        if (bookType == eTollBookType.RAZ) {
            Services.mediaDownloadService.postPurchaseLog(userId, levelId, levelName, DateTimeUtils.nowDateTime(), code, actionType, status, resMsg, remark, callback);
            // nowDateTime is called separately for the purchase log and the text message, so their
            // two time values are read at slightly different moments.
            Services.aliLogService.logMessage(eLogTopic.infoCollection, bookType.toString(), actionType.toString(), "uid=" + userId + " ,levelId=" + levelId + " ,levelName=" + levelName + " ,time=" + DateTimeUtils.nowDateTime() + " ,code=" + code + " ,actionType=" + actionType + " ,status=" + status + " ,resMeg=" + resMsg + " ,remark=" + remark);
        } else {
            // The NG text has no uid, levelId or levelName fields; the outcome fields match the
            // RAZ message, so both flows can be compared by status and remark.
            Services.aliLogService.logMessage(eLogTopic.infoCollection, bookType.toString(), actionType.toString(), " ,contentId=" + contentId + " ,contentType=" + contentType + " ,time=" + DateTimeUtils.nowDateTime() + " ,code=" + code + " ,actionType=" + actionType + " ,status=" + status + " ,resMeg=" + resMsg + " ,remark=" + remark);
        }
    }

}
