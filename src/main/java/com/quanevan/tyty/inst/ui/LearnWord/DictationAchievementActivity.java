/*
 * Shows the result of a dictation: the words that were written, a score, and an optional uploaded
 * picture. It can also share the result or remove the picture. The word list arrives as JSON in
 * the starting intent. When checkMode is off, the activity submits a new dictation record, opens
 * the reward screen, and posts a star once that screen returns. When checkMode is on, it shows an
 * existing record and its picture. Later picture uploads and deletions resubmit the record with
 * the picture flag and address, under the contentId in use at that moment.
 */
package com.quanevan.tyty.inst.ui.LearnWord;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.ChineseWord;
import com.quanevan.service.media.model.CreateDictationRecordResponse;
import com.quanevan.service.social.model.SetStarResponse;
import com.quanevan.service.social.model.StarArgu;
import com.quanevan.tyty.common.activity.RewardActivity;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.model.imageloader.LoadCallback;
import com.quanevan.tyty.common.ui.SpanHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.PictureUploader;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.mine.AchievementShareDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.apply.SkinFacade;

public class DictationAchievementActivity extends ViewBaseActivity {

    /**
     * Raw JSON of the word list taken from the KWordList extra and parsed in onCreate.
     */
    private String wordListJson;

    private ColorFiltImageView deleteButton;

    private ImageView titleImageView;

    private ImageView pictureView;

    private TextView scoreTextView;

    private RecyclerView wordRecyclerView;

    private ColorFiltImageView shareButton;

    private TextView uploadPicView;

    /**
     * Starts as the ContentId extra and is replaced by the server's id once submitWordsRecord
     * succeeds; uploadRecord sends whichever value it holds at that time.
     */
    private String contentId;

    private boolean hasPicture;

    /**
     * Address of the current picture; uploadRecord sets it to an empty string when the picture is
     * removed.
     */
    private String pictureUrl;

    /**
     * True when an existing record is being viewed; in that case nothing is submitted on open.
     */
    private boolean checkMode;

    private List<ChineseWord> wordList;

    /**
     * The words shown and counted; it stays empty when the extra is missing or empty, because
     * wordList is then null.
     */
    private List<ChineseWord> achievedWords = new ArrayList<>();

    /**
     * Opens a new result with no picture; checkMode defaults to false, so onCreate will submit a
     * fresh record.
     */
    public static void startAchievement(BaseActivity activity, List<ChineseWord> wordList) {
        Intent intent = new Intent(activity, DictationAchievementActivity.class);

        String json = new Gson().toJson(wordList);
        intent.putExtra("KWordList", json);

        activity.startActivity(intent);
    }

    /**
     * Opens a result with all picture and record details; passing checkMode true shows an existing
     * record instead of submitting a new one.
     */
    public static void startAchievementWithPicture(BaseActivity activity, List<ChineseWord> wordList, boolean hasPicture, String pictureUrl, boolean checkMode, String contentId) {
        Intent intent = new Intent(activity, DictationAchievementActivity.class);

        String json = new Gson().toJson(wordList);
        intent.putExtra("KWordList", json);
        intent.putExtra("HasPicture", hasPicture);
        intent.putExtra("PictureUrl", pictureUrl);
        intent.putExtra("ContentId", contentId);
        intent.putExtra("Check", checkMode);

        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        wordListJson = intent.getStringExtra("KWordList");
        hasPicture = intent.getBooleanExtra("HasPicture", false);
        pictureUrl = intent.getStringExtra("PictureUrl");
        contentId = intent.getStringExtra("ContentId");
        checkMode = intent.getBooleanExtra("Check", false);

        if (!TextUtils.isEmpty(wordListJson)) {
            // An anonymous TypeToken subclass keeps the generic List<ChineseWord> type, so Gson
            // can build ChineseWord elements rather than untyped maps.
            Type type = new TypeToken<List<ChineseWord>>() {
            }.getType();
            wordList = new Gson().fromJson(wordListJson, type);
        }

        if (wordList != null) {
            achievedWords.addAll(wordList);
        }

        initViews();

        bindListeners();
    }

