package com.quanevan.service.social.model;

/** One comment of a comments answer; the app reads none of its values. */
public class SComment {
}
