/*
 * Screen for creating, editing, redeeming or viewing one prize. The mode comes from the status
 * extra that one of the four static start methods puts in the launching Intent. onCreate restores
 * the status, public flag and prize id, builds the presenter and publish helper, binds the views,
 * then calls the presenter's refresh and onPrimaryAction. The EditPrizeView overrides are not
 * called from inside this class: they set up each mode, fill the form from a loaded prize, and
 * hand form values to PublishPrizeHelper. The state they share is the loaded prize, the picked
 * image path and the form fields, and onEditFinished(true) returns RESULT_OK to the caller.
 */
package com.quanevan.tyty.inst.ui.prize.admin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.MdseResponse;
import com.quanevan.service.social.model.SMdse;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.IntRangeInput;
import com.quanevan.tyty.common.customView.TextLengthLimiter;
import com.quanevan.tyty.common.customView.crop.CropActivity;
import com.quanevan.tyty.common.tools.CommonUtils2;
import com.quanevan.tyty.common.ui.SpanHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelectorBuilder;
import com.quanevan.tyty.inst.ui.prize.PublishPrizeHelper;
import com.yalantis.ucrop.model.AspectRatio;

import solid.ren.skinlibrary.apply.SkinFacade;

public class EditPrizeActivity extends BaseActivity implements EditPrizeView {
    private TextView publishButton;
    private ColorFiltImageView backButton;
    private TextView titleImageView;
    private EditText titleEdit;
    private TextView titleLimitText;
    private EditText descEdit;
    private TextView descLimitText;
    private TextView coverIntegrationText;
    private TextView myPointsText;
    private ImageView prizeImageView;
    private EditText pointsEdit;
    private EditText stockEdit;
    private TextView reminderText;
    private TextView adminHintText1;
    private TextView adminHintText2;
    private TextView needIntegrationText;
    private TextView stockNumberText;
    private TextView prizeNameText;
    private TextView briefText;

    private LinearLayout myPointsLayout;
    private LinearLayout stockLayout;

    /**
     * Mode restored in onCreate from the status extra by enum constant name and handed to the
     * presenter; it stays null if the extra is missing.
     */
    private eEditPrizeStatus status;
    /**
     * Read with a false default and passed unchanged to the helper on publish and update.
     */
    private boolean isPublic;
    /**
     * Prize id from the mdse extra; null when launched through startPublish, which makes loadMdse
     * a no-op and isMdseMissing false.
     */
    private String mdseId;
    /**
     * Prize fetched by loadMdse; null until that request succeeds, and sent as-is by submitUpdate
     * and submitExchange.
     */
    private SMdse mdse;
    /**
     * Local path of the image picked on this screen; null when nothing was picked or the picker
     * returned null, and passed to the helper either way.
     */
    private String imagePath;
    private PublishPrizeHelper publishHelper;
    private PrizeEditPresenter cellPresenter;

