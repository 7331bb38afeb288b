/*
 * Three media kinds: story, show and book.
 */
package com.quanevan.service.social.model;

/**
 * 扩展字段可能为 story(绘本阅读)、show(秀一秀)、book(电子课本)、或为空
 *
 */

public enum eMediaType {
    story, show, book
}
