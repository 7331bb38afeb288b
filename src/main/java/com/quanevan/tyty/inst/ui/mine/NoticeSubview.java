/*
 * Shows a paged list of notices and, for admins, adds controls to publish new notices and delete
 * existing ones. The ListLoader built in initViews drives the list through the ListCallback
 * methods here: createView makes cells, loadPage fetches each page from the notice service, and
 * bindCell fills cells. The state field, flipped by the delete button, decides in bindCell whether
 * each row shows a delete icon. The edit panel and the create/delete buttons take turns being
 * visible, and a text watcher caps the input length. A successful publish or delete calls refresh
 * to reload the list. initViews must run before refresh or bindCell are useful, since it assigns
 * every view field and the loader.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.animation.LayoutTransition;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.BaseSubview;
import com.quanevan.common.UI.activity.UiActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.Services;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.service.media.model.NoticeResponse;
import com.quanevan.service.media.model.SNotice;
import com.quanevan.service.media.model.SNoticeArgu;
import com.quanevan.tyty.common.app.AppConfig;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.tyty.common.model.ServiceError;
import com.quanevan.tyty.common.model.PageCallback;
import com.quanevan.tyty.common.tools.TextTools;
import com.quanevan.tyty.common.ui.UiUtils;
import com.quanevan.tyty.common.ui.list.cell.SelectableCell;
import com.quanevan.tyty.common.ui.base.ListCallback;
import com.quanevan.tyty.common.ui.base.ListLoader;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.NoticeCell;
import com.quanevan.tyty.inst.ui.common.header.HeaderTextview;

import com.zhy.autolayout.utils.AutoUtils;
import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class NoticeSubview extends BaseSubview implements ListCallback<SNotice> {

    /**
     * List display modes: in eDelete every bound row shows a delete icon, and in eNormal that icon
     * is hidden.
     */
    private enum eState {
        eNormal,
        eDelete
    }

    /**
     * The delete button's handler writes this and bindCell reads it; it starts in normal mode.
     */
    private eState state = eState.eNormal;

    private LinearLayout editLayout;
    private ColorFiltImageView createBtn;
    private ColorFiltImageView deleteBtn;
    private ColorFiltImageView clearBtn;
    private ColorFiltImageView commitBtn;
    private ColorFiltImageView cancelBtn;
    private EditText noticeEdit;
    private TextView alertText;

    private PullToRefreshListView noticeList;
    /**
     * Created in initViews and released and set to null in onDestroy, which is why refresh checks
     * for null.
     */
    private ListLoader<SNotice, ListView> listLoader;


    /**
     * Puts the notice text on the clipboard as a plain-text clip labelled "notice", then confirms
     * with a short toast. It is called from the long-press handler set in bindCell.
     */
    private void copyToClipboard(String notice) {
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("notice", notice);
        cmb.setPrimaryClip(clip);

        ToastUtils.makeToast(getActivity(), SkinResourcesUtils.getString(R.string.message_tst_copy_success), Toast.LENGTH_SHORT).show();
    }

    /**
     * Called from initViews only when the role checker reports an admin. It runs before the edit
     * views are looked up, but the listeners read those fields only when clicked.
     */
    private void setupAdminButtons() {
        createBtn = (ColorFiltImageView) findView(R.id.notice_create_btn);
        SkinResourcesUtils.setImageDrawable(createBtn, R.drawable.ls_announce_btn);

        deleteBtn = (ColorFiltImageView) findView(R.id.notice_delete_btn);
        SkinResourcesUtils.setImageDrawable(deleteBtn, R.drawable.ls_remove_btn);

        createBtn.setVisibility(View.VISIBLE);
        deleteBtn.setVisibility(View.VISIBLE);

        createBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditLayout();
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press flips the mode, and the icon shows the cancel drawable while delete
                // mode is on.
                state = (state == eState.eNormal ? eState.eDelete : eState.eNormal);
                SkinResourcesUtils.setImageDrawable(deleteBtn, (state == eState.eDelete ? R.drawable.ls_cancel_edit : R.drawable.ls_remove_btn));
                // Cells pick up the new mode only when rebound, so the loader is told the data
                // changed.
                listLoader.notifyDataChanged();
            }
        });


    }

    /**
     * The edit panel and the create/delete buttons are shown alternately, never together.
     */
    private void showEditLayout() {
        editLayout.setVisibility(View.VISIBLE);
        createBtn.setVisibility(View.GONE);
        deleteBtn.setVisibility(View.GONE);

        resetEditButtons();
    }

    private void hideEditLayout() {
        editLayout.setVisibility(View.GONE);
        createBtn.setVisibility(View.VISIBLE);
        deleteBtn.setVisibility(View.VISIBLE);

        resetEditButtons();
    }

    /**
     * Called on every open and close of the edit panel, so the panel buttons start from their
     * reset look each time.
     */
    private void resetEditButtons() {
        cancelBtn.reset();
        commitBtn.reset();
        clearBtn.reset();
    }

    private void hideKeyboard() {
        // Uses the decor view's window token, so the keyboard is hidden whichever view has focus;
        // nothing happens if the service is unavailable.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    // Trims input beyond 100 length units and shows the alert once the limit is reached
    private TextWatcher textWatcher = new TextWatcher() {
        // The caret range is captured at the start of each afterTextChanged and moved back as
        // characters are removed.
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = noticeEdit.getSelectionStart();
            selectionEnd = noticeEdit.getSelectionEnd();
            // The watcher edits s itself, so it is detached first; otherwise each delete would
            // call afterTextChanged again. It is reattached at the end.
            noticeEdit.removeTextChangedListener(textWatcher);
            // Deletes the character just before the caret, one at a time, until
            // TextTools.calcLength is 100 or less. For example, if each character counts as one
            // unit and a paste leaves 103 units with the caret at the end, three passes remove the
            // last three characters.
            while (TextTools.calcLength(s.toString()) > 100) {
                s.delete(selectionStart - 1, selectionEnd);
                selectionStart--;
                selectionEnd--;
                hideKeyboard();
            }
            // Trimming happens only above 100, but the alert already shows at exactly 100.
            // Clearing the field, for example with setText(""), gives 0 and hides the alert again.
            if (TextTools.calcLength(s.toString()) >= 100) {
                hideKeyboard();
                alertText.setVisibility(View.VISIBLE);
            } else {
                alertText.setVisibility(View.GONE);
            }
            noticeEdit.addTextChangedListener(textWatcher);
        }
    };

    public NoticeSubview(UiActivity activity) {
        // Only the layout is passed here; the views are looked up later in initViews.
        super(activity, R.layout.fragment_notice);
    }

    @Override
    public View createView(ViewGroup parent) {
        // bindCell later casts the view's tag back to NoticeCell, so cells must be created through
        // NoticeCell.create.
        return NoticeCell.create(getActivity().getLayoutInflater(), parent);
    }

    @Override
    public void initViews() {
        HeaderTextview headerTextView = (HeaderTextview) findView(R.id.notice_title_tv);
        headerTextView.setText(SkinResourcesUtils.getString(R.string.title_xxtz));

        if (AppConfig.roleChecker.isAdmin()) {
            setupAdminButtons();
        }

        noticeEdit = (EditText) findView(R.id.notice_et);
        alertText = (TextView) findView(R.id.alert_text);
        clearBtn = (ColorFiltImageView) findView(R.id.clear_btn);
        commitBtn = (ColorFiltImageView) findView(R.id.commit_btn);
        cancelBtn = (ColorFiltImageView) findView(R.id.cancle_btn);
        SkinResourcesUtils.setImageDrawable(clearBtn, R.drawable.ls_empty_btn);
        SkinResourcesUtils.setImageDrawable(commitBtn, R.drawable.ls_announce_btn);
        SkinResourcesUtils.setImageDrawable(cancelBtn, R.drawable.ls_cancel_edit);

        editLayout = (LinearLayout) findView(R.id.edit_layout);
        noticeList = (PullToRefreshListView) findView(R.id.notices_list);
        // The divider height is the list divider dimension passed through
        // AutoUtils.getPercentHeightSize.
        noticeList.getRefreshableView().setDividerHeight(AutoUtils.getPercentHeightSize(noticeList.getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height)));

        noticeList.setLayoutTransition(new LayoutTransition());

        // Loads pages of 20; load starts the first fetch through loadPage.
        listLoader = new ListLoader<>(getActivity(), this, noticeList, 20);
        listLoader.load();

        UiUtils.setupPullList(getActivity(), noticeList);

        noticeEdit.setTypeface(UiUtils.DEFAULT_TYPEFACE);
        noticeEdit.setHint(SkinResourcesUtils.getString(R.string.description_qsrxxtzxxb));
        noticeEdit.addTextChangedListener(textWatcher);

        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input sends nothing. Otherwise the same text is used as both the title and
                // the content of the published notice.
                if (noticeEdit.getText() != null) {
                    String noticeText = noticeEdit.getText().toString();
                    if (!noticeText.isEmpty()) {
                        SNoticeArgu notice = new SNoticeArgu();
                        notice.title = noticeText;
                        notice.content = noticeText;
                        Services.noticeService.publish(notice, new ResponseCallback<ServiceResult>() {
                            @Override
                            public void onResponse(ServiceResult r, Exception error) {
                                // On success the list is reloaded, the input is cleared (which
                                // also hides the length alert through the watcher), and the panel
                                // closes; on failure the panel stays open with the text intact.
                                if (ErrorToaster.handleResult(getActivity(), r, error, SkinResourcesUtils.getString(R.string.message_tst_publish), true)) {
                                    NoticeSubview.this.refresh();
                                    noticeEdit.setText("");
                                    hideEditLayout();
                                }
                            }
                        });
                    }
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideEditLayout();
            }
        });
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This goes through the text watcher, so the alert is hidden because the length
                // drops to zero.
                noticeEdit.setText("");
            }
        });

        // Only admins get an extra action string in the empty-list view; other users get an empty
        // array.
        if (AppConfig.roleChecker.isAdmin()) {
            listLoader.setEmptyView(
                    R.drawable.ls_default_notice_icon,
                    R.string.nodata_message_header_no_school_notification_recently,
                    R.string.nodata_message_content_no_school_notification_recently_admin,
                    new int[]{R.string.nodata_message_content_publish_stx});
        } else {
            listLoader.setEmptyView(
                    R.drawable.ls_default_notice_icon,
                    R.string.nodata_message_header_no_school_notification_recently,
                    R.string.nodata_message_content_no_school_notification_recently,
                    new int[]{});
        }

    }

    @Override
    public void loadPage(int startPos, int pageSize, final PageCallback<SNotice> callback) {
        Services.noticeService.list(startPos, pageSize, new ResponseCallback<NoticeResponse>() {
            @Override
            public void onResponse(NoticeResponse r, Exception error) {
                if (ErrorToaster.handleResult(getActivity(), r, error, SkinResourcesUtils.getString(R.string.message_tst_get_school_notification))) {
                    if (r.startPos == 0) {//第一页，缓存
                        AppConfig.dataManager.notices.cache.save(r);
                    }
                    callback.onResult(r.notices, null);
                }else{
                    // On failure, an error built from the server response is preferred when a
                    // response exists; otherwise the error is built from the exception.
                    if (r != null) {
                        callback.onResult(null, new ServiceError(r));
                    } else {
                        callback.onResult(null, new ServiceError(error));
                    }
                }
            }
        });
    }

    @Override
    public void bindCell(int index, View convertView, final SNotice entry) {
        NoticeCell tag = (NoticeCell) convertView.getTag();
        tag.bind(index, entry, false);
        if (state == eState.eNormal) {
            tag.deleteIcon.setVisibility(View.GONE);
        } else if (state == eState.eDelete) {
            tag.deleteIcon.setVisibility(View.VISIBLE);
            SkinResourcesUtils.setBackground((View) tag.deleteIcon, R.drawable.ls_icon_off);
            tag.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConfirmDialog dlg = new ConfirmDialog(getActivity());
                    dlg.setTitle(SkinResourcesUtils.getString(R.string.title_t_shi));
                    dlg.setMessage(SkinResourcesUtils.getString(R.string.message_alt_delete_notice));
                    dlg.setNegativeButton(SkinResourcesUtils.getString(R.string.button_q_xiao));
                    dlg.setPositiveButton(SkinResourcesUtils.getString(R.string.button_q_ding), new ConfirmDialog.DialogButtonListener() {
                        @Override
                        public void onClick(View btn) {
                            Services.noticeService.delete(entry.id, new ResponseCallback<ServiceResult>() {
                                @Override
                                public void onResponse(ServiceResult r, Exception error) {
                                    if (ErrorToaster.handleResult(getActivity(), r, error, SkinResourcesUtils.getString(R.string.message_tst_delete_notification), true)) {
                                        NoticeSubview.this.refresh();
                                    }
                                }
                            });
                        }
                    });
                    dlg.show();
                }
            });
        }
        // A long press copies the notice content; returning false leaves the event unconsumed.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copyToClipboard(entry.content);
                return false;
            }
        });
    }


    @Override
    public void setCellChecked(View cellView, boolean select) {
        // Only tags that are SelectableCell receive the checked state; canSelect returns false for
        // every notice here.
        if (cellView.getTag() instanceof SelectableCell) {
            ((SelectableCell) cellView.getTag()).setChecked(select);
        }
    }

    @Override
    public boolean canSelect(int i, SNotice notice) {
        return false;
    }

    /**
     * Loading changes need no handling in this view.
     */
    @Override
    public void onLoadingChanged(boolean loading) {

    }

    @Override
    public Class<?> getCellClass() {
        return NoticeCell.class;
    }

    /**
     * Does nothing before initViews has created the loader or after onDestroy has cleared it.
     */
    public void refresh() {
        if (listLoader != null) {
            listLoader.refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (listLoader != null) {
            // The loader is released and set to null so that later refresh calls, such as a
            // service callback arriving after destroy, do nothing.
            listLoader.release();
            listLoader = null;
        }
    }
}
