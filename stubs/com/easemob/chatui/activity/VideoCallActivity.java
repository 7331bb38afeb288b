// Stand-in for the chat UI kit's video call screen: like the voice call screen, no call service runs here.
package com.easemob.chatui.activity;

public class VideoCallActivity extends VoiceCallActivity {
}
