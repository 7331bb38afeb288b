/*
 * Marker interface with no methods; implementing it adds no behavior.
 */
package com.quanevan.common.cominterface;

public interface iNoObfuscateClassName {
}
