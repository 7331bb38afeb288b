/*
 * Empty common supertype for page and point evaluation records.
 */
package com.quanevan.service.media.model.evaluate;

public class EvaluateRecordBase {
}
