/*
 * Runtime exception plus two static guards that flag code reached in the wrong app mode. In
 * debuggable builds a guard throws; otherwise it creates and catches the exception only to print
 * its stack trace, so the app keeps running. alertInstLogicOnly trips when isStandaloneModeCode7()
 * is true, and alertKidsLogicOnly trips when it is false.
 */
package com.quanevan.tyty.inst.Utils;

import com.quanevan.tyty.common.app.AppGlobals;

/**
 * 代码环境是否对应异常
 */
public class AppTypeException extends RuntimeException {

    /**
     * Default message used by both guards.
     */
    public AppTypeException(){
        super("代码对应AppType错误");
    }

    public AppTypeException(String msg) {
        super(msg);
    }

    public AppTypeException(String msg, Throwable ex) {
        super(msg, ex);
    }


    /**
     * (kids)不允许调用
     */
    public static void alertInstLogicOnly(){
        if (AppGlobals.runtimeConfig.debuggable){
            if (AppGlobals.isStandaloneModeCode7()){
                throw new AppTypeException();
            }
        }else{
            if (AppGlobals.isStandaloneModeCode7()){
                // Throwing and catching at once records a stack trace in the log without breaking
                // the caller's flow.
                try {
                    throw new AppTypeException();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * (inst)不允许调用
     */
    public static void alertKidsLogicOnly(){
        if (AppGlobals.runtimeConfig.debuggable){
            if (!AppGlobals.isStandaloneModeCode7()){
                throw new AppTypeException();
            }
        }else{
            if (!AppGlobals.isStandaloneModeCode7()){
                try {
                    throw new AppTypeException();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
