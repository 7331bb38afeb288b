/*
 * Declares an empty class with no members; DataUpdateManager creates one instance.
 */
package com.quanevan.tyty.common.model.update.v1;

public class UpdateStepV1 {
}
