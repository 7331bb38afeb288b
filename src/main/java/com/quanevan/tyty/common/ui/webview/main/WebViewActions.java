/*
 * Native UI actions that a web view screen implements, one method per feature it can open, toggle
 * or switch.
 */
package com.quanevan.tyty.common.ui.webview.main;

/**
 * WebView 视图动作
 */
public interface WebViewActions{

    void openPaymentAd();

    void reconnectNetwork();

    void openSocialHomePage();

    void openPrize();

    void openRecordShow();

    void openUserManage();

    void openContent();

    void openMessageCenter();

    void openDailyTask();

    void openAssignHomework();

    void openTimetable();

    void openUserCenter();

    void toggleMusicPlayer();

    void openContour();

    void openClassGroup();

    void openSchoolMoment();

    void openMusic();

    void openRealDialogue();

    void openMall();

    void openSelectSubject();

    void switchCampus();

    void openEmployeeManage();

    void openStudentManage();

    void changeMiddleCard();

    void openWarningList();

    void openIntentionStudents();

    void openEducationalCentre();

    void openMarketCentre();

    void openDataStatistics();

    void bindChatDots();

    /**
     * Generic entry for actions identified by an integer code instead of a dedicated method.
     */
    void actionWithCode(int code);

}
