/*
 * Plays remote audio messages one at a time. enqueue adds an item unless its URL is already
 * listed, and calls playNext when nothing is playing. playNext takes the head item without
 * removing it, fetches the file through the app's download manager, then builds an AudioPlayView
 * on the local path and starts it. The head stays in messageQueue until the player reports onStop,
 * so the URL check in enqueue also covers the item being fetched or played. Player events call
 * playNext again to chain items, and report index and state changes to the PlayActionListener
 * given at construction.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.manager.download.CachedFile;
import com.quanevan.tyty.inst.ui.realdialogue.PlayActionListener;

import java.util.ArrayList;
import java.util.List;
import com.alvanex.core.Logger2;

//音频消息播放队列
public class AudioMessageQueue {
    /**
     * Set by playNext before each download starts; the download and player callbacks read it for
     * the item to remove and the index to report.
     */
    private QueueItem currentItem;
    /**
     * Pending items in play order; index 0 is the item being fetched or played. It is guarded by
     * this object's lock in the synchronized methods and callback blocks.
     */
    private List<QueueItem> messageQueue = new ArrayList<>();
    private PlayActionListener dialogueListener;
    /**
     * A new instance is created for each item whose download succeeds; while it is null, enqueue
     * and isPlaying treat the queue as idle.
     */
    private AudioPlayView audioPlayer;
    
    
    public AudioMessageQueue(PlayActionListener dialogueListener) {
        this.dialogueListener = dialogueListener;
    }

    /**
     * 队列存储音频,如果队列中已经存在相同音频播放的,则不存入 队列,也不播放
     *
     * @param queueItem 音频播放项
     */
    public synchronized void enqueue(QueueItem queueItem) {
        // Matching is by URL only, so an item whose URL is already listed is dropped even if its
        // index differs.
        boolean contains = false;
        for (int i = 0; i < messageQueue.size(); i++) {
            if (queueItem != null && messageQueue.get(i).getUrl().equals(queueItem.getUrl())) {
                contains = true;
            }
        }
        if (!contains) {
            Logger2.debugObject((Object) ("新的消息加入：" + queueItem));
            messageQueue.add(queueItem);
            // Playback starts only when idle; otherwise the new item waits until onPlayAction
            // reaches it through playNext.
            if (audioPlayer == null || !audioPlayer.isPlaying()) {
                playNext();
            }
        }
    }

    /**
     * 开始播放
     */
    public synchronized void playNext() {
        // An empty queue leaves currentItem at its last value.
        if (messageQueue.size() < 1) return;
        // Peeks rather than removes, so the URL stays visible to enqueue's duplicate check while
        // the file downloads and plays.
        currentItem = messageQueue.get(0);
        Logger2.debugObject((Object) ("远程地址：" + currentItem.getUrl()));
        downloadAudio(currentItem.getUrl(), new PairResultListener<Boolean, String>() {
            @Override
            public void onResult(Boolean success, String localPath) {
                //如果当前音频加载成功,删除,继续播放下一个或者进入闲置状态
                if (success) {
                    // Each successful download gets its own player and listener, and that listener
                    // reads the shared currentItem rather than a captured copy.
                    audioPlayer = new AudioPlayView(new AudioActionListener() {
                        @Override
                        public void onPlayUrl(String url) {

                        }

                        @Override
                        public synchronized void onStop() {
                            synchronized (AudioMessageQueue.this) {
                                if (dialogueListener != null) {
                                    Logger2.debugObject((Object) ("语音消息开始播放,移除" + currentItem));
                                    // Removal is by reference to currentItem, which is then
                                    // reported through onIndexChanged.
                                    messageQueue.remove(currentItem);
                                    dialogueListener.onIndexChanged(currentItem.getIndex());
                                }
                            }
                        }

                        @Override
                        public synchronized void onPlayAction(ePlayAudioActionType ac) {
                            if (dialogueListener != null) {
                                Logger2.debugObject((Object) ("语音消息播放结束" + ac));
                                // onPlayFailed is sent with the current index for every action
                                // type, before the branch below decides what follows.
                                dialogueListener.onPlayFailed(currentItem.getIndex());
                                //队列中还有消息且本条正常播完则播放下一条,队列为空则通知状态变化
                                if (messageQueue.size() > 0 && ac == ePlayAudioActionType.onFinishPlayItem) {
                                    playNext();
                                } else if (messageQueue.size() == 0) {
                                    dialogueListener.onActionChanged(currentItem.getIndex(), ac);
                                }
                            }
                        }
                    }, localPath);
                    // The new player is started only if it is not already playing: togglePlay,
                    // then restart.
                    if (!audioPlayer.isPlaying()) {
                        audioPlayer.togglePlay();
                        audioPlayer.restart();
                    }
                } else {
                    synchronized (AudioMessageQueue.this) {
                        // A failed item is dropped and the next one is tried, so one bad URL does
                        // not stall the queue. If every remaining download fails, the queue
                        // empties and playNext returns at its size check.
                        messageQueue.remove(currentItem);
                        if (dialogueListener != null) {
                            dialogueListener.onPlayFailed(currentItem.getIndex());
                        }
                        playNext();
                    }
                }
            }
        });
    }

    /**
     * Stops the current player but keeps the queued items; unlike clearQueue it does not take the
     * lock.
     */
    public void stopPlayback() {
        //如果正在播放,停止播放
        if (audioPlayer != null && audioPlayer.isPlaying())
            audioPlayer.stop();
    }

    public synchronized void clearQueue() {
        Logger2.debugObject((Object) "自动播放器停止，移除所有消息");
        // Clears every queued item, including the one being played.
        messageQueue.clear();
        //如果正在播放,停止播放
        if (audioPlayer != null && audioPlayer.isPlaying())
            audioPlayer.stop();
    }

    /**
     * On success the listener receives the cached file's local path. On failure it receives a null
     * path.
     */
    private void downloadAudio(String videoUrl, final PairResultListener<Boolean, String> downloadCallback) {
        AppGlobals.loaderManager.downloadIfAbsent(videoUrl, eDownloadQuene.priority, null, null, new DownloadCallback2() {
            @Override
            public void onFinish(boolean success, Object result) {
                handleFile(success, (CachedFile) result);
            }

            private void handleFile(boolean success, CachedFile cachedFile) {
                downloadCallback.onResult(success, success ? cachedFile.path : null);
            }
        });
    }

    /**
     * 当前播放音频项
     *
     * @return QueueItem
     */
    public synchronized QueueItem getCurrentItem() {
        return currentItem;
    }

    /**
     * 队列中的第一项
     *
     * @return QueueItem
     */
    public synchronized QueueItem peekFirst() {
        // Returns null for an empty queue instead of throwing.
        if (messageQueue.size() > 0) {
            return messageQueue.get(0);
        }
        return null;
    }


    public boolean isPlaying() {
        return audioPlayer != null && audioPlayer.isPlaying();
    }

    /**
     * url is both the duplicate key and the download source; index is the value passed back to the
     * PlayActionListener.
     */
    public static class QueueItem {
        String url;
        int index;

        public QueueItem(String audioUrl, int position) {
            this.url = audioUrl;
            this.index = position;
        }

        public String getUrl() {

            return url;
        }

        public int getIndex() {
            return index;
        }
    }
}
