/*
 * Runs a dialog that edits a name, with an optional description and an optional rule text. Callers
 * use the setters to store flags and starting values before the dialog is created. onCreate then
 * inflates the layout, attaches length counters, fills the fields and picks one of two button
 * sets. In the default mode the buttons report to RenameListener. A dialog built with saveOnly
 * true reports to CellEditListener instead. The name is passed through those callbacks, while the
 * description and rule are read back afterwards through getDescription and getRule.
 */
package com.quanevan.tyty.inst.ui.homework.workcell;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.TextLengthLimiter;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import solid.ren.skinlibrary.apply.SkinFacade;

public class RenameWorkcellDialog extends CommonDialog {

    private EditText nameEdit;
    protected RenameListener listener;
    /**
     * When true, onCreate hides both the title label and the whole description container.
     */
    private boolean titleHidden;
    private EditText descEdit;
    /**
     * Public, but only assigned in onCreate, so it is null until the dialog has been created.
     */
    public AutoLinearLayout descContainer;
    /**
     * Only picks which of two title strings onCreate shows.
     */
    private boolean showTip;
    /**
     * Assigned only when showRule is true, so it stays null otherwise.
     */
    private EditText ruleEdit;
    private boolean showRule = false;
    private boolean cardTitleMode = false;

    /**
     * These starting values are read only inside onCreate; setName is the one setter that also
     * updates the field after creation.
     */
    private String initialName;
    private String initialDescription;
    private String initialRule;
    protected CellEditListener pointsCell;

    public RenameWorkcellDialog(BaseActivity activity) {
        super(activity);
    }

    /**
     * Set only through the second constructor; true swaps the cancel/confirm pair for the two save
     * buttons that report to pointsCell.
     */
    private boolean saveOnly;

    public RenameWorkcellDialog(BaseActivity activity, boolean saveOnly) {
        super(activity);
        this.saveOnly = saveOnly;
    }

    public void setTitleHidden(boolean titleHidden) {
        this.titleHidden = titleHidden;
    }

    public void setCardTitleMode(boolean cardTitleMode){
        this.cardTitleMode = cardTitleMode;
    }

    public void setRuleEnabled(boolean showRule){
        this.showRule = showRule;
    }

    /**
     * Has effect only if called before the dialog is created and with the rule section enabled,
     * because ruleEdit is filled only inside the showRule branch.
     */
    public void setRule(String rule){
        this.initialRule = rule;
    }

    public void setDescription(String desc) {
        this.initialDescription = desc;
    }

    public void setListener(RenameListener listener) {
        this.listener = listener;
    }

