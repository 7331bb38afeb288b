/*
 * Runs the dictation setup screen for one book: choosing words, opening dialogs and starting
 * dictation. start passes the book id as "contentId", and onCreate reads it, builds the views,
 * wires the clicks and loads the grade list. Listeners for messages 86 and 87 recount the selected
 * words and switch the count label and start button on or off together. The selection itself is
 * kept by LearnWordMainSubview, and the check and tip dialogs read it from there. loadGrades finds
 * the grade and volume holding the book and stores their indices in AppGlobals.kidsSetting.
 */
package com.quanevan.tyty.inst.ui.LearnWord;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.ChineseWord;
import com.quanevan.service.media.model.ChineseWordGradeResponse;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.LearnWord.gradeselect.DictationCheckDialog;
import com.quanevan.tyty.inst.ui.LearnWord.gradeselect.DictationSettingDialog;
import com.quanevan.tyty.inst.ui.LearnWord.gradeselect.DictationTipDialog;
import com.quanevan.tyty.inst.ui.LearnWord.gradeselect.GradeSelectDialog;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.apply.SkinFacade;

public class LWordMainActivity extends ViewBaseActivity {

    private TextView gradeText;
    private TextView volumeText;
    private TextView startButton;
    private TextView selectCountText;
    private AutoRelativeLayout materialLayout;
    private ColorFiltImageView historyButton;
    private ColorFiltImageView settingsButton;

    /**
     * The book id from the launch intent. It is null if the extra is missing, and then no volume
     * matches in loadGrades.
     */
    private String contentId;

    /**
     * Owns the word list and the current selection for the book. It is reloaded whenever another
     * material is chosen.
     */
    private LearnWordMainSubview selectionPresenter;

    public static void start(BaseActivity activity, String bookId) {
        Intent intent = new Intent(activity, LWordMainActivity.class);
        intent.putExtra("contentId", bookId);
        // REORDER_TO_FRONT brings an existing instance of this screen forward instead of stacking
        // a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentId = getIntent().getStringExtra("contentId");

        // initViews must run first: bindClicks uses the views and the presenter it assigns.
        initViews();

        bindClicks();
        loadGrades();
    }

    private void initViews() {
        setParentBackground(R.drawable.img_dictation_bg);
        inflateHeader(R.layout.header_chinese_word);
        selectionPresenter = new LearnWordMainSubview(getSelf(), contentId);
        selectionPresenter.inflateInto(showFrameContainer());

        historyButton = (ColorFiltImageView) findView(R.id.dictation_history_btn);
        settingsButton = (ColorFiltImageView) findView(R.id.dictation_set_btn);
        gradeText = (TextView) findView(R.id.grade_tv);
        volumeText = (TextView) findView(R.id.volume_tv);

        inflateBottomBar(R.layout.layout_botton_chinese_word);
        startButton = (TextView) findView(R.id.to_listen_text);
        startButton.setText(SkinFacade.getSkinString(R.string.button_to_dictation));
        // Start and the count label begin disabled with a count of 0 until a selection message
        // reports words.
        startButton.setEnabled(false);

        selectCountText = (TextView) findView(R.id.choose_text_num);
        selectCountText.setText(String.format(SkinFacade.getSkinString(R.string.button_select_word_count_s), 0));
        selectCountText.setEnabled(false);

        materialLayout = (AutoRelativeLayout) findView(R.id.select_material_layout);

        setBackButton(R.id.dictation_back_btn);

        // Message 86 carries a map of keys to string lists, and the count is the sum of the list
        // sizes: {"a":[x,y],"b":[z]} gives 3 and enables both controls. Data that is not a Map is
        // ignored, and every list in the map must be non-null.
        addCancelable(86, new MessageListener() {
            @Override
            public void onNotifyMessage(int what, Object data) {
                if (data != null && data instanceof Map) {
                    Map<String, List<String>> selectedWords = (Map<String, List<String>>) data;
                    int selectedCount = 0;
                    for (Map.Entry<String, List<String>> entry : selectedWords.entrySet()) {
                        selectedCount += entry.getValue().size();
                    }
                    if (selectedCount == 0) {
                        selectCountText.setEnabled(false);
                        startButton.setEnabled(false);
                        SkinFacade.setViewBackground(selectCountText, R.drawable.bg_dictation_no_word_selected);
                    } else {
                        selectCountText.setEnabled(true);
                        startButton.setEnabled(true);
                        SkinFacade.setViewBackground(selectCountText, R.drawable.bg_dictation_word_selected);
                    }

                    selectCountText.setText(String.format(SkinFacade.getSkinString(R.string.button_select_word_count_s), selectedCount));
                }
            }
        });

        // Message 87 uses the same counting but with ChineseWord lists. Unlike 86, it also stores
        // the map in the presenter, which is where the check and tip dialogs read the selection.
        addCancelable(87, new MessageListener() {
            @Override
            public void onNotifyMessage(int what, Object data) {
                if (data != null && data instanceof Map) {
                    Map<String, List<ChineseWord>> selectedWords = (Map<String, List<ChineseWord>>) data;
                    int selectedCount = 0;
                    for (Map.Entry<String, List<ChineseWord>> entry : selectedWords.entrySet()) {
                        selectedCount += entry.getValue().size();
                    }
                    if (selectedCount == 0) {
                        selectCountText.setEnabled(false);
                        startButton.setEnabled(false);
                        SkinFacade.setViewBackground(selectCountText, R.drawable.bg_dictation_no_word_selected);
                    } else {
                        selectCountText.setEnabled(true);
                        startButton.setEnabled(true);
                        SkinFacade.setViewBackground(selectCountText, R.drawable.bg_dictation_word_selected);
                    }
                    selectCountText.setText(String.format(SkinFacade.getSkinString(R.string.button_select_word_count_s), selectedCount));
                    selectionPresenter.setSelectedWords(selectedWords);
                }
            }
        });
    }

