// Stand-in for the chat UI kit's base of its small dialog-like screens.
package com.easemob.chatui.activity;

public class ESMobBaseActivity extends BaseActivity {
}
