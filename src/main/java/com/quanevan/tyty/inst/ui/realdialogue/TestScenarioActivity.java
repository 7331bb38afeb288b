/*
 * Shows a ScenarioChatView for the SScenario passed in the launching intent.
 */
package com.quanevan.tyty.inst.ui.realdialogue;

import android.os.Bundle;

import com.quanevan.service.ai.model.SScenario;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

/**
 * 测试对话activity
 */
public class TestScenarioActivity extends ViewBaseActivity {

    private ScenarioChatView scenarioView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SScenario scenario = AppHelper.getExtraObject(this.getIntent(), SScenario.class);
        scenarioView = new ScenarioChatView(getSelf(), scenario);
        // The view is inflated into the frame container supplied by ViewBaseActivity.
        scenarioView.inflateInto(showFrameContainer());
    }
}
