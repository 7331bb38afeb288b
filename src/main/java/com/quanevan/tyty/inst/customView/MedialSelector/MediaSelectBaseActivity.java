/*
 * Lists local media files in a grid and returns the paths the user picks. The subclass must set
 * the callback before super.onCreate. The end of onCreate then asks the callback to show a count
 * of zero and to load files through onCameraClick. The subclass fills allFilePaths and calls
 * showMediaGrid. Taps do one of three things: open the camera from the first cell, pick one file
 * and finish, or toggle a file in selectedPaths up to maxFileNum. The adapter reads the same
 * selectedPaths to draw check marks, and confirmSelection sends them back with RESULT_OK.
 */
package com.quanevan.tyty.inst.customView.MedialSelector;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MedialSelector.folder.ImageFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Grid of local media files with single or multiple selection. The subclass fills allFilePaths
 * when onCameraClick() is called on start, then calls showMediaGrid(); the picked paths go back
 * to the caller as a SelectionResult extra (MediaSelectorBuilder reads it).
 */
public abstract class MediaSelectBaseActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * confirmSelection fills paths by copying selectedPaths, so they keep the order the user
     * tapped them in.
     */
    public static class SelectionResult {
        public List<String> paths = new ArrayList<>();
    }

    /**
     * Each cell keeps this holder as its view tag, and the subclass's onItemAction reads it back
     * from the view to reach the thumbnail.
     */
    public static class MediaCellHolder {
        public ImageView thumbnail;
        public ImageView checkMark;
    }

    /**
     * The callback must be set before super.onCreate. Without it, onCreate never loads files and
     * the confirm button does nothing.
     */
    private MediaSelectCallback callback;
    /**
     * Bound to the main looper so loaders on background threads can post grid and dialog updates
     * back to the UI thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected ProgressDialog progressDialog;
    /**
     * The subclass fills this before calling showMediaGrid. The adapter indexes into it, shifted
     * by one when the camera cell is shown.
     */
    protected List<String> allFilePaths = new ArrayList<>();
    protected Set<String> folderPaths = new HashSet<>();
    protected List<ImageFolder> folders = new ArrayList<>();
    protected int totalCount;
    protected int maxFolderFileCount;
    protected File largestFolder;
    /**
     * In multiple mode a path is removed when tapped again, so the list holds no duplicates. In
     * single mode it holds at most one path.
     */
    protected ArrayList<String> selectedPaths = new ArrayList<>();
    protected boolean canCrop;
    protected boolean isPhoneType;
    protected TextView countText;

    private boolean multiable;
    private boolean canShoot;
    private int maxFileNum;
    private int limitSizeMb;
    private GridView gridView;
    private MediaAdapter adapter;

    public void setCallback(MediaSelectCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ti_media_select);

        Intent intent = getIntent();
        multiable = intent.getBooleanExtra("multiable", false);
        canShoot = intent.getBooleanExtra("canShoot", false);
        canCrop = intent.getBooleanExtra("canCrop", false);
        isPhoneType = intent.getBooleanExtra(".mIsPhoneType", false);
        // Files the caller already holds count against the maximum.
        maxFileNum = intent.getIntExtra(".MaxFileNum", multiable ? 9 : 1) - intent.getIntExtra(".HasFileNum", 0);
        // A limit of 0 or less turns off the size check in checkSize.
        limitSizeMb = intent.getIntExtra(".LimitSize", 0);

        TextView hintText = (TextView) findViewById(R.id.media_select_hint);
        String message = intent.getStringExtra(".Message");
        // An empty or missing message leaves the layout's own hint text in place.
        if (!TextUtils.isEmpty(message)) {
            hintText.setText(message);
        }
        countText = (TextView) findViewById(R.id.media_select_count);
        gridView = (GridView) findViewById(R.id.media_select_grid);
        gridView.setOnItemClickListener(this);
        findViewById(R.id.media_select_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View confirmButton = findViewById(R.id.media_select_confirm);
        // The confirm button only appears in multiple mode, because single mode finishes as soon
        // as a file is tapped.
        confirmButton.setVisibility(multiable ? View.VISIBLE : View.GONE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming goes through the callback so the subclass decides what to do. The
                // base onConfirm simply calls confirmSelection.
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });

        // The count text is set to zero before loading starts. This step is the only place the
        // grid's files are requested.
        if (callback != null) {
            callback.onSelectCountChanged(0);
            callback.onCameraClick();
        }
    }

    /**
     * Opens the device camera; the subclass decides whether a photo or a video is taken.
     */
    public abstract void takePhoto();

    /**
     * A subclass that implements MediaSelectCallback without overriding onConfirm uses this
     * method, as VideoSelectActivity does.
     */
    public void onConfirm() {
        confirmSelection();
    }

    /**
     * The first call creates the adapter. Later calls only refresh it, so a subclass can reload
     * allFilePaths and call this again.
     */
    protected void showMediaGrid() {
        if (adapter == null) {
            adapter = new MediaAdapter();
            gridView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The result holds a copy of selectedPaths, so later changes to the field do not reach the
     * returned list.
     */
    protected void confirmSelection() {
        SelectionResult result = new SelectionResult();
        result.paths.addAll(selectedPaths);
        Intent data = new Intent();
        AppHelper.putExtraObject(data, result);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When shooting is allowed, cell 0 is the camera tile and holds no file. It has to be
        // handled here, before getItem would read index -1.
        if (canShoot && position == 0) {
            takePhoto();
            return;
        }
        String path = (String) adapter.getItem(position);
        // Single mode replaces any earlier pick. With cropping and a callback, the path goes to
        // onFileSelected instead of being returned at once. VideoSelectActivity's version simply
        // confirms.
        if (!multiable) {
            if (!checkSize(path)) {
                return;
            }
            selectedPaths.clear();
            if (canCrop && callback != null) {
                selectedPaths.add(path);
                callback.onFileSelected(resultDispatcher, path);
            } else {
                selectedPaths.add(path);
                confirmSelection();
            }
            return;
        }
        // Tapping a selected file always unselects it, even when the limit is reached. The limit
        // is checked before the size, so with 6 of 6 picked, a new tap shows the limit toast and
        // changes nothing.
        if (selectedPaths.contains(path)) {
            selectedPaths.remove(path);
        } else if (selectedPaths.size() >= maxFileNum) {
            ToastUtils.showShortToast(this, String.format(SkinFacade.getSkinString(R.string.mesage_tst_selected_img_limit_size_enq_s), maxFileNum));
            return;
        } else if (checkSize(path)) {
            selectedPaths.add(path);
        } else {
            return;
        }
        // Only changed selections get here, because refused taps return early. So the check marks
        // and the count text refresh only when something changed.
        adapter.notifyDataSetChanged();
        if (callback != null) {
            callback.onSelectCountChanged(selectedPaths.size());
        }
    }

    /**
     * A file above the caller's limit (in megabytes; 0 means none) is refused with a toast.
     */
    private boolean checkSize(String path) {
        // The limit is turned into bytes with long arithmetic, so 5 MB becomes 5 × 1024 × 1024 =
        // 5242880 bytes without int overflow. File.length() is 0 for a missing file, so such a
        // file passes.
        if (limitSizeMb > 0 && new File(path).length() > limitSizeMb * 1024L * 1024L) {
            ToastUtils.showShortToast(this, String.format(SkinFacade.getSkinString(R.string.mesage_tst_selected_img_limit_size_enq_s), limitSizeMb));
            return false;
        }
        return true;
    }

    /**
     * Maps grid positions onto allFilePaths, with the camera tile at position 0 when canShoot is
     * set.
     */
    private class MediaAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // For example, 10 files with canShoot give 11 cells.
            return allFilePaths.size() + (canShoot ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return allFilePaths.get(canShoot ? position - 1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflation and the findViewById lookups happen only for new cells. Recycled cells
            // keep their holder in the tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.ti_media_select_cell, parent, false);
                MediaCellHolder holder = new MediaCellHolder();
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.media_cell_thumbnail);
                holder.checkMark = (ImageView) convertView.findViewById(R.id.media_cell_check);
                convertView.setTag(holder);
            }
            MediaCellHolder holder = (MediaCellHolder) convertView.getTag();
            if (canShoot && position == 0) {
                // The check mark is hidden here because a recycled cell may have shown it for a
                // file.
                holder.thumbnail.setImageResource(android.R.drawable.ic_menu_camera);
                holder.checkMark.setVisibility(View.GONE);
                return convertView;
            }
            String path = (String) getItem(position);
            // The old image is cleared so a recycled cell does not show the previous file while
            // the callback loads the new thumbnail.
            holder.thumbnail.setImageDrawable(null);
            holder.checkMark.setVisibility(selectedPaths.contains(path) ? View.VISIBLE : View.GONE);
            if (callback != null) {
                callback.onItemAction(position, path, convertView);
            }
            return convertView;
        }
    }
}
