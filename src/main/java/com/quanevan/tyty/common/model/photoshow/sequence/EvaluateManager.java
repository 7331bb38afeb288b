/*
 * Runs speech evaluation for one story and keeps the scores. setStory records the lesson id, texts
 * and point reads, and builds a fresh ScoreCalculator. The sentence methods look up the target
 * text by page and point, send it with the audio to SpeechEvaluateManager, store the returned
 * result in the ScoreCalculator, and then pass it to the caller's listener. startGroupEvaluate
 * instead feeds each paragraph's audio through a SequencePlayer into separate evaluator segments,
 * which a GroupEvaluator merges into one GroupResult. setGroupMode must come before setStory:
 * setStory derives the calculator flags from it, and getSentenceText uses it to choose between
 * point-read items and page texts.
 */
package com.quanevan.tyty.common.model.photoshow.sequence;

import android.text.TextUtils;
import android.util.Log;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.progress.KeyedProgressListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.media.model.SPagePointRead;
import com.quanevan.service.media.model.SPointReadItem;
import com.quanevan.service.media.model.evaluate.eEvaluateType;
import com.quanevan.tyty.common.model.audio.codec.AudioBufferQueue;
import com.quanevan.tyty.common.model.bookview.BookViewStory;
import com.quanevan.tyty.common.model.evaluate.SpeechEvaluateManager;
import com.quanevan.tyty.common.model.pageaudio.PageAudioControl;
import com.quanevan.tyty.common.thirdparty.iflytek.common.BufferAudioInputStream;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateParams;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluatorApi;
import com.quanevan.tyty.common.thirdparty.iflytek.common.GroupEvaluator;
import com.quanevan.tyty.common.thirdparty.iflytek.common.GroupResult;
import com.quanevan.tyty.common.thirdparty.iflytek.common.GroupResultListener;

import java.util.List;

public class EvaluateManager {

    private String tag = getClass().getSimpleName();
    private SpeechEvaluateManager remoteEvaluator;

    /**
     * Null until setStory runs, and replaced on each call; every method that stores, clears or
     * reads results dereferences it.
     */
    public ScoreCalculator evaluator;

    private String lessonId;
    private List<String> textList;
    private List<SPagePointRead> pointReads;

    /**
     * Read in setStory, to set the calculator flags, and in getSentenceText, to choose the text
     * source.
     */
    private boolean groupMode = false;

    public EvaluateManager(BaseActivity activity) {
        remoteEvaluator = new SpeechEvaluateManager(activity);
    }

    public void setStory(BookViewStory story) {
        this.lessonId = story.getLessonId();

        this.textList = story.getTexts();
        this.pointReads = story.getPagePointReads();

        evaluator = new ScoreCalculator(story);
        // Outside group mode, passed is true, which selects the per-page scoring in
        // ScoreCalculator; in group mode it is false, which selects the group score.
        evaluator.setFlags(!groupMode, false);
    }

    public void setGroupMode(boolean groupMode) {
        this.groupMode = groupMode;
    }

    public void clearResult(int pageIndex, int pointIndex) {
        // Storing null empties that point's slot and resets the calculator's final score.
        evaluator.putResult(pageIndex, pointIndex, null);
    }

    /**
     * Passing true for either flag also drops every stored page result.
     */
    public void setFlags(boolean passed, boolean groupFinished) {
        evaluator.setFlags(passed, groupFinished);
    }

    /** The take at page and point is over: its stored result, if any, is reported. */
    public void finishRecord(int pageIndex, int pointIndex) {
        EvaluateResult result = evaluator.getResult(pageIndex, pointIndex);
        if (result != null) {
            reportSentenceResult(result);
        }
    }

    public void putResult(int pageIndex, int pointIndex, EvaluateResult result) {
        evaluator.putResult(pageIndex, pointIndex, result);
    }



    public void evaluateSentence(eEvaluateType type, int pageIndex, int pointIndex, String audioPath, final FinishListener<EvaluateResult> callback) {
        // The page and point indices are sent to the remote evaluator as its sentence and
        // paragraph indices, and the result is stored back under the same page and point.
        final int sentenceIndex = pageIndex;
        final int paragraphIndex = pointIndex;

        String sentenceText = getSentenceText(pageIndex, pointIndex);

        remoteEvaluator.evaluateSentence(type, lessonId, sentenceIndex, paragraphIndex, sentenceText, audioPath, new FinishListener<EvaluateResult>() {

            @Override
            public void onFinish(EvaluateResult result) {
                // The result is stored before the caller's listener runs, so the listener can
                // already read it back through the calculator.
                evaluator.putResult(sentenceIndex, paragraphIndex, result);

                callback.onFinish(result);
            }
        });
    }

    public void evaluateSentenceWithParam(eEvaluateType type, int sentenceIndex, int paragraphIndex, int point_idx, PageAudioControl audioControl, final FinishListener<EvaluateResult> callback) {
        // Here the text is looked up and the result stored by paragraphIndex and point_idx, while
        // the remote evaluator is given sentenceIndex and point_idx.
        String sentenceText = getSentenceText(paragraphIndex, point_idx);
        // Empty or whitespace-only text returns at once, and the caller's listener is never
        // called.
        if (TextUtils.isEmpty(sentenceText) || sentenceText.trim().length() == 0) {
            return;
        }

        remoteEvaluator.evaluateSentenceWithParam(lessonId, type, sentenceIndex, point_idx, sentenceText, audioControl, new FinishListener<EvaluateResult>() {
            @Override
            public void onFinish(EvaluateResult result) {
                evaluator.putResult(paragraphIndex, point_idx, result);
                callback.onFinish(result);
            }
        });
    }