    public void setCell(CellEditListener pointsCell) {
        this.pointsCell = pointsCell;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateContent(R.layout.dialog_rename_workcell);

        // setName checks this field for null to tell whether onCreate has run yet.
        nameEdit = findView(R.id.rename_workcell_et);

        setCloseVisible(false);

        if (!showTip) {
            setTitle(SkinFacade.getSkinString(R.string.title_zymc));
        } else {
            setTitle(SkinFacade.getSkinString(R.string.title_t_shi));
        }

        descContainer = findView(R.id.rename_workcell_desc_container);
        if (titleHidden) {
            findView(R.id.rename_workcell_title_tv).setVisibility(View.GONE);
            descContainer.setVisibility(View.GONE);
        }

        // Card-title mode only changes the hint; the 200-character limit below applies in both
        // modes.
        nameEdit.setHint(SkinFacade.getSkinString(cardTitleMode ? R.string.description_hint_card_title_edit : R.string.description_set_homework_name_num_limit));
        descEdit = findView(R.id.rename_workcell_desc_et);
        descEdit.setHint(SkinFacade.getSkinString(R.string.description_modify_workcell_description_hint));
        descEdit.setText(initialDescription);

        // Each counter shows "current/max", so a 12-character name reads "12/200". The limits are
        // 200 for the name, 100 for the description and 300 for the rule.
        final TextView titleCountText = findView(R.id.rename_workcell_title_num_tv);
        TextLengthLimiter titleLimiter = TextLengthLimiter.newInstance(nameEdit);
        titleLimiter.applyMaxLength(200, new TextLengthLimiter.OnLengthChangedListener() {
            @Override
            public void onLengthChanged(int maxLength, int currentLength) {
                titleCountText.setText(String.format("%d/%d", currentLength, maxLength));
            }
        });
        final TextView descCountText = findView(R.id.rename_workcell_desc_num_tv);
        TextLengthLimiter descLimiter = TextLengthLimiter.newInstance(descEdit);
        descLimiter.applyMaxLength(100, new TextLengthLimiter.OnLengthChangedListener() {
            @Override
            public void onLengthChanged(int maxLength, int currentLength) {
                descCountText.setText(String.format("%d/%d", currentLength, maxLength));
            }
        });

        // Copies any name given through setName before the dialog was created.
        nameEdit.setText(initialName);

        // The rule container is only made visible here; when showRule is false it keeps the state
        // set by the layout.
        if(showRule){
            findView(R.id.rename__workcell_card_rule_container).setVisibility(View.VISIBLE);
            ruleEdit = findView(R.id.rename_workcell_card_rule_et);
            ruleEdit.setHint(SkinFacade.getSkinString(R.string.description_hint_card_explain_edit));
            final TextView ruleCountText = findView(R.id.rename_workcell_card_rule_num_tv);
            final TextLengthLimiter ruleLimiter = TextLengthLimiter.newInstance(ruleEdit);
            ruleLimiter.applyMaxLength(300, new TextLengthLimiter.OnLengthChangedListener() {
                @Override
                public void onLengthChanged(int maxLength, int currentLength) {
                    ruleCountText.setText(String.format("%d/%d", currentLength, maxLength));
                }
            });
            ruleEdit.setText(initialRule);
        }

        // Default mode: a null listener makes both buttons do nothing.
        if (!saveOnly) {
            setLeftCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onCancel();
                }
            });
            setRightButton(SkinFacade.getSkinString(R.string.button_q_ding), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null)
                        listener.onConfirm(AppHelper.getTextOrNull(nameEdit));
                }
            });
        } else {
            // Overrides the earlier setCloseVisible(false), so only the save-only variant shows a
            // close control.
            setCloseVisible(true);
            setLeftButton(SkinFacade.getSkinString(R.string.button_only_save), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pointsCell != null) {
                        pointsCell.onOnlySave(AppHelper.getTextOrNull(nameEdit));
                    }
                }
            });
            setRightButton(SkinFacade.getSkinString(R.string.button_decorate_save), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pointsCell != null) {
                        pointsCell.onDecorateSave(AppHelper.getTextOrNull(nameEdit));
                    }
                }
            });
        }
    }

    @Override
    public void setCloseVisible(boolean closeVisible) {
        super.setCloseVisible(closeVisible);
    }

    public void setShowTip(boolean showTip) {
        this.showTip = showTip;
    }

    public String getDescription() {
        // descEdit is assigned in onCreate, so this reads the view only after the dialog has been
        // created.
        return AppHelper.getTextOrNull(descEdit);
    }

    public String getRule() {
        // ruleEdit exists only when the rule section was enabled before creation.
        return AppHelper.getTextOrNull(ruleEdit);
    }

    /**
     * Before creation the value is kept for onCreate to apply; after creation it is written
     * straight into the view.
     */
    public void setName(String name) {

        if (nameEdit == null) {
            this.initialName = name;
        } else {
            nameEdit.setText(name);
        }
    }

    /**
     * Used only in the default mode; onConfirm receives the name text from
     * AppHelper.getTextOrNull.
     */
    public interface RenameListener {
        void onConfirm(String name);

        void onCancel();
    }

    /**
     * Used only in saveOnly mode; each method maps to one of the two save buttons and gets the
     * name text.
     */
    public interface CellEditListener {
        void onDecorateSave(String text);

        void onOnlySave(String text);
    }

}
