// Stand-in for the IxleDex engine, which is not available: the physics debug drawer; nothing is drawn in 3D, so it draws nothing.
package com.ixledex.gamekit.util;

import com.ixledex.light.Light;
import com.ixledex.light.Lights;
import com.ixledex.physics.CollisionObject;
import com.ixledex.physics.PhysicWorld;
import com.ixledex.renderer.RenderState;
import com.ixledex.renderer.Renderer;

public class PhysicRenderer {

	public PhysicRenderer(boolean wireframe, Object options) {
	}

	public void drawCollisionObjectDebug(Renderer renderer, CollisionObject collisionObject, RenderState renderState, boolean shaded, float alpha, Lights<Light> lights, boolean drawShape) {
	}

	public static void drawCollisionContactsDebug(Renderer renderer, PhysicWorld world) {
	}
}