    public void evaluateWithParam(int sentenceIndex, int paragraphIndex, PageAudioControl audioControl, final FinishListener<EvaluateResult> callback) {
        final int pageIndex = sentenceIndex;
        final int pointIndex = paragraphIndex;

        String sentenceText = getSentenceText(pageIndex, pointIndex);
        if (TextUtils.isEmpty(sentenceText) || sentenceText.trim().length() == 0) {
            return;
        }

        // A raw FinishListener is used, so the result arrives as Object and is cast to
        // EvaluateResult before being stored.
        remoteEvaluator.evaluateWithParam(lessonId, sentenceText, audioControl, new FinishListener() {

            @Override
            public void onFinish(Object obj) {
                handleResult((EvaluateResult) obj);
            }

            public void handleResult(EvaluateResult result) {
                evaluator.putResult(pageIndex, pointIndex, result);
                callback.onFinish(result);
            }
        });
    }


    /**
     * Evaluates text against the audio the control gives; the result is not stored.
     */
    public void evaluate(String text, PageAudioControl audioControl, final FinishListener<EvaluateResult> callback) {
        remoteEvaluator.evaluateWithParam(lessonId, text, audioControl, callback);
    }

    public SequenceControl startGroupEvaluate(String text, int sceneType, final FinishListener<GroupResult> callback) {

        // This local shadows the evaluator field: it is the remote EvaluatorApi engine, not the
        // ScoreCalculator.
        final EvaluatorApi evaluator = remoteEvaluator.getEngine(false);

        // start the composite sequence player;
        SequencePlayer sequencePlayer = new SequencePlayer();

        // prepare the group evaluator;
        final GroupEvaluator groupEvaluator = new GroupEvaluator(new FinishListener<GroupResult>() {

            @Override
            public void onFinish(GroupResult result) {
                // Each merged group result goes through notifyGroupResult, which logs its score
                // before calling the caller's listener.
                notifyGroupResult(callback, result);
            }
        });

        // get paragraph set;
        final List<EvaluateParams> paragraphs = evaluator.getEventCallback().createRangeRequests(lessonId, sceneType, textList);
        // Each paragraph k gets its own audio queue from the player, wrapped as the segment's
        // input stream, with type WholeRead, offset k and the same text, and is submitted as one
        // segment whose result goes to the group evaluator.
        for (int k = 0, size = paragraphs.size(); k < size; k++) {
            EvaluateParams evaluateParams = paragraphs.get(k);

            GroupResultListener listener = new GroupResultListener(groupEvaluator, groupEvaluator.createResultListener());

            AudioBufferQueue queue = sequencePlayer.addGroup(evaluateParams.audioPaths);
            evaluateParams.callback = new BufferAudioInputStream(queue);
            evaluateParams.evaluateType = eEvaluateType.WholeRead;
            evaluateParams.offset = k;
            evaluateParams.text = text;
            evaluator.evaluateSegment(evaluateParams, listener);
        }
        // The player is reset only after every group has been added, and before the group
        // evaluation starts.
        sequencePlayer.reset();

        groupEvaluator.startEvaluate();

        // Reports the paragraph count and the engine's assess type for this lesson.
        remoteEvaluator.reportAssess(lessonId, paragraphs.size(), evaluator.getAssessType());

        // Returned so the caller can drive the playback that feeds the audio queues.
        return sequencePlayer;
    }



    private void notifyGroupResult(FinishListener<GroupResult> callback, GroupResult result) {
        // Despite its name, this holds the group score, or -1 for a null result; it is used only
        // for the log line.
        double errorCode = result == null ? -1 : result.getScore();
        Log.v(tag, String.format("group score = %f", errorCode));
        callback.onFinish(result);
    }

    public void evaluateText(final List<String> paragraphSet, KeyedProgressListener progressListener, final FinishListener<GroupResult> callback) {
        // The story's full text list goes along with the chosen paragraph set. The raw result is
        // cast to GroupResult and passed on without being stored.
        remoteEvaluator.evaluateText(lessonId, textList, paragraphSet, progressListener, new FinishListener() {
            @Override
            public void onFinish(Object result) {
                handleGroupResult((GroupResult) result);
            }

            public void handleGroupResult(GroupResult result) {
                callback.onFinish(result);
            }
        });
    }


    private String getSentenceText(int pageIndex, int pointIndex) {
        // A negative page yields "", which makes the two param-based evaluate methods return
        // early.
        if (pageIndex < 0) {
            return "";
        }

        // In group mode the text is the orgText of the point-read item at pointIndex on that page,
        // returned as it is. Otherwise the page text is used and pointIndex is ignored; for
        // example, page 1 with texts ["a", "b"] gives "b". Out-of-range pages or missing items
        // yield "".
        if (groupMode) {
            if (pageIndex < pointReads.size()) {
                SPointReadItem npointPositon = pointReads.get(pageIndex).getItemAtIndex(pointIndex);
                if (null != npointPositon) {
                    return npointPositon.orgText;
                }
            }
        } else {
            if (pageIndex < textList.size()) {
                return textList.get(pageIndex);
            }
        }

        return "";
    }

    public void reportResult(GroupResult result) {
        remoteEvaluator.reportResult(result);
    }

    public void reportSentenceResult(EvaluateResult evaluateResult) {
        remoteEvaluator.reportSentenceResult(evaluateResult);
    }

    /**
     * Shows the evaluator's error tip for a failed (or missing) sentence result.
     */
    public void showEvaluateError(EvaluateResult result) {
        remoteEvaluator.showErrorTip(false, result == null ? null : result.getErrorDesc(), result == null ? null : result.getError());
    }
}
