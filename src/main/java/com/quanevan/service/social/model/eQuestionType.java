/*
 * Two question sources: xkb or self.
 */
package com.quanevan.service.social.model;

public enum eQuestionType {
    xkb, self
}
