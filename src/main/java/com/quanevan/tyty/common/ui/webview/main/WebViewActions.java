package com.quanevan.tyty.common.ui.webview.main;

/**
 * WebView 视图动作
 */
public interface WebViewActions{

    void action();

    void actionA();

    void actionC();

    void actionB();

    void actionD();

    void actionE();

    void actionG();

    void actionJ();

    void actionK();

    void actionL();

    void actionM();

    void actionN();

    void actionO();

    void actionP();

    void actionQ();

    void actionQ2();

    void actionR();

    void actionR2();

    void actionS();

    void actionS2();

    void actionT();

    void actionT2();

    void actionU();

    void actionU2();

    void actionV();

    void actionV2();

    void actionW();

    void actionX();

    void actionY();

    void actionZ();

    void actionWithCode(int code);

}
