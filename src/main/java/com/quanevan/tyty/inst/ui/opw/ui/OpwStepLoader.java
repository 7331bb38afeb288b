/*
 * Opens a book-selection screen, turns the chosen item into a content type, id and book type, then
 * downloads or fetches that content and converts it into a list of pages for the opw pager.
 * loadSteps is the entry point: selectSource shows SelectBookActivity and builds a
 * SourceSelection, and loadByContentType routes it to loadAgc, loadLiveLecture or loadLesson. Each
 * loader wraps its pages in a LoadResult and hands it to the caller's listener, and null is passed
 * for a cancelled or unsupported selection, a failed download or an empty page list. Everything is
 * callback driven, so the result arrives only after the selection screen returns and the download
 * or service call completes.
 */
package com.quanevan.tyty.inst.ui.opw.ui;

import android.content.Intent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.gson.OpenSource;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.course.LiveLectureResponse;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.offlineCourse.eCourseOpenType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.LoadingDialog.AdaptiveLoadingDialog;
import com.quanevan.tyty.common.model.audio.AudioInfo;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.opw.beans.OpwPage;
import com.quanevan.tyty.inst.ui.opw.beans.PageData;
import com.quanevan.tyty.inst.ui.opw.beans.PageIndex;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectType;
import com.quanevan.tyty.inst.ui.whitebord.LiveDocument;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 根据不同的大纲内容类型，分别加载相应的数据
 */

public class OpwStepLoader {

    /**
     * Result handed to the caller: lesson is set only by the Agc and lesson paths, examUrl only by
     * the exam branch, selectType tells what kind of content was built, and items holds the pages
     * in pager order. The fields are package-private, so classes in this package read them
     * directly.
     */
    public static class LoadResult {
        Lesson lesson;
        String examUrl;
        SelectType selectType;
        List<OpwPage> items;
    }

    /**
     * Carries what selectSource extracted from the selection screen: the source (content type, id,
     * book type) and how the user chose it (for example Media or Exam).
     */
    private static class SourceSelection {
        private OpenSource source;
        private SelectType selectType;
    }

    /**
     * Hosts the loading dialogs, the selection screen and the toasts used below.
     */
    public BaseActivity activity;

    public OpwStepLoader(BaseActivity activity) {
        this.activity = activity;
    }

    private BaseActivity getActivity() {
        return activity;
    }

    /**
     * # 加载布局：也就是选择教材或课件或相册
     */
    void loadSteps(FinishListener<LoadResult> finishListener) {
        // A null selection is passed straight on as a null LoadResult, so the caller gets one
        // callback whether or not anything was picked.
        selectSource(new FinishListener<SourceSelection>() {
            @Override
            public void onFinish(SourceSelection result) {
                if (result != null) {
                    loadByContentType(result, finishListener);
                } else {
                    finishListener.onFinish(null);
                }
            }
        });
    }

    /**
     * # 根据不同类型，转入不同类型的加载、下载方法
     *
     * @param result         选择的数据
     */
    private void loadByContentType(SourceSelection result, FinishListener<LoadResult> finishListener) {
        //在这里  开始加载
        if (result.source.geteContentType() == eContentType.Agc) {
            // Agc content is downloaded by its media id together with its own content type;
            // LectureLiveContent is fetched from the social service instead of downloaded; any
            // other content type goes through the generic lesson download.
            loadAgc(result, finishListener);
        } else if (result.source.geteContentType() == eContentType.LectureLiveContent) {
            loadLiveLecture(result, finishListener);
        } else {
            loadLesson(result, finishListener);
        }

    }

