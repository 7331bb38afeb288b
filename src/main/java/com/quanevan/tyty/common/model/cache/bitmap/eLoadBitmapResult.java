/*
 * Outcome passed with each bitmap; canceld is given when no decode ran or when the requester had
 * withdrawn.
 */
package com.quanevan.tyty.common.model.cache.bitmap;

public enum eLoadBitmapResult
{
    success,
    outofmemory,
    exception,
    invalidfile,
    canceld
}
