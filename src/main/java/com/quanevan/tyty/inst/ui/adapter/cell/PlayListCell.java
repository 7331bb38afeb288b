/*
 * Playlist row cell that inflates list_cell_play_list into this instance and tags the view with
 * it. bind accepts PlaylistItem data and treats its third flag as the selected state. The selected
 * row shows a play icon and theme colors; other rows show their number in gray on white. A static
 * ReflectCellFactory for this class is exposed through getCreator for adapters that create cells.
 */
package com.quanevan.tyty.inst.ui.adapter.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aliyun.vodplayerview.utils.TimeFormater;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.model.audioplayer.offline.PlaylistItem;
import com.quanevan.tyty.common.ui.adapter.cell.CellProvider;
import com.quanevan.tyty.common.ui.adapter.cell.ReflectCellFactory;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

public class PlayListCell extends CellBase {
    private View containerView;
    public TextView titleView;
    public ColorFiltImageView stateView;
    public ColorFiltImageView removeButton;
    public TextView durationView;

    private View selectedView;
    private TextView indexView;
    private View rootView;


    /**
     * Returns the shared factory; every caller gets the same instance.
     */
    public static CellProvider<PlayListCell> getCreator(){
        return creator;
    }

    private static CellProvider<PlayListCell> creator = new ReflectCellFactory<>(PlayListCell.class);

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        // Any exception during inflation or lookup is printed and yields null, so callers must
        // handle a missing view.
        try {
            rootView = inflater.inflate(R.layout.list_cell_play_list, parent, false);
            containerView = rootView.findViewById(R.id.play_list_container_view);
            titleView = (TextView) rootView.findViewById(R.id.cell_playlist_title);
            removeButton = (ColorFiltImageView) rootView.findViewById(R.id.cell_playlist_remove_btn);
            // The remove button starts disabled on every inflated row.
            removeButton.setEnabled(false);

            selectedView = rootView.findViewById(R.id.cell_playlist_selected);
            indexView = (TextView) rootView.findViewById(R.id.cell_playlist_index);
            stateView = (ColorFiltImageView) rootView.findViewById(R.id.cell_playlist_state);
            durationView = (TextView) rootView.findViewById(R.id.cell_playlist_duration);
            rootView.setTag(this);
            return rootView;
        } catch (Exception inflateexp) {
            inflateexp.printStackTrace();
            return null;
        }
    }

    private void bindTrack(int position, PlaylistItem track, boolean isSelected) {
        titleView.setText(track.subtitle);

        // With AGC audio items, the duration text is parsed as a float and truncated to a long
        // before TimeFormater.formatMs, so "90500.7" becomes 90500; otherwise the text is shown
        // unchanged. A non-numeric text on this path throws NumberFormatException.
        if (track.agcAudioItems != null && track.agcAudioItems.size() > 0){
            durationView.setText(TimeFormater.formatMs(Float.valueOf(track.getDurationText()).longValue()));
        }else{
            durationView.setText(track.getDurationText());
        }

        SkinFacade.setImageViewSrc(stateView,R.drawable.ls_listen_play_icon);

        if (isSelected) {
            stateView.setVisibility(View.VISIBLE);
            indexView.setVisibility(View.GONE);
            containerView.setBackgroundResource(R.color.ls_color_theme_light_2);
            titleView.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));
            durationView.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));
            highlightAsPlaying();
        } else {
            // The number shown is the track's own position field, not the adapter position passed
            // in.
            indexView.setText(String.valueOf(track.position));
            indexView.setVisibility(View.VISIBLE);
            stateView.setVisibility(View.GONE);
            containerView.setBackgroundResource(R.color.white);
            titleView.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_gray));
            durationView.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_grayish));
            // resetHighlight runs last, so the duration ends in ls_color_light rather than the
            // grayish set just above, and the index text is gray.
            resetHighlight();
        }
    }

    /**
     * Sets colors only; visibility and background stay as bindTrack set them.
     */
    public void highlightAsPlaying() {
        indexView.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_gray));
        titleView.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));
        durationView.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));
    }

    public void resetHighlight() {
        indexView.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_gray));
        titleView.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_gray));
        durationView.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_light));
    }


    @Override
    public void bind(int position, Object data, boolean isTwoPortion) {
        if (data instanceof PlaylistItem) {
            bindTrack(position, (PlaylistItem)data, isTwoPortion);
        }
    }
}
