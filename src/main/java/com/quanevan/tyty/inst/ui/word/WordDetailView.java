/*
 * Shows one word's spelling, phonetic, meaning and sample sentence with its translation, and plays
 * the word and sample audio. setmWord stores the word and calls refreshViews, which fills the text
 * views. For each audio url present, refreshViews downloads the file through the shared loader
 * manager, then creates or reloads an AudioPlayView. Play buttons wired in onFinishInflate toggle
 * those players once they exist. Download callbacks compare the word they started for with the
 * current one, so a late result for an earlier word, or one after release, is dropped.
 */
package com.quanevan.tyty.inst.ui.word;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.media.model.Word;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.manager.download.CachedFile;
import com.quanevan.tyty.common.ui.SpanHelper;
import com.quanevan.tyty.common.ui.TextUtil;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.AudioPlayView;
import com.zhy.autolayout.AutoLinearLayout;

public class WordDetailView extends AutoLinearLayout {

	private Context context;
	/**
	 * Shows and hides the loading indicator and supplies the screen size; set through setActivity
	 * before setmWord.
	 */
	private BaseActivity activity;

	private Word word; // 单词数据

	private AutoLinearLayout phoneticParent; // 音标布局
	private TextView phoneticText; // 音标
	private AutoLinearLayout sampleParent; // 例句布局
	private TextView sampleText; // 例句内容
	private ImageView phoneticIcon; // 音标旁边的播放按钮
	private LinearLayout phoneticImageParent; // 音标播放按钮父视图
	private ImageView sampleIcon; // 例句旁边的播放按钮
	private LinearLayout simpleImageParent; // 例句播放按钮父视图
	private TextView sampleChineseText; // 例句的中文翻译
	private TextView wordText;
	private TextView chineseText;
	private SpanHelper spanHelper = new SpanHelper();
	private AudioPlayView wordAudioPlayer; // 单词发音组件
	private AudioPlayView sampleAudioPlayer; // 例句发音组件

	private boolean autoPlay; // 是否自动播放

	/**
	 * Read from the activity on the first refresh and reused for later words.
	 */
	private int[] screenSize; // 屏幕尺寸

	public WordDetailView(Context context) {
		this(context, null);
	}

	public WordDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setActivity(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * Stops whichever player is playing but keeps both for reuse, unlike release.
	 */
	public void stopAudio() {
		if (wordAudioPlayer != null && wordAudioPlayer.isPlaying()) {
			wordAudioPlayer.stop();
		}

		if (sampleAudioPlayer != null && sampleAudioPlayer.isPlaying()) {
			sampleAudioPlayer.stop();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		wordText = (TextView) findViewById(R.id.word_tv);
		phoneticParent = (AutoLinearLayout) findViewById(R.id.phonetic_parent);
		phoneticText = (TextView) findViewById(R.id.phonetic_tv);
		phoneticImageParent = (LinearLayout) findViewById(R.id.phonetic_imv_parent);
		phoneticIcon = (ImageView) findViewById(R.id.phonetic_iv);
		chineseText = (TextView) findViewById(R.id.chinese_tv);
		sampleText = (TextView) findViewById(R.id.sample_tv);
		sampleIcon = (ImageView) findViewById(R.id.sample_iv);
		simpleImageParent = (LinearLayout) findViewById(R.id.simple_imv_parent);
		sampleParent = (AutoLinearLayout) findViewById(R.id.sample_parent);
		sampleChineseText = (TextView) findViewById(R.id.sampleChinese_tv);

		// 单词读音按钮点击方法
		phoneticImageParent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Players exist only after a download has finished, so taps before then do
				// nothing.
				if (wordAudioPlayer == null || word == null) {
					return;
				}

				if (wordAudioPlayer.isPlaying()) {
					wordAudioPlayer.stop();
				} else {
					wordAudioPlayer.restart();
				}
			}
		});

