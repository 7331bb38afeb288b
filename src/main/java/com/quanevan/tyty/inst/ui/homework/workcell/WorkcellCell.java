/*
 * Shows one task setting per list cell and runs its edit and delete flows. bindView wires each
 * cell's buttons. Delete asks for confirmation and then hands the item to settingStore.delete, and
 * edit calls editSetting. editSetting loads the media and its lessons, finds the setting's start
 * and end lesson indices, and opens a WorkCellEditDialog on a clone. The dialog's book,
 * start-lesson and end-lesson clicks launch picker activities whose results flow back into that
 * dialog. The dialog field, voiceAssessType and the editing flag are shared across these
 * asynchronous callbacks, so each picker result lands in the dialog and lesson end that were set
 * last.
 */
package com.quanevan.tyty.inst.ui.homework.workcell;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.media.model.LessonResponse;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.ImageCell;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectBookCreateHomework;
import com.quanevan.tyty.inst.ui.select.media.SelectLessonsActivity;

import solid.ren.skinlibrary.apply.SkinFacade;

public class WorkcellCell implements CellFactory<STaskSetting> {
	/**
	 * The dialog currently or last shown. Picker callbacks write into it, and editSetting will not
	 * open another while it is showing.
	 */
	WorkCellEditDialog dialog;
	private boolean canEdit;
	private String workcellTitle;
	private SettingStore settingStore;
	/**
	 * Voice assessment type taken from the last loaded media or book pick. It is forwarded to the
	 * lesson picker only when it is not null.
	 */
	private eVoiceAssessType voiceAssessType;
	private BaseActivity activity;

	// true while the end lesson is being chosen, false for the start lesson
	boolean editing;
	private BaseActivity getActivity() {
		return this.activity;
	}

	private LayoutInflater inflater;

	@Override
	public View createView2(ViewGroup parent) {
		return WorkcellHolder.createCellView(inflater, parent);
	}

	@Override
	public Class<?> getCellClass() {
		return WorkcellHolder.class;
	}