    private void bindClicks() {
        selectCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the check dialog with the presenter's current selection.
                new DictationCheckDialog(getSelf(), selectionPresenter.getSelectedWords()).show();
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the tip dialog with the same selection.
                new DictationTipDialog(getSelf(), selectionPresenter.getSelectedWords()).show();
            }
        });

        materialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click sound plays only when a UI manager has been set.
                if (AppGlobals.uiManager != null) {
                    AppGlobals.uiManager.playClick();
                }

                GradeSelectDialog dialog = new GradeSelectDialog(getSelf());
                dialog.setOnMaterialSelectListener(new GradeSelectDialog.OnMaterialSelectListener() {
                    @Override
                    public void onSelected(String grade, String volume, String id) {
                        gradeText.setText(grade);
                        volumeText.setText(volume);

                        selectionPresenter.loadElements(id);
                    }
                });
                dialog.show();
            }
        });

        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the dictation history list.
                startActivity(new Intent(self, DictationRecordActivity.class));
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DictationSettingDialog(getSelf()).show();
            }
        });
    }

    /**
     * The loading indicator is dismissed before the result is checked, so it goes away on both
     * success and failure.
     */
    private void loadGrades() {
        showLoadingImmediately();
        Services.mediaCacheService.loadChineseGrades(new ResponseCallback<ChineseWordGradeResponse>() {
            @Override
            public void onFinish(ChineseWordGradeResponse response, Exception e) {
                dismissLoading();
                if (ErrorToaster.handleResult(getSelf(), response, e, SkinFacade.getSkinString(R.string.message_tst_get_data))) {
                    if (response.getChineseGrades() != null && response.getChineseGrades().size() > 0) {
                        List<ChineseWordGradeResponse.ChineseGradesBean> list = response.getChineseGrades();
                        boolean find = false;
                        // A nested search for the volume whose book id equals contentId. The find
                        // flag breaks both loops at the first match. A book in the second volume
                        // of the third grade stores grade 2 and volume 1, saves them, and shows
                        // both names.
                        for (int i = 0; i < list.size(); i++) {
                            List<ChineseWordGradeResponse.ChineseGradesBean.VolumesBean> beans = list.get(i).getVolumes();
                            for (int j = 0; j < beans.size(); j++) {
                                if (beans.get(j).getBookId().equals(contentId)) {
                                    AppGlobals.kidsSetting.currentSelectGrade = i;
                                    AppGlobals.kidsSetting.currentSelectVolume = j;
                                    AppGlobals.kidsSetting.save();
                                    gradeText.setText(list.get(i).getGrade());
                                    volumeText.setText(beans.get(j).getVolume());
                                    find = true;
                                    break;
                                }
                            }
                            if (find) {
                                break;
                            }
                        }
                        // With no match, the first grade and its first volume are shown and
                        // stored. This needs the first grade to have at least one volume.
                        if (!find) {
                            String grade = response.getChineseGrades().get(0).getGrade();
                            String volume = response.getChineseGrades().get(0).getVolumes().get(0).getVolume();

                            AppGlobals.kidsSetting.currentSelectGrade = 0;
                            AppGlobals.kidsSetting.currentSelectVolume = 0;
                            AppGlobals.kidsSetting.save();

                            gradeText.setText(grade);
                            volumeText.setText(volume);
                        }
                    }
                }
            }
        });
    }

}
