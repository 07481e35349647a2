// Stand-in for the IxleDex engine, which is not available: a fixed list of lights.
package com.ixledex.light;

import com.ixledex.camera.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Lights<T extends Light> implements Iterable<T> {
	private final List<T> lights = new ArrayList<>();
	private View view;

	public static Lights<Light> create(int numLights) {
		Lights<Light> lights = new Lights<>();
		for (int i = 0; i < numLights; i++)
			lights.lights.add(new Light());
		return lights;
	}

	public T getLight(int index) {
		return lights.get(index);
	}

	public void updateToView(View view) {
		this.view = view;
	}

	@Override
	public Iterator<T> iterator() {
		return lights.iterator();
	}
}
