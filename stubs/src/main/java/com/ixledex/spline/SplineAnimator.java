// Stand-in for the IxleDex engine, which is not available: runs a time along a spline and gives the transform there (positions interpolated linearly between points).
package com.ixledex.spline;

import com.ixledex.animation.AnimationTrack;
import com.ixledex.animation.Timeline;
import com.ixledex.animation.graph.AnimNode;
import com.ixledex.math.Transform;
import com.ixledex.math.Vec3;

public class SplineAnimator {
	private final Spline spline;
	private final Timeline timeline = new Timeline();
	private final AnimationTrack track = new AnimationTrack();
	private final AnimNode node = new AnimNode(track);
	private boolean active;

	public SplineAnimator(Spline spline) {
		this.spline = spline;
	}

	public Spline getSpline() {
		return spline;
	}

	public Timeline getTimeline() {
		return timeline;
	}

	public AnimationTrack getTrack() {
		return track;
	}

	public AnimNode getNode() {
		return node;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean update(long timePassedMillis) {
		if (!active || spline.times.isEmpty())
			return false;
		float end = spline.times.get(spline.times.size() - 1);
		float time = timeline.getTime() + timePassedMillis / 1000f * track.getSpeed();
		if (track.isLoop() && end > 0) {
			time %= end;
			if (time < 0)
				time += end;
		} else if (time >= end || time <= 0) {
			time = Math.max(0, Math.min(end, time));
			active = false;
		}
		timeline.setTime(time);
		return true;
	}

	public Transform getTransform(Transform dst) {
		int n = spline.points.size();
		if (n == 0)
			return dst;
		float time = timeline.getTime();
		int i = 0;
		while (i < n - 1 && spline.times.get(i + 1) <= time)
			i++;
		ControlPoint a = spline.points.get(i);
		dst.set(a.transform);
		if (i < n - 1) {
			ControlPoint b = spline.points.get(i + 1);
			float t0 = spline.times.get(i), t1 = spline.times.get(i + 1);
			float f = t1 > t0 ? (time - t0) / (t1 - t0) : 0f;
			Vec3 pa = a.transform.getPosition(new Vec3());
			Vec3 pb = b.transform.getPosition(new Vec3());
			dst.setPosition(new Vec3(pa.x + (pb.x - pa.x) * f, pa.y + (pb.y - pa.y) * f, pa.z + (pb.z - pa.z) * f));
		}
		return dst;
	}
}
