/*
 * Shows the playlist as a list and keeps it current by listening to playlist changes. Row data is
 * read live from the playlist field, and the marked row comes from playingIndex, which the owner
 * sets through setPlayingItem. A tap on the marked row while it plays goes to controls.togglePlay.
 * Any other tap passes the row position to player.seek. release drops every reference, which
 * empties the list and makes later taps do nothing.
 */
package com.quanevan.tyty.inst.customView.MusicPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevan.common.UI.SubviewBase;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.model.audioplayer.offline.AudioController;
import com.quanevan.tyty.common.model.audioplayer.offline.Playlist;
import com.quanevan.tyty.common.model.audioplayer.offline.PlaylistItem;
import com.quanevan.tyty.common.model.audioplayer.offline.PlaylistListener;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.app.InstAppBootstrap;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * The player's list: one row per playlist item (title and duration), the playing row marked.
 * Tapping a row plays it; tapping the row that is playing pauses it. Its add button opens the picker that adds to the
 * list.
 */
public class MusicPlayerPlaylistView extends LinearLayout implements AdapterView.OnItemClickListener, PlaylistListener {

    private ListView listView;
    private TextView emptyText;
    /**
     * Reads the playlist field on every call, so changing or clearing the playlist only needs a
     * refresh.
     */
    private ItemAdapter adapter = new ItemAdapter();

    private BaseActivity activity;
    private SubviewBase host;
    private MusicPlayView playView;
    private Playlist playlist;
    private AudioController player;
    private MusicControls controls;
    /**
     * -1 means no row is marked.
     */
    private int playingIndex = -1;

    public MusicPlayerPlaylistView(Context context) {
        this(context, null);
    }

    public MusicPlayerPlaylistView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Adds lessons or shares to this list through the picker (the helper is bound to the shown list).
        Button addButton = new Button(context);
        addButton.setText(SkinFacade.getSkinString(R.string.button_t_jia));
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button calls an app-wide helper and does not use this view's playlist field.
                InstAppBootstrap.mediaHelper.player.addSelectedToPlayer();
            }
        });
        addView(addButton);
        emptyText = new TextView(context);
        addView(emptyText);
        listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The ListView shows emptyText whenever the adapter count is zero, which includes when
        // there is no playlist.
        listView.setEmptyView(emptyText);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Sets the empty-list text at construction. It can be called again after a language
        // switch.
        refreshLanguage();
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void setViewsMarkChangeSkin(SubviewBase host) {
        this.host = host;
        // The host is used right away, so it must not be null.
        host.applySkinTextColor(emptyText, R.color.ti_media_text);
    }

    public void setMusicPlayerView(MusicPlayView playView) {
        this.playView = playView;
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        if (playlist != null) {
            // The list tells this view when items are added (through the add button's picker) or removed.
            playlist.setListener(this);
        }
        // Refreshes even when the playlist is null, which clears the list.
        onPlaylistChanged();
    }

    @Override
    public void onPlaylistChanged() {
        if (playlist != null && playView != null) {
            playView.setMusicTitle(playlist);
        }
        adapter.notifyDataSetChanged();
    }

    public void setPlayer(AudioController player) {
        this.player = player;
    }

    public void setPlayerViewInterface(MusicControls controls) {
        this.controls = controls;
    }

    public void refreshLanguage() {
        emptyText.setText(SkinFacade.getSkinString(R.string.description_qxtjmedyp));
        adapter.notifyDataSetChanged();
    }

    public void setPlayingItem(int index) {
        playingIndex = index;
        adapter.notifyDataSetChanged();
        // Scrolls only when the index is a valid row. An index of -1 just removes the mark.
        if (index >= 0 && index < adapter.getCount()) {
            listView.setSelection(index);
        }
    }

    public void refreshPlayState() {
        adapter.notifyDataSetChanged();
    }

    public void release() {
        activity = null;
        host = null;
        playView = null;
        player = null;
        controls = null;
        playlist = null;
        // After release the count is zero and the list empties. Taps then find no player or
        // controls and do nothing.
        adapter.notifyDataSetChanged();
    }

    private boolean isPlaying() {
        // Only the Playing status counts. Paused or stopped players return false.
        return player != null && player.getStatus() == ePlayerStatus.Playing;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on the marked row while it is paused or stopped falls through to seek, the same as
        // a tap on any other row.
        if (position == playingIndex && isPlaying()) {
            if (controls != null) controls.togglePlay();
        } else if (player != null) {
            player.seek(position);
        }
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return playlist == null ? 0 : playlist.size();
        }

        @Override
        public Object getItem(int position) {
            // Assumes a playlist is set. The ListView only asks for positions below getCount,
            // which is 0 without a playlist.
            return playlist.getItems().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused only if they are TextViews.
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            PlaylistItem item = (PlaylistItem) getItem(position);
            boolean current = position == playingIndex;
            // For example, row 2 while playing, titled "Intro" with no subtitle, reads "▶ 3.
            // Intro" followed by two spaces and the item's duration text.
            row.setText((current && isPlaying() ? "\u25B6 " : "") + (position + 1) + ". " + item.title
                    + (item.subtitle == null ? "" : " " + item.subtitle) + "  " + item.getDurationText());
            // The colour is set on every call because a recycled row may have been the marked one.
            row.setTextColor(getResources().getColor(current ? R.color.ti_media_checked : R.color.ti_media_text));
            row.setPadding(16, 12, 16, 12);
            return row;
        }
    }
}
