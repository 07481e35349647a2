/*
 * Opens the spline camera tutorial and checks that C alternates between the spline follower and
 * the volume manipulator, then that key 27 returns to the list with entry 8.
 */
package com.ixledex.tutorial.camera;

import static com.ixledex.tutorial.Selector.assertShows;

import com.ixledex.tutorial.Selector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CameraSplineTest {

	@AfterEach
	void close() {
		Selector.close();
	}

	@Test
	void cSwitchesBetweenTheSplineAndTheVolumeCamera() {
		Selector.start();
		Selector.open("Move a camera along a spline");
		assertShows("B: Bounding Volume (on)\nT: BV Type (Box)\nR: Restart animation\nC: Change camera (CameraSplineFollower)\nI: Spline interpolation (Bezier)\n");
		Selector.key('C');
		assertShows("C: Change camera (VolumeManipulator)");
		Selector.key('C');
		assertShows("C: Change camera (CameraSplineFollower)");
		Selector.key(27);
		assertShows(" 8) Move a camera along a spline");
	}
}