    private void initViews() {
        setParentBackground(R.drawable.img_dictation_bg);
        inflateHeader(R.layout.header_dictation_achievement);

        titleImageView = (ImageView) findView(R.id.title_iv);
        shareButton = (ColorFiltImageView) findView(R.id.dictation_share_btn);

        showContainer(R.layout.activity_dictation_achievement);

        scoreTextView = (TextView) findView(R.id.score_tv);

        // The score is a fixed 30 in every case; the string is formatted with the word count and
        // the score, and the score substring gets its own size and color.
        int score = 30;
        SpannableString spannableString = SpanHelper.sizeAndColorFirst(String.format(SkinFacade.getSkinString(R.string.description_dictate_finished_tip_enq_2s), achievedWords.size(), score), String.valueOf(score), getResources().getColor(R.color.ls_dictation_star_color), ViewUtils.getResourceSizePx(self, R.dimen.text_content_normal_font));
        scoreTextView.setText(spannableString);

        uploadPicView = (TextView) findView(R.id.upload_pic);
        pictureView = (ImageView) findView(R.id.picture);
        deleteButton = (ColorFiltImageView) findView(R.id.delete);


        wordRecyclerView = (RecyclerView) findView(R.id.recycle_word_list_layout);

        // Six words per row, read-only, so tapping a word does nothing.
        GridLayoutManager groupLayoutManager = new GridLayoutManager(wordRecyclerView.getContext(), 6);
        wordRecyclerView.setLayoutManager(groupLayoutManager);

        ChineseWordAdapter adapter = new ChineseWordAdapter(achievedWords, true);
        wordRecyclerView.setAdapter(adapter);

        if (checkMode) {
            SkinFacade.setImageViewSrc(titleImageView, R.drawable.img_dictation_record_wood);

            // The picture is loaded only when the record says it has one and its address is not
            // empty.
            if (hasPicture && !TextUtils.isEmpty(pictureUrl)) {
                showPicture(pictureUrl);
            }
        } else {
            SkinFacade.setImageViewSrc(titleImageView, R.drawable.btn_dictation_wood);

            // Opening the screen with checkMode off submits the record right away, so each such
            // launch creates one submission.
            submitWordsRecord();
        }
    }

