package com.quanevan.service.social.model.course;

/** One solvent result of a solvent answer; the app reads none of its values. */
public class SSolventsResults {
}
