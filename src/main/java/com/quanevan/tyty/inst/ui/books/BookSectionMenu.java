/*
 * Builds a list of menu entries for a host activity, each pairing a title, a description string,
 * an icon resource and a click listener that opens a screen or first runs a server request. Every
 * add method appends one ContentManagerItem to the items list, so the order of add calls sets the
 * order of entries, and the caller reads items once it has added them. Most branching happens
 * inside the listeners at click time, from AppGlobals configuration and session state, or from
 * what a service callback returns. Bound-book and dictation entries share one LoadingController,
 * shown before the bindBook request and dismissed at the start of its callback. The word-reciting
 * entry chains fetchLearningWordBook, loadWordBookPaper, studyWordBooks and openWordBooks to
 * decide between opening one book and listing the user's books.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.sylanix.api.ABCLibraryApi;
import com.sylanix.api.UserData;
import com.alibaba.android.arouter.launcher.ARouter;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.loading.LoadingController;
import com.quanevan.common.app.AppContext;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.Utils.EntranceConfigUtils;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.apppages.model.CustomConfigResponse;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eBindType;
import com.quanevan.service.media.model.LearningWordResponse;
import com.quanevan.service.media.model.WordBookTypesResponse;
import com.quanevan.service.media.model.WordBooksResponse;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.BindBookResponse;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.UrlEnterH5Reponse;
import com.quanevan.service.social.model.UserRecordResponse;
import com.quanevan.service.social.model.ePaidBookType;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eWorkcellEnterType;
import com.quanevan.service.user.model.OpusesResponse;
import com.quanevan.service.user.model.eQueryOpusParam;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.manager.BookCacheManager;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ContourActivity;
import com.quanevan.tyty.inst.activity.CreationActivity;
import com.quanevan.tyty.inst.activity.MetronomeActivty;
import com.quanevan.tyty.inst.customView.BookGridDialog;
import com.quanevan.tyty.inst.model.playback.BookOpener;
import com.quanevan.tyty.inst.ui.LearnWord.LWordMainActivity;
import com.quanevan.tyty.inst.ui.course.CourseActivity;
import com.quanevan.tyty.inst.ui.group.list.GroupListActivityNew;
import com.quanevan.tyty.inst.ui.homework.custom.HomeworkMediaPicker;
import com.quanevan.tyty.inst.ui.intention.IntentionStudentsActivity;
import com.quanevan.tyty.inst.ui.manage.UserManageActivity;
import com.quanevan.tyty.inst.ui.manage.eManageType;
import com.quanevan.tyty.inst.ui.ngbook.NGMainActivity;
import com.quanevan.tyty.inst.ui.realdialogue.RealDialoguectivity;
import com.quanevan.tyty.inst.ui.select.group.SelectGroupToMetrial;
import com.quanevan.tyty.inst.ui.select.group.SelectMyClassActivity;
import com.quanevan.tyty.inst.ui.warn.WarningListActivity;
import com.quanevan.tyty.inst.ui.word.WordBookJoiner;
import com.quanevan.tyty.inst.ui.word.view.RememberWordsActivity;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the host activity, the growing entry list and one loading indicator; the listeners are
 * anonymous inner classes that reach all three through the enclosing instance.
 */
public class BookSectionMenu {
    /**
     * Context for every toast, dialog and screen launch below; listeners read it when clicked, so
     * it must still be usable then.
     */
    private BaseActivity activity;
    /**
     * Package-private with no accessor in this class; it is only appended to, never cleared, and
     * calling one add method twice adds two identical entries.
     */
    List<ContentManagerItem> items = new ArrayList<>();
    /**
     * Built once in the constructor and never reassigned here; used only around the bindBook
     * requests in openBindingBook and openWordsBook.
     */
    private LoadingController progressDialog;

    public BookSectionMenu(BaseActivity activity) {
        this.activity = activity;
        // The loader is tied to the given activity and to the app-wide popup manager taken from
        // AppContext.instance.
        this.progressDialog = new LoadingController(activity, AppContext.instance.popupManager);
    }

    /**
     * Lets the anonymous listeners and callbacks reach the host activity by name, both as a
     * Context and as a BaseActivity.
     */
    public BaseActivity getActivity() {
        return activity;
    }

    /**
     * Most plain navigation entries start their screen through here; addClassManage calls
     * startActivity on the activity directly instead.
     */
    public void startIntent(Intent intent) {
        activity.startActivity(intent);
    }

