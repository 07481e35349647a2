// Stand-in for the IxleDex engine, which is not available: a mutable fraction (1 = 100 %).
package com.ixledex.math;

public class Percent {
	private float value;

	public Percent(float value) {
		this.value = value;
	}

	public float get() {
		return value;
	}

	public void set(float value) {
		this.value = value;
	}

	public void add(float delta) {
		value += delta;
	}

	public void subtract(float delta) {
		value -= delta;
	}
}
