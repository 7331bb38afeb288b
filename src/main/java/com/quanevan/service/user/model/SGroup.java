/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.quanevan.service.user.model;

public class SGroup {
}
