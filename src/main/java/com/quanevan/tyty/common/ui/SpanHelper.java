/*
 * Builds styled text for TextViews by putting color, size or clickable spans on ranges found by
 * substring search. Each helper copies its input into a new SpannableString or builder, finds
 * words with indexOf or lastIndexOf, and sets spans with exclusive bounds. A word that is not
 * found gives index -1, which setSpan rejects, and the empty catch blocks then leave that word
 * unstyled while still returning the text. The single-word helpers delegate to the range methods
 * near the bottom, which take an explicit start and length. formatWithArgs works the other way: it
 * formats first, then colors each argument where its text appears.
 */
package com.quanevan.tyty.common.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.quanevan.tyty.common.activity.PrivacyActivity;
import com.quanevan.tyty.common.activity.UserAgreementActivity;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class SpanHelper {

	public List<Object> spans = new ArrayList<Object>();

	public static SpannableString sizeAndColorFirst(String text, String textWord,
			int color, int size) {
		// Only the first occurrence is styled. For text "a-b-a" and word "a", the range is 0..1. A
		// null text or word throws here, outside the try.
		return sizeAndColorRange(text, text.indexOf(textWord),
				textWord.length(), color, size);
	}

	public static SpannableString colorFirst(String text, String textWord,
			int color) {
		return colorRange(text, text.indexOf(textWord), textWord.length(), color);
	}

	public static SpannableString colorLast(String text, String textWord, int color) {
		// Styles the last occurrence instead. For "a-b-a" and "a", the range is 4..5.
		return colorRange(text,  text.lastIndexOf(textWord), textWord.length(), color);
	}
	
	public static SpannableString colorAllFirst(String text, int color, String... textWords) {
		SpannableString ssb = new SpannableString(text);
		if(textWords != null) {
			for (String textWord : textWords) {
				// Each word is searched from the start on its own, so words that overlap can each
				// get a span.
				int index = text.indexOf(textWord);
				try {
					ssb.setSpan(new ForegroundColorSpan(color), index, textWord.length()+index,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (Exception e) {
				}
			}
		}
		return ssb;
	}
	
	public static SpannableString colorAllLast(String text, int color, String... textWords) {
		SpannableString ssb = new SpannableString(text);
		if(textWords != null) {
			for (String textWord : textWords) {
				int index = text.lastIndexOf(textWord);
				try {
					ssb.setSpan(new ForegroundColorSpan(color), index, textWord.length()+index,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (Exception e) {
				}
			}
		}
		return ssb;
	}
	
	public static SpannableString colorWholeWords(String text, int color, String... textWords) {
		SpannableString ssb = new SpannableString(text);
		if(textWords != null) {
			for (String textWord : textWords) {
				int from_index = -1;
				// The search is case-insensitive. from_index steps by one from -1 up to the last
				// match position, so every occurrence is reached; for example, "Cat cats" with
				// "cat" reaches 0 and 4.
				while(from_index <= text.toLowerCase().lastIndexOf(textWord.toLowerCase())){
					int index = text.toLowerCase().indexOf(textWord.toLowerCase(), from_index++);
					if(index >= 0){
						// A match counts only as a whole word. It is skipped when an ASCII letter
						// directly precedes or follows it, while digits, spaces, punctuation and
						// non-Latin characters count as boundaries. In "Cat cats", index 0 is
						// followed by a space and is colored, but index 4 is followed by 's' and
						// is skipped.
						if(index == 0 && textWord.length()+index < text.length() && 
								((text.charAt(textWord.length()+index) >= 'A' && text.charAt(textWord.length()+index) <= 'Z') ||
										(text.charAt(textWord.length()+index) >= 'a' && text.charAt(textWord.length()+index) <= 'z'))){
							continue;
						} else if(index > 0 && textWord.length()+index == text.length() &&
								((text.charAt(index-1) >= 'A' && text.charAt(index-1) <= 'Z') ||
										(text.charAt(index-1) >= 'a' && text.charAt(index-1) <= 'z'))){
							continue;
						} else if(index > 0 && textWord.length()+index < text.length() &&
								(((text.charAt(index-1) >= 'A' && text.charAt(index-1) <= 'Z') ||
										(text.charAt(index-1) >= 'a' && text.charAt(index-1) <= 'z')) ||
										((text.charAt(textWord.length()+index) >= 'A' && text.charAt(textWord.length()+index) <= 'Z') ||
												(text.charAt(textWord.length()+index) >= 'a' && text.charAt(textWord.length()+index) <= 'z')))){
							continue;
						}
						// Reached when the match fills the whole text or has no adjacent letter on
						// either side.
						try {
							ssb.setSpan(new ForegroundColorSpan(color), index, textWord.length()+index,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} catch (Exception e) {
						}
					}
				}
			}
		}
		return ssb;
	}
	
	public static SpannableStringBuilder linkSpans(final Context context,
			String text, final int color, String... links){
		final SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		if(links != null){
			for(final String link : links){
				int from_index = -1;
				// Uses the same start-position loop as colorAllOccurrences, so every occurrence of
				// each link becomes clickable.
				while(from_index <= text.lastIndexOf(link)){
					int index = text.indexOf(link, from_index++);
					try {
						ssb.setSpan(new ClickableSpan() {
							@Override
							public void onClick(View widget) {
								// The link text picks the screen: exactly this bracketed title
								// opens UserAgreementActivity, and any other link opens
								// PrivacyActivity.
								if(link.equals("《服务使用协议》")){
									// No new-task flag is set on the intent, so this relies on
									// context being an Activity.
									context.startActivity(new Intent(context, UserAgreementActivity.class));
								}else{
									context.startActivity(new Intent(context, PrivacyActivity.class));
								}
							}
	
							@Override
							public void updateDrawState(TextPaint ds) {
								// Only the color is set. super is not called, so ClickableSpan's
								// default underline is not applied.
								ds.setColor(color);
							}
						}, index, link.length()+index,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} catch (Exception e) {
					}
				}
			}
		}
		return ssb;
	}
	
	public static SpannableString colorAllOccurrences(String text, int color, String... textWords) {
		SpannableString ssb = new SpannableString(text);
		if(textWords != null) {
			for (String textWord : textWords) {
				int from_index = -1;
				// Case-sensitive, with no word-boundary check. For "cat cats" and "cat", it colors
				// 0..3 and also 4..7 inside "cats".
				while(from_index <= text.lastIndexOf(textWord)){
					int index = text.indexOf(textWord, from_index++);
					try {
						ssb.setSpan(new ForegroundColorSpan(color), index, textWord.length()+index,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} catch (Exception e) {
					}
				}
			}
		}
		return ssb;
	}
	
	public static SpannableString colorResourceStrings(int textId, int color, int...textWordIds) {
		// The text and each word are resolved through SkinFacade.getSkinString, and the first
		// occurrence of each word is colored.
		String text = SkinFacade.getSkinString(textId);
		SpannableString ssb = new SpannableString(text);
		if(textWordIds != null) {
			for (int textWordId : textWordIds) {
				String textWord =  SkinFacade.getSkinString(textWordId);
				int index = text.indexOf(textWord);
				try {
					ssb.setSpan(new ForegroundColorSpan(color), index, textWord.length()+index,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (Exception e) {
				}
			}
		}
		return ssb;
	}

	/**
	 * coloring two separated parts 
	 */
	public static SpannableString colorTwoParts(String text, String textWord1,
			String textWord2, int color1, int color2) {

		// Each word's first occurrence is found separately, so the two ranges may overlap.
		return colorTwoRanges(text, text.indexOf(textWord1),
				text.indexOf(textWord2), textWord1.length(), textWord2.length(),
				color1, color2);
	}

	// begin basic

	public static SpannableString sizeAndColorRange(String text, int a, int length,
			int color, int size) {

		SpannableString ssb = new SpannableString(text);

		try {
			// With one argument, AbsoluteSizeSpan takes the size in pixels. Both spans share one
			// try, so an invalid range leaves the text with neither.
			ssb.setSpan(new AbsoluteSizeSpan(size), a, a + length,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(new ForegroundColorSpan(color), a, a + length,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
		}

		return ssb;
	}

	public static SpannableString colorRange(String text, int a, int length, int color) {

		SpannableString ssb = new SpannableString(text);

		try {
			// The range is [a, a+length). For example, a=2 and length=3 color characters 2, 3 and
			// 4.
			ssb.setSpan(new ForegroundColorSpan(color), a, a + length,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
		}

		return ssb;
	}

	// end basic

	// begin advanced

	public static SpannableString colorTwoRanges(String text, int a, int b,
			int length1, int length2, int color1, int color2) {

		SpannableString ssb = new SpannableString(text);

		try {
			// Both setSpan calls share one try, so if the first range is invalid the second is not
			// set either.
			ssb.setSpan(new ForegroundColorSpan(color1), a, a+length1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(new ForegroundColorSpan(color2), b, b+length2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
		}

		return ssb;
	}

	// end advanced
	
	public static SpannableStringBuilder formatWithArgs(String format, SpanArg...args){
		// Returns null, not the plain format, when no arguments are given.
		if(args == null || args.length == 0){
			return null;
		}
		
		Object[] params = new Object[args.length];
		for(int i = 0; i< args.length; i++){
			params[i] = args[i].value;
		}
		
		// Values go to String.format in argument order, so the format's specifiers must match them
		// by position.
		String text = String.format(format, params);
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		for(SpanArg arg : args){
			// The span goes on the first place the value's text appears. For example, "Got %d of
			// %d" with 3 and 10 gives "Got 3 of 10", colored at 4..5 and 9..11.
			int start = text.indexOf(String.valueOf(arg.value));
			String s = arg.value instanceof Integer ? String.valueOf(arg.value) 
							: (arg.value instanceof String ? (String)(arg.value) : arg.value.toString());
			// INCLUSIVE_EXCLUSIVE means text inserted at the span's start also takes the color.
			builder.setSpan(new ForegroundColorSpan(arg.color), start, start+s.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
	
	/**
	 * Pairs one format argument with its color. The constructors accept only an int or a String
	 * value, and each maps the given color through SkinFacade.getSkinColorId.
	 */
	public static class SpanArg {
		Object value;
		int color;
		public SpanArg(int value, int color) {
			this.value = value;
			this.color = SkinFacade.getSkinColorId(color);
		}
		
		public SpanArg(String value, int color) {
			this.value = value;
			this.color = SkinFacade.getSkinColorId(color);
		}
	}
}
