/*
 * Creates and binds the right-column rows of the study duration list, one text per activity kind
 * formatted from a count of seconds. Each holder shows or hides its columns from the subject
 * config when it is created. If a margin width was set earlier, each visible text column is also
 * resized to that width. Binding either collapses a row with no title into a spacer or fills every
 * column. The row at selectedPosition is drawn in the theme colour and the rest in black.
 */
package com.quanevan.tyty.inst.ui.user.info.study;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.base.RecyclerCellFactory;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;
import solid.ren.skinlibrary.apply.SkinFacade;

public class StudyDurationRightRvItem implements RecyclerCellFactory {

    /**
     * Position of the highlighted row; setSelectedPosition changes it, but rows already bound keep
     * their colours until they are bound again.
     */
    private int selectedPosition; // 选中某一行的图标marker
    private boolean highlightEnabled; // selectedPosition 对应行是否显示右侧图标
    /**
     * Zero keeps the layout's own widths. The value is read when a holder is built, so
     * setMarginWidth only affects holders created after the call.
     */
    private int marginWidth = 0;
    private Context context;

    public class RightViewHolder extends ViewHolderBase {

        public RightViewHolder(ViewGroup parent, int layoutResId) {
            // Field initializers have run by now, so the text views used below are already found.
            super(R.layout.item_studyduration_rightcontent, parent, layoutResId);
            listenText.setVisibility(AppGlobals.subjectConfig.hasListenMusic ? View.VISIBLE : View.GONE);
            recordText.setVisibility(AppGlobals.subjectConfig.hasRecordingWork ? View.VISIBLE : View.GONE);
            exerciseText.setVisibility(AppGlobals.subjectConfig.hasQuiz ? View.VISIBLE : View.GONE);
            // The practice column needs both hasPractice and hasPersonPracticeShow; either flag
            // being off hides it.
            if (AppGlobals.subjectConfig.hasPractice) {
                if (AppGlobals.subjectConfig.hasPersonPracticeShow) {
                    practiseText.setVisibility(View.VISIBLE);
                } else {
                    practiseText.setVisibility(View.GONE);
                }
            } else {
                practiseText.setVisibility(View.GONE);
            }
            exampaperText.setVisibility(AppGlobals.subjectConfig.hasExaminationPaper() ? View.VISIBLE : View.GONE);
            videoRecordText.setVisibility(AppGlobals.subjectConfig.hasDubbing() ? View.VISIBLE : View.GONE);
            // The word book column also needs the user's institution to allow it, so it reads from
            // the user session as well as the subject config.
            wordbookText.setVisibility(AppGlobals.subjectConfig.hasReciteWords && AppGlobals.userSession.institution.supportRememberWord ? View.VISIBLE : View.GONE);

            if (marginWidth != 0) {
                // 遍历子view，设置宽度
                for (int i = 0; i < viewContainer.getChildCount(); i++) {
                    View tempView = viewContainer.getChildAt(i);
                    // Only visible TextViews are resized, so hidden columns and non-text children
                    // keep their layout; each gets the fixed width, full height and the normal
                    // content text size in pixels.
                    if (tempView instanceof TextView && (tempView.getVisibility() == View.VISIBLE)) {
                        AutoLinearLayout.LayoutParams layoutParams = new AutoLinearLayout.LayoutParams(marginWidth,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        tempView.setLayoutParams(layoutParams);
                        ((TextView) tempView).setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(context, R.dimen.text_content_normal_font));
                    }
                }
            }
        }

        AutoLinearLayout containerLayout = (AutoLinearLayout) findView(R.id.study_container);

        AutoLinearLayout viewContainer = (AutoLinearLayout) findView(R.id.study_view_container);

        View marginStub = (View) findView(R.id.study_margin_stub);

        TextView listenText = (TextView) findView(R.id.study_listen_tv);

        TextView readText = (TextView) findView(R.id.study_read_tv);

        TextView recordText = (TextView) findView(R.id.study_record_tv);

        TextView exerciseText = (TextView) findView(R.id.study_exercise_tv);

        TextView practiseText = (TextView) findView(R.id.study_practise_tv);

        TextView exampaperText = (TextView) findView(R.id.study_exampaper_tv);

        TextView videoRecordText = (TextView) findView(R.id.study_video_recoed_tv);

        TextView wordbookText = (TextView) findView(R.id.study_wordbook_tv);

        ImageView rightIcon = (ImageView) findView(R.id.study_right_iv);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        return createRightHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder2(RecyclerView.ViewHolder holder, int position, Object bindData) {
        // bindData must be a StudyDuration; rows of any other type fail on this cast.
        bindRightView((RightViewHolder) holder, position, (StudyDuration) bindData);
    }

    public StudyDurationRightRvItem(int position, boolean highlightEnabled, Context c) {
        this.selectedPosition = position;
        this.highlightEnabled = highlightEnabled;
        this.context = c;
    }

