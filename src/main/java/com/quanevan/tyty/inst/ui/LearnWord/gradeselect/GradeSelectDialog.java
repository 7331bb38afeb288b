/*
 * Lets the user pick a grade and a volume for word-learning material and saves that choice. The
 * dialog acts as both the data requester and the cell factory of a RecyclerListController. A load
 * fills the shared grades list, item clicks update selectedGrade and selectedVolume, and each
 * rebind of the selected row reconfigures the single volume radio group. On confirm, the chosen
 * volume's book id is bound and AppGlobals.kidsSetting is updated and saved before the dialog
 * closes; the listener hears about the choice only when it differs from the saved setting.
 */
package com.quanevan.tyty.inst.ui.LearnWord.gradeselect;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eBindType;
import com.quanevan.service.media.model.ChineseWordGradeResponse;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ActivityDialog;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerCellFactory;
import com.quanevan.tyty.common.ui.base.RecyclerListController;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.LearnWord.GradeViewHolder;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class GradeSelectDialog extends ActivityDialog implements DataRequester<ChineseWordGradeResponse.ChineseGradesBean>, RecyclerCellFactory<ChineseWordGradeResponse.ChineseGradesBean, GradeViewHolder> {


    private RecyclerView recyclerView;
    private RadioGroup volumeGroup;
    private RadioButton volumeOneButton;
    private RadioButton volumeTwoButton;
    private TextView confirmButton;

    private RecyclerListController<ChineseWordGradeResponse.ChineseGradesBean, GradeViewHolder> adapter;
    /**
     * Filled only by a successful grade load. Confirm reads from it by selectedGrade index, so it
     * stays empty, and confirm does nothing, until the first successful response arrives.
     */
    private List<ChineseWordGradeResponse.ChineseGradesBean> grades = new ArrayList<>();
    /**
     * Both start from the saved setting when the dialog object is constructed, so reopening shows
     * the last confirmed grade and volume. selectedGrade is a list position, not a grade value.
     */
    private int selectedGrade = AppGlobals.kidsSetting.currentSelectGrade;
    private int selectedVolume = AppGlobals.kidsSetting.currentSelectVolume;
    /**
     * Optional. When it is null, confirm still binds the book and saves the setting but reports
     * nothing.
     */
    private OnMaterialSelectListener listener;


    public GradeSelectDialog(BaseActivity baseActivity) {
        super(baseActivity);
    }

    public void setOnMaterialSelectListener(OnMaterialSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_material);
        ViewUtils.setDialogMatchParent(this);
        initViews();
        initListeners();

        // Created after initViews because it needs recyclerView. The volume views must also exist
        // before any cell binds, because bindGradeViewHolder writes to them.
        adapter = new RecyclerListController<>(
                getBaseActivity(),
                recyclerView,
                null,
                2, 3);
        // The dialog passes itself both as the requester of data and as the factory that creates
        // and binds cells.
        adapter.bindAdapter(this, this, -1);
        adapter.setItemClickListener(new RecyclerAdapterBase.OnItemClickListener<ChineseWordGradeResponse.ChineseGradesBean, GradeViewHolder>() {
            @Override
            public void onItemClick(GradeViewHolder holder, int position, ChineseWordGradeResponse.ChineseGradesBean item) {
                selectGrade(holder, position, item);
            }

            public void selectGrade(GradeViewHolder holder, int position, ChineseWordGradeResponse.ChineseGradesBean item) {
                // The clicked position becomes the selection. Going back to the saved grade
                // restores its saved volume; any other grade resets to the first volume. Example:
                // with grade 1 and volume 1 saved, tapping position 3 gives volume 0, and tapping
                // position 1 again gives volume 1.
                selectedGrade = position;
                if (GradeSelectDialog.this.selectedGrade != AppGlobals.kidsSetting.currentSelectGrade)
                    selectedVolume = 0;  //init when changed
                else
                    selectedVolume = AppGlobals.kidsSetting.currentSelectVolume;
                // Rebinding every row moves the highlight and lets the newly selected row refill
                // the shared volume buttons.
                adapter.notifyDataChanged();
            }
        });
        adapter.loadNextPage();
    }

    private void initViews() {
        recyclerView = findView(R.id.recycler_view);

        volumeGroup = findView(R.id.material_volume_group);
        volumeOneButton = findView(R.id.button_volume_I);
        volumeTwoButton = findView(R.id.button_volume_II);
        SkinFacade.setTextViewColor(volumeOneButton, R.drawable.bg_dictation_order);
        SkinFacade.setTextViewColor(volumeTwoButton, R.drawable.bg_dictation_order);
        volumeOneButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(getContext(), com.quanevan.tyty.common.R.dimen.text_content_normal_font));
        volumeTwoButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(getContext(), com.quanevan.tyty.common.R.dimen.text_content_normal_font));
        confirmButton = findView(R.id.confirm);
    }

    private void initListeners() {
        volumeOneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppGlobals.uiManager != null) {
                    AppGlobals.uiManager.playClick();
                }
                // Only the field changes here. The RadioButton's own click already updates the
                // group's checked state.
                selectedVolume = 0;
            }
        });

        volumeTwoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppGlobals.uiManager != null) {
                    AppGlobals.uiManager.playClick();
                }
                selectedVolume = 1;
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppGlobals.uiManager != null) {
                    AppGlobals.uiManager.playClick();
                }

                // Confirm does nothing until grades is loaded and both selectedGrade and
                // selectedVolume are valid indexes.
                if (selectedGrade < 0 || selectedGrade >= grades.size()) {
                    return;
                }
                ChineseWordGradeResponse.ChineseGradesBean grade = grades.get(selectedGrade);
                List<ChineseWordGradeResponse.ChineseGradesBean.VolumesBean> volumes = grade.getVolumes();
                // A grade whose volume list is null, or a volume index past its end (for example 1
                // when only one volume exists), also stops confirm.
                if (volumes == null || selectedVolume < 0 || selectedVolume >= volumes.size()) {
                    return;
                }

                // The listener fires only when grade or volume differs from the saved values. The
                // book binding and the save below run on every valid confirm.
                if (listener != null && (AppGlobals.kidsSetting.currentSelectGrade != selectedGrade ||
                        AppGlobals.kidsSetting.currentSelectVolume != selectedVolume)) {
                    listener.onSelected(grade.getGrade(), volumes.get(selectedVolume).getVolume(),volumes.get(selectedVolume).getBookId());
                }

                loadWordBook(volumes.get(selectedVolume).getBookId());
                // The saved values are overwritten after the comparison above, so that comparison
                // still sees the previous choice.
                AppGlobals.kidsSetting.currentSelectGrade = selectedGrade;
                AppGlobals.kidsSetting.currentSelectVolume = selectedVolume;
                AppGlobals.kidsSetting.save();

                dismiss();
            }
        });
    }

    private void loadWordBook(String categotyId) {
        // The callback body is empty, so the dialog neither waits for nor reports the bind result.
        Services.shareService.bindBookSimple(categotyId, eBindType.Chinese_WordsBook, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse baseResponse, Exception e) {

            }
        });
    }

    @Override
    public void onRequesterData(int page, int pageSize, ArrayReceiver<ChineseWordGradeResponse.ChineseGradesBean> receiver) {
        Services.mediaCacheService.loadChineseGrades(new ResponseCallback<ChineseWordGradeResponse>() {
            @Override
            public void onFinish(ChineseWordGradeResponse chineseWordGradeResponse, Exception e) {
                handleResponse(chineseWordGradeResponse,e);
            }

            public  void  handleResponse(ChineseWordGradeResponse chineseWordGradeResponse, Exception e){
                if (ErrorToaster.handleResult(getBaseActivity(), chineseWordGradeResponse, e, SkinFacade.getSkinString(R.string.message_tst_get_data))) {
                    // Clearing before adding keeps indexes in step with the latest response when a
                    // reload happens. The same list object is then passed to the receiver.
                    grades.clear();
                    grades.addAll(chineseWordGradeResponse.getChineseGrades());
                    receiver.receiveArray(grades, null);
                }
                else{
                    // On failure the receiver gets null data plus a ServiceResult that wraps the
                    // response and the exception, and grades keeps its previous contents.
                    receiver.receiveArray(null, new ServiceResult(chineseWordGradeResponse, e));
                }
            }

        });
    }

    @Override
    public GradeViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        return createGradeViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder2(GradeViewHolder holder, int position, ChineseWordGradeResponse.ChineseGradesBean data) {
        bindGradeViewHolder(holder, position, data);
    }

    public GradeViewHolder createGradeViewHolder(ViewGroup parent, int viewType) {
        return new GradeViewHolder(parent, viewType);
    }

    public void bindGradeViewHolder(GradeViewHolder holder, int position, ChineseWordGradeResponse.ChineseGradesBean data) {
        holder.gradeText.setText(data.getGrade());
        holder.gradeText.setSelected(selectedGrade == position);

        // Only the selected row touches the shared volume views, so their state follows whichever
        // grade was selected at the latest bind. A selected grade with no volumes hides the whole
        // group.
        if(selectedGrade == position && data.getVolumes().size()<=0){
            volumeGroup.setVisibility(View.GONE);
        }

        if (holder.gradeText.isSelected()) {
            // Buttons are enabled by volume count. With no volumes both are disabled. With one,
            // the second is blanked and disabled. With two or more, the first two are shown and
            // any further volumes are not offered.
            if (data.getVolumes().size() == 0) {
                volumeOneButton.setEnabled(false);
                volumeTwoButton.setEnabled(false);
            } else if (data.getVolumes().size() == 1) {
                volumeOneButton.setText(data.getVolumes().get(0).getVolume());
                volumeTwoButton.setText("");
                volumeOneButton.setEnabled(true);
                volumeTwoButton.setEnabled(false);
            } else {
                volumeOneButton.setText(data.getVolumes().get(0).getVolume());
                volumeTwoButton.setText(data.getVolumes().get(1).getVolume());
                volumeOneButton.setEnabled(true);
                volumeTwoButton.setEnabled(true);
            }
            // The checked button mirrors selectGrade: the saved grade shows its saved volume, and
            // any other grade shows the first. Any saved volume other than 0 checks the second
            // button.
            if (AppGlobals.kidsSetting.currentSelectGrade == position) {
                volumeGroup.check(AppGlobals.kidsSetting.currentSelectVolume==0?R.id.button_volume_I:R.id.button_volume_II);
            } else {
                volumeGroup.check(R.id.button_volume_I);
            }
        }
        // Reshows the group hidden by an earlier bind once a grade with volumes is selected.
        if (selectedGrade == position && data.getVolumes().size() > 0) {
            volumeGroup.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Receives the grade name, the volume name and the book id of the confirmed choice.
     */
    public interface OnMaterialSelectListener {
        public void onSelected(String grade, String volume,String categoryId);
    }
}