    /**
     * # 加载精品教材
     *
     * @param result         选择的教材数据
     */
    private void loadAgc(SourceSelection result, FinishListener<LoadResult> finishListener) {
        // The dialog's downloader is passed into the download so its progress is shown, and the
        // dialog is hidden first in the callback so it closes on success and on failure alike.
        AdaptiveLoadingDialog loadingDialog = new AdaptiveLoadingDialog(getActivity());
        loadingDialog.showDelayed();
        AppGlobals.accountManager.downloadLesson(result.source.getId(), result.source.geteContentType(), null, loadingDialog.getDownloader(), new DownloadCallback2<Lesson>() {
            @Override
            public void onFinish(boolean success, Lesson agc2) {
                loadingDialog.hide();
                if (success) {
                    LoadResult loadResult = new LoadResult();
                    loadResult.lesson = agc2;
                    List<OpwPage> items = new ArrayList<>();
                    // Picture lessons give one page per picture, paired by index with the audio
                    // list from fromLessonPages, so that list needs at least as many entries as
                    // there are pictures. For 3 pictures the PageIndex values are (3,0), (3,1) and
                    // (3,2), and each picture is resolved to its local cached path.
                    if (agc2.hasPictures()) {

                        List<AudioInfo> list = AudioInfo.fromLessonPages(agc2);

                        for (int i = 0; i < agc2.getPictures().size(); i++) {
                            AudioInfo audioInfo = list.get(i);
                            PageIndex pageIndex = new PageIndex(agc2.getPictures().size(), i);
                            items.add(new PageData(AppGlobals.loaderManager.getLocalPath(agc2.getPictures().get(i)), audioInfo, null, pageIndex));
                            loadResult.selectType = SelectType.Media;
                        }
                    } else if (agc2.hasPageVideo() || agc2.hasVideo()) {
                        // Page video or lesson video both produce one page holding the video URL
                        // and the cover.
                        items.add(new PageData(agc2.getVideoUrl(), agc2.getCoverUrl()));
                    } else if (agc2.hasAudio()) {
                        AudioInfo audioInfo = new AudioInfo();
                        // Audio-only content takes its audio URL from the first Agc page item;
                        // with no page items the AudioInfo keeps no URL.
                        if (agc2.getLessonDb().agcPageItems != null && agc2.getLessonDb().agcPageItems.size() > 0) {
                            audioInfo.setAudioUrl(agc2.getLessonDb().agcPageItems.get(0).audioUrl);
                        }

                        items.add(new PageData(agc2.getCoverUrl(), audioInfo));
                    }
                    // If the lesson has none of pictures, video or audio, an empty list is still
                    // delivered here, unlike loadLesson which turns an empty list into null.
                    loadResult.items = items;
                    // Every successful Agc result is reported as Media.
                    loadResult.selectType = SelectType.Media;
                    finishListener.onFinish(loadResult);
                } else {
                    finishListener.onFinish(null);
                }
            }
        });
    }