    private void bindListeners() {
        View backBtn = findView(R.id.dictation_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        uploadPicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePicture();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only formal accounts may share; any other account gets a toast instead of the
                // dialog.
                if (AppGlobals.userSession.isFormalAccount()) {
                    showShareDialog();
                } else {
                    ToastUtils.makeToast(getSelf(), SkinFacade.getSkinString(R.string.description_dictate_tea_canot_share_on_experience), Toast.LENGTH_SHORT).show();
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialog2.showDialogWithAddition(getSelf(), SkinFacade.getSkinString(R.string.title_t_shi), SkinFacade.getSkinString(R.string.description_qrscm), SkinFacade.getSkinString(R.string.button_q_xiao), SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Once the user confirms, the picture is hidden at once, before the server
                        // call returns, and the record is resubmitted with no picture.
                        pictureView.setVisibility(View.GONE);
                        deleteButton.setVisibility(View.GONE);
                        uploadPicView.setVisibility(View.VISIBLE);

                        uploadRecord(false, "");
                    }
                });
            }
        });

    }

    @Override
    public void onBackPressed() {
        // After the normal back handling, request 87 is sent with an empty map.
        super.onBackPressed();

        Map info = new HashMap();
        AppGlobals.runtimeConfig.httpClient.send(87, info);
    }

    private void choosePicture() {
        PictureUploader pictureUploader = new PictureUploader();
        pictureUploader.uploadImageWithoutOption(getSelf(), new PictureUploader.UploadCallback() {
            @Override
            public void onUploaded(String url, boolean success) {
                // A failed upload changes nothing; on success the record is resubmitted with the
                // new address before the picture is loaded.
                if (success) {
                    pictureUrl = url;

                    uploadRecord(true, pictureUrl);

                    showPicture(url);
                }
            }
        });
    }

    private void uploadRecord(boolean hasPicture, String pictrueUrl) {
        // Storing a null address as an empty string means the share dialog and later submissions
        // never get null.
        pictureUrl = (pictrueUrl == null) ? "" : pictrueUrl;

        // The lesson and word lists are sent as null and only the word count is repeated, so this
        // call updates the picture details of the record rather than sending the words again.
        Services.mediaCacheService.submitDictationRecord(contentId, null, null, achievedWords.size(), "", hasPicture, pictureUrl, new ResponseCallback<CreateDictationRecordResponse>() {
            @Override
            public void onFinish(CreateDictationRecordResponse response, Exception e) {
                ErrorToaster.handleResult(getSelf(), response, e, SkinFacade.getSkinString(R.string.message_tst_upload_picture));


            }
        });
    }

    private void showPicture(String url) {
        uploadPicView.setVisibility(View.GONE);

        // The loading indicator is shown before loading starts and is dismissed in the callback.
        showLoadingImmediately();

        AppGlobals.contentObserver.loadImage(url, pictureView, new LoadCallback() {
            @Override
            public void onResult(boolean success) {
                // The picture and delete button become visible whether or not the load succeeded.
                dismissLoading();

                pictureView.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds the two id lists for a new record: distinct lesson ids in first-seen order, and every
     * word id including repeats. For example, words whose parents are 3, 3 and 5 give lessons [3,
     * 5] and three word ids.
     */
    private void submitWordsRecord() {
        List<Integer> lessonIds = new ArrayList<>();
        List<Integer> wordIds = new ArrayList<>();

        for (ChineseWord word : achievedWords) {
            // The parent id is converted with Integer.valueOf so that Integer.equals can remove
            // duplicate lesson ids.
            Integer lessonId = Integer.valueOf(word.getParentId());
            if (!lessonIds.contains(lessonId)) {
                lessonIds.add(lessonId);
            }
            wordIds.add(word.getId());
        }

        showLoadingImmediately();

        Services.mediaCacheService.submitDictationRecord(contentId, lessonIds, wordIds, achievedWords.size(), "", false, "", new ResponseCallback<CreateDictationRecordResponse>() {
            @Override
            public void onFinish(CreateDictationRecordResponse r, Exception e) {
                dismissLoading();
                // Only a successful result goes on to the reward screen and star; otherwise
                // ErrorToaster reports the error and nothing further happens.
                if (ErrorToaster.handleResult(getSelf(), r, e, SkinFacade.getSkinString(R.string.message_tst_get_data))) {
                    // Later picture uploads use this server id instead of the one from the intent.
                    contentId = r.getContentId();

                    showRewardThenSetStar(r.getContentId(), r.getContentType());
                }
            }
        });
    }

    /**
     * Opens the reward screen, asking it to return a result without showing its dialog, and posts
     * the star when it returns.
     */
    private void showRewardThenSetStar(final String contentId, final eContentType contentType) {
        Intent intent = new Intent(getSelf(), RewardActivity.class);
        intent.putExtra(RewardActivity.showDialogKey, false);
        intent.putExtra(RewardActivity.EXTRA_RETURN_RESULT, true);

        getSelf().startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                // The star is posted whatever resultCode the reward screen returns.
                setStar(contentId, contentType);
            }
        });
    }

    private void setStar(final String contentId, final eContentType contentType) {

        StarArgu argu = StarArgu.createDictation(contentId, contentType);

        // The star response is ignored, so a failure here shows nothing to the user.
        Services.socialPostService.postDictationStar(argu, new ResponseCallback<SetStarResponse>() {
            @Override
            public void onFinish(SetStarResponse r, Exception e) {

            }
        });
    }

    private void showShareDialog() {
        int score = 30;
        // The dialog gets the current pictureUrl, which may be empty after a removal, and the same
        // fixed score of 30.
        AchievementShareDialog dialog = new AchievementShareDialog(getSelf(), achievedWords, pictureUrl, score);
        dialog.show();
    }
}
