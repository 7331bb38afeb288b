/*
 * Shows a paged, pull-to-refresh list of notices fetched from mediaApi and lets the user
 * long-press a row to copy its content. Group admins also get an inline edit panel for posting a
 * notice and a delete mode that adds a remove icon to each row. The fragment passes itself to a
 * ListLoader as the ListDelegate, so fetching and row binding come back through loadData,
 * createView and bindView. The state field is shared between the delete button, which toggles it,
 * and bindView, which reads it on every row. A TextWatcher on the editor holds its text to a
 * length limit and shows an alert when the text reaches it.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.animation.LayoutTransition;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.BaseFragment;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.media.model.NoticeResponse;
import com.quanevan.service.media.model.SNotice;
import com.quanevan.service.media.model.SNoticeArgu;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.tyty.common.app.global.EventCenter;
import com.quanevan.tyty.common.app.global.UserSession;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.CustomDialog;
import com.quanevan.tyty.common.model.ListCallback;
import com.quanevan.tyty.common.model.ResponseError;
import com.quanevan.tyty.common.tools.TextUtil;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.base.adapter.SelectHolder;
import com.quanevan.tyty.common.ui.list.ListDelegate;
import com.quanevan.tyty.common.ui.list.ListLoader;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.NoticeCell;
import com.quanevan.tyty.inst.ui.common.header.HeaderTextview;

public class NoticeFragment extends BaseFragment implements ListDelegate<SNotice> {

    private ColorFiltImageView createBtn;
    private ColorFiltImageView deleteBtn;

    private ListLoader<SNotice, ListView> noticeList;

    private EditText noticeEdit;
    private TextView alertText;
    private ColorFiltImageView clearBtn, commitBtn, cancelBtn;
    private LinearLayout editLayout;

    private PullToRefreshListView noticesList;

    /**
     * eNormal keeps the per-row delete icons hidden, and eDelete shows them and arms them with a
     * confirm-then-delete click.
     */
    private enum eState {
        eNormal,
        eDelete
    }

    private eState state = eState.eNormal;

    private void initView(View contentView) {
        HeaderTextview titleText = (HeaderTextview) contentView.findViewById(R.id.notice_title_tv);
        titleText.setText("\u5b66\u6821\u901a\u77e5");
        createBtn = (ColorFiltImageView) contentView.findViewById(R.id.notice_create_btn);
        createBtn.setImageResource(R.drawable.ls_adding_icon);
        deleteBtn = (ColorFiltImageView) contentView.findViewById(R.id.notice_delete_btn);
        noticeEdit = (EditText) contentView.findViewById(R.id.notice_et);
        alertText = (TextView) contentView.findViewById(R.id.alert_text);
        clearBtn = (ColorFiltImageView) contentView.findViewById(R.id.clear_btn);
        commitBtn = (ColorFiltImageView) contentView.findViewById(R.id.commit_btn);
        cancelBtn = (ColorFiltImageView) contentView.findViewById(R.id.cancle_btn);
        editLayout = (LinearLayout) contentView.findViewById(R.id.edit_layout);

        noticesList = (PullToRefreshListView) contentView.findViewById(R.id.notices_list);

        ((ListView) noticesList.getRefreshableView()).setSelector(new ColorDrawable(0));
        noticesList.setLayoutTransition(new LayoutTransition());
        // The loader is given this fragment as its delegate and 20 as a count, and load() starts
        // the first fetch, which arrives through loadData.
        noticeList = new ListLoader<>(getActivity(), this, noticesList, 20);
        noticeList.load();
        ViewUtils.initPullToRefresh(getActivity(), noticesList);

        // 基础样式
        noticeEdit.setTypeface(ViewUtils.typeface);

        noticeEdit.addTextChangedListener(textWatcher);

        createBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditLayout();
            }
        });

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between the two modes, then refreshes the loader so that bindView reruns
                // and each row's delete icon matches the new state.
                state = state == eState.eNormal ? eState.eDelete : eState.eNormal;
                noticeList.refresh();
            }
        });

        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text sends nothing. The same string is sent as both title and content.
                // Only when handleResult reports success are the list reloaded, the editor cleared
                // and the panel closed, so on failure the typed text stays for another try.
                if (noticeEdit.getText() != null) {
                    String str = noticeEdit.getText().toString();
                    if (!str.isEmpty()) {
                        SNoticeArgu response = new SNoticeArgu();
                        response.title = str;
                        response.content = str;
                        Services.mediaApi.addNotice(response, new ResponseCallback<BaseResponse>() {
                            @Override
                            public void onResult(BaseResponse r, Exception e) {
                                if (ErrorToaster.handleResult(getActivity(), r, e, "\u53d1\u5e03\u65b0\u901a\u77e5", true)) {
                                    noticeList.reload();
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
                noticeEdit.setText("");
            }
        });

        // The role is read once, when the view is built, so the buttons stay as they are until the
        // view is recreated.
        if (UserSession.currentUser.role != eGroupRole.groupAdmin) {
            //非管理员隐藏编辑按钮
            deleteBtn.setVisibility(View.GONE);
            createBtn.setVisibility(View.GONE);
        } else {
            deleteBtn.setVisibility(View.VISIBLE);
            createBtn.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Puts the text on the system clipboard as plain text under the label "notice" and confirms
     * with a short toast.
     */
    private void copyToClipboard(String cliptext) {
        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("notice", cliptext);
        cm.setPrimaryClip(clipData);
        Toast.makeText(getActivity(), "\u590d\u5236\u6210\u529f", Toast.LENGTH_SHORT).show();
    }

    /**
     * While the panel is open, the create and delete buttons are hidden, so delete mode can't be
     * toggled during editing.
     */
    private void showEditLayout() {
        editLayout.setVisibility(View.VISIBLE);
        createBtn.setVisibility(View.GONE);
        deleteBtn.setVisibility(View.GONE);
    }

    /**
     * Brings back both action buttons without checking the role. Only the create button, which
     * only admins see, opens the panel.
     */
    private void hideEditLayout() {
        editLayout.setVisibility(View.GONE);
        createBtn.setVisibility(View.VISIBLE);
        deleteBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notice, container, false);
        initView(view);
        return view;
    }

    @Override
    public View createView(ViewGroup parent) {
        return NoticeCell.createView(getActivity().getLayoutInflater(), parent);
    }

    @Override
    public void loadData(int startPos, final int count, final ListCallback<SNotice> listCallback) {
        Services.mediaApi.getNotices(startPos, count, new ResponseCallback<NoticeResponse>() {
            @Override
            public void onResult(NoticeResponse result, Exception e) {
                if (ErrorToaster.handleResult(getActivity(), result, e, "\u83b7\u53d6\u5b66\u6821\u901a\u77e5")) {
                    if (result.startPos == 0) {
                        EventCenter.noticeEvents.notifier.dispatch(result);
                    }

                    listCallback.onResult(result.notices, null);
                } else {
                    if (result != null) {
                        listCallback.onResult(null, new ResponseError(result));
                    } else {
                        listCallback.onResult(null, new ResponseError(e));
                    }
                }
            }
        });
    }

    @Override
    public void bindView(int position, View view, final SNotice notice) {
        // The row's tag is expected to hold its NoticeCell. Rows can be reused, so the delete
        // icon's visibility is set on every bind for both states. The click listener is only
        // attached in eDelete, where it captures this row's notice.
        NoticeCell holder = (NoticeCell) view.getTag();
        holder.bind(position, notice, false);

        if (state == eState.eNormal) {
            holder.deleteIcon.setVisibility(View.GONE);
        } else if (state == eState.eDelete) {
            holder.deleteIcon.setVisibility(View.VISIBLE);
            holder.deleteIcon.setBackgroundResource(R.drawable.ls_cancel_btn);
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog dialog = new CustomDialog(getActivity());
                    dialog.setTitle("\u5220\u9664\u5b66\u6821\u901a\u77e5");
                    dialog.setMessage("\u5220\u9664\u8be5\u6761\u901a\u77e5?");
                    dialog.setNegativeButton("\u53d6\u6d88");
                    dialog.setPositiveButton("\u786e\u5b9a", new CustomDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Deletes by the captured notice's id. The list is reloaded only when
                            // handleResult reports success.
                            Services.mediaApi.deleteNotice(notice.id, new ResponseCallback<BaseResponse>() {
                                @Override
                                public void onResult(BaseResponse r, Exception e) {
                                    if (ErrorToaster.handleResult(getActivity(), r, e, "\u5220\u9664\u901a\u77e5", true)) {
                                        noticeList.reload();
                                    }
                                }
                            });
                        }
                    });
                    dialog.show();
                }
            });
        }
        // Any user can copy a notice. Returning false leaves the long press unconsumed, so other
        // long-click handling on the row may still run.
        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                copyToClipboard(notice.content);
                return false;
            }
        });
    }

    @Override
    public void setItemChecked(View view, boolean check) {
        // Only rows whose tag is a SelectHolder are checked or unchecked; other tags are ignored.
        if (view.getTag() instanceof SelectHolder) {
            ((SelectHolder) view.getTag()).setChecked(check);
        }
    }

    @Override
    public void setEditMode(boolean isEdit) {

    }

    /**
     * No row is ever selectable, which is why setEditMode has nothing to do.
     */
    @Override
    public boolean isItemSelectable(int position, SNotice notice) {
        return false;
    }

    /**
     * Holds the editor to a measure of 100 as computed by TextUtil.getLength. It cuts from just
     * before the cursor, so text typed past the limit is removed where it was entered.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        // The cursor range is saved at the start of afterTextChanged and then stepped back by one
        // for each character cut.
        private int selStart, selEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            selStart = noticeEdit.getSelectionStart();
            selEnd = noticeEdit.getSelectionEnd();
            // Detaching first stops the watcher's own deletions from calling afterTextChanged
            // again while it is still trimming.
            noticeEdit.removeTextChangedListener(this);
            // trim characters before the cursor until the text fits the length limit
            while (TextUtil.getLength(s.toString()) > 100f) {
                // With the cursor collapsed at index 50 and a measure of 101, the character at
                // index 49 is cut and the cursor moves to 49. This repeats until the measure is
                // 100 or less.
                s.delete(selStart - 1, selEnd);
                selStart--;
                selEnd--;
            }
            // The alert also shows at exactly 100, so the user is warned when the text is full,
            // not only after something has been cut.
            if (TextUtil.getLength(s.toString()) >= 100f) {
                alertText.setVisibility(View.VISIBLE);
            } else {
                alertText.setVisibility(View.GONE);
            }

            // Reattached after trimming so that the next edit by the user is checked again.
            noticeEdit.addTextChangedListener(this);
        }
    };
}
