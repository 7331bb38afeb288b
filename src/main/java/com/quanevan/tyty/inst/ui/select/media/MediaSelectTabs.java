/*
 * Builds the tabs of a media picker, each one a ShareListSubview with its own search button.
 * Outside teacher share mode it adds two tabs, content and works, wired only to the share
 * callback. In teacher share mode it adds one tab over all media types, which also gets the lesson
 * listener, source tag and extra tag, plus a confirm button for certain sources. The short
 * constructor leaves teacherShareMode false, so it yields the two-tab layout.
 */
package com.quanevan.tyty.inst.ui.select.media;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.TabPage;
import com.quanevan.tyty.inst.ui.select.media.iListener.LessonSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectCallback;
import com.quanevan.tyty.inst.ui.select.media.subview.ShareListSubview;

import solid.ren.skinlibrary.apply.SkinFacade;

public class MediaSelectTabs extends TabPage {
	protected ShareSelectCallback shareListener;
	protected LessonSelectListener lessonListener;
    private boolean teacherShareMode;
    private String fromSource;
    private String extraTag;


	public MediaSelectTabs(BaseActivity activity,
                           ShareSelectCallback callback) {
		super(activity);
		this.shareListener = callback;
	}

	public MediaSelectTabs(BaseActivity activity,
                           ShareSelectCallback callback, boolean teacherShareMode, String fromSouce,
                           LessonSelectListener lessonListener, String extraTag) {
		super(activity);
		this.shareListener = callback;
        this.teacherShareMode = teacherShareMode;
		this.lessonListener = lessonListener;
		this.extraTag = extraTag;
        this.fromSource = fromSouce;
	}

	@Override
	public void initContent() {
		if (!teacherShareMode) {
            // The content tab queries books, and the works tab queries show_lesson_agc media.
            addBookTab(SkinFacade.getSkinString(R.string.title_content_category), eQueryMeidaType.book);
            addBookTab(SkinFacade.getSkinString(R.string.title_work_category), eQueryMeidaType.show_lesson_agc);
        } else {
			addShareTab(SkinFacade.getSkinString(R.string.title_teacher_share), eQueryMeidaType.all);
		}
	}

	private void addBookTab(String title, eQueryMeidaType mediaType) {
		ShareListSubview subview = new ShareListSubview(getActivity(),
				mediaType, shareListener);
		subview.setSearchButton(addBoundButton(subview, R.string.button_s_suo));
		addTab(title, subview);
	}

	private void addShareTab(String title, eQueryMeidaType mediaType) {
		ShareListSubview subview = new ShareListSubview(getActivity(),
				mediaType, shareListener, lessonListener, this.fromSource, this.extraTag);
		subview.setSearchButton(addBoundButton(subview, R.string.button_s_suo));
		// A confirm button is offered only for the source tags listed in isPractiseSource.
		if (isPractiseSource()) {
			subview.setConfirmButton(addBoundButton(subview, R.string.button_q_ding));
		}
		addTab(title, subview);
	}

	/**
	 * Checks fromSource for an exact, case-sensitive match against the fixed tags; a null
	 * fromSource gives false, because equals is called on the literals.
	 */
	private boolean isPractiseSource(){
		return "eFromPractiseSelect".equals(fromSource)
				|| "eFromListenMusic".equals(fromSource)
				|| "eFromLetureBooks".equals(fromSource)
				|| "eFromArea".equals(fromSource);
	}

}
