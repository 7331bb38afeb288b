/*
 * Declares an empty interface that has no methods to implement.
 */
package com.quanevan.tyty.inst.ui.books.share;

public interface ShareMarker {
}
