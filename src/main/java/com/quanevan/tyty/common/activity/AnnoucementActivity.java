/*
 * Announcements screen that stretches its window to the display size, wires a close button and
 * finds the list view. It then shows a loading dialog and requests notices from the media player
 * core. The reply goes to a NoticeCallback that holds this activity.
 */
package com.quanevan.tyty.common.activity;

import com.quanevan.common.UI.activity.BaseActivity;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.SNotice;
import com.quanevan.tyty.common.R$id;
import com.quanevan.tyty.common.R$layout;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.common.UI.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class AnnoucementActivity extends BaseActivity {
	
	ListView listView;
	TextView emptyText;
	NoticeLoader loader;
	LoadingDialog loadingDialog;
	/**
	 * Starts as an empty list, so it is never null before any notices arrive.
	 */
	List<SNotice>  notices = new ArrayList<SNotice>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R$layout.annoucement_layout);
		
		init();
	}
	
	private void init(){
		
		Display display = getWindowManager().getDefaultDisplay();
		
		WindowManager.LayoutParams layoutParmas = getWindow().getAttributes();
		// Uses the display's full height and width so the window fills the screen.
		layoutParmas.height = display.getHeight();
		layoutParmas.width = display.getWidth();
		getWindow().setAttributes(layoutParmas);
		
		initCloseButton();
		initListView();
		
		loadingDialog = new LoadingDialog(this);
		// Shown before the request is made, so the wait is covered from the start.
		loadingDialog.show();
		Services.mediaPlayerCore.getNotices(new NoticeCallback(this));
	}
	
	private ColorFiltImageView closeButton;
	
	
	private void initCloseButton(){
		closeButton = (ColorFiltImageView) findViewById(R$id.close_annoucement);
		closeButton.setOnClickListener(new CloseClickListener(this));
	}
	
	private void initListView(){
		listView = (ListView) findViewById(R$id.announcement_listview);
	}

}
