/*
 * Lets the user pick one background music track from the runtime config's song list and previews
 * it. The list is copied into fresh models with the first preselected and served to a
 * RecyclerListController as one page; binding a selected cell starts a looping MediaPlayer
 * preview. Tapping a typed track downloads it if absent, converts a copy to PCM and toggles the
 * selection; confirm writes the choice to runtimeConfig.backgroundMusic. Separately,
 * ProgressListener callbacks stream the selected PCM file into an AudioTrack from a pool thread,
 * and a headset receiver clears or restores the global background music.
 */
package com.quanevan.tyty.inst.ui.homework.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.app.eLan;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.user.model.BgmModel;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.manager.download.CachedFile;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.audio.WavFileUtils;
import com.quanevan.tyty.common.model.audioplayer.MediaPlayerWrapper;
import com.quanevan.tyty.common.model.photoshow.ProgressListener;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerCellFactory;
import com.quanevan.tyty.common.ui.base.RecyclerListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.BgmViewHolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class SelectBgmDialog extends CommonDialog implements DataRequester<BgmModel> , ProgressListener,RecyclerCellFactory {
    /**
     * Written only by HeadsetReceiver: true after a wired plug state of 1 or a Bluetooth A2DP
     * state of 2 or 3.
     */
    public boolean headsetConnected;
    public PlayStateListener playStateListener;
    private SelectListener selectListener;
    private MediaPlayerWrapper player;
    private RecyclerView recyclerView;
    private RecyclerListController<BgmModel,BgmViewHolder> adapter;
    private List<BgmModel> bgmList;
    private HeadsetReceiver headsetReceiver;
    //上次播放的位置
    private int playPosition;
    /**
     * Audio session from the last onProgressUpdate, reused by onProgressReset to restart on the
     * same session.
     */
    private int sessionId;
    /**
     * Loop condition of the streaming thread; clearing it in onProgressStart or onProgressEnd
     * makes that thread leave its loop and close its file.
     */
    private boolean playing;
    /**
     * Set by onProgressEnd and cleared by each start; onProgressStart only pauses while it is
     * false.
     */
    private boolean stopped;
    /**
     * PCM file being streamed; it is closed and replaced on every start, so only one is open
     * through this field.
     */
    private RandomAccessFile pcmFile;
    private int currentIndex = -1;

    /**
     * Created on the first start and reused until onProgressEnd releases and nulls it; the session
     * ID only takes effect when it is created.
     */
    private AudioTrack audioTrack;
    private boolean autoPlay = false;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        return createBgmViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder2(RecyclerView.ViewHolder holder, int position, Object itemData) {
          bindBgmCell((BgmViewHolder)holder, position, (BgmModel)itemData);
    }

    /**
     * isChanged is true only when a track is selected and its URL differs from
     * runtimeConfig.getBgmUrl().
     */
    public interface SelectListener {
        void onSelect(BgmModel selected, boolean isChanged);
    }
    public SelectBgmDialog(BaseActivity activity) {
        super(activity);
        playPosition = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.dialog_bgm_select);
        setCloseVisible(false);
        setTitle(SkinFacade.getSkinString(R.string.button_select_page_bgm_title));
        // A tap on the content root closes the dialog.
        findView(android.R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        recyclerView = (RecyclerView) findView(R.id.select_bgm_recycleview);

        if (AppGlobals.runtimeConfig.bgmJson != null){
            // Copying gives this dialog its own selection flags and paths, so toggles and URL
            // rewrites do not touch the global song models.
            bgmList =copyBgmList(AppGlobals.runtimeConfig.bgmJson.songList);
            // The first track is preselected on each creation; since binding a selected cell with
            // a URL starts the preview, opening the dialog starts playing it.
            if (bgmList.size() > 0)
            bgmList.get(0).setSelect(true);
        }
        // Falls back to an empty list when the config has no song data, so the adapter always gets
        // a non-null list.
        if( bgmList == null) bgmList = new ArrayList<>();

        adapter = new RecyclerListController<>(getBaseActivity(), recyclerView, null, 2,4);
        adapter.bindAdapter(this, this,-1);
        // Loading the first page calls onRequesterData, which delivers the whole list at once.
        adapter.loadNextPage();
        adapter.setItemClickListener(new RecyclerAdapterBase.OnItemClickListener<BgmModel, BgmViewHolder>() {
            @Override
            public void onItemClick(BgmViewHolder holder, int position, BgmModel data) {
                // Only items with a type are music to fetch; the null-type item is the "no music"
                // entry that bindBgmCell draws with img_bgm_none.
                if(data.getBgmType()!=null){
                    AppGlobals.loaderManager.downloadIfAbsent(data.getUrl(), eDownloadQuene.priority, null, null, new DownloadCallback2<CachedFile>() {
                        @Override
                        public void onFinish(boolean isSuccess, CachedFile result) {

                            // Download failed and the URL is not a local file either: only redraw,
                            // leaving the selection as it was.
                            if (!isSuccess && !new File(data.getUrl()).exists()) {
                                adapter.notifyDataChanged();
                                return;
                            }

                            // A cached file came back: it is copied to a .mp3 sibling, converted
                            // to a .pcm sibling, and the model switches to the local paths, e.g.
                            // cache path /c/a gives /c/a.mp3 as input and /c/a.pcm as output.
                            if (result != null) {
                                File pcmFile = new File(result.path);
                                File mp3File = new File(result.path + ".mp3");
                                try {
                                    FileUtils.copyFile(pcmFile, mp3File);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                String pcmPath = pcmFile.getParent() + "/" + pcmFile.getName() + ".pcm";
                                // The record manager is installed before every conversion call.
                                AppGlobals.runtimeConfig.recordManager.install();
                                AppGlobals.runtimeConfig.recordManager.toPcm(mp3File.getAbsolutePath(), pcmPath);
                                FileUtils.clearDirectory(mp3File.getAbsolutePath());
                                data.setPcmUrl(pcmPath);
                                data.setUrl(result.path);
                                // Toggle rule, repeated in each branch: with nothing selected the
                                // tapped item is selected; tapping the selected item deselects it
                                // and stops the preview; otherwise the preview stops, all flags
                                // are cleared and the tapped item is selected.
                                if (findSelectedBgm() == null) {
                                    data.setSelect(true);
                                } else if (data == findSelectedBgm()) {
                                    data.setSelect(false);
                                    if( player != null ) player.stop();
                                } else {
                                    if( player != null ) player.stop();
                                    clearSelection();
                                    data.setSelect(true);
                                }
                            } else if (new File(data.getUrl()).exists()) {
                                File pcmFile = new File(data.getUrl());
                                File mp3File = new File(data.getUrl() + ".mp3");
                                try {
                                    FileUtils.copyFile(pcmFile, mp3File);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                String pcmPath = pcmFile.getParent() + "/" + pcmFile.getName() + ".pcm";
                                AppGlobals.runtimeConfig.recordManager.install();
                                AppGlobals.runtimeConfig.recordManager.toPcm(mp3File.getAbsolutePath(), pcmPath);
                                FileUtils.clearDirectory(mp3File.getAbsolutePath());
                                data.setPcmUrl(pcmPath);
                                data.setUrl(data.getUrl());
                                if (findSelectedBgm() == null) {
                                    data.setSelect(true);
                                } else if (data == findSelectedBgm()) {
                                    data.setSelect(false);
                                    if( player != null ) player.stop();
                                } else {
                                    if( player != null ) player.stop();
                                    clearSelection();
                                    data.setSelect(true);
                                }
                            } else {
                                if (findSelectedBgm() == null) {
                                    data.setSelect(true);
                                } else if (data == findSelectedBgm()) {
                                    data.setSelect(false);
                                    if( player != null ) player.stop();
                                } else {
                                    if( player != null ) player.stop();
                                    clearSelection();
                                    data.setSelect(true);
                                }
                            }

                            // Redrawing rebinds the cells, and bindBgmCell then starts the preview
                            // for whichever item is now selected.
                            adapter.notifyDataChanged();
                        }
                    });
                }else{
                    // The "no music" item needs no download, so it is toggled directly.
                    if (findSelectedBgm() == null) {
                        data.setSelect(true);
                    } else if (data == findSelectedBgm()) {
                        data.setSelect(false);
                        if( player != null ) player.stop();
                    } else {
                        if( player != null ) player.stop();
                        clearSelection();
                        data.setSelect(true);
                    }
                    adapter.notifyDataChanged();
                }
                
            }
        });

        setLeftCancelButton(SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.button_q_xiao), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setRightButton(SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.button_q_ding), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BgmModel bgm = getSelectedBgm();
                boolean bgmChanged = false;
                if (bgm == null){
                    bgmChanged = false;
                }else{
                    // The URL here may already be the local cache path written during the tap, and
                    // that is the value compared.
                    if (bgm.getUrl().equals(  AppGlobals.runtimeConfig.getBgmUrl())){
                        bgmChanged = false;
                    }else {
                        bgmChanged = true;
                    }
                }
                // Written even when nothing is selected, in which case the global background music
                // becomes null.
                AppGlobals.runtimeConfig.backgroundMusic = getSelectedBgm();

                if (selectListener != null) {
                    selectListener.onSelect(getSelectedBgm(),bgmChanged);
                }
                dismiss();
            }
        });

        // Paired with dismiss, which unregisters; show registers again when the dialog is
        // reopened.
        registerHeadsetReceiver();

    }

    private void registerHeadsetReceiver() {
        IntentFilter audioFilter = new IntentFilter();
        audioFilter.addAction("android.intent.action.HEADSET_PLUG");
        audioFilter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
        headsetReceiver = new HeadsetReceiver();
        getBaseActivity().registerReceiver(headsetReceiver, audioFilter);
    }

    public void setAutoPlay(boolean play) {
        autoPlay = play;
    }

    /**
     * A new session restarts the PCM stream from byte 0.
     */
    @Override
    public void onProgressUpdate(int sessionId) {
        this.sessionId = sessionId;
        playPosition = 0;
        try {
            startPcmPlayback(sessionId);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgressReset() {
        try {
            startPcmPlayback(sessionId);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgressStart() {
        // Pausing also clears playing, which ends the streaming thread; playPosition is kept so a
        // reset resumes where it stopped.
        if (audioTrack != null && !stopped) {
            if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                Log.i("SelectBgmDialog","pauseBgm");
                audioTrack.pause();
                playing = false;
            }
        }
    }

    @Override
    public void onProgressEnd() {
        if (audioTrack != null) {
            Log.i("SelectBgmDialog","stopBgm");
            audioTrack.stop();
            audioTrack.release();
            playPosition = 0;
            playing = false;
            stopped = true;
            audioTrack = null;
            pcmFile = null;
        }
    }

    /**
     * Returns without playing when nothing is selected or when the selection has no PCM path; only
     * a tap conversion sets that path, so the preselected first item has none until it is tapped.
     */
    private void startPcmPlayback(final int sessionId) throws FileNotFoundException {
        if (getSelectedBgm() == null) {
            return;
        }

        if (getSelectedBgm().getPcmUrl() == null) {
            return;
        }

        // Closing the old file makes any thread still reading it fail with IOException and exit,
        // so two threads do not feed the track at once.
        if (pcmFile != null) {
            try {
                pcmFile.close();
            } catch (IOException e) {
            }
        }
        pcmFile = new RandomAccessFile(getSelectedBgm().getPcmUrl(), "r");


        if (audioTrack == null) {
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, WavFileUtils.sampleRate.getValueHz(), AudioFormat.CHANNEL_OUT_DEFAULT,
                    WavFileUtils.audioFormat, WavFileUtils.bufferSize, AudioTrack.MODE_STREAM, sessionId);
        }
        Log.i("SelectBgmDialog","playBgm");
        audioTrack.play();
        stopped = false;

        playing = true;

        // Locals pin this run's file and track, so later replacement of the fields does not
        // redirect this thread.
        final RandomAccessFile file = pcmFile;
        final AudioTrack track = audioTrack;
        AppGlobals.runtimeConfig.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Starts from the saved offset, e.g. 40960 after a pause that came after forty
                    // 1024-byte chunks.
                    file.seek(playPosition);

                    // Loops the track: a read returning no bytes rewinds to 0 and streaming
                    // continues until playing is cleared or the track stops playing.
                    while (playing && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                        byte[] buffer = new byte[1024];
                        int count = file.read(buffer);
                        if (count > 0) {
                            // In stream mode write blocks until the track accepts the data, which
                            // paces reading to playback; each chunk advances playPosition, e.g.
                            // three full reads give 3072.
                            track.write(buffer, 0, count);
                            playPosition += count;
                        } else {
                            //播完了,reset
                            playPosition = 0;
                            file.seek(playPosition);
                        }
                    }
                } catch (IOException e) {
                } finally {
                    try {
                        file.close();
                    } catch (IOException e) {
                    }
                }
            }
        });


    }


    /**
     * Returns the first selected item in adapter order, or null when none is selected.
     */
    private BgmModel getSelectedBgm() {

        for (int i = 0; i < adapter.getItems().size(); i++) {
            BgmModel item = adapter.getItem(i);
            if (item.isSelect() == true) {
                return item;
            }
        }
        return null;
    }

    private BgmModel findSelectedBgm() {
        for (int i = 0; i < adapter.getItems().size(); i++) {
            BgmModel item = adapter.getItem(i);
            if (item.isSelect()) {
                return item;
            }
        }
        return null;
    }
    /**
     * Clears every flag and redraws, which also redraws the cells as unselected.
     */
    private void clearSelection() {
        for (int i = 0; i < adapter.getItems().size(); i++) {
            BgmModel item = adapter.getItem(i);
            if (item.isSelect()) {
                item.setSelect(false);
            }
        }
        adapter.notifyDataChanged();
    }


    /**
     * Null gives an empty list; only URL, both names and type are copied, so PCM paths and
     * selection flags start fresh.
     */
    private List<BgmModel>  copyBgmList(List<BgmModel>  list){
        List<BgmModel> ret = new ArrayList<>();
        if (list == null)return  ret;
        for (BgmModel bgm : list) {
            ret.add(new BgmModel(bgm.getUrl(),bgm.getSongName(),bgm.getSongNameEn(),bgm.getBgmType()));
        }
        return ret;
    }

    @Override
    public void onRequesterData(int currentCount, int pageSize, ArrayReceiver<BgmModel> receiver) {

        receiver.receiveArray(bgmList,null);
    }


    public BgmViewHolder createBgmViewHolder(ViewGroup parent, int viewType) {
        return new BgmViewHolder(R.layout.cell_select_bgm, parent );
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if( player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if(headsetReceiver != null){
            getBaseActivity().unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }
        onProgressEnd();
    }

    public void bindBgmCell(BgmViewHolder holder, int position, BgmModel data) {
        // Chinese setting shows the Chinese song name; every other language shows the English one.
        holder.songName.setText(AppGlobals.kidsSetting.language == eLan.ch ? data.getSongName() : data.getSongNameEn());
        if(data.getBgmType()!=null){
            switch (data.getBgmType()){
                // Each known type maps to its own picture; other types leave the image as it was.
                case JiAng:holder.bgImage.setImageDrawable(SkinFacade.getSkinDrawable(R.drawable.img_bgm_impassioned));break;//激昂音乐
                case WenXin:holder.bgImage.setImageDrawable(SkinFacade.getSkinDrawable(R.drawable.img_bgm_warm));break;//温馨音乐
                case YouMei:holder.bgImage.setImageDrawable(SkinFacade.getSkinDrawable(R.drawable.img_bgm_graceful));break;//优美音乐
                case QingXin:holder.bgImage.setImageDrawable(SkinFacade.getSkinDrawable(R.drawable.img_bgm_light));break;//轻松音乐
                case ShuHuan:holder.bgImage.setImageDrawable(SkinFacade.getSkinDrawable(R.drawable.img_bgm_soft));break;//舒缓音乐
                case ZhongGuoFeng:holder.bgImage.setImageDrawable(SkinFacade.getSkinDrawable(R.drawable.img_bgm_china));break;//中国风音乐
                default:break;
            }
        }else{
            holder.bgImage.setImageDrawable(SkinFacade.getSkinDrawable(R.drawable.img_bgm_none));
        }

        // Selected cells get the highlight background and, for typed tracks, an animated play icon
        // that starts at once.
        if(data.isSelect()){
            holder.cellContainer.setBackground(SkinFacade.getSkinDrawable(R.drawable.bg_circle_switch_role));
            if(data.getBgmType()!=null){
                holder.playButton.setImageDrawable(SkinFacade.getSkinDrawable(R.drawable.animation_audio_play_rectangle));
                ((AnimationDrawable)holder.playButton.getDrawable()).start();
            }else{
                holder.playButton.setImageDrawable(null);
            }

            // Every rebind of a selected cell with a URL restarts the preview from the beginning,
            // because playBgmFile replaces the player.
            if (!TextUtils.isEmpty(data.getUrl())){
                playBgmFile(data.getUrl());
            }

        }else{
            if(data.getBgmType()!=null){
                holder.playButton.setImageDrawable(SkinFacade.getSkinDrawable(R.drawable.icon_bgm_play));
            }else{
                holder.playButton.setImageDrawable(null);
            }

            holder.cellContainer.setBackground(null);

        }
    }

    /**
     * Releases any earlier player, prepares the new one synchronously, loops it via the completion
     * listener and notifies the play-state listener.
     */
    private void playBgmFile(final String  url){
        if( player != null) {
            player.stop();
            player.release();
        }
        MediaPlayer mainPlayer = new MediaPlayer();
        try {

            mainPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mainPlayer.setDataSource(url);
            mainPlayer.prepare();

        } catch (IOException e) {
            e.printStackTrace();
        }
        player = new MediaPlayerWrapper(mainPlayer);

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarting on completion makes the preview loop until stop or release.
                player.start();
            }
        });


        player.start();
        if (playStateListener != null) {
            playStateListener.onPlayStart();
        }
    }

    @Override
    public void show() {
        if( adapter != null)
        adapter.notifyDataChanged();
        if (adapter != null && headsetReceiver == null) {
            registerHeadsetReceiver();
        }
        super.show();
    }

    /**
     * Keeps the global background music in step with audio output: disconnection clears it,
     * connection restores the current selection.
     */
    public class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                if (intent.getAction().equals("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED")) {
                    // A2DP states 0 and 1 (disconnected, connecting) count as disconnected; 2 and
                    // 3 (connected, disconnecting) count as connected; missing extras give -1 and
                    // change nothing.
                    int state = intent.getIntExtra("android.bluetooth.profile.extra.STATE", -1);
                    switch (state) {
                        case 0:
                        case 1:
                            headsetConnected = false;
                            AppGlobals.runtimeConfig.backgroundMusic = null;
                            break;
                        case 2:
                        case 3:
                            headsetConnected = true;
                            AppGlobals.runtimeConfig.backgroundMusic = getSelectedBgm();
                        default:
                            break;
                    }
                } else if (intent.hasExtra("state")) {
                    if (intent.getIntExtra("state", 0) == 0) {
                        headsetConnected = false;
                        AppGlobals.runtimeConfig.backgroundMusic = null;
                    } else if (1 == intent.getIntExtra("state", 0)) {
                        headsetConnected = true;
                        AppGlobals.runtimeConfig.backgroundMusic = getSelectedBgm();
                    }
                }
            }

        }
    }

    public void setSelectListener(SelectListener listener) {
        selectListener = listener;
    }

    /**
     * Called after each preview start in playBgmFile.
     */
    public void setPlayStateListener(PlayStateListener listener){
        playStateListener = listener;
    }

    public interface PlayStateListener{
        void onPlayStart();
    }
}
