/*
 * Declares an empty public class with no fields or methods.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

public class PlaceholderHolder {
}
