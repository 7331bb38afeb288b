package com.quanevan.service.user.model;

public enum eTraceState {
    //0-待跟进 1-跟进中 2-已失效 4-已约课 5-已试听 10-已转正
    TO_TRACE("0", "待跟进"),    //对应code 0
    TRACING("1", "跟进中"),     //对应code 1
    INVALID("2", "已失效"),     //对应code 2
    APPOINTED("4", "已约课"),   //对应code 4
    EXPERIENCED("5", "已试听"), //对应code 5
    FORMALIZED("10", "已转正"); //对应code 10

    public String mState;
    public String mName;

    eTraceState(String state, String name) {
        this.mState = state;
        this.mName = name;
    }
}
