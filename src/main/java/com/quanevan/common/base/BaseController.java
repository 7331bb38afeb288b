package com.quanevan.common.base;

/**
 * Base of the screen helpers ("controllers") that act for a screen; it adds no members of its own.
 */
public class BaseController {
}