	@Override
	public void bindView(int pos, View cellView, STaskSetting item) {
		if (cellView.getTag() instanceof WorkcellHolder) {
			final WorkcellHolder holder = (WorkcellHolder) cellView.getTag();
			final STaskSetting workcell = item;
			holder.bind(pos, workcell, false);

			// WorkcellHolder.createCellView creates this label invisible, so each bind reveals it
			// and formats the setting's days and task count into it.
			holder.descLabel.setVisibility(View.VISIBLE);
			holder.descLabel.setText(String.format(SkinFacade.getSkinString(R.string.description_cxtsmtks_enq_s_d), item.days, item.taskCount));

			holder.editButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editSetting(workcell);
				}
			});
			// Delete and edit show in opposite states: with canEdit only delete is visible,
			// otherwise only edit. INVISIBLE keeps the hidden button's layout space.
			holder.deleteButton.setVisibility(canEdit ? View.VISIBLE : View.INVISIBLE);
			if(canEdit){
				holder.editButton.setVisibility(View.INVISIBLE);
			}else{
				holder.editButton.setVisibility(View.VISIBLE);
			}
			
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The item reaches settingStore.delete only through the confirm button; the
					// cancel button is given no listener.
					CommonDialog2 confirm = new CommonDialog2(getActivity());
					confirm.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi));
					confirm.setMessageText(String.format(SkinFacade.getSkinString(R.string.message_dig_delete_enq_s), item.taskTitle));
					confirm.addCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), null);
					confirm.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
						@Override
						public void onClick(View button) {
							settingStore.delete(workcell);
						}
					});
					confirm.show();
				}
			});
			
		}
	}

	@Override
	public void updateSelection(View cellView, boolean selected) {
		if (cellView.getTag() instanceof ImageCell) {
			ImageCell holder = (ImageCell) cellView.getTag();
			holder.setSelected(selected);
		}
	}

	/**
	 * startPos and enPos are lesson indices into the media's lesson list. editSetting passes -1
	 * for a lesson id it could not find.
	 */
	private void showWorkcellDialog(STaskSetting taskSetting, WorkCellEditDialog.TaskSettingListener confirmListener, boolean isEdit, int startPos, int enPos) {

		dialog = new WorkCellEditDialog(getActivity(), taskSetting, isEdit, startPos, enPos);
		dialog.setListener(confirmListener);
		dialog.setTitle2(workcellTitle);
		dialog.show();
		// Outside edit mode the dialog is marked as already having a book and both lessons chosen,
		// at the given positions. This runs after show(), and it lets the lesson buttons pass
		// their book checks at once.
		if (!isEdit) {
			dialog.setBookSelected(true);
			dialog.setStartBookSelected(true);
			dialog.setEndBookSelected(true);
			dialog.setStartPos(startPos);
			dialog.setEndPos(enPos);
		}
		dialog.setOnBookClickListener(new WorkCellEditDialog.TaskSettingListener() {
			@Override
			public void onSettingConfirmed(STaskSetting taskSetting) {
				selectBook(taskSetting, new FinishListener() {
					@Override
					public void onFinish(Object extra) {
						onSettingReady((STaskSetting) extra);
					}

					public void onSettingReady(STaskSetting setting) {
						// A newly picked book makes the earlier lesson choice stale, so outside
						// edit mode the selection is cleared before the returned setting is
						// loaded.
						if (!isEdit) {
							dialog.resetSelection();
						}
						dialog.resetWithTaskSetting(setting);
					}
				});
			}
		});

		dialog.setOnTaskClickListener(new WorkCellEditDialog.TaskSettingListener() {
			@Override
			public void onSettingConfirmed(STaskSetting taskSetting) {
				// Lessons can only be picked from a chosen book, so without one the user gets a
				// toast and nothing launches.
				if (!dialog.isBookSelected()) {
					ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_please_choose_textbook), Toast.LENGTH_SHORT).show();
					return;
				}
				// Set before launching so that the shared result handler in selectLessons writes
				// the start-lesson fields.
				editing = false;
				selectLessons(taskSetting, SelectBookCreateHomework.eSelectLessonType.startLesson, new FinishListener() {
					@Override
					public void onFinish(Object extra) {
						onSettingReady((STaskSetting) extra);
					}

					public void onSettingReady(STaskSetting setting) {
						if (isEdit) {
							dialog.updateTaskSettingFields(setting, false);
						} else {
							dialog.bindTaskSetting(setting, false);
						}
					}
				});
			}
		});

		dialog.setOnEndClickListener(new WorkCellEditDialog.TaskSettingListener() {
			@Override
			public void onSettingConfirmed(STaskSetting taskSetting) {
				if (!dialog.isBookSelected()) {
					ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_please_choose_textbook), Toast.LENGTH_SHORT).show();
					return;
				}

				// The end picker is bounded using the start position, so a start lesson must be
				// chosen first.
				if (!dialog.isStartBookSelected()) {
					ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_select_start_book), Toast.LENGTH_SHORT).show();
					return;
				}

				editing = true;
				selectLessons(taskSetting, SelectBookCreateHomework.eSelectLessonType.endLesson, new FinishListener() {
					@Override
					public void onFinish(Object extra) {
						onSettingReady((STaskSetting) extra);
					}

					public void onSettingReady(STaskSetting setting) {
						if (isEdit) {
							dialog.updateTaskSettingFields(setting, true);
						} else {
							dialog.bindTaskSetting(setting, true);
						}
					}
				});
			}
		});
	}

	/**
	 * read, record and listen count as reading tasks; the result is one of the flags passed to the
	 * book picker.
	 */
	private boolean isReadingTask(eTaskType taskType) {
		return taskType.equals(eTaskType.read) || taskType.equals(eTaskType.record) || taskType.equals(eTaskType.listen);
	}

	private void selectBook(STaskSetting taskSetting, FinishListener<STaskSetting> finishListener) {
		BaseActivity activity = this.activity;
		iActivityListenerCreator creator = SelectBookCreateHomework.createCreatorWithPages(eWorkcellType.serial, taskSetting, taskSetting.taskType, false, true);
		SelectBookActivity.Parameter parameter;
		parameter = new SelectBookActivity.Parameter(false, true, false, true, taskSetting.taskType == eTaskType.dubbing, isReadingTask(taskSetting.taskType), true);

		SelectBookActivity.show(activity, creator, parameter, new ActivityResultDispatcher.ResultCallback() {
			@Override
			public void onActivityForResult(int resultCode, Intent data) {
				if (data != null) {
					SelectBookCreateHomework.Parameter parameter =
							AppHelper.getExtraObject(data, SelectBookCreateHomework.Parameter.class);
					if (parameter != null) {
						// voiceAssessType is updated whenever a parameter comes back, even when it
						// carries no task settings.
						voiceAssessType = parameter.voiceAssessType;
					}

					if (parameter != null && parameter.taskSettings != null) {
						dialog.setBookSelected(true);
						STaskSetting setting = parameter.taskSetting;
						finishListener.onFinish(setting);
					}
				}
			}
		});
	}

	private void selectLessons(STaskSetting setting, SelectBookCreateHomework.eSelectLessonType lessonType, FinishListener<STaskSetting> finishListener) {
		Intent intent = new Intent(getActivity(), SelectLessonsActivity.class);
		Bundle bundle = new Bundle();
		// Each picker receives the opposite end of the range. Choosing the start passes the
		// dialog's end index, and choosing the end passes the start index. For example, with start
		// 2 and end 7, the start picker is given 7.
		bundle.putSerializable("kActivityLisstenerCreator",
				SelectBookCreateHomework.createCreatorWithLessonRange(eWorkcellType.serial, setting, false, lessonType, lessonType == SelectBookCreateHomework.eSelectLessonType.startLesson ? dialog.getEndPos() : dialog.getStartPos()));
		bundle.putString("mediaId", setting.contentId);
		if (voiceAssessType != null) {
			bundle.putString("kVoiceAssessType", voiceAssessType.toString());
		}
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
			@Override
			public void onActivityForResult(int resultCode, Intent data) {
				if (data != null) {
					SelectBookCreateHomework.Parameter parameter =
							AppHelper.getExtraObject(data, SelectBookCreateHomework.Parameter.class);
					// Only the first returned setting is used. Its lesson id and title are copied
					// onto a copy of the outgoing setting, so the dialog's other fields are kept.
					// The editing flag decides whether the start or the end lesson id, title,
					// position and selected flag are written.
					for (STaskSetting taskSetting : parameter.taskSettings) {
						STaskSetting setting1 = STaskSetting.copy(setting);
						if (!editing) {
							dialog.setStartPos(parameter.selectLessonIndex);
							setting1.lessonId = taskSetting.lessonId;
							setting1.taskTitle = taskSetting.taskTitle;
							dialog.setStartBookSelected(true);
						} else {
							dialog.setEndPos(parameter.selectLessonIndex);
							setting1.endLessonId = taskSetting.lessonId;
							setting1.endLessonTitle = taskSetting.taskTitle;
							dialog.setEndBookSelected(true);
						}
						finishListener.onFinish(setting1);
						break;
					}
				}
			}
		});
	}

	/**
	 * Hands the setting to settingStore.save.
	 */
	public void saveSetting(STaskSetting setting) {
		settingStore.save(setting);
	}

	public void editSetting(final STaskSetting setting) {
		// A tap is ignored while an edit dialog is showing, so two dialogs cannot stack.
		if (dialog != null && dialog.isShowing()) return;
		ServiceLocator.mediaCache.load(setting.contentId, null, null, new FinishListener() {
			@Override
			public void onFinish(Object extra) {
				onMediaLoaded((SMedia) extra);
			}

			public void onMediaLoaded(SMedia media) {
				if (media != null) {
					// The media's voice assessment type is kept for the lesson picker. A null
					// media leaves the previous value in place.
					voiceAssessType = media.voiceAssess;
				}

				loadLessons(setting.contentId, new LessonLoadListener() {
					@Override
					public void onLessonsLoaded(LessonResponse response, int count, String lastLessonTitle, Exception e) {
						// The lessons are processed only when handleResult returns true for this
						// response and error.
						if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.description_hdkbxsykw), false, false)) {
							int startPos = -1;
							int endPos = -1;
							// Scans every lesson for the start and end ids. An id that is not
							// found stays -1, and a repeated id keeps its last match. For lessons
							// [a,b,c] with lessonId b and endLessonId c, the scan gives startPos 1
							// and endPos 2.
							for (int i = 0; i < response.lessons.size(); i++) {
								if (response.lessons.get(i).lessonId.equals(setting.lessonId)) {
									startPos = i;
								}
								if (response.lessons.get(i).lessonId.equals(setting.endLessonId)) {
									endPos = i;
								}
							}

							// The dialog works on a clone instead of the bound item, and the
							// confirmed result is handed to saveById under its own id.
							STaskSetting setting2 = setting.clone();
							showWorkcellDialog(setting2, new WorkCellEditDialog.TaskSettingListener() {
								@Override
								public void onSettingConfirmed(STaskSetting taskSetting) {
									settingStore.saveById(taskSetting.id, taskSetting);
								}
							}, false, startPos, endPos);
						}
					}
				});
			}
		});
	}

	private void loadLessons(final String mediaId, final LessonLoadListener listener) {
		Services.mediaPlaylistService.loadAllLessons(mediaId, null, new ResponseCallback() {
			@Override
			public void onFinish(Object response, Exception e) {
				handleLessons((LessonResponse) response, e);
			}

			public void handleLessons(LessonResponse response, Exception e) {
				// a failed request may deliver no response or no lessons
				int count = response != null && response.lessons != null ? response.lessons.size() : 0;
				// Holds the title of the final lesson, or null when there are none. With 3 lessons
				// it is lessons.get(2).title.
				String lastLessonTitle = count > 0 ? response.lessons.get(count - 1).title : null;
				listener.onLessonsLoaded(response, count, lastLessonTitle, e);
			}
		});
	}

	/**
	 * Receives the raw response, the lesson count and last lesson title derived from it, and any
	 * error from the request.
	 */
	public interface LessonLoadListener {
		void onLessonsLoaded(LessonResponse response, int count, String lastLessonTitle, Exception e);
	}
}
