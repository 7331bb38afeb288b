/*
 * Four group kinds: undefined, plain group, institution class and institution.
 */
package com.quanevan.service.social.model;

/**
 * 分组类型
 *
 */

public enum eGroupType {
    undefined /*users*/,
    group,
    inst_class,
    institution
}