    /**
     * # 加载教材
     *
     * @param result         选择的教材数据
     */
    private void loadLesson(SourceSelection result, FinishListener<LoadResult> finishListener) {
        AdaptiveLoadingDialog loadingDialog = new AdaptiveLoadingDialog(getActivity());
        loadingDialog.showDelayed();
        // Here only the lesson id from the selection is passed; the content type used by loadAgc
        // is not.
        AppGlobals.accountManager.downloadLesson(result.source.getId(), 0, true, null,
                loadingDialog.getDownloader(),
                new DownloadCallback2<Lesson>() {
                    @Override
                    public void onFinish(boolean success, Lesson lesson) {
                        loadingDialog.hide();
                        if (success) {
                            PageData courseWares;
                            LoadResult loadResult = new LoadResult();
                            loadResult.lesson = lesson;
                            List<OpwPage> items = new ArrayList<>();

                            // The media path is taken when the lesson has some media or no exam,
                            // and the user did not pick Exam. Example: a lesson with only an exam
                            // gives false for all four checks, so it goes to the exam branch;
                            // picking Exam always goes there, even if the lesson has pictures.
                            if ((lesson.hasPictures()
                                    || lesson.hasVideo()
                                    || lesson.hasAudio()
                                    || !lesson.hasExam())
                                    && result.selectType != SelectType.Exam) {
                                //非书籍or动画

                                AudioInfo audioInfo = AudioInfo.fromLesson(lesson);


                                // Picking through Media only builds video or audio pages, so a
                                // picture-only lesson chosen this way ends with an empty list and
                                // a null result.
                                if (result.selectType == SelectType.Media) {//选中教材

                                    // The book type can force the video branch even when the
                                    // lesson reports no video; the page is then added only if
                                    // getVideo is non-null.
                                    if (lesson.hasVideo() || result.source.getBookType() == eBookType.video || result.source.getBookType() == eBookType.dubbing_video) {
                                        if (lesson.getVideo() != null) {
                                            items.add(new PageData(lesson.getVideo(), lesson.getCoverUrl()));
                                        }

                                    } else if (lesson.hasAudio() || result.source.getBookType() == eBookType.audio) {

                                        courseWares = new PageData();

                                        courseWares.setRadio(lesson.getCoverUrl(), audioInfo);

                                        items.add(courseWares);

                                    }
                                } else {//使用相册

                                    // isRadio and isVideo hold only for lessons with exactly that
                                    // one kind of media and no exam. Example: a lesson with
                                    // pictures and audio gives false for both, so it falls to the
                                    // picture pages, each carrying the same AudioInfo plus the
                                    // point-read data of its own page.
                                    final boolean isRadio = !lesson.hasPictures()
                                            && !lesson.hasVideo()
                                            && lesson.hasAudio()
                                            && !lesson.hasExam();
                                    boolean isVideo = !lesson.hasPictures()
                                            && lesson.hasVideo()
                                            && !lesson.hasAudio()
                                            && !lesson.hasExam();
                                    if (isVideo || result.source.getBookType() == eBookType.video || result.source.getBookType() == eBookType.dubbing_video) {
                                        if (lesson.getVideo() != null) {
                                            items.add(new PageData(lesson.getVideo(), lesson.getCoverUrl()));
                                        }

                                    } else if (isRadio || result.source.getBookType() == eBookType.audio) {

                                        courseWares = new PageData();

                                        courseWares.setRadio(lesson.getCoverUrl(), audioInfo);

                                        items.add(courseWares);
                                    } else {

                                        // Each picture becomes a page with its local path, the
                                        // shared AudioInfo, the point-read data for page i and its
                                        // PageIndex.
                                        if (lesson.getPictures() != null) {
                                            for (int i = 0; i < lesson.getPictures().size(); i++) {
                                                PageIndex pageIndex = new PageIndex(lesson.getPictures().size(), i);
                                                items.add(new PageData(AppGlobals.loaderManager.getLocalPath(lesson.getPictures().get(i)), audioInfo, lesson.getPointReadAtPage(i), pageIndex));
                                            }
                                        }
                                    }
                                }
                                // Every non-exam outcome is reported as Media, whatever the user
                                // picked.
                                loadResult.selectType = SelectType.Media;

                            } else {
                                // The exam branch keeps the user's selectType and stores the exam
                                // URL both on the result and in a single exam page.
                                loadResult.examUrl = lesson.getExamUrl();
                                loadResult.selectType = result.selectType;
                                //exam
                                items.add(new PageData(eCourseOpenType.exam, lesson.getExamUrl(), null));
                            }

                            loadResult.items = items;
                            // An empty page list, for example a missing video, becomes a null
                            // result.
                            if (items.size() > 0) {
                                finishListener.onFinish(loadResult);
                            } else {
                                finishListener.onFinish(null);
                            }
                        } else {
                            finishListener.onFinish(null);
                        }
                    }
                });
    }