    public void setMarginWidth(int width) {
        this.marginWidth = width;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public RightViewHolder createRightHolder(ViewGroup parent, int type) {
        return new RightViewHolder(parent, type);
    }

    public void bindRightView(RightViewHolder holder, int position, StudyDuration duration) {
        // A null or empty title marks a spacer row: the stub is shown and the duration columns
        // hidden.
        if (TextUtils.isEmpty(duration.title)) {
            holder.marginStub.setVisibility(View.VISIBLE);
            holder.containerLayout.setVisibility(View.GONE);
        } else {
            holder.marginStub.setVisibility(View.GONE);
            holder.containerLayout.setVisibility(View.VISIBLE);
            // Each column gets its own seconds value, while the row title is passed along so
            // formatDuration can drop seconds for a title_z_ji row.
            setDurationText(holder.listenText, duration.listenTime, duration.title);
            setDurationText(holder.readText, duration.readTime, duration.title);
            setDurationText(holder.recordText, duration.recordTime, duration.title);
            setDurationText(holder.exerciseText, duration.exerciseTime, duration.title);
            setDurationText(holder.practiseText, duration.practiceTime, duration.title);
            setDurationText(holder.exampaperText, duration.examPaperTime, duration.title);
            setDurationText(holder.videoRecordText, duration.dubbingTime, duration.title);
            setDurationText(holder.wordbookText, duration.wordbookTime, duration.title);
        }
        // Colours are set on every bind because holders are reused, so a recycled row would
        // otherwise keep the previous row's colours.
        if (position == selectedPosition) {
            int highlight = SkinFacade.getSkinColorId(R.color.ls_color_theme);
            // On the selected row the right icon is visible only when highlightEnabled is set; it
            // stays INVISIBLE, not GONE, so the row keeps its width.
            holder.rightIcon.setVisibility(highlightEnabled ? View.VISIBLE : View.INVISIBLE);
            holder.listenText.setTextColor(highlight);
            holder.readText.setTextColor(highlight);
            holder.recordText.setTextColor(highlight);
            holder.exerciseText.setTextColor(highlight);
            holder.practiseText.setTextColor(highlight);
            holder.videoRecordText.setTextColor(highlight);
            holder.exampaperText.setTextColor(highlight);
            holder.wordbookText.setTextColor(highlight);
        } else {
            int normal = SkinFacade.getSkinColorId(R.color.ls_color_black);
            holder.rightIcon.setVisibility(View.VISIBLE);
            holder.listenText.setTextColor(normal);
            holder.readText.setTextColor(normal);
            holder.recordText.setTextColor(normal);
            holder.exerciseText.setTextColor(normal);
            holder.practiseText.setTextColor(normal);
            holder.videoRecordText.setTextColor(normal);
            holder.exampaperText.setTextColor(normal);
            holder.wordbookText.setTextColor(normal);
        }
    }

    /**
     * duration is in seconds and picks one of four formats. Zero shows a dash. 45 shows 45 with
     * the seconds suffix. 125 goes to formatMinutes and shows 2 minutes 5 seconds. 3725 goes to
     * formatDuration.
     */
    public void setDurationText(TextView text, final int duration, final String title) {
        if (duration == 0) {
            text.setText("—");
        } else if (duration < 60) {
            int second = duration;
            text.setText(second + SkinFacade.getSkinString(R.string.description_miao_ab));
        } else if (duration < 3600) {
            text.setText(formatMinutes(duration));
        } else {
            text.setText(formatDuration(duration, title));
        }
    }

    /**
     * Splits seconds into hours, minutes and leftover seconds: 3725 gives hour 1, minus 2 and
     * second 5. A row whose title equals the title_z_ji string shows only hours and minutes; other
     * rows also show seconds.
     */
    protected String formatDuration(final int duration, final String title) {
        int hour = duration / 3600;
        int minus = (duration % 3600) / 60;
        int second = duration - (3600 * hour) - (60 * minus);
        if (title != null && title.equals(SkinFacade.getSkinString(R.string.title_z_ji))) {
            return new String(hour + SkinFacade.getSkinString(R.string.description_x_shi_ab) + minus + SkinFacade.getSkinString(R.string.description_minute));
        } else {
            return new String(hour + SkinFacade.getSkinString(R.string.description_x_shi_ab) + minus + SkinFacade.getSkinString(R.string.description_minute) + second + SkinFacade.getSkinString(R.string.description_miao_ab));
        }
    }

    /**
     * From setDurationText this is only reached with 60 to 3599 seconds; 605 gives 10 minutes 5
     * seconds. At 3600 or more it returns the description_dyyxs string instead.
     */
    protected String formatMinutes(int secondNum) {
        if (secondNum < 3600) {
            int minus = secondNum / 60;
            int second = secondNum % 60;
            return String.valueOf(minus + SkinFacade.getSkinString(R.string.description_minute) + second + SkinFacade.getSkinString(R.string.description_miao_ab));
        } else {
            return SkinFacade.getSkinString(R.string.description_dyyxs);
        }
    }


}
