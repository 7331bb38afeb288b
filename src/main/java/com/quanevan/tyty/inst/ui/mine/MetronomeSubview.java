/*
 * Runs a metronome screen. The user picks a tempo between 30 and 240 beats per minute and one of
 * twelve fixed time signatures. A beat task handed to a scheduler plays an accent sound on the
 * first beat of each bar and a normal sound on the others, and lights the matching dot in a row.
 * Tempo and signature are saved per user and restored on init. Changing either while running stops
 * the scheduler, resets the beat counter to zero and starts again. The counter, the bar length and
 * the dots list are shared by the beat task, the settings handlers and the dot adapter.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.TaskScheduler;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.user.model.MetronnomePaihaoModel;
import com.quanevan.service.user.model.MetronomeDotModel;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.audioplayer.MediaPlayerWrapper;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.CommonUtils2;
import com.quanevan.tyty.common.ui.base.RecyclerCellFactory;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.MetronomePaiHaoViewHolder;
import com.quanevan.tyty.inst.ui.homework.custom.MetronomePlayHighViewHolder;
import com.quanevan.tyty.inst.ui.homework.custom.MetronomePlayViewHolder;
import com.zhy.autolayout.AutoLinearLayout;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * 节拍器
 */
public class MetronomeSubview extends LayoutSubview implements DataRequester<MetronnomePaihaoModel>, RecyclerCellFactory {


    private TextView paisuText;
    private TextView startButton;
    private ColorFiltImageView increaseButton;
    private ColorFiltImageView decreaseButton;
    private RecyclerView dotRecycler;
    /**
     * Built over the same dots list instance that rebuildDots refills, so the adapter follows
     * later bar-length changes.
     */
    private MetronomeDotAdapter dotAdapter;
    private List<MetronomeDotModel> dots;
    /**
     * 排 号list
     */
    private List<MetronnomePaihaoModel> paihaoList;
    private ImageView selectArrow;
    private RecyclerView paihaoRecycler;
    private TextView paihaoText;
    private AutoLinearLayout paihaoLayout;
    private RelativeLayout paisuLayout;
    private RelativeLayout selectPaihaoLayout;


