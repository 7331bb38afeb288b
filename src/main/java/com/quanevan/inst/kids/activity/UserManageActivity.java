/*
 * Manages the members of the logged-in user's institution group. It shows a pull-to-refresh list
 * of members, a second list of paged username search results when the filter box is checked, and a
 * lookup by mobile number that leads to an add-member dialog. The two lists are backed by members
 * and searchResults; the member and search callbacks change a list and then notify its adapter.
 * Per-member dialogs can change a member's role on the server, or rename or remove a member in the
 * local list only. The shared LoadingDialog is shown before member refreshes and mobile lookups
 * and is dismissed in their callbacks.
 */
package com.quanevan.inst.kids.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.inst.kids.R;
import com.quanevan.inst.kids.adapter.ItemViewListener;
import com.quanevan.inst.kids.adapter.UserListAdapter;
import com.quanevan.inst.kids.app.AppConfig;
import com.quanevan.service.common.ActionCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eFindUserOption;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.SUserArray;
import com.quanevan.tyty.common.activity.AppBaseActivity;
import com.quanevan.tyty.common.app.AppContext;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.common.UI.loading.LoadingDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.UserComponent;
import com.quanevan.tyty.common.tools.CommonTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserManageActivity extends AppBaseActivity {
	/**
	 * Rows of the member list; refreshMembers replaces them and loadMembers appends to them.
	 */
	public List<SUser> members=new ArrayList<>();
	/**
	 * Accumulated pages of the current username search, cleared whenever the search text changes.
	 */
	public List<SUser> searchResults=new ArrayList<>();
	
	UserListAdapter memberAdapter;
	UserListAdapter searchAdapter;
	/**
	 * True while a search request is in flight, so scroll events during it send no further
	 * request.
	 */
	private boolean searchPending;
	/**
	 * Trimmed text of the last search sent, used to tell a new query from the next page of the
	 * same query.
	 */
	private String lastSearchText;
	
	private ColorFiltImageView search_button;
	
	CheckBox filterCheckBox;
	PullToRefreshListView memberListView;
	EditText searchInput;
	LoadingDialog loadingDialog;
	private Activity activity=this;

	ListView listView;
	
	/**
	 * Binds a row by putting the SUser given as data, and that user's role, onto the
	 * UserComponent.
	 */
	ItemViewListener itemListener = new ItemViewListener() {
		@Override
		public void onUpdateItemView(UserComponent v, int position, Object data) {
			SUser user = (SUser)data;
			v.setUser(user);
			v.setRole(user.role);
		}
	};
	
	/**
	 * Offers the two roles the user does not already have, out of administrator, teacher and
	 * member; for a teacher, the buttons carry the administrator and member labels. The picked
	 * label goes to changeRole, which maps it back through parseRole, so the labels here and in
	 * parseRole must match.
	 */
	private void showRoleDialog(final SUser user)
	{
		HashMap<eGroupRole, String> allNames = new HashMap<>();
		allNames.put(eGroupRole.groupAdmin,"管理员");
		allNames.put(eGroupRole.groupTeacher,"老师");
		allNames.put(eGroupRole.groupMember,"学员");
		
		final List<String> availableNames = new ArrayList<String>();
		availableNames.add(allNames.get(eGroupRole.groupAdmin));
		availableNames.add(allNames.get(eGroupRole.groupTeacher));
		availableNames.add(allNames.get(eGroupRole.groupMember));
		// For a role among the three, removing its label leaves exactly two labels, in their
		// original order, for the two buttons.
		availableNames.remove(availableNames.indexOf(allNames.get(user.role)));
		allNames.remove(user.role);
		
		MessageDialog messageDialog = new MessageDialog(activity);
		messageDialog.setTitleText("设置用户为");
		
		messageDialog.setFirstButton(availableNames.get(0), R.drawable.btn_gradient_red, new OnClickListener() {
			@Override
			public void onClick(View v) {
				String newRole = availableNames.get(0);
				changeRole(user, newRole);
			}
		});
		messageDialog.setSecondButton(availableNames.get(1), R.drawable.btn_green, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String newRole = availableNames.get(1);
				changeRole(user, newRole);
			}
		});
		
		messageDialog.setThirdButton("取消", R.drawable.btn_gray, new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		messageDialog.show();
	} 
	
	/**
	 * Asks before removing a member, showing the mobile number (or a placeholder when it is null)
	 * and the nickname with line breaks removed. Confirming removes the user from the local list
	 * only and redraws the list.
	 */
	private void showDeleteDialog(final SUser user, final int position) {
		MessageDialog messageDialog = new MessageDialog(activity);
		messageDialog.setTitleText("是否删除学员");
		String mobile = user.mobile;
		messageDialog.setMessageText("手机号:"+(mobile == null ? "无" : mobile) + "\n昵称:"+user.nickname.replace("\n", ""));

		messageDialog.setFirstButton("删除", R.drawable.btn_gradient_red, new OnClickListener() {
			@Override
			public void onClick(View v) {
				members.remove(user);
				memberAdapter.notifyDataSetChanged();
			}
		});
		messageDialog.setSecondButton("取消", R.drawable.btn_gray, new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		messageDialog.show();
	}
	
	/**
	 * Sends the new role for this user in AppConfig's institution, as String.valueOf of the parsed
	 * eGroupRole. On success the local user takes the same role and the list redraws; on failure
	 * only a toast is shown.
	 */
	private void changeRole(final SUser user, final String roleName) {
		String userId = user.userId;
		Services.socialGroupInfoService.setUserRole(AppConfig.instance.institutionCode, userId, 
				String.valueOf(parseRole(roleName)), 
				new ActionCallback<Boolean>(){
			@Override
			public void onComplete(Boolean t) {
				Toast.makeText(activity, "设为 "+roleName, Toast.LENGTH_SHORT).show();
				user.role = parseRole(roleName);
				memberAdapter.notifyDataSetChanged();
			}
			@Override
			public void onError(Exception ex) {
				Toast.makeText(activity, "设置失败:"+ex.getMessage(), Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * Shown when no user has the entered mobile number; it previews a nickname made of the
	 * institution title followed by CommonTools.getPhoneSuffix of the entered text.
	 */
	private void showAddMemberDialog(final String textGet) {
		final String userName = CommonTools.getPhoneSuffix(textGet);
		
		MessageDialog messageDialog = new MessageDialog(activity);
		messageDialog.setTitleText("添加学员");
		messageDialog.setMessageText("手机号："+textGet+"\n昵称："+AppContext.session.user.adInst.title+userName);
		messageDialog.setFirstButton("添加", R.drawable.btn_add, new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		messageDialog.setSecondButton("取消", R.drawable.btn_gray, new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		messageDialog.show();
	}

	/**
	 * Requests members start to end of the session user's group and appends them to members,
	 * ending any pull-to-refresh in progress. Unlike refreshMembers, it does not clear the list
	 * first.
	 */
	private void loadMembers(int start, int end) {
		String groupId = AppContext.session.user.adInst.groupId;
		Services.socialMemberService.queryMembers(groupId, eGroupQueryType.all, start, end, 
				new ActionCallback<SUserArray>() {
			@Override
			public void onComplete(SUserArray userArray) {
				if (memberListView.isRefreshing())
					memberListView.onRefreshComplete();
				
				members.addAll(userArray.users);
				memberAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(Exception ex) {
				if (memberListView.isRefreshing())
					memberListView.onRefreshComplete();
				
				Toast.makeText(activity, "加载错误:"+ex.getMessage(), Toast.LENGTH_LONG).show(); 
			}
		});
	}

	/**
	 * Opens an input prefilled with the current nickname; a submitted value replaces the nickname
	 * in memory and redraws the list.
	 */
	private void showNicknameInput(final SUser user, final int index) {
		InputDialog inputDialog = new InputDialog(this, user.nickname, "请输入昵称", new InputDialog.OnInputSubmitOkListener(){
			@Override
			public void onInputSubmitOk(String value){
				user.nickname = value;
				memberAdapter.notifyDataSetChanged();
			}
		});
		inputDialog.show();
	}
	
	/**
	 * Shown when a user with the entered mobile number exists, with that user's mobile number and
	 * nickname, line breaks removed.
	 */
	private void confirmAddMember(final SUser sUser, final String userName) {
		MessageDialog messageDialog = new MessageDialog(activity);
		messageDialog.setTitleText("添加学员");
		String mobile = sUser.mobile;
		messageDialog.setMessageText("手机号："+mobile+"\n昵称："+sUser.nickname.replace("\n", ""));
		messageDialog.setFirstButton("添加", R.drawable.btn_add, new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		messageDialog.setSecondButton("取消", R.drawable.btn_gray, new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		messageDialog.show();
	}
	
	/**
	 * Looks up one user by the exact mobile text. A null result opens the add dialog, and a found
	 * user opens the confirm dialog; both callbacks dismiss the loading dialog that the caller
	 * showed.
	 */
	private void findUserByMobile(final String textGet) {
		Services.userService.findUser(eFindUserOption.mobile, textGet, 
				new ActionCallback<SUser>(){

					@Override
					public void onComplete(SUser t) {
						if (loadingDialog != null)
							loadingDialog.dismiss();
						if (t == null) {
							showAddMemberDialog(textGet);
						} else {
							confirmAddMember(t, CommonTools.getPhoneSuffix(textGet));
						}
					}

					@Override
					public void onError(Exception ex) {
						if (loadingDialog != null)
							loadingDialog.dismiss();
						Toast.makeText(activity, "用户查询失败:"+ex.getMessage(), Toast.LENGTH_LONG).show();
					}
				});
	}
	
	/**
	 * Maps a role label back to its eGroupRole. Any label other than the three known ones falls
	 * back to groupMember; for example "老师" gives groupTeacher, while an empty or misspelled label
	 * gives groupMember.
	 */
	final eGroupRole parseRole(String role)
	{
		if (role.equals("管理员"))
			return eGroupRole.groupAdmin;
		else if (role.equals("老师"))
			return eGroupRole.groupTeacher;
		else if (role.equals("学员"))
			return eGroupRole.groupMember;
		else return eGroupRole.groupMember;
	}
	
	/**
	 * Binds the views and wires refresh, search and filter. loadingDialog must already exist,
	 * because the search handlers show it.
	 */
	private void initViews() {
		searchInput=(EditText) findViewById(R.id.user_search_input);
		memberListView=(PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listView=(ListView) findViewById(R.id.listView);
		filterCheckBox=(CheckBox) findViewById(R.id.filter_check_box);
		search_button=(ColorFiltImageView) findViewById(R.id.search_button);
		
		memberListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshMembers();
			}
		});
		
		memberListView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
		
		// The cursor starts hidden, and the search button hides it again along with the keyboard.
		searchInput.setCursorVisible(false);  
		searchInput.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Pressing Done on the keyboard runs the mobile lookup; returning false lets the
				// default handling of the action run too.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					loadingDialog.show();
					
					findUserByMobile(searchInput.getText().toString());
				}
				return false;
			}
		});
		
		listView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Fires whenever the list is scrolled to its very top, including when it has no
				// rows, so a further page of search results is requested when none is pending.
				if(view.getFirstVisiblePosition()==0)
				{
					View v=view.getChildAt(0);
					if(v==null || v.getTop()==0)
					{
						searchMembers();  
					}
				}
			}
		});
		
		filterCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked shows the search-results list and clears the search text; unchecked
				// returns to the member list.
				if (isChecked) {
					listView.setVisibility(View.VISIBLE);
					listView.requestFocus();
					searchInput.setText("");
					memberListView.setVisibility(View.GONE);
				} else {
					listView.setVisibility(View.GONE);
					memberListView.setVisibility(View.VISIBLE);
				}
				memberAdapter.notifyDataSetChanged();
			} 
		});
		
		search_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				searchInput.setCursorVisible(false);
				((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
				loadingDialog.show();
				
				findUserByMobile(searchInput.getText().toString());
			}
		});
	}
	
	/**
	 * Sizes the window to the full display width and height in pixels.
	 */
	private void setFullScreen()
	{
		WindowManager.LayoutParams p = getWindow().getAttributes();  
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		p.width = dm.widthPixels;
		p.height = dm.heightPixels;
		getWindow().setAttributes(p);
	} 
	
	/**
	 * Replaces the member list with the range 0 to 19 of the group. It shows the loading dialog
	 * until the answer arrives and ends any pull-to-refresh in progress.
	 */
	final void refreshMembers()
	{
		String groupId = AppContext.session.user.adInst.groupId;
		loadingDialog.show();
		
		Services.socialMemberService.queryMembers(groupId, eGroupQueryType.all, 0, 19, 
				new ActionCallback<SUserArray>() {
			@Override
			public void onComplete(SUserArray userArray) {
				if (loadingDialog != null)
					loadingDialog.dismiss();
				
				if (memberListView.isRefreshing()) {
					memberListView.onRefreshComplete();
				}
				
				// Clearing before adding makes a refresh a replacement rather than an append.
				members.clear();
				members.addAll(0, userArray.users);
				memberAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(Exception ex) {
				if (loadingDialog != null)
					loadingDialog.dismiss();
				
				if (memberListView.isRefreshing())
					memberListView.onRefreshComplete();
				
				Toast.makeText(activity, "加载错误:"+ex.getMessage(), Toast.LENGTH_LONG).show(); 
			}
		});
	}
	
	// Loads the next page of users whose name matches the search text.
	final void searchMembers()
	{
		// Empty search text, or a request still pending, sends no request.
		if (!searchPending && searchInput.getText() != null && !searchInput.getText().toString().equals("")) {
			String userInputStr = searchInput.getText().toString().trim();
			if (!userInputStr.equals(lastSearchText)) {
				// A new query starts over: old results are dropped, so paging restarts at offset
				// 0.
				searchResults.clear();
				lastSearchText = userInputStr;
				if (searchAdapter != null)
					searchAdapter.notifyDataSetChanged();
			}
			searchPending = true;
			
			// The range starts at the current result count; with 20 results held, the next page
			// asks for 20 to 39.
			Services.socialGroupInfoService.searchUsers(eFindUserOption.username, AppConfig.instance.institutionCode, userInputStr, searchResults.size(), searchResults.size()+19, 
					new ActionCallback<SUserArray>(){
				@Override
				public void onComplete(SUserArray t) {
					// Cleared on both outcomes, so the next scroll to the top can ask again.
					searchPending = false;
					if (t != null && t.users != null)
					{
						searchResults.addAll(t.users);
						searchAdapter.notifyDataSetChanged();
					}
					else
					{
						// A null answer or a null user list shows a not-found toast and keeps the
						// results already held.
						Toast.makeText(activity, "未找到合适用户！", Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void onError(Exception ex) {
					searchPending = false;
					Toast.makeText(activity, "获取用户错误："+ex.getMessage(), Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentLayout(R.layout.activity_class_manage);
		setBackIcon(R.drawable.btn_back_normal_002);

		setFullScreen();
		
		// Created before initViews and refreshMembers, because refreshMembers shows it straight
		// away.
		loadingDialog = new LoadingDialog(this);
		
		initViews();
		refreshMembers();
	}
}