    /**
     * The click opens the all-materials screen straight away, with no request and no config check.
     */
    public void addTeachingMaterial(String title, String description) {
        ContentManagerItem item = new ContentManagerItem(title, description, R.drawable.ls_teaching_material_btn, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AllMetrialsActivity.launch(getActivity());
            }
        });
        items.add(item);
    }

    /**
     * canselect is only passed on in the one-class case, as the last argument to
     * MusicCourseActivity.launchForGroup; the class count is read at click time, not when the
     * entry is added.
     */
    public void addClassMaterial(boolean canselect, String title, String description) {
        ContentManagerItem item = new ContentManagerItem(title, description, R.drawable.ls_teaching_material_btn, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no joined class only a short toast is shown and no screen opens.
                if (AppGlobals.runtimeConfig.groupCount == 0) {
                    ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_you_have_not_yet_joined_the_class), Toast.LENGTH_SHORT).show();
                } else if (AppGlobals.runtimeConfig.groupCount == 1) {// 只有一个班，直接进去
                    // A configured personal material library opens the tabbed course screen;
                    // without one the plain class-material screen opens for the same class.
                    if (AppGlobals.subjectConfig.myMaterialLibrary != null) {
                        // Tabs come from two flags. Exam papers on and debug mode off gives three
                        // tabs: music, course, exam paper. Exam papers on and debug on gives
                        // course and exam paper. Exam papers off gives music and course, or course
                        // alone in debug mode.
                        String[] tabs = null;
                        if (AppGlobals.subjectConfig.hasExaminationPaper()) {
                            if (AppGlobals.subjectConfig.myMaterialLibrary.isDebugMode()) {
                                tabs = new String[]{SkinFacade.getSkinString(R.string.description_course), SkinFacade.getSkinString(R.string.title_exampaper)};
                            } else {
                                tabs = new String[]{SkinFacade.getSkinString(R.string.description_music), SkinFacade.getSkinString(R.string.description_course), SkinFacade.getSkinString(R.string.title_exampaper)};
                            }
                        } else {
                            if (AppGlobals.subjectConfig.myMaterialLibrary.isDebugMode()) {
                                tabs = new String[]{SkinFacade.getSkinString(R.string.description_course)};
                            } else {
                                tabs = new String[]{SkinFacade.getSkinString(R.string.description_music), SkinFacade.getSkinString(R.string.description_course)};
                            }
                        }

                        // Debug mode, which already dropped the music tab, also passes false
                        // rather than true as the third launch argument; the other arguments are
                        // the same in both calls.
                        if (AppGlobals.subjectConfig.myMaterialLibrary.isDebugMode()) {
                            MusicCourseActivity.launchForGroup(getActivity(), tabs, false, AppGlobals.runtimeConfig.groupInfo, true, false, false, canselect);
                        } else {
                            MusicCourseActivity.launchForGroup(getActivity(), tabs, true, AppGlobals.runtimeConfig.groupInfo, true, false, false, canselect);
                        }


                    } else {
                        SGroupInfo bindedClass = AppGlobals.runtimeConfig.groupInfo;
                        ClassMetrialActivity.start(getActivity(), bindedClass);
                    }
                } else {// 弹出选择框
                    // The parameter and the start call both use the activity's result dispatcher,
                    // so the picked class is delivered back through the host activity.
                    SelectGroupToMetrial.Paramter paramter = SelectGroupToMetrial.newParamter(getActivity().getResultDispatcher());
                    SelectMyClassActivity.start(getActivity().getResultDispatcher(), paramter, SkinFacade.getSkinString(R.string.title_xzbj), true);
                }
            }
        });
        this.items.add(item);
    }

    /**
     * Opens BooksActivity through startIntent, with no extras.
     */
    public void addReadBooks(String title, String description) {
        ContentManagerItem item = new ContentManagerItem(title, description, R.drawable.ls_read_btn_c, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), BooksActivity.class);
                startIntent(intent);
            }
        });
        items.add(item);
    }

    /**
     * Builds the same entry as addReadBooks: the same icon and the same BooksActivity target with
     * no extras.
     */
    public void addReadBooksAlt(String title, String description) {
        ContentManagerItem item = new ContentManagerItem(title, description, R.drawable.ls_read_btn_c, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), BooksActivity.class);
                startIntent(intent);
            }
        });
        items.add(item);
    }

    /**
     * The branch is taken at click time, so a config or session change after the entry is added
     * still changes where it leads.
     */
    public void addPublicBooks(final String title, String description) {
        final ContentManagerItem item = new ContentManagerItem(title, description, R.drawable.ls_material_btn, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags must hold; a student app with the merge flag set still takes the
                // direct list screen below.
                if (AppGlobals.subjectConfig.isMergeTeaMaterialTab && AppGlobals.userSession.isTeacherApp()) {// 配置了合并教材标签时，打开绑定的公共绘本
                    openBindingBook(null, eBindType.Public_Book);
                } else {
                    // The direct path passes false and a null paid-book type, while the bound path
                    // in openBindingBook passes true when nothing is bound.
                    PublicMetrialActivity.start(getActivity(), false, null, eBindType.Public_Book);
                }
            }
        });
        items.add(item);
    }

    /**
     * Asks the server which content is bound for bindType, then either opens that book directly or
     * falls back to a list screen. paidBookType is null for public books and is passed through
     * unchanged to both targets.
     */
    private void openBindingBook(final ePaidBookType paidBookType, final eBindType bindType) {
        // show(false) is called before the request, and the callback dismisses the loader before
        // checking the result, so it is closed on failure as well as on success.
        if (progressDialog != null) {
            progressDialog.show(false);
        }

        Services.shareService.bindBook(null, bindType, new ResponseCallback<BindBookResponse>() {
            @Override
            public void onFinish(BindBookResponse bindBookResponse, Exception e) {
                handleBindBook(bindBookResponse, e);
            }

            private void handleBindBook(BindBookResponse bindBookResponse, Exception e) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // The response fields are read only when handleResult returns true; otherwise
                // nothing opens from this click.
                if (ErrorToaster.handleResult(getActivity(), bindBookResponse, e, "", false, true)) {
                    // TextUtils.isEmpty treats null and "" alike, so both mean no bound book and
                    // lead to the list screen with true as its second argument.
                    if (TextUtils.isEmpty(bindBookResponse.contentId)) {
                        PublicMetrialActivity.start(getActivity(), true, paidBookType, bindType);
                    } else {
                        // A bound book opens at index 0 with eLoadStoryType.noRecord; the finish
                        // listener is empty, so the outcome of opening is ignored.
                        BookOpener.openPaidBook(getActivity(), bindBookResponse.contentId, 0, eLoadStoryType.noRecord, null, null, true, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                // 不处理按钮
                            }
                        }, paidBookType, bindType);
                    }
                }
            }
        });
    }

    /**
     * Dictation uses the Chinese word-book bind type and opens the word-learning screen rather
     * than a book reader.
     */
    public void addChineseDictation(final String contentDescription, String description) {
        final ContentManagerItem item = new ContentManagerItem(contentDescription, description, R.drawable.ls_chinese_dictation, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWordsBook(eBindType.Chinese_WordsBook);
            }
        });
        items.add(item);
    }

    /**
     * Mirrors openBindingBook's request and loader handling, but passes contentId to
     * LWordMainActivity without checking whether it is empty.
     */
    private void openWordsBook(final eBindType bindType) {
        if (progressDialog != null) {
            progressDialog.show(false);
        }

        Services.shareService.bindBook(null, bindType, new ResponseCallback<BindBookResponse>() {
            @Override
            public void onFinish(BindBookResponse bindBookResponse, Exception e) {
                handleBindBook(bindBookResponse, e);
            }

            private void handleBindBook(BindBookResponse bindBookResponse, Exception e) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                if (ErrorToaster.handleResult(getActivity(), bindBookResponse, e, "", false, true)) {
                    LWordMainActivity.start(getActivity(), bindBookResponse.contentId);
                }
            }
        });
    }

    public void addExamPaper(String contentDescription, String description) {
        // Checked when the entry is added, unlike most flags here: without exam papers in the
        // subject config the call returns and no entry is created.
        if (!AppGlobals.subjectConfig.hasExaminationPaper()) {
            return;
        }
        final ContentManagerItem item = new ContentManagerItem(contentDescription, description, R.drawable.ls_exam_paper, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-empty entrance URL stored locally under webAllExercisesEnter skips the
                // network request.
                String webUrl = EntranceConfigUtils.getEntrance(activity, "webAllExercisesEnter");
                if (!TextUtils.isEmpty(webUrl)) {
                    openExamPaperH5(webUrl);
                } else {//如果没入口，先获取入口，存本地，跳转
                    // With no stored URL, all entrance URLs are fetched. If webAllExercisesEnter
                    // comes back empty nothing is saved and nothing opens, so the next click
                    // fetches again.
                    Services.socialNoticeService.getH5Url(new ResponseCallback<UrlEnterH5Reponse>() {
                        @Override
                        public void onFinish(UrlEnterH5Reponse urlEnterH5Reponse, Exception e) {
                            handleUrlEnter(urlEnterH5Reponse, e);
                        }

                        private void handleUrlEnter(UrlEnterH5Reponse urlEnterH5Reponse, Exception e) {
                            if (ErrorToaster.handleResult(activity, urlEnterH5Reponse, e, "entrance", false)) {
                                String enterUrl = urlEnterH5Reponse.urlMap.webAllExercisesEnter;
                                if (!TextUtils.isEmpty(enterUrl)) {
                                    // The four URLs are saved together in this argument order:
                                    // classroom practice, punch practice, all exercises, amend
                                    // practice. After this the stored lookup above succeeds on
                                    // later clicks.
                                    EntranceConfigUtils.saveEntranceEnters(activity, urlEnterH5Reponse.urlMap.webClassroomPracticeEnter,
                                            urlEnterH5Reponse.urlMap.webPunchPracticeEnter,
                                            urlEnterH5Reponse.urlMap.webAllExercisesEnter,
                                            urlEnterH5Reponse.urlMap.webAmendPracticeEnter);
                                    openExamPaperH5(enterUrl);
                                }
                            }
                        }
                    });
                }
            }
        });
        items.add(item);
    }

    /**
     * Shared by the stored-URL and freshly fetched paths; the URL goes under the key enterUrl and
     * the entrance type under entrance.
     */
    private void openExamPaperH5(String enterUrl) {
        startIntent(new Intent(activity, ExamPapersSelectH5Activity.class)
                .putExtra("enterUrl", enterUrl)
                .putExtra("entrance", eWorkcellEnterType.webAllExercisesEnter));
    }

    /**
     * Opens the voice-dubbing selection screen with no request.
     */
    public void addVoiceDubbing(final String contentDescription, String description) {
        final ContentManagerItem item = new ContentManagerItem(contentDescription, description, R.drawable.ls_voice_dubing_btn, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), VideoDebbingSelectActivity.class);
                startIntent(intent);
            }
        });
        items.add(item);
    }

    public void addCreation(String contentDescription, String description) {

        // The fourth constructor argument is computed once, when the entry is added, from whether
        // the session is a teacher; it is not recomputed if the role changes later.
        final ContentManagerItem item = new ContentManagerItem(contentDescription, description, R.drawable.ls_create_btn_c, !AppGlobals.userSession.isTeacher(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for the current user's works of the product media type, passing 0 and 20 as
                // paging arguments, to decide which screen to show.
                Services.shareService.getOpuses(eQueryMeidaType.product, AppGlobals.userSession.profile.userId, eQueryOpusParam.all, 0, 20, new ResponseCallback<OpusesResponse>() {
                    @Override
                    public void onFinish(OpusesResponse opusesResponse, Exception e) {
                        handleOpuses(opusesResponse, e);
                    }

                    private void handleOpuses(OpusesResponse opusesResponse, Exception e) {
                        // At least one returned work opens the creation list. A null response, a
                        // null list, an empty list or an exception all lead to the media-type
                        // picker, and no error message is shown for the exception.
                        if ((opusesResponse != null && opusesResponse.opuses != null && opusesResponse.opuses.size() > 0)) {
                            Intent intent = new Intent(getActivity(), CreationActivity.class);
                            startIntent(intent);
                        } else {
                            // 没有创作则先选择作品类型
                            new HomeworkMediaPicker().showMediaDialog(getActivity(),
                                    false, null, SkinFacade.getSkinString(AppGlobals.userSession.isTeacher() ? R.string.description_creation_courseware : R.string.description_czzp),
                                    false, SkinFacade.getSkinString(AppGlobals.userSession.isTeacher() ? R.string.title_select_creation_work_mode_tea : R.string.title_select_creation_work_mode), null);
                        }
                    }
                });
            }
        });
        items.add(item);
    }

    /**
     * Opens SelfMadeActivity through startIntent.
     */
    public void addSelfMade(final String contentDescription, String description) {
        final ContentManagerItem item = new ContentManagerItem(contentDescription, description, R.drawable.ls_backstage_book, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SelfMadeActivity.class);
                startIntent(intent);
            }
        });
        items.add(item);
    }

    /**
     * The screen is chosen at click time from whether a personal material library is configured.
     */
    public void addContentShare(String contentDescription, String description) {
        final ContentManagerItem item = new ContentManagerItem(contentDescription, description, R.drawable.ls_content_share, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppGlobals.subjectConfig.myMaterialLibrary != null) {
                    Intent intent = new Intent(getActivity(), OtherSharesAgcActivity.class);
                    startIntent(intent);
                } else {
                    Intent intent = new Intent(getActivity(), OthersSharesActivity.class);
                    startIntent(intent);
                }
            }

        });
        items.add(item);
    }

    /**
     * The caller supplies the listener, but the icon is always ls_level_test, whatever the entry
     * does.
     */
    public void addItem(final String contentDescription, String description, View.OnClickListener onClickListener) {
        final ContentManagerItem item = new ContentManagerItem(contentDescription, description, R.drawable.ls_level_test, onClickListener);
        items.add(item);
    }

    /**
     * Opens the courseware collection screen with the host activity as its only argument.
     */
    public void addCourseware(String contentDescription, String description) {
        final ContentManagerItem item = new ContentManagerItem(contentDescription, description, R.drawable.ls_teaching_courseware_btn, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AllCoursewareCollectionActivity.start(activity);
            }

        });
        items.add(item);
    }

    /**
     * The click resolves which word book to show in up to three steps: the learning book from
     * fetchLearningWordBook, then a single automatically chosen book from loadWordBookPaper, then
     * the user's word-book list from openWordBooks.
     */
    public void addReciteWords(String contentDescription, String description) {
        ContentManagerItem item = new ContentManagerItem(contentDescription, description, R.drawable.ls_recite_words, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Services.mediaPlayerService.fetchLearningWordBook(new ResponseCallback<LearningWordResponse>() {
                    @Override
                    public void onFinish(LearningWordResponse learningWordResponse, Exception e) {
                        handleLearningWords(learningWordResponse, e);
                    }

                    private void handleLearningWords(LearningWordResponse learningWordResponse, Exception e) {
                        // A failed request or a null response falls back to the normal word-book
                        // screens.
                        if (e == null && learningWordResponse != null) {
                            // On success the current book opens. Its contentId is a string
                            // converted with Integer.valueOf, and the response's own only-one flag
                            // is passed along.
                            if (learningWordResponse.isSucess()) {
                                RememberWordsActivity.startWithOnlyOne(getActivity(), Integer.valueOf(learningWordResponse.papers.contentId), learningWordResponse.isOnlyOne());
                            } else {
                                // If the reply is not a success but says there is only one book,
                                // loadWordBookPaper tries to find and collect that single book
                                // before falling back to the list.
                                if (learningWordResponse.isOnlyOne()) {
                                    loadWordBookPaper(new DownloadCallback2<Paper>() {
                                        @Override
                                        public void onFinish(boolean success, Paper paper) {
                                            handlePaper(success, paper);
                                        }

                                        private void handlePaper(boolean success, Paper paper) {
                                            // Only success opens RememberWordsActivity, with the
                                            // only-one flag fixed to true; every failure case from
                                            // loadWordBookPaper lands on openWordBooks.
                                            if (success) {
                                                RememberWordsActivity.startWithOnlyOne(getActivity(), Integer.valueOf(paper.contentId), true);
                                            } else {
                                                openWordBooks();
                                            }
                                        }
                                    });
                                } else {
                                    // Neither success nor the only-one flag: straight to the
                                    // word-book list.
                                    openWordBooks();
                                }
                            }
                        } else {
                            openWordBooks();
                        }
                    }
                });
            }
        });

        items.add(item);
    }

    /**
     * Fetches the user's own word books with paging arguments 0 and 20, then picks between the
     * user's list and the selection screen. handleResultInActivity takes no activity argument,
     * unlike the other handleResult calls here.
     */
    public void openWordBooks() {
        Services.mediaPlayerService.fetchMineWordBooks(0, 20, new ResponseCallback<WordBooksResponse>() {
            @Override
            public void onFinish(WordBooksResponse wordBooksResponse, Exception e) {
                handleWordBooks(wordBooksResponse, e);
            }

            private void handleWordBooks(WordBooksResponse wordBooksResponse, Exception e) {
                if (ErrorToaster.handleResultInActivity(wordBooksResponse, e, SkinFacade.getSkinString(R.string.tst_q_qiu))) {
                    // Only count is read, never the papers list. For example, count 3 opens
                    // MyWordBookActivity, while count 0 sends the user to choose a book first.
                    if (wordBooksResponse.count != 0) {
                        MyWordBookActivity.start(getActivity(), true, null);
                    } else {
                        SelectWordBookActivity.start(activity, true, null);
                    }
                }
            }
        });
    }

    /**
     * Reports through the callback whether exactly one plain word book exists. Every path shown
     * calls callback.onFinish exactly once: true with that book, or false with null.
     */
    public void loadWordBookPaper(final DownloadCallback2<Paper> callback) {
        Services.mediaPlayerService.fetchWordBookTypes(new ResponseCallback<WordBookTypesResponse>() {
            @Override
            public void onFinish(WordBookTypesResponse wordBookTypesResponse, Exception e) {
                handleWordBookTypes(wordBookTypesResponse, e);
            }

            private void handleWordBookTypes(WordBookTypesResponse wordBookTypesResponse, Exception e) {
                if (ErrorToaster.handleResult(getActivity(), wordBookTypesResponse, e, SkinFacade.getSkinString(R.string.tst_q_qiu), false, false)) {
                    // The single-book shortcut needs exactly one type that is not a category. Two
                    // types, or one type with wordBookCategory true, report false with no second
                    // request.
                    if (wordBookTypesResponse.wordBookTypes != null && wordBookTypesResponse.wordBookTypes.size() == 1 && !wordBookTypesResponse.wordBookTypes.get(0).wordBookCategory) {
                        // The books of that one type are fetched with 0 and 19 as paging
                        // arguments.
                        Services.mediaPlayerService.fetchWordBooks(wordBookTypesResponse.wordBookTypes.get(0).wordBookType, 0, 19, new ResponseCallback<WordBooksResponse>() {
                            @Override
                            public void onFinish(WordBooksResponse wordBooksResponse, Exception e) {
                                handleWordBooks(wordBooksResponse, e);
                            }

                            private void handleWordBooks(WordBooksResponse wordBooksResponse, Exception e) {
                                if (ErrorToaster.handleResultSilently(getActivity(), wordBooksResponse, e)) {
                                    // Only a count of exactly 1 succeeds; for example, a count of
                                    // 2 reports false even though books exist.
                                    if (wordBooksResponse.count == 1) {
                                        // The callback fires before the collect request starts, so
                                        // the screen can open while studyWordBooks is still
                                        // running.
                                        callback.onFinish(true, wordBooksResponse.papers.get(0));
                                        // The chosen book is collected for the user through
                                        // studyWordBooks, keyed by its wordBook.id rather than the
                                        // paper's contentId.
                                        List<Integer> ids = new ArrayList<Integer>();
                                        ids.add(wordBooksResponse.papers.get(0).wordBook.id);
                                        studyWordBooks(ids);
                                    } else {
                                        callback.onFinish(false, null);
                                    }
                                } else {
                                    callback.onFinish(false, null);
                                }
                            }
                        });
                    } else {
                        callback.onFinish(false, null);
                    }
                } else {
                    callback.onFinish(false, null);
                }

            }
        });
    }

    /**
     * Collects the given word books on the server, then on success joins only the first id through
     * WordBookJoiner; the one caller here passes a one-element list. The join listener ignores its
     * result.
     */
    public void studyWordBooks(final List<Integer> ids) {
        Services.mediaPlayerService.collectWordBooks(ids, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse baseResponse, Exception e) {
                handleBaseResponse(baseResponse, e);
            }

            private void handleBaseResponse(BaseResponse baseResponse, Exception e) {
                if (ErrorToaster.handleResult(getActivity(), baseResponse, e, SkinFacade.getSkinString(R.string.tst_q_qiu), false, true)) {
                    new WordBookJoiner(getActivity()).joinWordBook(ids.get(0), new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            // 不处理按钮
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds a UserData from the current session and opens the external library through
     * ABCLibraryApi.startLibrary.
     */
    public void addRazLibrary(String contentDescription, String description) {
        ContentManagerItem razItem = new ContentManagerItem(contentDescription, description, R.drawable.ls_to_raz, new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                UserData rzupLoinUserData = new UserData();

                // The uid joins the server id and the user id with an underscore, so server id 7
                // and user 42 give "7_42".
                rzupLoinUserData.uid = AppGlobals.appState.userConfig.serverIdUser + "_" + AppGlobals.userSession.profile.userId;//用户的唯一编号
                // Age and grade are always sent as "0"; nothing from the profile is used for them.
                rzupLoinUserData.age = "0";
                rzupLoinUserData.grade = "0";
                // The client code defaults to "1" and becomes "3" only in the teacher app.
                String client = "1";
                if (AppGlobals.userSession.isTeacherApp()) {
                    client = "3";
                }
                rzupLoinUserData.client = client;

                // Only a profile gender of "1" maps to sex "2"; "2", "0", null and "" all give
                // "1". Replacing an empty gender with "0" first keeps the equals call off a null
                // value.
                String sex = "1";
                String gender = AppGlobals.userSession.profile.gender;
                if (TextUtils.isEmpty(gender)) {
                    gender = "0";
                }
                if (gender.equals("1")) {
                    sex = "2";
                }
                rzupLoinUserData.sex = sex;
                // Province, city and district are copied from the profile as they are; district
                // goes into the area field.
                rzupLoinUserData.province = AppGlobals.userSession.profile.province;
                rzupLoinUserData.city = AppGlobals.userSession.profile.city;
                rzupLoinUserData.area = AppGlobals.userSession.profile.district;
                ABCLibraryApi.startLibrary(getActivity(), rzupLoinUserData);
            }
        });
        items.add(razItem);
    }

    public void addEnglishTalking(String contentDescription, String description) {
        ContentManagerItem talkingSchoolItem = new ContentManagerItem(contentDescription, description, R.drawable.ls_english_talking_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isRapidClick drops taps that come too quickly after one another, so one burst of
                // taps opens at most one dialogue screen.
                if (!AppHelper.isRapidClick()) {
                    RealDialoguectivity.start(getActivity());
                }
            }
        });
        items.add(talkingSchoolItem);
    }

    public void addNationalGeographic(String contentDescription, String description) {
        ContentManagerItem nationalItem = new ContentManagerItem(contentDescription, description, R.drawable.ls_national_geographic, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid taps are dropped before the loading view is shown, so one click makes one
                // records request.
                if (!AppHelper.isRapidClick()) {
                    getActivity().showLoading();
                    Services.socialPostService.getPaidBookRecords(ePaidBookType.NationalGeographic, new ResponseCallback<UserRecordResponse>() {
                        @Override
                        public void onFinish(UserRecordResponse userRecordResponse, Exception e) {
                            handleUserRecords(userRecordResponse, e);
                        }

                        private void handleUserRecords(UserRecordResponse userRecordResponse, Exception e) {
                            // The loading view is dismissed before the result is checked, so it
                            // closes on every path.
                            getActivity().dismissLoading();
                            // The latest National Geographic record, the first in the list,
                            // supplies mediaId and lessonId to resume. An error, a null list or an
                            // empty list opens the screen with two empty strings, so the click
                            // always opens NGMainActivity.
                            if (ErrorToaster.handleResultSilently(getActivity(), userRecordResponse, e) && userRecordResponse.records != null && userRecordResponse.records.size() > 0) {
                                NGMainActivity.launchForPaper(getActivity(), userRecordResponse.records.get(0).mediaId, userRecordResponse.records.get(0).lessonId, eActiveOrigin.paidBook, null);
                            } else {
                                NGMainActivity.launchForPaper(getActivity(), "", "", eActiveOrigin.paidBook, null);
                            }
                        }
                    });
                }
            }
        });

        items.add(nationalItem);
    }

    public void addSeriesCourses(String contentDescription, String description) {
        ContentManagerItem seriesCoursesItem = new ContentManagerItem(contentDescription, description, R.drawable.ls_course_seriescourses, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigates through ARouter to the /course/series path, with 0 as both the enter
                // and exit animation resources.
                ARouter.getInstance().build("/course/series").withTransition(0, 0).navigation(getActivity());
            }
        });
        items.add(seriesCoursesItem);
    }

    public void addHaimaBook(String contentDescription, String description) {
        ContentManagerItem haimaItem = new ContentManagerItem(contentDescription, description, R.drawable.ls_haima_img, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the National Geographic entry but for Hmketang_Book records,
                // opening HaiMaActivity.
                if (!AppHelper.isRapidClick()) {
                    getActivity().showLoading();
                    Services.socialPostService.getPaidBookRecords(ePaidBookType.Hmketang_Book, new ResponseCallback<UserRecordResponse>() {
                        @Override
                        public void onFinish(UserRecordResponse userRecordResponse, Exception e) {
                            handleUserRecords(userRecordResponse, e);
                        }

                        private void handleUserRecords(UserRecordResponse userRecordResponse, Exception e) {
                            getActivity().dismissLoading();
                            // The first record supplies mediaId and lessonId; an error or no
                            // records opens HaiMaActivity with empty strings.
                            if (ErrorToaster.handleResultSilently(getActivity(), userRecordResponse, e) && userRecordResponse.records != null && userRecordResponse.records.size() > 0) {
                                HaiMaActivity.launch(getActivity(), userRecordResponse.records.get(0).mediaId, userRecordResponse.records.get(0).lessonId);
                            } else {
                                HaiMaActivity.launch(getActivity(), "", "");
                            }

                        }
                    });
                }
            }
        });
        items.add(haimaItem);
    }

    public void addChildChinese(String contentDescription, String description) {
        ContentManagerItem childChineseItem = new ContentManagerItem(contentDescription, description, R.drawable.ls_child_chinese_img, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the rapid-click check the click only starts the category request; nothing
                // opens until categories arrive.
                if (!AppHelper.isRapidClick()) {
                    loadChildChineseCategories();
                }
            }
        });
        items.add(childChineseItem);
    }

    /**
     * Fetches child-Chinese categories with paging arguments 0 and 50, and shows them in a
     * BookGridDialog.
     */
    public void loadChildChineseCategories() {
        Services.shareService.getSchoolCategories(0, 50, ePaidBookType.Child_Chinese, new ResponseCallback<CategoriesResponse>() {
            @Override
            public void onFinish(CategoriesResponse categoriesResponse, Exception e) {
                handleCategories(categoriesResponse, e);
            }

            private void handleCategories(CategoriesResponse categoriesResponse, Exception e) {
                // The dialog appears only for a non-empty category list; an empty or null list
                // shows nothing and gives no message here.
                if (ErrorToaster.handleResult(getActivity(), categoriesResponse, e, SkinFacade.getSkinString(R.string.message_tst_hqfl)) && categoriesResponse.categories != null && categoriesResponse.categories.size() > 0) {
                    new BookGridDialog(getActivity(), categoriesResponse.categories).show();
                }
            }
        });
    }

    public void addChildEnglish(String contentDescription, String description) {
        ContentManagerItem childEnglishItem = new ContentManagerItem(contentDescription, description, R.drawable.ls_child_english_img, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.isRapidClick();
            }
        });
        items.add(childEnglishItem);
    }

    /**
     * Fetches child-math paid books with paging arguments 0 and 50. Several books open a section
     * list, one book opens directly through openShare, and any failure shows one long toast.
     */
    public void addChildMath(final String title, String description) {
        ContentManagerItem childMathItem = new ContentManagerItem(title, description, R.drawable.ls_child_mathematical_img, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppHelper.isRapidClick()) {

                    Services.shareService.getPaidBooks(ePaidBookType.Child_Mathematical, 0, 50, new ResponseCallback<PapersResponse>() {
                        @Override
                        public void onFinish(PapersResponse papersResponse, Exception e) {
                            handlePapers(papersResponse, e);
                        }

                        private void handlePapers(PapersResponse papersResponse, Exception e) {
                            // The long-toast message joins the get-book and fail skin strings;
                            // handleResult below receives only the get-book part.
                            String errorInfo = SkinFacade.getSkinString(R.string.message_tst_get_book) + SkinFacade.getSkinString(R.string.message_tst_fail);
                            // On failure this long toast is shown after handleResult has run, then
                            // the callback returns.
                            if (!ErrorToaster.handleResult(getActivity(), papersResponse, e, SkinFacade.getSkinString(R.string.message_tst_get_book), false, true)) {
                                ToastUtils.showLongToast(getActivity(), errorInfo);
                                return;
                            }

                            // A successful reply with a null or empty list gets the same long
                            // toast and opens nothing.
                            if (papersResponse.papers == null || papersResponse.papers.size() == 0) {
                                ToastUtils.showLongToast(getActivity(), errorInfo);
                                return;
                            }

                            // For example, three papers open ChildrenSectionsActivity with a fresh
                            // ArrayList copy of the list, while a single paper skips the list
                            // screen.
                            if (papersResponse.papers.size() > 1) {
                                ChildrenSectionsActivity.start(getActivity(), eMainItemActionType.Mathematical, title, new ArrayList<Paper>(papersResponse.papers));
                            } else {
                                final Paper paper = papersResponse.papers.get(0);
                                // A null single element also ends with the long toast instead of
                                // calling openShare.
                                if (paper == null) {
                                    ToastUtils.showLongToast(getActivity(), errorInfo);
                                    return;
                                }
                                openShare(paper.toShare());
                            }
                        }
                    });
                }
            }
        });
        this.items.add(childMathItem);
    }

    public void addMentalArithmetic(String contentDescription, String description) {
        ContentManagerItem mentalArithmeticItem = new ContentManagerItem(contentDescription, description, R.drawable.ls_child_mentalarithmetic_img, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.isRapidClick();
            }
        });
        items.add(mentalArithmeticItem);
    }

    /**
     * The single tab is named from isCourse, and isCourse is also passed as the last launch
     * argument; the third argument is always false here.
     */
    public void addSchoolCourse(final boolean isCourse, final String contentDescription, String description) {
        ContentManagerItem item = new ContentManagerItem(contentDescription, description, R.drawable.ls_create_btn_c, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String name = SkinFacade.getSkinString(isCourse ? R.string.button_course : R.string.title_school_common_course);
                String[] tabTitles = new String[]{name};
                MusicCourseActivity.launchWithUpload(getActivity(), tabTitles, false, isCourse);
            }
        });
        this.items.add(item);
    }

    /**
     * The icon is chosen when the entry is added, from isMine. The click opens one tab titled with
     * the entry's own title, passing true and isMine.
     */
    public void addOwnMaterial(final boolean isMine, final String contentDescription, String description) {
        ContentManagerItem item = new ContentManagerItem(contentDescription, description, isMine ? R.drawable.ls_material_mine : R.drawable.ls_material_school, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MusicCourseActivity.launchWithUpload(getActivity(), new String[]{contentDescription}, true, isMine);
            }
        });
        this.items.add(item);
    }

    /**
     * Opens through openBindingBook with matching Champion_Book paid and bind types, so an unbound
     * account lands on the material list.
     */
    public void addChampionBook(String contentDescription, String description) {
        ContentManagerItem item = new ContentManagerItem(contentDescription, description, R.drawable.ls_qpxt, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBindingBook(ePaidBookType.Champion_Book, eBindType.Champion_Book);
            }
        });
        items.add(item);
    }

    /**
     * Same path as addChampionBook, but with Hulala_Book for both the paid and the bind type.
     */
    public void addHulalaBook(String contentDescription, String description) {
        ContentManagerItem item = new ContentManagerItem(contentDescription, description, R.drawable.ls_hulala, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBindingBook(ePaidBookType.Hulala_Book, eBindType.Hulala_Book);
            }
        });
        items.add(item);
    }

    public void addCustomModule(final CustomConfigResponse.ModulesBean module) {
        // moduleLogUrl is passed where other entries pass their description text, and a fixed
        // fallback drawable serves as the icon.
        ContentManagerItem item = new ContentManagerItem(module.moduleName, module.moduleLogUrl, R.drawable.ls_default_teaching_load_fail, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The module object is captured, so its fields are read at click time and passed
                // to CustomContentActivity.
                CustomContentActivity.start(getActivity(), module.moduleName, module.moduleApplyType, module.moduleId, module.moduleLinkUrl);
            }
        });
        this.items.add(item);
    }

    public void addContour(String contentDescription, String description) {
        ContentManagerItem childEnglishItem = new ContentManagerItem(contentDescription, description, R.drawable.ls_content_shaper, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ContourActivity through startIntent, with no extras.
                Intent intent = new Intent(getActivity(), ContourActivity.class);

                startIntent(intent);
            }
        });
        items.add(childEnglishItem);
    }

    public void addMetronome(String contentDescription, String description) {
        ContentManagerItem childEnglishItem = new ContentManagerItem(contentDescription, description, R.drawable.ls_content_metronome, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the metronome screen directly, with no request or config check.
                MetronomeActivty.start(getActivity());
            }
        });
        items.add(childEnglishItem);
    }

    /**
     * Decides how a single share opens: book mode or story playback, based on its lesson count, on
     * what the converted story book holds and on config flags.
     */
    private void openShare(SShare share) {
        BookActionHelper bookActionHelper = new BookActionHelper(getActivity());

        BVStoryBook storyBook = BookCacheManager.toStoryBook(share);

        // The teacher-app speech flag goes into showPlayRecord, and its answer gates both the
        // picture and the speech flags.
        boolean eligible = share.showPlayRecord(AppGlobals.subjectConfig.isMeHasAgcSpeech() && AppGlobals.userSession.isTeacherApp());
        // A book that is not yet downloaded counts as having pictures and recording, since its
        // content is not known yet.
        boolean hasPicture = eligible && (!storyBook.isDownloaded() || storyBook.hasPictures());
        boolean hasSpeech = eligible && (!storyBook.isDownloaded() || storyBook.canUserRecord());
        boolean hasExam = share.showExam();
        boolean hasVideoDub = BookCacheManager.isVideoShareable(share, storyBook);
        boolean hasRecitation = BookCacheManager.isDubbingShareable(share, storyBook);
        // hasTestPaper holds only for a non-teacher session with practice enabled.
        boolean hasTestPaper = AppGlobals.subjectConfig.hasPractice && !AppGlobals.userSession.isTeacher();

        // More than one lesson always opens book mode with false, whatever the other flags say.
        if (share.lessonCount > 1)//多课打开
        {
            bookActionHelper.openBookMode(share, false);
        } else if (BookOpener.meetsThreshold(hasPicture, hasSpeech, hasVideoDub, hasExam, hasRecitation, hasTestPaper)) {
            // A downloaded book that has no pictures opens in book mode instead.
            if (!storyBook.isDownloaded() || storyBook.hasPictures()) {
                // Playback runs only for a single-lesson share that meets the threshold and either
                // is not yet downloaded or has pictures.
                bookActionHelper.openStory(share, eBVShowType.Play, null);
            } else {
                bookActionHelper.openBookMode(share, true);
            }
        } else {
            // Below the threshold, the share opens in book mode with true, the same as a
            // downloaded book without pictures.
            bookActionHelper.openBookMode(share, true);
        }
    }

    /* 员工管理 */
    public void addEmployeeManage(String contentDescription, String description) {
        // Opens the shared user-management screen in employee mode; addStudentManage opens the
        // same screen in member mode.
        ContentManagerItem item = new ContentManagerItem(contentDescription, description, R.drawable.ls_employee_manage, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserManageActivity.start(activity, eManageType.employee);
            }
        });
        items.add(item);
    }

    /* 学生管理 */
    public void addStudentManage(final String contentDescription, String description) {
        ContentManagerItem item = new ContentManagerItem(contentDescription, description, R.drawable.ls_student_manage, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The only difference from the employee entry is the eManageType.member value.
                UserManageActivity.start(activity, eManageType.member);
            }
        });
        items.add(item);
    }

    /* 班级管理 */
    public void addClassManage(final String contentDescription, String description) {
        ContentManagerItem item = new ContentManagerItem(contentDescription, description, R.drawable.ls_class_manage, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The class list starts through getActivity().startActivity rather than
                // startIntent, with the extra kIsShowRedPoint set to true.
                Intent intent = new Intent(getActivity(), GroupListActivityNew.class);
                intent.putExtra("kIsShowRedPoint", true);
                getActivity().startActivity(intent);
            }
        });
        items.add(item);
    }

    /* 课程管理 */
    public void addCourseManage(final String contentDescription, String description) {
        ContentManagerItem item = new ContentManagerItem(contentDescription, description, R.drawable.ls_course_manage, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens CourseActivity through startIntent, with no extras.
                Intent intent = new Intent(getActivity(), CourseActivity.class);
                startIntent(intent);
            }
        });
        items.add(item);
    }

    /* 教学管理 */
    public void addTeachingManage(final String contentDescription, String description) {
        ContentManagerItem item = new ContentManagerItem(contentDescription, description, R.drawable.ls_teaching_manage, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens ContentManagerActivity with the host activity as its only argument.
                ContentManagerActivity.start(getActivity());
            }
        });
        items.add(item);
    }

    /* 数据统计 */
    public void addStatistics(final String contentDescription, String description) {
        ContentManagerItem item = new ContentManagerItem(contentDescription, description, R.drawable.ls_statistics, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The statistics entry opens IntentionStudentsActivity directly.
                IntentionStudentsActivity.start(getActivity());
            }
        });
        items.add(item);
    }

    /* 续费预警 */
    public void addRenewWarning(String contentDescription, String description) {
        ContentManagerItem item = new ContentManagerItem(contentDescription, description, R.drawable.ls_renew_warning, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the renewal-warning list with the host activity as its only argument.
                WarningListActivity.start(getActivity());
            }
        });
        items.add(item);
    }
}