    /**
     * Cell factory hooks for the signature list: rows are created and bound by the paihao helpers
     * further down, so the data passed in must be a MetronnomePaihaoModel.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        return createPaihaoViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder2(RecyclerView.ViewHolder holder, int position, Object data) {
        bindPaihaoViewHolder((MetronomePaiHaoViewHolder) holder, position, (MetronnomePaihaoModel) data);
    }

    /**
     * 排速的最小值
     */
    private final int minTempo = 30;
    /**
     * 排速的最大值
     */
    private final int maxTempo = 240;
    /**
     * 排速
     */
    private int tempo = 90;
    /**
     * 一分钟的毫秒数
     */
    private final long minuteMillis = 1 * 60 * 1000;
    /**
     * 一小节有多少拍
     */
    private int beatsPerBar = 4;
    /**
     * 当前拍子
     */
    private int beatIndex = 0;
    /**
     * 每一拍的时间间隔
     */
    private long beatIntervalMs = 0;
    /**
     * 是否已暂停
     */
    private boolean paused = false;
    /**
     * 是否已启动
     */
    private boolean running;
    /**
     * Pool for at most two concurrent streams on the system stream; tick and tock samples are
     * loaded into it in bindViews and it is freed in release().
     */
    private SoundPool soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 0);
    /**
     * Created in bindViews, so startMetronome and stopMetronome need the views to be bound first.
     */
    private TaskScheduler timer;
    private Gson gson;


    public MetronomeSubview(BaseActivity context) {
        super(context, R.layout.metronome_subview);

        // The raw tick and tock files are opened here as descriptors; prepareSounds reads them and
        // closes them.
        tockFd = getActivity().getResources().openRawResourceFd(R.raw.tock);
        tickFd = getActivity().getResources().openRawResourceFd(R.raw.tick);
    }

    private MediaPlayerWrapper tickPlayer;
    private MediaPlayerWrapper tockPlayer;

    @Override
    protected void initViews() {

        // Order matters: the sounds need the descriptors opened in the constructor, the saved
        // settings set beatsPerBar before the dots are built, and the dots list must exist before
        // bindViews hands it to the adapter.
        prepareSounds();

        // A single task instance is reused by every startMetronome call; its only state is the
        // shared beatIndex.
        beatTask = new BeatTask();
        // 获取上次节拍器配置
        loadSettings();
        // 重置拍子数
        rebuildDots(beatsPerBar);

        initPaihaoList();
        bindViews();
        bindClickListeners();
    }

    private AssetFileDescriptor tockFd;
    private AssetFileDescriptor tickFd;
    MediaPlayer tockMedia = new MediaPlayer();
    MediaPlayer tickMedia = new MediaPlayer();

    /**
     * Each player is prepared synchronously from its descriptor's offset and length within the raw
     * resource, and the descriptor is closed afterwards. An IOException is only printed, and the
     * wrapper is still built around that player.
     */
    private void prepareSounds() {
        try {
            tockMedia.setDataSource(tockFd.getFileDescriptor(), tockFd.getStartOffset(), tockFd.getLength());
            tockMedia.prepare();
            tockFd.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            tickMedia.setDataSource(tickFd.getFileDescriptor(), tickFd.getStartOffset(), tickFd.getLength());
            tickMedia.prepare();
            tickFd.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        // These wrappers are what playBeat starts: tick for accented beats and tock for the
        // others.
        tockPlayer = new MediaPlayerWrapper(tockMedia);
        tickPlayer = new MediaPlayerWrapper(tickMedia);

    }

    /**
     * The keys are prefixed with the user id, so each user keeps their own tempo and signature.
     */
    private final String tempoPrefKey = AppGlobals.userSession.profile.userId + "paisu";
    private final String paihaoPrefKey = AppGlobals.userSession.profile.userId + "paihao";
    /**
     * Restored from preferences; stays null when nothing was saved, leaving the signature text as
     * laid out and selectedPaihao at its default.
     */
    private MetronnomePaihaoModel currentPaihao;
    /**
     * Text of the chosen signature; it is compared with getPaiHao() and with the grid views' text
     * to mark the selection.
     */
    private String selectedPaihao = "4/4";

    private void loadSettings() {
        gson = new Gson();
        // 获取节拍器配置
        if (AppGlobals.kidsSetting.geIntValueByKey(tempoPrefKey) >= minTempo && AppGlobals.kidsSetting.geIntValueByKey(tempoPrefKey) <= maxTempo) {
            // A stored tempo is taken only inside 30..240; any other value leaves the default of
            // 90.
            tempo = AppGlobals.kidsSetting.geIntValueByKey(tempoPrefKey);
        }
        if (!TextUtils.isEmpty(AppGlobals.kidsSetting.getStringValueByKey(paihaoPrefKey))) {
            // The saved value is the JSON that applyPaihao writes. Its top number becomes the
            // beats per bar, so a model with top 6 gives six beats.
            currentPaihao = gson.fromJson(AppGlobals.kidsSetting.getStringValueByKey(paihaoPrefKey), MetronnomePaihaoModel.class);

            beatsPerBar = currentPaihao.getPaihaoTop();
        }
    }

    /**
     * Twelve grid cells, one per signature choice; togglePaihaoPanel treats positions 0, 1, 10 and
     * 11 as the rounded corners.
     */
    private int[] paihaoViewIds = new int[]{R.id.tv14, R.id.tv24, R.id.tv34, R.id.tv44, R.id.tv54,
            R.id.tv74, R.id.tv38, R.id.tv58, R.id.tv68, R.id.tv78, R.id.tv98, R.id.tv128};
    private List<TextView> paihaoViews = new ArrayList<>();

    private void bindViews() {
        startButton = (TextView) findView(R.id.start);

        increaseButton = (ColorFiltImageView) findView(R.id.increase_paisu);
        decreaseButton = (ColorFiltImageView) findView(R.id.decrease_paisu);
        paisuText = (TextView) findView(R.id.show_paisu);
        dotRecycler = (RecyclerView) findView(R.id.recycler_view);
        paisuLayout = (RelativeLayout) findView(R.id.paisu_layout);

        paihaoText = (TextView) findView(R.id.show_paihao);
        selectArrow = (ImageView) findView(R.id.select_arrow);
        selectPaihaoLayout = (RelativeLayout) findView(R.id.select_paihao);
        paihaoRecycler = (RecyclerView) findView(R.id.pop_recycleview);
        paihaoLayout = (AutoLinearLayout) findView(R.id.paihaiLayout);


        // Each cell selects a signature by its own text: the text is shown, the grid is closed,
        // and the model found for that text is applied.
        for (int i = 0; i < paihaoViewIds.length; i++) {
            TextView item = (TextView) findView(paihaoViewIds[i]);
            paihaoViews.add(item);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPaihao = item.getText().toString();
                    paihaoText.setText(selectedPaihao);
                    togglePaihaoPanel();
                    applyPaihao(findPaihao(selectedPaihao));
                }
            });
        }

        // 初始化排速
        beatIntervalMs = minuteMillis / tempo;
        paisuText.setText(String.valueOf(tempo));

        // 初始化排号
        if (currentPaihao != null) {
            // A restored signature replaces both the displayed text and the default selection.
            paihaoText.setText(currentPaihao.getPaiHao());
            selectedPaihao = currentPaihao.getPaiHao();
        }
        // The button toggles on the running flag; app-wide audio is stopped before the beat
        // starts.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!running) {
                    AppGlobals.audioPlayer.stop();
                    startMetronome(beatIntervalMs);
                } else {
                    stopMetronome();
                }
            }
        });
        timer = new TaskScheduler();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The adapter keeps a reference to dots, so rebuildDots changes what it shows without
        // needing a new adapter.
        dotAdapter = new MetronomeDotAdapter(getActivity(), dots);
        dotRecycler.setLayoutManager(layoutManager);
        dotRecycler.setAdapter(dotAdapter);

        tickSoundId = soundPool.load(getActivity(), com.quanevan.tyty.common.R.raw.tick, 1);
        tockSoundId = soundPool.load(getActivity(), com.quanevan.tyty.common.R.raw.tock, 1);
    }

    /**
     * Searches by display text. Unmatched text yields a fresh model rather than null, so
     * applyPaihao then uses whatever top number a new model carries.
     */
    private MetronnomePaihaoModel findPaihao(String paihao) {
        for (int i = 0; i < paihaoList.size(); i++) {
            if (paihaoList.get(i).getPaiHao().equals(paihao)) {

                return paihaoList.get(i);
            }
        }

        return new MetronnomePaihaoModel();
    }


    /**
     * Accent and normal beats both lock on the subview, so one start call finishes before another
     * begins when beats fire from different threads.
     */
    public void playAccentBeat() {
        synchronized (this) {
            playBeat(true);
        }
    }

    /**
     * true starts the tick player for the first beat of a bar, false starts the tock player.
     */
    private void playBeat(boolean downbeat) {
        if (downbeat) {
            tickPlayer.start();
        } else {
            tockPlayer.start();
        }
    }


    public void playNormalBeat() {
        synchronized (this) {
            playBeat(false);
        }
    }

    private BeatTask beatTask;
    private int tickSoundId;
    private int tockSoundId;

    private void bindClickListeners() {


        increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps up by one, clamped to 240. At the limit setTempo still runs, which saves
                // the value and, when running, restarts from beat 0.
                tempo = tempo + 1;
                tempo = Math.min(tempo, maxTempo);
                setTempo(tempo);
            }
        });
        decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps down by one, clamped to 30.
                tempo = tempo - 1;
                tempo = Math.max(tempo, minTempo);
                setTempo(tempo);
            }
        });

        // Tapping the tempo area opens a dialog that quotes the current value.
        paisuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTempoDialog(tempo);
            }
        });

        // Both the arrow and the signature bar open or close the grid.
        selectArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                togglePaihaoPanel();
            }
        });
        selectPaihaoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePaihaoPanel();
            }
        });
    }

    /**
     * Flips the grid between GONE and VISIBLE, and recomputes backgrounds only when it opens.
     * Positions 0, 1, 10 and 11 use rounded drawables, in a blue form for the selected cell; all
     * other cells get a flat color. The selected cell is whichever one has text equal to
     * selectedPaihao.
     */
    private void togglePaihaoPanel() {
        paihaoLayout.setVisibility(paihaoLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        if (paihaoLayout.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < paihaoViews.size(); i++) {
                if (isSelectedPaihao(paihaoViews.get(i).getText().toString())) {
                    if (0 == i) {
                        paihaoViews.get(i).setBackground(SkinFacade.getSkinDrawable(R.drawable.text_round_top_left_blue));
                    } else if (1 == i) {
                        paihaoViews.get(i).setBackground(SkinFacade.getSkinDrawable(R.drawable.text_round_top_right_blue));
                    } else if (10 == i) {
                        paihaoViews.get(i).setBackground(SkinFacade.getSkinDrawable(R.drawable.text_round_bottom_left_blue));
                    } else if (11 == i) {
                        paihaoViews.get(i).setBackground(SkinFacade.getSkinDrawable(R.drawable.text_round_bottom_right_blue));
                    } else {
                        paihaoViews.get(i).setBackgroundColor(SkinFacade.getSkinColorId(R.color.ls_color_jpq_select));
                    }

                } else {
                    if (0 == i) {
                        paihaoViews.get(i).setBackground(SkinFacade.getSkinDrawable(R.drawable.text_round_top_left));
                    } else if (1 == i) {
                        paihaoViews.get(i).setBackground(SkinFacade.getSkinDrawable(R.drawable.text_round_top_right));
                    } else if (10 == i) {
                        paihaoViews.get(i).setBackground(SkinFacade.getSkinDrawable(R.drawable.text_round_bottom_left));
                    } else if (11 == i) {
                        paihaoViews.get(i).setBackground(SkinFacade.getSkinDrawable(R.drawable.text_round_bottom_right));
                    } else {
                        paihaoViews.get(i).setBackgroundColor(SkinFacade.getSkinColorId(R.color.ls_color_white));
                    }
                }
            }
        }
    }

    private void showTempoDialog(int num) {

        new InputDialog(getActivity(), "", String.format(SkinFacade.getSkinString(R.string.message_dia_show_right_paisu_num_input_new_num_enq_d), num), new InputDialog.InputAcceptListener() {
            @Override
            public void OnAcceptClick(String result) {
                // Null input, text that is not all digits after trimming, or a value outside
                // 30..240 gets a toast. For example, 300 is refused and 120 becomes the new tempo.
                if (null == result || !AppHelper.isAllDigits(result.trim()) || CommonUtils2.parseSerialNum(result) < 30 || CommonUtils2.parseSerialNum(result) > 240) {
                    ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_input_right_num), Toast.LENGTH_SHORT).show();
                } else {
                    setTempo(Integer.valueOf(result.trim()));
                }
            }
        }).show();
    }

    /**
     * @param t 设置速度
     */
    private void setTempo(int t) {
        tempo = t;
        // The interval is in whole milliseconds: 120 gives 60000 / 120 = 500, 90 gives 666, and
        // the bounds 30 and 240 give 2000 and 250. t must be non-zero; every caller keeps it
        // within 30..240.
        beatIntervalMs = minuteMillis / tempo;
        paisuText.setText(String.valueOf(tempo));
        AppGlobals.kidsSetting.saveByKey(tempoPrefKey, t);
        // A running metronome restarts from beat 0, so the new interval applies at once and the
        // bar opens on an accent.
        if (running) {
            stopMetronome();
            beatIndex = 0;
            startMetronome(beatIntervalMs);
        }
    }

    /**
     * 设置节拍方案
     */
    private void applyPaihao(MetronnomePaihaoModel model) {
        // beatsPerBar and the dots are rebuilt from the model's top number, the model is saved as
        // JSON for loadSettings, and the adapter is told the list changed.
        beatsPerBar = model.getPaihaoTop();
        rebuildDots(model.getPaihaoTop());
        paihaoText.setText(model.getPaiHao());
        AppGlobals.kidsSetting.saveByKey(paihaoPrefKey, gson.toJson(model));
        dotAdapter.notifyDataSetChanged();
        // Same restart as in setTempo, so a new bar length begins on the accent.
        if (running) {
            stopMetronome();
            beatIndex = 0;
            startMetronome(beatIntervalMs);
        }
    }


    /**
     * The existing list is cleared and refilled rather than replaced, because the dot adapter
     * holds this same instance. Only the first dot is marked half-transparent here; 3 beats gives
     * three models with index 0 dimmed.
     */
    private void rebuildDots(int beats) {
        if (null == dots) {
            dots = new ArrayList<>();
        } else {
            dots.clear();
        }
        for (int i = 0; i < beats; i++) {
            MetronomeDotModel model = new MetronomeDotModel();
            if (i == 0) {
                model.setAlphaShowHalf(true);
            }
            dots.add(model);
        }
    }

    /**
     * The parameter named tempo holds the interval in ms, not beats per minute. Pending callbacks
     * are removed before beatTask is scheduled, and the button then shows its stop label.
     */
    private void startMetronome(long tempo) {
        timer.removeAllCallbacks();
        timer.scheduleCountdownTask(beatTask, tempo);
        running = true;
        SkinFacade.setTextViewText(startButton, R.string.button_z_ting);
    }

    /**
     * 停止播放节拍
     */
    public void stopMetronome() {
        // beatIndex is kept here, so a plain restart from the button continues from the next beat
        // in the bar.
        timer.cancelAll();
        running = false;
        SkinFacade.setTextViewText(startButton, R.string.button_k_shi);
    }

    /**
     * Each run plays one beat and advances the counter. With 3 beats per bar the counter goes 0,
     * 1, 2, 0, giving accent, normal, normal, accent.
     */
    private class BeatTask extends TimerTask {
        @Override
        public void run() {
            if (beatIndex % beatsPerBar == 0) {
                // 重拍
                MetronomeSubview.this.playAccentBeat();

            } else {
                // 轻拍
                MetronomeSubview.this.playNormalBeat();
            }
            // Lights the dot for the beat just played, before the counter moves on.
            updateBeatDisplay();
            beatIndex++;
            // Wrapping at the bar length restarts the count for the next bar.
            if (beatIndex == beatsPerBar) {
                beatIndex = 0;
            }
        }
    }

    /**
     * Hands over the whole signature list at once; the page index and size are not used.
     */
    @Override
    public void onRequesterData(int pageIndex, int pageSize, ArrayReceiver<MetronnomePaihaoModel> receiver) {
        receiver.receiveArray(paihaoList, null);
    }

    public com.quanevan.tyty.inst.ui.homework.custom.MetronomePaiHaoViewHolder createPaihaoViewHolder(ViewGroup parent, int viewType) {
        return new MetronomePaiHaoViewHolder(viewType, parent);
    }


    /**
     * The selected signature row gets the light theme color and every other row gets white.
     */
    public void bindPaihaoViewHolder(com.quanevan.tyty.inst.ui.homework.custom.MetronomePaiHaoViewHolder h, int position, MetronnomePaihaoModel item) {
        h.paihaoText.setText(item.getPaiHao());
        if (isSelectedPaihao(item.getPaiHao())) {
            h.paihaoText.setBackgroundColor(SkinFacade.getSkinColorId(R.color.ls_color_theme_light_2));
        } else {
            h.paihaoText.setBackgroundColor(SkinFacade.getSkinColorId(R.color.ls_color_white));
        }
    }

    /**
     * model must be non-null; the match is on exact text.
     */
    private boolean isSelectedPaihao(String model) {
        if (model.equals(selectedPaihao)) {
            return true;
        }
        return false;
    }

    /**
     * Position 0 uses the high-dot holder and every other position the low-dot holder. A dot's
     * half flag sets its alpha to 0.5, otherwise to 1.
     */
    private static class MetronomeDotAdapter extends RecyclerView.Adapter {
        private List<MetronomeDotModel> dots;
        private Context context;

        public MetronomeDotAdapter(Context context, List<MetronomeDotModel> dots) {
            this.dots = dots;
            this.context = context;
        }

        public ViewHolderBase createDotViewHolder(ViewGroup parent, int viewType) {
            // 10001 is the type that getItemViewType gives to position 0.
            if (viewType == 10001) {

                return new MetronomePlayHighViewHolder(viewType, parent);
            } else {

                return new MetronomePlayViewHolder(viewType, parent);
            }
        }


        public void bindDotViewHolder(ViewHolderBase holder, int position) {
            if (holder instanceof MetronomePlayHighViewHolder) {
                MetronomePlayHighViewHolder h = (MetronomePlayHighViewHolder) holder;
                h.highDot.setVisibility(View.VISIBLE);
                h.lowDot.setVisibility(View.GONE);
                if (dots.get(position).isAlphaShowHalf()) {
                    h.highDot.setAlpha(0.5f);
                } else {
                    h.highDot.setAlpha(1f);
                }
            } else {
                MetronomePlayViewHolder h = (MetronomePlayViewHolder) holder;
                h.highDot.setVisibility(View.GONE);
                h.lowDot.setVisibility(View.VISIBLE);
                if (dots.get(position).isAlphaShowHalf()) {
                    h.lowDot.setAlpha(0.5f);
                } else {
                    h.lowDot.setAlpha(1f);
                }

            }
        }

        @Override
        public int getItemCount() {
            return dots.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Only the first dot gets the custom type; the others fall back to the base class
            // default.
            if (position == 0) {
                return 10001;
            } else {
                return super.getItemViewType(position);
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createDotViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindDotViewHolder((ViewHolderBase) holder, position);
        }

        public MetronomeDotModel getDot(int position) {
            return dots.get(position);
        }

        /**
         * Marks every dot half-transparent; updateBeatDisplay then brings one of them back to
         * full.
         */
        public void dimAllDots() {
            for (MetronomeDotModel dot : dots) {
                dot.setAlphaShowHalf(true);
            }
        }
    }

    private void initPaihaoList() {
        // 排号list
        paihaoList = new ArrayList<>();
        // Builds the twelve fixed signatures, top over bottom: 1, 2, 3, 4, 5 and 7 over 4, then 3,
        // 5, 6, 7, 9 and 12 over 8.
        final MetronnomePaihaoModel model1 = new MetronnomePaihaoModel();
        model1.setPaihaoTop(1);
        model1.setPaihaoBottom(4);
        paihaoList.add(model1);
        final MetronnomePaihaoModel model2 = new MetronnomePaihaoModel();
        model2.setPaihaoTop(2);
        model2.setPaihaoBottom(4);
        paihaoList.add(model2);
        final MetronnomePaihaoModel model3 = new MetronnomePaihaoModel();
        model3.setPaihaoTop(3);
        model3.setPaihaoBottom(4);
        paihaoList.add(model3);
        final MetronnomePaihaoModel model4 = new MetronnomePaihaoModel();
        model4.setPaihaoTop(4);
        model4.setPaihaoBottom(4);
        paihaoList.add(model4);
        final MetronnomePaihaoModel model5 = new MetronnomePaihaoModel();
        model5.setPaihaoTop(5);
        model5.setPaihaoBottom(4);
        paihaoList.add(model5);
        final MetronnomePaihaoModel model6 = new MetronnomePaihaoModel();
        model6.setPaihaoTop(7);
        model6.setPaihaoBottom(4);
        paihaoList.add(model6);
        final MetronnomePaihaoModel model7 = new MetronnomePaihaoModel();
        model7.setPaihaoTop(3);
        model7.setPaihaoBottom(8);
        paihaoList.add(model7);
        final MetronnomePaihaoModel model8 = new MetronnomePaihaoModel();
        model8.setPaihaoTop(5);
        model8.setPaihaoBottom(8);
        paihaoList.add(model8);
        final MetronnomePaihaoModel model9 = new MetronnomePaihaoModel();
        model9.setPaihaoTop(6);
        model9.setPaihaoBottom(8);
        paihaoList.add(model9);
        final MetronnomePaihaoModel model10 = new MetronnomePaihaoModel();
        model10.setPaihaoTop(7);
        model10.setPaihaoBottom(8);
        paihaoList.add(model10);
        final MetronnomePaihaoModel model11 = new MetronnomePaihaoModel();
        model11.setPaihaoTop(9);
        model11.setPaihaoBottom(8);
        paihaoList.add(model11);
        final MetronnomePaihaoModel model12 = new MetronnomePaihaoModel();
        model12.setPaihaoTop(12);
        model12.setPaihaoBottom(8);
        paihaoList.add(model12);
    }

    /**
     * Dims every dot, then brightens the one at beatIndex mod beatsPerBar; index 5 in a 4-beat bar
     * lights dot 1. The whole row is redrawn on each beat.
     */
    private void updateBeatDisplay() {
        dotAdapter.dimAllDots();
        MetronomeDotModel dot = dotAdapter.getDot(beatIndex % beatsPerBar);
        dot.setAlphaShowHalf(false);
        dotAdapter.notifyDataSetChanged();
    }

    /**
     * 释放节拍器
     */
    public void releaseMetronome() {
        // Stops the beat and clears any callbacks still queued, without freeing the players.
        stopMetronome();
        timer.removeAllCallbacks();
    }

    /**
     * Runs once the screen is destroyed, not on pause: the players and the sound pool are used
     * again when a paused screen resumes.
     */
    @Override
    public void release() {
        super.release();
        // Frees the players wrapped by tickPlayer and tockPlayer, and the sample pool; neither
        // sound can play after this.
        tockMedia.release();
        tickMedia.release();
        soundPool.release();
    }
}
