/*
 * Shows a list of local songs in a dialog and lets the user pick at most one of them. The dialog
 * itself supplies the rows and draws them, handing the whole song list to the list controller at
 * once. A tap toggles the select flag on that SongModel and clears every other flag; the confirm
 * button then reads the flagged song back out. Results go to an optional LocalAudioSelectListener
 * as confirm, cancel or no selection, and the dialog closes afterward on every path.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.user.model.SongModel;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerCellFactory;
import com.quanevan.tyty.common.ui.base.RecyclerListController;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class SelectLocalAudioDialog extends CommonDialog implements DataRequester<SongModel>, RecyclerCellFactory<SongModel, LocalAudioViewHolder> {

    private RecyclerView recyclerView;
    private RecyclerListController<SongModel,LocalAudioViewHolder> adapter;
    /**
     * Must be non-null: its size chooses between the list and the empty view, and it is the only
     * data source.
     */
    private List<SongModel> songs;
    private LocalAudioSelectListener callback;
    private AutoLinearLayout emptyLayout;
    private String title;

    public SelectLocalAudioDialog(BaseActivity context,List<SongModel> songs) {
        super(context, R.style.common_dialog_style);
        this.songs = songs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateContent(R.layout.dialog_select_local_audio);
        setCloseVisible(false);
        initViews();
        initButtons();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findView(R.id.recycleView);
        emptyLayout = (AutoLinearLayout)findView(R.id.empty_layout);
        // An empty list shows the empty layout in place of the list.
        if (songs.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        // Falls back to the skin's default title when no title is stored.
        if (title != null) {
            this.setTitle(title);
        } else {
            this.setTitle(SkinFacade.getSkinString(R.string.title_select_local_music));
        }

        adapter = new RecyclerListController<>(getContext(), recyclerView, null, 0, 1);
        // This dialog serves as both the data requester and the cell factory for the controller.
        adapter.bindAdapter(this, this, -1);
        adapter.loadNextPage();
        adapter.setItemClickListener(new RecyclerAdapterBase.OnItemClickListener<SongModel, LocalAudioViewHolder>() {
            @Override
            public void onItemClick(LocalAudioViewHolder viewHolder, int index, final SongModel audioModel) {
                selectItem(viewHolder, index, audioModel);
            }
            public void selectItem(LocalAudioViewHolder viewHolder, int index, final SongModel audioModel) {
                toggleSelection(index);
            }
        });
        // Back press does not close the dialog.
        setCancelable(false);
    }

    private void initButtons() {
        setLeftCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional; the dialog closes either way.
                if (callback != null) {
                    callback.onCancel();
                }
                SelectLocalAudioDialog.this.dismiss();
            }
        });

        setRightButton(SkinFacade.getSkinString(R.string.button_q_ding), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A selected song with a non-empty file URL is confirmed, and a selected song with
                // an empty URL reports nothing. With no selection, onNoSelection is called,
                // preceded by a toast when the list is empty. The final dismiss runs on every
                // path, including when no callback is set.
                SongModel select_media = getSelectedSong();
                if (callback != null) {
                    if (select_media != null) {
                        if (!TextUtils.isEmpty(select_media.getFileUrl())) {
                            callback.onConfirm(select_media);
                            SelectLocalAudioDialog.this.dismiss();
                        }
                    } else {
                        if (songs.size() == 0) {
                            ToastUtils.showLongToast(getContext(), SkinFacade.getSkinString(R.string.description_local_not_has_audio));
                        }
                        callback.onNoSelection();
                    }
                }
                SelectLocalAudioDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onRequesterData(int pageIndex, int pageSize, ArrayReceiver<SongModel> receiver) {
        // Ignores the page arguments and delivers the whole list in a single call.
        receiver.receiveArray(songs, null);
    }

    @Override
    public LocalAudioViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        return new LocalAudioViewHolder(viewType, parent);
    }

    @Override
    public void onBindViewHolder2(LocalAudioViewHolder holder, int position, SongModel data) {

        // A null title shows as empty text.
        holder.audioName.setText((data.getTitle() == null) ? "" : data.getTitle());
        // A null singer or the literal "<unknown>" shows the fallback author label.
        holder.audioAuthor.setText(((data.getSinger() != null) && (!"<unknown>".equals(data.getSinger()))) ? data.getSinger() : "作者:未知");
        // The icon mirrors the item's select flag.
        if (data.isSelect()) {
            holder.selectIcon.setImageDrawable(SkinFacade.getSkinDrawable(R.drawable.ls_icon_blue_selected));
        } else {
            holder.selectIcon.setImageDrawable(SkinFacade.getSkinDrawable(R.drawable.ico_selected_n));
        }
    }

    public interface LocalAudioSelectListener {
        void onConfirm(SongModel select_media);
        void onCancel();
        void onNoSelection();
    }

    /**
     * Returns the first flagged item, or null. toggleSelection keeps at most one flag set.
     */
    private SongModel getSelectedSong(){

        for (SongModel songModel : adapter.getItems()) {
            if (songModel.isSelect()) {
                return songModel;
            }
        }

        return null;
    }

    private void clearSelection() {
        for (SongModel model : adapter.getItems()) {
            model.setSelect(false);
        }
    }

    /**
     * Reads the old state before clearing. For example, with item 2 selected, tapping 2 leaves
     * nothing selected, while tapping 3 clears 2 and selects 3.
     */
    private void toggleSelection(int position) {
        boolean select = adapter.getItem(position).isSelect();
        clearSelection();
        if (select) {
            adapter.getItem(position).setSelect(false);
        } else {
            adapter.getItem(position).setSelect(true);
        }
        // Redraws so the icons follow the new flags.
        adapter.notifyDataChanged();
    }

    public void setCallback(LocalAudioSelectListener callback) {
        this.callback = callback;
    }


}
