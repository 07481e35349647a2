// Stand-in for the IxleDex engine, which is not available: a growable list.
package com.ixledex.util;

import java.util.ArrayList;
import java.util.Collection;

public class Array<E> extends ArrayList<E> {
	public void set(Collection<? extends E> src) {
		if (src == this) {
			return;
		}
		clear();
		addAll(src);
	}
}
