/*
 * Builds the creation screen, showing either a grid of papers (PaperGridFragment) or a list of
 * works (OpusWorksView), chosen once in onCreate from the subject configuration. Header buttons,
 * or a sheet menu in the non-net path, switch the visible list between numeric modes. The shared
 * actionButton then runs shareSelected, which reads the current mode and either shares the
 * selection or moves it into a courseware group. Exactly one of paperList and opusList is created,
 * so most handlers branch on whichever is non-null. Both lists are released in onDestroy.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.helper.BookCoursewareActions;
import com.quanevan.tyty.inst.ui.books.share.ShareLoadCallback;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;
import com.quanevan.tyty.inst.ui.mine.CollectionEditDialog;
import com.quanevan.tyty.inst.ui.mine.OpusWorksView;
import com.quanevan.tyty.inst.ui.mine.PaperGridFragment;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class CreationActivity extends ViewBaseActivity {

	/**
	 * Only one of paperList and opusList is assigned in onCreate, and the other stays null for the
	 * whole life of the activity; every handler picks its target by testing which one is non-null.
	 */
	private PaperGridFragment paperList;
	private OpusWorksView opusList;
	private SheetMenuControllerView menuView;
	private ColorFiltButton modeOneButton;
	private ColorFiltButton shareModeButton;
	private ColorFiltButton moveButton;
	/**
	 * actionButton is assigned in both header layouts. It starts hidden and disabled, is enabled
	 * by the list's selection callback, and its click always leads to shareSelected.
	 */
	private ColorFiltButton actionButton;

	public static void start(BaseActivity activity) {
		Intent intent = new Intent(activity, CreationActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title depends only on whether the session is in material mode when the activity is
		// created; it is not updated later.
		TitleHeader header = new TitleHeader(AppGlobals.userSession.isMaterialMode() ?
						   R.string.title_creation_courseware :
						   R.string.title_creative_zone);
		setHeader(header);


		// The paper grid is used when the school has courseware or a material library is
		// configured; otherwise the works list is shown and always gets the plain header buttons.
		if (AppGlobals.subjectConfig.hasSchoolCourseWare || AppGlobals.subjectConfig.myMaterialLibrary != null){
		    // 应该显示课件

            if (AppGlobals.userSession.isNetMode()) {
                // Net mode gets the two toggle buttons from addHeaderButtons. Any other mode gets
                // the search button, hidden actionButton and sheet menu from addEditButtons.
                addHeaderButtons(header);
            } else {
                addEditButtons(header);
            }

            paperList = new PaperGridFragment(this);
            paperList.configure(true, AppGlobals.userSession.isMaterialMode());
            paperList.setSelectionListener(new ShareLoadCallback<Paper>() {
                @Override
                public void onShareLoaded(boolean success, List<Paper> data) {
                    // actionButton is enabled only for a non-null list with at least one item. For
                    // example, an empty list or null after the last item is deselected disables it
                    // again, so shareSelected is not reached with nothing selected.
                    ViewUtils.setEnabledWithAlpha(actionButton, data != null && data.size() > 0);
                }
            });
            // Configuration and the selection listener are set before inflating, so the callback
            // is already in place for the first selection.
            paperList.inflateInto(showFrameContainer());
        }
        else{
		    // 应该显示作品
            addHeaderButtons(header);

            opusList = new OpusWorksView(this);
            opusList.configure(true, AppGlobals.userSession.isMaterialMode());
            opusList.setSelectionListener(new ShareLoadCallback<SOpus>() {
                @Override
                public void onShareLoaded(boolean success, List<SOpus> data) {
                    ViewUtils.setEnabledWithAlpha(actionButton, data != null && data.size() > 0);
                }
            });
            opusList.inflateInto(showFrameContainer());

        }

	}

    /**
     * Adds three text buttons in order: actionButton, modeOneButton and shareModeButton. doneBtn
     * becomes actionButton but starts disabled and GONE; only toggleShareMode shows it, and only
     * in material mode. moveButton and menuView stay null on this path.
     */
    private void addHeaderButtons(TitleHeader header){
        ColorFiltButton doneBtn = header.addDefaultTextButton(SkinFacade.getSkinString(R.string.button_q_ding), R.dimen.spinner_2_length_w);
        ViewUtils.setEnabledWithAlpha(doneBtn, false);
        actionButton = doneBtn;
        modeOneButton = header.addDefaultTextButton(SkinFacade.getSkinString(R.string.button_s_chu), R.dimen.spinner_2_length_w);
        shareModeButton = header.addDefaultTextButton(SkinFacade.getSkinString(R.string.button_f_xiang), R.dimen.spinner_2_length_w);
        modeOneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDeleteMode();
            }
        });
        shareModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleShareMode();
            }
        });
        doneBtn.setVisibility(View.GONE);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareSelected();
            }
        });
    }

    /**
     * Flips modeOneButton. When it becomes selected, the list enters mode 1; when it is cleared,
     * onCreateContent reloads the list, which leaves that mode. shareModeButton is then forced
     * back to unselected and actionButton is hidden, so the two toggles never appear selected
     * together.
     */
    private void toggleDeleteMode() {
	    modeOneButton.setSelected(!modeOneButton.isSelected());
        SkinFacade.setTextViewText(modeOneButton, modeOneButton.isSelected() ? R.string.button_q_xiao:R.string.button_s_chu);
	    if (null != opusList) {
            if (modeOneButton.isSelected()) {
                opusList.setListMode(1);
            } else {
                opusList.onCreateContent();
            }
        }
	    else if (null != paperList) {
            if (modeOneButton.isSelected()) {
                paperList.setMode(1);
            } else {
                paperList.onCreateContent();
            }
        }
        shareModeButton.setSelected(false);
        SkinFacade.setTextViewText(shareModeButton, R.string.button_f_xiang);
        if(null != actionButton)
            setViewVisible(actionButton, false);
    }
    /**
     * Same pattern as toggleDeleteMode but for mode 2, the mode that shareSelected treats as
     * sharing. Unlike toggleDeleteMode, both list checks are separate ifs rather than if/else,
     * although only one list exists.
     */
    private void toggleShareMode() {
	    shareModeButton.setSelected(!shareModeButton.isSelected());
        SkinFacade.setTextViewText(shareModeButton, shareModeButton.isSelected() ? R.string.button_q_xiao:R.string.button_f_xiang);
	    if (null != opusList) {
            if (shareModeButton.isSelected()) {
                // actionButton is shown only in material mode. It is shown disabled and waits for
                // the selection callback to enable it.
                if(AppGlobals.userSession.isMaterialMode()) {
                    setViewVisible(actionButton, true);
                    ViewUtils.setEnabledWithAlpha(actionButton, false);
                }
                opusList.setListMode(2);
            } else {
                if(AppGlobals.userSession.isMaterialMode()){
                    setViewVisible(actionButton, false);
                }
                opusList.onCreateContent();
            }
        }
        if (null != paperList) {
            if (shareModeButton.isSelected()) {
                if(AppGlobals.userSession.isMaterialMode()) {
                    setViewVisible(actionButton, true);
                    ViewUtils.setEnabledWithAlpha(actionButton, false);
                }
                paperList.setMode(2);
            } else {
                if(AppGlobals.userSession.isMaterialMode()){
                    setViewVisible(actionButton, false);
                }
                paperList.onCreateContent();
            }
        }
        // Clearing modeOneButton after every share toggle keeps the two modes exclusive.
        modeOneButton.setSelected(false);
        SkinFacade.setTextViewText(modeOneButton, R.string.button_s_chu);
    }


    /**
     * Builds the non-net header: moveButton (search or filter), a hidden actionButton, and a sheet
     * menu whose options are wired by addBottomMenu.
     */
    private void addEditButtons(TitleHeader header) {
        moveButton = header.addDefaultTextButton(SkinFacade.getSkinString(R.string.button_s_suo), R.dimen.spinner_2_length_w);
        moveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button opens the paper search dialog or toggles the works filter,
                // depending on which list exists.
                if (paperList != null) {
                    paperList.showSearchDialog(moveButton);
                } else if (opusList != null) {
                    opusList.toggleFilter(moveButton);
                }
            }
        });

		actionButton = header.addDefaultTextButton(SkinFacade.getSkinString(R.string.button_q_ding), R.dimen.spinner_2_length_w);
		setViewVisible(actionButton, false);
		ViewUtils.setEnabledWithAlpha(actionButton, false);
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareSelected();
			}
		});

		// menuView must be created before addBottomMenu runs, because the menu builder anchors
		// itself to it.
		menuView = header.addSheetMenuWithWidth(false, R.dimen.spinner_6_length_w);
		menuView.setText(R.string.button_g_li);

		addBottomMenu();
	}


	/**
	 * Defines one click handler per menu option and then shows the sheet menu anchored to
	 * menuView. Every option except cancel hides moveButton. The cancel handler restores it and
	 * hides actionButton.
	 */
	private void addBottomMenu(){
		View.OnClickListener createListener = new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// The dialog is opened with three nulls. When a result comes back, the paper grid
				// reloads and its search state is reset through moveButton. The two result strings
				// are not used here.
				CollectionEditDialog.show(getSelf(), null, null, null, new PairResultListener<String, String>() {
					@Override
					public void onResult(String s, String s1) {
						if (paperList != null){
							paperList.onCreateContent();
							paperList.resetSearch(moveButton);
						}

						if (moveButton != null ) {
							setViewVisible(moveButton, false);
						}
					}
				});
			}
		};

		View.OnClickListener selectMoveListener = new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// Mode 5 is entered only when the grid reports that its contents can be moved.
				// actionButton is then shown disabled until items are selected.
				if (paperList != null && paperList.checkMovable()) {
					paperList.setMode(5);
					setViewVisible(actionButton, true);
					ViewUtils.setEnabledWithAlpha(actionButton, false);
					setViewVisible(moveButton, false);
				}
				// moveButton is hidden even when checkMovable returns false and the mode stays
				// unchanged.
				if (moveButton != null ) {
					setViewVisible(moveButton, false);
				}
			}
		};
		// 转发
		View.OnClickListener shareListener = new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// Puts the existing list into mode 2 and shows the disabled actionButton. This is
				// the same share mode that toggleShareMode uses, but here the button is shown
				// regardless of material mode.
				if (paperList != null) {
					paperList.setMode(2);
				}else if (null != opusList) {
					opusList.setListMode(2);
				}
				setViewVisible(actionButton, true);
				ViewUtils.setEnabledWithAlpha(actionButton, false);
				if (moveButton != null ) {
					setViewVisible(moveButton, false);
				}
			}
		};
		View.OnClickListener singleSelectListener = new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				if (paperList != null) {
					paperList.setMode(1);
				}else if (null != opusList) {
					opusList.setListMode(1);
				}
				if (moveButton != null ) {
					setViewVisible(moveButton, false);
				}
			}
		};

		// Reloads the list through onCreateContent to leave any selection mode, hides actionButton
		// and brings moveButton back.
		View.OnClickListener cancelListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (paperList != null) {
					paperList.onCreateContent();
				}else if (null != opusList) {
					opusList.onCreateContent();
				}
				setViewVisible(actionButton, false);
				if (moveButton != null ) {
					setViewVisible(moveButton, true);
				}
			}
		};



		SheetMenuPresenter.SheetMenuBuilder menuBuilder = new SheetMenuPresenter.SheetMenuBuilder();
		// The collection and move items are added only when the school has courseware. For
		// example, the menu has four items with courseware and two without, before the cancel
		// listener.
		if (AppGlobals.subjectConfig.hasSchoolCourseWare){
			menuBuilder.addItem(SkinFacade.getSkinString(R.string.button_create_courseware_collection), createListener);// 新建课件集合
			menuBuilder.addItemWithCheck(SkinFacade.getSkinString(R.string.button_move), true, selectMoveListener); // 移动
		}
		menuBuilder.addItemWithCheck(SkinFacade.getSkinString(R.string.button_f_xiang), true, shareListener);//转发
		menuBuilder.addItemWithCheck(SkinFacade.getSkinString(R.string.button_s_chu), true, singleSelectListener);
		menuBuilder.setOnClickListener(cancelListener);
		// The menu offset is 5 units converted through the current screen layout's horizontal
		// scale.
		menuBuilder.setOffset(AppGlobals.runtimeConfig.screenLayout.scaleX(5));
		menuBuilder.setTitle(SkinFacade.getSkinString(R.string.button_g_li));
		menuBuilder.setAnchor(getSelf(), menuView);
    	menuBuilder.showAsOption();
    }

	/**
	 * Handles the actionButton click for whichever list exists. It returns at once on a null or
	 * empty selection, then switches on the list's current mode: 2 shares, 5 moves into a
	 * courseware group, and any other mode does nothing.
	 */
	private void shareSelected() {
		// 选中的作品或课件
		List<Paper> list;
		if (null != paperList) {
			list = paperList.getSelectedPapers();
			if (list == null || list.size() == 0)
				return;
			switch (paperList.getMode()) {
			case 2:
        // A single share is used only when exactly one item is selected and it is neither a
        // courseware group nor a folder. For example, one folder still goes to the multi-item
        // sharePapers path.
        if (list.size() == 1 && !list.get(0).isCoursewareGroup() && !list.get(0).isFolder()) {
          // 1个的时候，走单个转发
          Paper paper = list.get(0);
          ShareHelper.checkAndShareContent(getSelf(),
              paper.user.nickname,
              paper.contentType, paper.contentId,
              paper.title,
              paper.snapshotUrl,
              true,
              (AppGlobals.userSession.isTeacherRole() || AppGlobals.userSession.isOrgRole()) && AppGlobals.subjectConfig.hasSchoolContent,
              true,
              AppGlobals.subjectConfig.hasShareToOther,
              true,
              paper.hasVideo,
              true,
              null,true,null);
        }
          else{
          // 多个转发
          boolean shareToSchoolOrGreenPark = AppGlobals.subjectConfig.hasShareToOther;
          // 含课件集合时按课件集合分享，所有转发选项关闭
          for (int i=0;i<list.size();i++) {
            if (list.get(i).isCoursewareGroup()) {
              ShareHelper.sharePapers(getSelf(), eContentType.Agc, list,true,true,false,false, false, false);
              return;
            }
          }
          // Without groups, the public-share flag is true only for teacher or organisation roles,
          // and the two flags that follow the list take hasShareToOther.
          boolean shareToPublic = (AppGlobals.userSession.isTeacherRole() || AppGlobals.userSession.isOrgRole());
          ShareHelper.sharePapers(getSelf(), eContentType.Agc, list,true,true,shareToSchoolOrGreenPark,shareToSchoolOrGreenPark,shareToPublic, false);
        }
				break;
			case 5:
				// Each selected paper becomes an SCoursewares before the group chooser is opened.
				// On a successful finish the grid is refreshed so moved items appear in their new
				// place.
				final List<SCoursewares> targetCoursewares = new ArrayList<>();
				for(Paper paper: list){
					targetCoursewares.add(new SCoursewares().fromPaper(paper));
				}
				new BookCoursewareActions().chooseGroupForCoursewares(getSelf(), "", targetCoursewares, true, true, new BooleanFinishListener() {
					@Override
					public void onFinish(boolean success) {
						if (success && paperList != null){
							paperList.refreshGrid();
						}
					}
				});
				break;
			default:
				break;
			}
		}
		else{
			List<SOpus> opuses = opusList.getSelectedOpuses();
			if (opuses == null || opuses.size() == 0)
				return;
			switch (opusList.getListMode()) {
				case 2:
          if (opuses.size() == 1 && !opuses.get(0).isCoursewareGroup() && !opuses.get(0).isFolder()) {
            // 1个的时候，走单个转发
            SOpus paper = opuses.get(0);
            // The works single-share differs from the paper one: the nickname is null, the id
            // comes from SOpus.id, and the fourth flag is the inverse of hasSchoolCourseWare
            // rather than hasShareToOther.
            ShareHelper.checkAndShareContent(getSelf(),
                null,
                paper.contentType, paper.id,
                paper.title,
                paper.snapshotUrl,
                true,
                (AppGlobals.userSession.isTeacherRole() || AppGlobals.userSession.isOrgRole())  && AppGlobals.subjectConfig.hasSchoolContent,
                true,
                !AppGlobals.subjectConfig.hasSchoolCourseWare,
                true,
                paper.hasVideo,true,null,
                true, null);
          }
            else{
            // 多个转发
            boolean shareToSchoolOrGreenPark = AppGlobals.subjectConfig.hasShareToOther;
            boolean shareToPublic = false;
            List<Paper> papers  = new ArrayList<>();
            // Works are converted to Paper so they can use the same sharePapers call as the grid.
            for (SOpus opus: opuses) {
              papers.add(opus.toPaper());
            }

            for (int i=0;i<papers.size();i++) {
              if (papers.get(i).isCoursewareGroup()) {
                // Unlike the paper branch, a selection containing a group still passes the
                // hasShareToOther flags, and only shareToPublic stays false.
                ShareHelper.sharePapers(getSelf(),eContentType.Agc,  papers,true,true,shareToSchoolOrGreenPark, shareToSchoolOrGreenPark, shareToPublic, false);
                return;
              }
            }
            shareToPublic = (AppGlobals.userSession.isTeacherRole() || AppGlobals.userSession.isOrgRole());
            ShareHelper.sharePapers(getSelf(), eContentType.Agc, papers,true,true,shareToSchoolOrGreenPark,shareToSchoolOrGreenPark,shareToPublic, false);
          }
					break;
				case 5:
					List<SCoursewares>  targetCoursewares = new ArrayList<>();
					for(SOpus opus: opuses){
						targetCoursewares.add(new SCoursewares().fromOpus(opus));
					}
					// On success the works list is reset rather than refreshed, matching the
					// method that OpusWorksView offers.
					new BookCoursewareActions().chooseGroupForCoursewares(getSelf(), "", targetCoursewares, true, true, new BooleanFinishListener() {
						@Override
						public void onFinish(boolean success) {
							if (success && opusList != null){
								opusList.resetList();
							}
						}
					});
					break;
				default:
					break;
			}
		}
	}


	/**
	 * Releases whichever list was created. menuView is only cleared, not released.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (null != menuView) {
			menuView = null;
		}

		if ( paperList != null){
			paperList.release();
		}

		if (null != opusList) {
            opusList.release();
		}

	}

}
