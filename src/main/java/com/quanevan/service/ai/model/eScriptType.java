/*
 * Script type enum whose only constant is Common.
 */
package com.quanevan.service.ai.model;

public enum eScriptType {
    Common
}
