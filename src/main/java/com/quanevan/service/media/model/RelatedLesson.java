/*
 * Adds nothing to SSimpleLesson; it gives related lessons a type of their own.
 */
package com.quanevan.service.media.model;

public class RelatedLesson extends SSimpleLesson {
}
