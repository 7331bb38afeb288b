package com.quanevan.tyty.common.activity;

import com.quanevan.tyty.common.R;

/**
 * Shows the user agreement text (a string resource) under its title, as PrivacyActivity does.
 */
public class UserAgreementActivity extends PrivacyActivity {

    @Override
    protected int titleId() {
        return R.string.tc_agreement_title;
    }

    @Override
    protected int textId() {
        return R.string.tc_agreement_text;
    }
}
