/*
 * A dialog that lists users vertically, lets one be marked, and returns it through a
 * SelectListener. When singleSelect is true it also shows a filter field. For every bind and
 * count, the adapter picks its source again: filteredUsers when the filter has text and that list
 * exists, otherwise users. Filtering is either done locally by substring match on the name, or
 * handed to a FilterListener that fills filteredUsers itself and must then call refresh, because
 * applyFilter does not notify the adapter in that case. Confirm acts only when a user is selected,
 * and cancel reports null for one specific title.
 */
package com.quanevan.tyty.inst.ui.user.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class UserListDialog extends CommonDialog {

    private String title;
    private boolean singleSelect; // true shows the filter input
    private List<UserItem> users;
    /**
     * This list is created only in setSingleSelect(true). Otherwise it stays null and the adapter
     * always reads users.
     */
    private List<UserItem> filteredUsers;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter<UserHolder> adapter;
    private UserListDialog.SelectListener listener;
    private View filterContainer;
    private EditText filterInput;
    private UserItem selectedUser;
    private FilterListener filterListener;

    public UserListDialog(BaseActivity context, String title, boolean singleSelect,
                          UserListDialog.SelectListener listener) {
        super(context);
        this.title = title;
        this.singleSelect = singleSelect;
        this.listener = listener;
    }

    public void setFilterListener(FilterListener filterListener) {
        this.filterListener = filterListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.dialog_user_list);
        setTitle(title);
        setCloseVisible(false);
        setupAdapter();
        recyclerView = (RecyclerView) findView(R.id.list);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        filterContainer = findView(R.id.filter_container);
        filterInput = (EditText) findView(R.id.et_filter);

        // This must run after the findView calls, because setSingleSelect touches filterInput and
        // filterContainer. A call made before onCreate would find those views still null.
        setSingleSelect(singleSelect);

        setLeftCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), this::cancel);
        setRightButton(SkinFacade.getSkinString(R.string.button_q_ding), this::confirm);
    }

    private void cancel(View view) {
        // Only under this title does cancel notify, with null, and it does so without a null check
        // on the listener.
        if (SkinFacade.getSkinString(R.string.description_xzjsr).equals(title)) {
            listener.onSelected(this, null);
        }
        this.dismiss();
    }

    private void confirm(View view) {
        // With no user selected, confirm does nothing and the dialog stays open.
        if (listener != null && selectedUser != null) {
            listener.onSelected(this, selectedUser);
            this.dismiss();
        }
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
        if (this.singleSelect) {
            // Each call with true makes a fresh list and adds another watcher. All the watchers
            // then share this newest list through the field.
            filteredUsers = new ArrayList<>();
            filterInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Once the text is empty, the adapter's source check falls back to users, so
                    // clearing the list and redrawing restores the full list.
                    if (TextUtils.isEmpty(charSequence)) {
                        filteredUsers.clear();
                        adapter.notifyDataSetChanged();
                    } else {
                        applyFilter(charSequence.toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            filterContainer.setVisibility(View.VISIBLE);
        } else
            filterContainer.setVisibility(View.GONE);
    }

    private void setupAdapter() {
        adapter = new RecyclerView.Adapter<UserHolder>() {
            @Override
            public void onBindViewHolder(@NonNull UserHolder holder, int position) {
                bindHolder(holder, position);
            }

            @NonNull
            @Override
            public UserHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return createHolder(parent, viewType);
            }

            public UserHolder createHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_list, null);
                return new UserHolder(view);
            }

            public void bindHolder(UserHolder holder, int position) {
                final UserItem item;
                // This condition must match getItemCount exactly; otherwise a position could index
                // past the end of whichever list is read.
                if (!TextUtils.isEmpty(filterInput.getText()) && filteredUsers != null) {
                    item = filteredUsers.get(position);
                } else {
                    item = users.get(position);
                }
                holder.nameView.setText(item.name);

                // Users are matched by key. When there is no selection or its key is empty, the
                // selected icon's visibility is not changed during binding.
                if (selectedUser != null && !TextUtils.isEmpty(selectedUser.key)) {
                    boolean isSelected = selectedUser.key.equals(item.key);
                    holder.selectedIcon.setVisibility(isSelected ? View.VISIBLE : View.GONE);
                }
                holder.container.setOnClickListener((v) -> selectUser(item, v));
            }

            private void selectUser(UserItem user, View view) {
                selectedUser = user;
                notifyDataSetChanged();
            }

            @Override
            public int getItemCount() {
                // Same source choice as bindHolder, so the counts and positions refer to the same
                // list.
                if (!TextUtils.isEmpty(filterInput.getText()) && filteredUsers != null)
                    return filteredUsers.size();
                return users == null ? 0 : users.size();
            }
        };
    }

    private void applyFilter(String filter) {
        if (filterListener != null) {
            // The delegate receives the shared list object to fill in place. No redraw happens
            // here, so the delegate must call refresh.
            filterListener.onFilter(filter, filteredUsers);
        } else {
            // filter from exist user list
            filteredUsers.clear();
            for (UserItem item : users) {
                // The match is case-sensitive, so "an" keeps "Jane" but drops "Anna". It needs
                // users and every name to be non-null.
                if (item.name.contains(filter)) {
                    filteredUsers.add(item);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * When the dialog is already showing, call refresh afterwards to redraw the marks.
     */
    public void setSelectedUser(UserItem user) {
        this.selectedUser = user;
    }

    /**
     * The null check lets this be called before onCreate has built the adapter.
     */
    public void refresh() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * The title field must be kept in step, because cancel compares it to decide whether to
     * notify.
     */
    public void updateTitle(String title) {
        this.title = title;
        setTitle(title);
    }

    public void setHint(String hint) {
        // filterInput is assigned only in onCreate, so this must be called after the dialog is
        // created.
        filterInput.setHint(hint);
    }

    public String getTitle() {
        return title;
    }

    public void setUsers(List<UserItem> users) {
        // The adapter reads this list by reference, and refresh is needed to show changes after
        // onCreate.
        this.users = users;
    }

    static class UserHolder extends RecyclerView.ViewHolder {
        public View container;
        public TextView nameView;
        public ImageView selectedIcon;

        public UserHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            nameView = itemView.findViewById(R.id.tv_name);
            selectedIcon = itemView.findViewById(R.id.iv_selected);
        }
    }

    public interface SelectListener {
        void onSelected(UserListDialog dialog, UserItem selectedUser);
    }

    /**
     * key is what identifies the selected user when rows are bound; name is what is shown and what
     * the local filter matches.
     */
    public static class UserItem {
        public String key;
        public String name;

        public UserItem(String key, String name) {
            this.key = key;
            this.name = name;
        }
    }

    public interface FilterListener {
        /**
         * Implementations fill filteredUsers in place rather than returning a new list, because
         * the adapter reads that field directly.
         */
        void onFilter(String filter, List<UserItem> filteredUsers);
    }
}
