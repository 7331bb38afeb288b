/*
 * Three external document kinds to open: ppt, pdf and word.
 */
package com.quanevan.service.social.model;

/**
 * 要打开的文件类型
 *
 */

public enum eExternalFileType {

    ppt, pdf, word
}
