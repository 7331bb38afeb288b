package com.quanevan.service.media.model;

/** One score statistic of an education stat answer; the app reads none of its values. */
public class SScoreStat {
}
