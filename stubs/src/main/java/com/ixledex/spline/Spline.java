// Stand-in for the IxleDex engine, which is not available: control points keyed by time, with a type and a weight.
package com.ixledex.spline;

import java.util.ArrayList;
import java.util.List;

public class Spline {
	public enum SplineType {
		Linear, Bezier
	}

	private SplineType type;
	private float weight = 1f;
	final List<ControlPoint> points = new ArrayList<>();
	final List<Float> times = new ArrayList<>();

	public Spline(SplineType type) {
		this.type = type;
	}

	public void add(ControlPoint point, float time) {
		points.add(point);
		times.add(time);
	}

	public SplineType getType() {
		return type;
	}

	public void setType(SplineType type) {
		this.type = type;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}
}
