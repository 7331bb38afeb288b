/*
 * Adds nothing to ContentProvider; subclasses still implement all of its abstract methods.
 */
package com.quanevan.common.db.provider;

import android.content.ContentProvider;

public abstract class ProviderBase extends ContentProvider {
}