    /**
     * # 加载LiveLecture课程
     *
     * @param result         课程数据
     */
    private void loadLiveLecture(SourceSelection result, FinishListener<LoadResult> finishListener) {
        // The activity's own loading indicator is used here, and it is dismissed first in the
        // callback.
        if (getActivity() != null) {
            getActivity().showLoadingImmediately();
        }
        Services.socialActivityService.getLiveLectureContent(result.source.getId(),
                new ResponseCallback<LiveLectureResponse>() {
                    @Override
                    public void onFinish(LiveLectureResponse data, Exception e1) {
                        if (getActivity() != null) {
                            getActivity().dismissLoading();
                        }
                        // Only a result that passes handleResultWithPrompt builds a page: a single
                        // page from the transcoded lecture live content, with selectType Def and
                        // no lesson.
                        if (ErrorToaster.handleResultWithPrompt(OpwStepLoader.this.getActivity(), data, e1)) {
                            LoadResult loadResult = new LoadResult();
                            List<OpwPage> items = new ArrayList<>();
                            PageData courseWares = new PageData(LiveDocument.toTranscodeResult(data.papers.lectureLiveContent), null);
                            items.add(courseWares);
                            loadResult.selectType = SelectType.Def;
                            loadResult.items = items;
                            finishListener.onFinish(loadResult);
                        }
                    }
                });
    }


    /**
     * # 选择不同的数据：教材，相册，课件
     */
    private void selectSource(FinishListener<SourceSelection> lis) {
        SelectBookActivity.Parameter param = new SelectBookActivity.Parameter(true, false, false, true, false);
        param.setHasLiveContent(true);

        // The chosen item comes back as Intent extras, read in the result callback through
        // SelectBookToOPW.Parameter.
        SelectBookActivity.show(getActivity(), SelectBookToOPW.createListenerCreator(),
                param, eActiveOrigin.course, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int requestCode, Intent data) {
                        // A fresh OpenSource is always attached, so loadByContentType can read
                        // result.source without a null check.
                        SourceSelection result = new SourceSelection();
                        OpenSource source = new OpenSource();
                        result.source = source;
                        if (data != null) {
                            // If the extras hold no parameter, the result is still delivered with
                            // an empty source and a null selectType.
                            SelectBookToOPW.Parameter parameter = AppHelper.getExtraObject(data, SelectBookToOPW.Parameter.class);
                            if (parameter != null) {
                                result.selectType = parameter.selectType;
                                if (parameter.lesson != null) {
                                    result.source.setBookType(parameter.lesson.bookType);
                                    // A lesson with no photo, audio or video is rejected with a
                                    // toast and a null selection.
                                    if (!parameter.lesson.hasPhoto && !parameter.lesson.hasAudio && !parameter.lesson.hasVideo) {
                                        ToastUtils.showLongToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_not_support_this_type));
                                        lis.onFinish(null);
                                        return;
                                    }
                                    // Agc lessons are addressed by media id and every other lesson
                                    // by lesson id, including one with no content type.
                                    if (parameter.lesson.getContentType() != null) {
                                        source.seteContentType(parameter.lesson.getContentType());
                                        if (source.geteContentType().equals(eContentType.Agc)) {
                                            source.setId(parameter.lesson.mediaId);
                                        } else {
                                            source.setId(parameter.lesson.lessonId);
                                        }
                                    } else {
                                        source.setId(parameter.lesson.lessonId);
                                    }
                                } else if (parameter.share != null) {
                                    // For shared items, Agc and LectureLiveContent use the media
                                    // id; other types, and shares without a content type, use the
                                    // lesson id.
                                    if (parameter.share.contentType != null) {
                                        source.seteContentType(parameter.share.contentType);
                                        if (source.geteContentType().equals(eContentType.Agc)) {
                                            source.setId(parameter.share.mediaId);
                                        } else if (source.geteContentType().equals(eContentType.LectureLiveContent)) {
                                            source.setId(parameter.share.mediaId);
                                        } else {
                                            source.setId(parameter.share.lessonId);
                                        }
                                    } else {
                                        source.setId(parameter.share.lessonId);
                                    }
                                }
                            }
                            lis.onFinish(result);
                        }
                    }
                });
    }
}
