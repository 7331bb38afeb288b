package com.quanevan.tyty.common.tools;

import java.util.ArrayList;
import java.util.List;

public class ListCopier {

	/** A new list holding the same items safe to sort or change off the caller's thread. */
	public static <T> List<T> copyList(List<T> list) {
		return new ArrayList<T>(list);
	}
}