		// 例句读音按钮点击方法
		simpleImageParent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sampleAudioPlayer == null || word == null) {
					return;
				}

				if (sampleAudioPlayer.isPlaying()) {
					sampleAudioPlayer.stop();
				} else {
					sampleAudioPlayer.restart();
				}
			}
		});
	}

	public Word getmWord() {
		return word;
	}

	/**
	 * autoPlay applies only to the word pronunciation, never the sample sentence.
	 */
	public void setmWord(Word word, boolean autoPlay) {
		this.word = word;
		this.autoPlay = autoPlay;
		refreshViews();
	}

	private void refreshViews() {

		if (word == null) {
			return;
		}

		// 单词
		wordText.setText(word.word);

		// 音标
		phoneticText.setText(word.phonetic);
		if (TextUtils.isEmpty(word.phonetic)) {
			phoneticText.setVisibility(GONE);
		} else {
			phoneticText.setVisibility(VISIBLE);
		}

		// 中文意思
		chineseText.setText(word.chinese);

		// 例句
		if (screenSize == null) {
			screenSize = ViewUtils.getScreenSize(activity);
		}
		// Caps the sample at 62% of screen width: on a 1080 px screen, 1080 * 0.62 = 669.6,
		// truncated to 669 px by the cast.
		sampleText.setMaxWidth((int) (screenSize[0] * 0.62));
		sampleText.setText(buildSampleText());

		// 例句的中文翻译
		sampleChineseText.setText(word.sampleChinese);

		// 单词语音
		if (!TextUtils.isEmpty(word.audio)) {
			// Stops the previous word's audio before the new file is fetched.
			if (wordAudioPlayer != null && wordAudioPlayer.isPlaying()) {
				wordAudioPlayer.stop();
			}

			// Each download shows the loader and its callback dismisses it, so with both urls
			// present two show/dismiss pairs overlap.
			if (activity != null) {
				activity.showLoadingImmediately();
			}

			final Word requestWord = word;
			downloadAudio(word.audio, new PairResultListener<Boolean, String>() {
				@Override
				public void onResult(Boolean success, String localPath) {
					if (activity != null) {
						activity.dismissLoading();
					}

					// Compares identity with the field at callback time. release sets word to
					// null, so callbacks arriving after release also fail the check.
					if (success && requestWord == WordDetailView.this.word) {
						if (wordAudioPlayer == null) {
							// The first download creates a player tied to phoneticIcon; later
							// words reuse it through load.
							wordAudioPlayer = new AudioPlayView(phoneticIcon, null, localPath, R.drawable.ani_pronunciation_3_phone, R.drawable.animate_audio_playing_word);
						} else {
							wordAudioPlayer.load(localPath);
						}

						if (autoPlay && wordAudioPlayer != null) {
							// 自动播放
							wordAudioPlayer.restart();
						}
					}
				}
			});

			// The phonetic row is shown as soon as a url exists, before its download finishes.
			phoneticParent.setVisibility(VISIBLE);
		} else {
			phoneticParent.setVisibility(GONE);
		}

		// 例句语音
		if (!TextUtils.isEmpty(word.sampleAudio)) {
			if (sampleAudioPlayer != null && sampleAudioPlayer.isPlaying()) {
				sampleAudioPlayer.stop();
			}

			if (activity != null) {
				activity.showLoadingImmediately();
			}

			final Word sampleWord = word;
			downloadAudio(word.sampleAudio, new PairResultListener<Boolean, String>() {
				@Override
				public void onResult(Boolean success, String localPath) {
					if (activity != null) {
						activity.dismissLoading();
					}

					// Same stale-word check as the word audio, but the sample is never
					// auto-played.
					if (success && sampleWord == WordDetailView.this.word) {
						if (sampleAudioPlayer == null) {
							sampleAudioPlayer = new AudioPlayView(sampleIcon, null, localPath, R.drawable.ani_pronunciation_3_phone, R.drawable.animate_audio_playing_word);
						} else {
							sampleAudioPlayer.load(localPath);
						}
					}
				}
			});

			sampleParent.setVisibility(VISIBLE);
		} else {
			sampleParent.setVisibility(GONE);
		}
	}

	/**
	 * 例句中的时态变化词加颜色
	 */
	private SpannableString buildSampleText() {
		// An empty sample yields an empty span, so setText clears the previous word's sentence.
		if (TextUtil.isEmpty(word.sample)) {
			return SpannableString.valueOf("");
		}

		if (word.tenses == null || word.tenses.length <= 0) {
			return SpannableString.valueOf(word.sample);
		} else {
			// Whole-word occurrences of each form in tenses are coloured orange; other text keeps
			// its colour.
			return SpanHelper.colorWholeWords(word.sample, context.getResources().getColor(R.color.ls_color_orange), word.tenses);
		}
	}

	private void downloadAudio(String url, final PairResultListener<Boolean, String> listener) {
		// Fetches only if not already cached, on the priority queue, and passes the success flag
		// and the cached file's path on.
		AppGlobals.loaderManager.downloadIfAbsent(url, eDownloadQuene.priority, null, null, new DownloadCallback2<CachedFile>() {
			@Override
			public void onFinish(boolean success, CachedFile file) {
				listener.onResult(success, file.path);
			}
		});
	}

	/**
	 * Clears the word and stops and drops both players; a later setmWord creates new players when
	 * its downloads finish.
	 */
	public void release() {
		if (word != null) {
			word = null;
		}

		if (wordAudioPlayer != null) {
			wordAudioPlayer.stop();
			wordAudioPlayer = null;
		}

		if (sampleAudioPlayer != null) {
			sampleAudioPlayer.stop();
			sampleAudioPlayer = null;
		}
	}
}
