package com.quanevan.service.common.model;

/** Which user field a user search matches; sent by name as a path segment. */
public enum eFindUserOption {
    mobile,
    username,
    nickname
}
