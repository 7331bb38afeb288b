package com.quanevan.tyty.common.app;

/**
 * Extra app-wide values (AppGlobals.extras); nothing in the app sets or reads any yet.
 */
public class AppExtras {
}