    /**
     * Opens an empty form for a new prize; no mdse extra is set, so mdseId stays null, and the
     * callback receives the result set by onEditFinished.
     */
    public static void startPublish(BaseActivity activity, boolean isPublic, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, EditPrizeActivity.class);
        intent.putExtra("status", eEditPrizeStatus.publish.toString());
        intent.putExtra("isPublic", isPublic);
        activity.startActivityForResult(intent, callback);
    }

    /**
     * startUpdate and startExchange differ only in the status they carry; both need the prize id,
     * which onCreate reads back under the key mdse.
     */
    public static void startUpdate(BaseActivity activity, boolean isPublic, String mdseId, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, EditPrizeActivity.class);
        intent.putExtra("status", eEditPrizeStatus.update.toString());
        intent.putExtra("isPublic", isPublic);
        intent.putExtra("mdse", mdseId);
        activity.startActivityForResult(intent, callback);
    }

    public static void startExchange(BaseActivity activity, boolean isPublic, String mdseId, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, EditPrizeActivity.class);
        intent.putExtra("status", eEditPrizeStatus.exchange.toString());
        intent.putExtra("isPublic", isPublic);
        intent.putExtra("mdse", mdseId);
        activity.startActivityForResult(intent, callback);
    }

    /**
     * Read-only mode: the null callback means no one handles a result, and setupViewMode hides the
     * publish button so no submit starts from this screen.
     */
    public static void startView(BaseActivity activity, boolean isPublic, String mdseId) {
        Intent intent = new Intent(activity, EditPrizeActivity.class);
        intent.putExtra("status", eEditPrizeStatus.view.toString());
        intent.putExtra("isPublic", isPublic);
        intent.putExtra("mdse", mdseId);
        activity.startActivityForResult(intent, null);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_prize);

        // Without a status the screen keeps the bare layout, and the presenter, helper and widget
        // fields are never assigned.
        String statusString = getIntent().getStringExtra("status");
        if (TextUtils.isEmpty(statusString)) {
            return;
        }
        // valueOf needs the exact constant name the start methods wrote and throws
        // IllegalArgumentException for any other non-empty text.
        status = eEditPrizeStatus.valueOf(statusString);
        isPublic = getIntent().getBooleanExtra("isPublic", false);
        mdseId = getIntent().getStringExtra("mdse");

        // The presenter is given this activity as its view together with the mode.
        cellPresenter = new PrizeEditPresenter(this, status);
        publishHelper = new PublishPrizeHelper(getSelf(), this);

        // Views are bound before refresh and onPrimaryAction run, so the widget fields are already
        // assigned when any view method is reached from them.
        initViews();

        cellPresenter.refresh();
        cellPresenter.onPrimaryAction();

        // For teachers and students the points field gets the boxed background and theme text
        // color and the stock field only the background; other roles keep the layout styling.
        if(AppGlobals.userSession.isTeacher() || AppGlobals.userSession.isStudent())
        {
            SkinFacade.setViewBackground((View) pointsEdit, R.drawable.edit_box_bg);
            SkinFacade.setTextViewColor(pointsEdit, R.color.ls_color_theme);
            SkinFacade.setViewBackground((View) stockEdit, R.drawable.edit_box_bg);

        }
    }

    private void initViews() {
        backButton = (ColorFiltImageView) findView(R.id.edit_prize_back_btn);
        titleImageView = (TextView) findView(R.id.edit_prize_title_imgv);
        titleEdit = (EditText) findView(R.id.edit_prize_title_et);
        titleEdit.setHint(SkinFacade.getSkinString(R.string.description_qsrjpmc));
        titleLimitText = (TextView) findView(R.id.edit_prize_title_limit_tv);
        descEdit = (EditText) findView(R.id.edit_prize_desc_et);
        descEdit.setHint(SkinFacade.getSkinString(R.string.description_msyxndjprd));
        descLimitText = (TextView) findView(R.id.edit_prize_desc_limit_tv);
        coverIntegrationText = (TextView) findView(R.id.edit_prize_can_cover_integration);
        coverIntegrationText.setText(SkinFacade.getSkinString(R.string.description_kdjf_sub));
        myPointsText = (TextView) findView(R.id.edit_prize_my_points_tv);
        prizeImageView = (ImageView) findView(R.id.edit_prize_imgv);
        pointsEdit = (EditText) findView(R.id.edit_prize_points_et);
        stockEdit = (EditText) findView(R.id.edit_prize_stock_et);
        reminderText = (TextView) findView(R.id.edit_prize_remider_tv);

        adminHintText1 = (TextView) findView(R.id.hint_admin_1);
        adminHintText1.setText(SkinFacade.getSkinString(R.string.description_ckzwszyb));
        adminHintText2 = (TextView) findView(R.id.hint_admin_2);

        SpanHelper spanHelper = new SpanHelper();

        // String.format inserts the tip-number string into the hint text; colorTwoParts then gives
        // both the description_zhu part and that inserted number the theme color.
        String txt = SkinFacade.getSkinString(R.string.description_zxytgxxhhm);
        txt = String.format(txt, SkinFacade.getSkinString(R.string.message_alt_prize_content_note_tip_num));
        SpannableString spannableString = spanHelper.colorTwoParts(txt,
                SkinFacade.getSkinString(R.string.description_zhu),
                SkinFacade.getSkinString(R.string.message_alt_prize_content_note_tip_num),
                SkinFacade.getSkinColorId(R.color.ls_color_theme),
                SkinFacade.getSkinColorId(R.color.ls_color_theme));
        adminHintText2.setText(spannableString);

        publishButton = (TextView) findView(R.id.edit_prize_publish_btn);
        needIntegrationText = (TextView) findViewById(R.id.edit_prize_need_integration);
        needIntegrationText.setText(SkinFacade.getSkinString(R.string.description_sxjf_sub));
        stockNumberText = (TextView) findViewById(R.id.edit_prize_stock_number);
        stockNumberText.setText(SkinFacade.getSkinString(R.string.description_kcsl_sub));
        prizeNameText = (TextView) findViewById(R.id.edit_prize_prize_name);
        prizeNameText.setText(SkinFacade.getSkinString(R.string.description_jpmc_sub));
        briefText = (TextView) findViewById(R.id.edit_prize_brief);
        briefText.setText(SkinFacade.getSkinString(R.string.description_jpjj_sub));

        myPointsLayout = (LinearLayout) findView(R.id.edit_prize_my_points_layout);
        stockLayout = (LinearLayout) findView(R.id.edit_prize_stock_layout);

        // Admins start with stock -1, the lowest value both the stock range and validateInput
        // accept; a later showMdse call overwrites it with the prize's own quantity.
        if(AppGlobals.userSession.isAdmin()) {
            stockEdit.setText("-1");
        }

        // Both admin hints become visible only for admins; other roles keep the visibility set in
        // the layout.
        if(AppGlobals.userSession.isAdmin()) {
            adminHintText1.setVisibility(View.VISIBLE);
            adminHintText2.setVisibility(View.VISIBLE);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The guard keeps an update or exchange from starting while the prize is still absent, for
        // example while the request is pending or after it failed; in publish mode mdseId is null,
        // so the click always reaches the presenter.
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMdseMissing()) {
                    showLongToast(SkinFacade.getSkinString(R.string.message_tst_prize_info_get_fail));
                    return;
                }

                cellPresenter.onSecondaryAction();
            }
        });
        // Sets the reminder once here; the publish and edit setups set it again, and
        // showMdseForExchange hides it.
        updateReminder();
    }

    /**
     * Called only from setupPublishMode and setupEditMode, so exchange and view modes, whose
     * fields are disabled, get no limits or counters.
     */
    private void setupInputLimits() {
        TextLengthLimiter
                .newInstance(titleEdit)
                .applyMaxLength(12, new TextLengthLimiter.OnLengthChangedListener() {
                    @Override
                    public void onLengthChanged(int maxleng, int currLeng) {
                        titleLimitText.setText(String.format(SkinFacade.getSkinString(R.string.description_zi_enq_2s),currLeng,maxleng));
                    }
                });

        TextLengthLimiter
                .newInstance(descEdit)
                .applyMaxLength(100, new TextLengthLimiter.OnLengthChangedListener() {
                    @Override
                    public void onLengthChanged(int maxleng, int currLeng) {
                        descLimitText.setText(String.format(SkinFacade.getSkinString(R.string.description_zi_enq_2s),currLeng,maxleng));
                    }
                });

        // Points accept 0 to 999999, and the plain number input type offers no minus key; stock
        // allows -1 so the admin default of -1 fits its range.
        IntRangeInput.of(pointsEdit).setMinValue(0).setMaxValue(999999).apply();
        pointsEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

        IntRangeInput.of(stockEdit).setMinValue(-1).setMaxValue(999999).apply();
    }

    /**
     * Offers camera capture and the crop ratios below; the chosen path arrives in onFinish as a
     * String.
     */
    private void pickImage() {
        MediaSelectorBuilder.create()
                .enableShoot()
                .setCropAspectRatios(aspectRatios())
                .pickImage(getSelf(), new FinishListener() {
                    @Override
                    public void onFinish(Object o) {
                        handlePickedImage((String) o);
                    }

                    // A null path clears imagePath but leaves the earlier bitmap in the view;
                    // decodeFile loads the full-size image and returns null if it cannot decode
                    // it, which empties the view.
                    public void handlePickedImage(String imagePath) {
                        if (imagePath != null) {
                            EditPrizeActivity.this.imagePath = imagePath;
                            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                            prizeImageView.setImageBitmap(bitmap);
                        } else {
                            EditPrizeActivity.this.imagePath = null;
                        }
                    }
                });
    }

    /**
     * Five crop choices in this order: original, free, then fixed 16:9, 1:1 and 4:3, each built
     * with a null title.
     */
    private AspectRatio[] aspectRatios() {
        return new AspectRatio[]{CropActivity.ASPECT_RATIO_ORIGINAL, CropActivity.ASPECT_RATIO_FREE, new AspectRatio(null, 16, 9), new AspectRatio(null, 1, 1), new AspectRatio(null, 4, 3)};
    }

    /**
     * Checks title, points and stock in that order and toasts only the first failure;
     * submitPublish and submitUpdate call it, submitExchange does not.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(titleEdit.getText())) {
            showLongToast(SkinFacade.getSkinString(R.string.message_prize_name_can_not_null));
            return false;
        }

        // Points fail when CommonUtils2.isDigitsOnly rejects the text, so a signed value such as
        // -3 is refused before the submit methods parse it.
        if (TextUtils.isEmpty(pointsEdit.getText()) || !CommonUtils2.isDigitsOnly(pointsEdit.getText().toString())) {
            showLongToast(SkinFacade.getSkinString(R.string.message_prize_must_more_0));
            return false;
        }

        // A lone minus sign is checked first because Integer.valueOf throws NumberFormatException
        // on it; after that, -1 and 0 pass and -2 fails.
        if (TextUtils.isEmpty(stockEdit.getText()) || stockEdit.getText().toString().equals("-") || (Integer.valueOf(stockEdit.getText().toString()) < -1)) {
            showLongToast(SkinFacade.getSkinString(R.string.message_tst_stock_must_more__1));
            return false;
        }

        return true;
    }


    @Override
    public void loadMdse() {
        // Publish mode has no id, so nothing is fetched.
        if (mdseId == null) {
            return;
        }
        // The answer arrives in the callback; until then mdse stays null and the publish click
        // shows the prize-info failure toast.
        Services.socialPostService.getMdse(mdseId, new ResponseCallback<MdseResponse>() {
            @Override
            public void onFinish(MdseResponse mdseResponse, Exception e) {
                // The prize is stored and passed to the presenter only when handleResult returns
                // true; otherwise mdse keeps its earlier value.
                if (ErrorToaster.handleResult(getSelf(), mdseResponse, e, SkinFacade.getSkinString(R.string.message_tst_get_prize))) {
                    mdse = mdseResponse.data;
                    cellPresenter.onItemSelected(mdse);
                }
            }
        });
    }

    @Override
    public void showMdse(SMdse mdse) {
        titleEdit.setText(mdse.title);
        // An empty or null description leaves the field empty (setText(null) sets ""), so its hint
        // shows and getText returns no placeholder wording for the submit methods to send.
        descEdit.setText(mdse.desc);
        descEdit.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_gray));
        // With no snapshot the add-photo drawable appears, which fits the tap-to-pick listener set
        // in publish and edit modes; otherwise the image loads with ls_good_trans_placeholder as
        // its placeholder.
        if (TextUtils.isEmpty(mdse.snapshotUrl)) {
            applySrcSkin(prizeImageView, R.drawable.ls_add_photo);
        } else {
            AppGlobals.contentObserver.showBigRes(mdse.snapshotUrl,prizeImageView,R.drawable.ls_good_trans_placeholder);
        }

        // 设置积分和库存
        pointsEdit.setText(mdse.sku != null ? String.valueOf(mdse.sku.points) : "0");
        // A missing sku or inventory shows 0; the stock shows the raw quantity, so -1 stays -1 for
        // editing.
        stockEdit.setText(mdse.invt != null ? String.valueOf(mdse.invt.quantity) : "0");
    }

    @Override
    public void showMdseWithEmptyImage(SMdse mdse) {
        // Works like showMdse except that an empty description puts the description_zwjj text in
        // the field itself, in the placeholder color, and an empty snapshot shows ls_prize_empty
        // instead of the add-photo drawable.
        titleEdit.setText(mdse.title);
        if (TextUtils.isEmpty(mdse.desc)) {
            descEdit.setText(SkinFacade.getSkinString(R.string.description_zwjj));
            descEdit.setTextColor(SkinFacade.getSkinColorId(R.color.text_content_placeholder_color));
        } else {
            descEdit.setText(mdse.desc);
            descEdit.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_gray));
        }
        if (TextUtils.isEmpty(mdse.snapshotUrl)) {
            applySrcSkin(prizeImageView, R.drawable.ls_prize_empty);
        } else {
            AppGlobals.contentObserver.showBigRes(mdse.snapshotUrl,prizeImageView,R.drawable.ls_good_trans_placeholder);
        }

        // 设置积分和库存
        pointsEdit.setText(mdse.sku != null ? String.valueOf(mdse.sku.points) : "0");
        stockEdit.setText(mdse.invt != null ? String.valueOf(mdse.invt.quantity) : "0");
    }

    @Override
    public void showMdseForExchange(SMdse mdse) {
        // Like showMdseWithEmptyImage, but a quantity of -1 shows the description_you text instead
        // of the number and the reminder is hidden; the stock field is disabled in exchange mode
        // and submitExchange sends only the prize, so this text is never parsed.
        titleEdit.setText(mdse.title);
        if (TextUtils.isEmpty(mdse.desc)) {
            descEdit.setText(SkinFacade.getSkinString(R.string.description_zwjj));
            descEdit.setTextColor(SkinFacade.getSkinColorId(R.color.text_content_placeholder_color));
        } else {
            descEdit.setText(mdse.desc);
            descEdit.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_gray));
        }
        if (TextUtils.isEmpty(mdse.snapshotUrl)) {
            applySrcSkin(prizeImageView, R.drawable.ls_prize_empty);
        } else {
            AppGlobals.contentObserver.showBigRes(mdse.snapshotUrl,prizeImageView,R.drawable.ls_good_trans_placeholder);
        }

        // 设置积分和库存
        pointsEdit.setText(mdse.sku != null ? String.valueOf(mdse.sku.points) : "0");
        if (mdse.invt == null)
        {
            stockEdit.setText("0");
        }
        else
        {
            if(mdse.invt.quantity == -1)
            {
                stockEdit.setText(SkinFacade.getSkinString(R.string.description_you));
            }

            else
            {
                stockEdit.setText(String.valueOf(mdse.invt.quantity));
            }
        }

        reminderText.setVisibility(View.GONE);
    }

    @Override
    public void setupPublishMode() {
        // A new prize starts with the add-photo image, which opens the picker when tapped; the
        // my-points row is hidden and the stock row shown.
        titleImageView.setText(SkinFacade.getSkinString(R.string.title_tjjp));
        publishButton.setText(SkinFacade.getSkinString(R.string.button_qdfb));
        applySrcSkin(prizeImageView, R.drawable.ls_add_photo);
        myPointsLayout.setVisibility(View.GONE);
        stockLayout.setVisibility(View.VISIBLE);

        prizeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });
        setupInputLimits();
        updateReminder();
    }

    @Override
    public void setupEditMode() {
        // Same as publish mode apart from the title, and the image is left to showMdse rather than
        // reset to the add-photo drawable.
        titleImageView.setText(SkinFacade.getSkinString(R.string.title_bjjp));
        publishButton.setText(SkinFacade.getSkinString(R.string.button_qdfb));
        myPointsLayout.setVisibility(View.GONE);
        stockLayout.setVisibility(View.VISIBLE);

        prizeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });
        setupInputLimits();
        updateReminder();

    }


    private void updateReminder()
    {
        // sizeAndColorFirst is given -1 as the part to style with the theme color and the small
        // content font size.
        String txtReminder = SkinFacade.getSkinString(R.string.description_szwkcwxz);
        SpanHelper spanHelper = new SpanHelper();

        SpannableString spannableString = spanHelper.sizeAndColorFirst(txtReminder,
                String.valueOf(-1),
                SkinFacade.getSkinColorId(R.color.ls_color_theme),
                ViewUtils.getResourceSizePx(this, R.dimen.text_content_small_font));
        reminderText.setText(spannableString);
    }
    @Override
    public void setupExchangeMode() {
        titleImageView.setText(SkinFacade.getSkinString(R.string.title_dhjp));
        publishButton.setText(SkinFacade.getSkinString(R.string.button_ljdh));
        // Every field is disabled and the counters hidden; no image click listener is set in this
        // mode.
        titleEdit.setEnabled(false);
        titleLimitText.setVisibility(View.INVISIBLE);
        descEdit.setEnabled(false);
        descEdit.setHint("");
        descLimitText.setVisibility(View.INVISIBLE);
        pointsEdit.setEnabled(false);
        stockEdit.setEnabled(false);
        // Spendable points are total minus consumed, so 500 and 120 give 380; without achievement
        // data the text keeps its layout value.
        if(AppGlobals.userSession.profile.userAchievement!=null){
            myPointsText.setText(String.valueOf(AppGlobals.userSession.profile.userAchievement.totalPoints - AppGlobals.userSession.profile.userAchievement.consumedPoints));

        }
        myPointsLayout.setVisibility(View.VISIBLE);
        stockLayout.setVisibility(View.GONE);

    }

    @Override
    public void setupViewMode() {
        titleImageView.setText(SkinFacade.getSkinString(R.string.title_jpxq));
        // INVISIBLE keeps the button's space in the layout but takes no touches, so the publish
        // click handler cannot fire.
        publishButton.setVisibility(View.INVISIBLE);
        titleEdit.setEnabled(false);
        titleLimitText.setVisibility(View.INVISIBLE);
        descEdit.setEnabled(false);
        descEdit.setHint("");
        descLimitText.setVisibility(View.INVISIBLE);
        pointsEdit.setEnabled(false);
        stockEdit.setEnabled(false);
        myPointsLayout.setVisibility(View.GONE);
        stockLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void submitPublish() {
        // Validation comes first so the Integer.valueOf calls below only see text that passed the
        // checks.
        if (!validateInput()) {
            return;
        }

        publishHelper.startPublish(titleEdit.getText().toString(),
                descEdit.getText().toString(),
                isPublic,
                imagePath,
                Integer.valueOf(pointsEdit.getText().toString()),
                Integer.valueOf(stockEdit.getText().toString()));
    }

    @Override
    public void submitUpdate() {
        if (!validateInput()) {
            return;
        }

        // Sends the loaded prize with the edited values; mdse is null here if the prize never
        // loaded, which is why the publish click checks isMdseMissing before reaching the
        // presenter.
        publishHelper.startUpdate(mdse,
                titleEdit.getText().toString(),
                descEdit.getText().toString(),
                isPublic,
                imagePath,
                Integer.valueOf(pointsEdit.getText().toString()),
                Integer.valueOf(stockEdit.getText().toString()));
    }

    @Override
    public void submitExchange() {
        // No form checks: only the loaded prize goes to the helper, along with this activity.
        publishHelper.exchangePrize(getSelf(), mdse);
    }

    // A prize id was given but the prize itself has not been loaded yet
    public boolean isMdseMissing() {
        // True only when an id was supplied and loadMdse has not stored a prize; publish mode has
        // no id and always gives false.
        return (mdse == null && mdseId != null);
    }

    @Override
    public void goBack() {
        // Only shows the loading indicator; finishEditing dismisses it.
        showLoading();
    }

    @Override
    public void finishEditing() {
        dismissLoading();
    }

    @Override
    public void onEditFinished(boolean success) {
        // On success RESULT_OK reaches the callback given to the start method and the screen
        // closes; on failure the screen stays open with the entered values.
        if(success){
            setResult(Activity.RESULT_OK);
            this.finish();
        }

    }

    @Override
    protected void onDestroy() {
        // Releases the helper and presenter built in onCreate after the base teardown.
        super.onDestroy();
        publishHelper.release();
        cellPresenter.release();
    }
}
