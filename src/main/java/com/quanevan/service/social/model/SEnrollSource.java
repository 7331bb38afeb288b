/*
 * Plain data holder pairing an enrollment source id with its display title.
 */
package com.quanevan.service.social.model;

public class SEnrollSource {
    public String id;
    public String title;
}
