package com.quanevan.service.media.model;

/** The flower totals a score answer carries; the app reads none of its values. */
public class SFlowerStat {
}
