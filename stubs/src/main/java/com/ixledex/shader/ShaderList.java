// Stand-in for the IxleDex engine, which is not available: the shaders in use, with reference counts and pending loads.
package com.ixledex.shader;

import com.ixledex.material.MaterialShader;
import com.ixledex.opengl.IGL;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ShaderList {
	private final Map<MaterialShader, Integer> refCounts = new LinkedHashMap<>();
	private final Map<MaterialShader, Boolean> loaded = new LinkedHashMap<>();

	public synchronized boolean hasPendingLoading() {
		return loaded.containsValue(Boolean.FALSE);
	}

	public void load(IGL gl) {
		load(gl, Integer.MAX_VALUE);
	}

	public synchronized void load(IGL gl, int maxShaders) {
		int n = 0;
		for (Map.Entry<MaterialShader, Boolean> e : loaded.entrySet()) {
			if (n >= maxShaders)
				break;
			if (!e.getValue()) {
				e.setValue(Boolean.TRUE);
				n++;
			}
		}
	}

	public synchronized int size() {
		return refCounts.size();
	}

	public synchronized boolean hasUnreferencedShaders() {
		for (int n : refCounts.values())
			if (n <= 0)
				return true;
		return false;
	}

	public synchronized void destroyUnreferenced(IGL gl) {
		Iterator<Map.Entry<MaterialShader, Integer>> it = refCounts.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<MaterialShader, Integer> e = it.next();
			if (e.getValue() <= 0) {
				loaded.remove(e.getKey());
				it.remove();
			}
		}
	}
}
