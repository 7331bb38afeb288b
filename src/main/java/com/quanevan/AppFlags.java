/*
 * One static process-wide boolean flag, false until setEnabled is called.
 */
package com.quanevan;

public class AppFlags {

    private static boolean enabled ;

    public static void setEnabled(boolean flag){
        enabled = flag ;

    }

    public static boolean getEnabled(){
        return enabled ;
    }

}
