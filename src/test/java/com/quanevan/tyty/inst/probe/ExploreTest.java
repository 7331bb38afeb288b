package com.quanevan.tyty.inst.probe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quanevan.tyty.inst.activity.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExploreTest {
    @Before public void setUp() throws Exception { AppRun.startBackend(s -> {}); }
    @After public void tearDown() throws Exception { AppRun.stopBackend(); }

    @Test public void explore() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        Intent i;
        while ((i = shadowOf(main).getNextStartedActivity()) != null) System.out.println("SELF-OPENED " + i);
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Teach"));
        Intent n = AppRun.waitForNext(main);
        System.out.println("NEXT " + n);
        Activity centre = AppRun.start(n);
        AppRun.settle(() -> false, 30);
        Shot.take(centre.getWindow().getDecorView(), "teach");
        AppRun.tap(AppRun.find(centre.getWindow().getDecorView(), "我的"));
        AppRun.settle(() -> false, 30);
        Shot.take(centre.getWindow().getDecorView(), "teach-mine");
        android.view.View lbl = AppRun.find(centre.getWindow().getDecorView(), "创作课件");
        android.view.View t = lbl; while (!t.hasOnClickListeners() && t.getParent() instanceof android.view.View) t = (android.view.View) t.getParent();
        System.out.println("TARGET " + t + " " + t.hasOnClickListeners());
        AppRun.tap(lbl);
        AppRun.settle(() -> false, 30);
        System.out.println("NEXT2 " + shadowOf(centre).peekNextStartedActivity());
        android.app.Dialog d = AppRun.shownDialog();
        System.out.println("DIALOG " + d);
        if (d != null) Shot.take(d.getWindow().getDecorView(), "create-dialog");
        Shot.take(centre.getWindow().getDecorView(), "after-create");
    }
}
