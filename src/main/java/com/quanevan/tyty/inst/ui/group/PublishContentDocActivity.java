/*
 * Help screen showing the notice content rules. It inflates activity_publish_content_doc, hooks
 * the back button, and fills a title and four rule text views with string resources through
 * applyTextSkin. It takes no extras, so start needs only the launching activity.
 */
package com.quanevan.tyty.inst.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

public class PublishContentDocActivity extends ViewBaseActivity {
    TextView titleView;

    TextView chargeNoteDescView;
    TextView chargeNoteView;

    TextView countTimeDescView;
    TextView countTimeView;

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, PublishContentDocActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_content_doc);
        setBackButton(R.id.back_iv);

        titleView = (TextView)findView(R.id.title_publish_content_dec);
        applyTextSkin(titleView, R.string.title_notice_content_rules);

        chargeNoteDescView = (TextView)findView(R.id.charge_note_desc_tv);
        chargeNoteView = (TextView)findView(R.id.charge_note_tv);
        countTimeDescView = (TextView)findView(R.id.count_time_desc_tv);
        countTimeView = (TextView)findView(R.id.count_time_tv);

        // The four rule strings go, in order, to the charge note description, charge note, count
        // time description and count time views.
        applyTextSkin(chargeNoteDescView, R.string.description_notice_content_rule_1);
        applyTextSkin(chargeNoteView, R.string.description_notice_content_rule_2);
        applyTextSkin(countTimeDescView, R.string.description_notice_content_rule_3);
        applyTextSkin(countTimeView, R.string.description_notice_content_rule_4);
    }
}
