// Stand-in for the IxleDex engine, which is not available: called once something has been loaded.
package com.ixledex.model.asset;

public interface OnLoadListener<T> {
	void onLoad(T t);
}
