/*
 * Callback that delivers a success flag and a list of loaded items.
 */
package com.quanevan.tyty.inst.ui.books.share;

import java.util.List;

public interface ShareLoadCallback <T> {
	void onShareLoaded(boolean bSucced, List<T> mData);
}
