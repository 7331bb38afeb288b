/*
 * Audio URL with a breakpoint string; hasAudio is true only for a non-empty URL.
 */
package com.quanevan.service.social.model;

import android.text.TextUtils;

public class SAgcAudio {
	
	public String audioUrl;
	public String breakpoint;
	
	public boolean hasAudio() {
		return !TextUtils.isEmpty(audioUrl);
	}
}
