// Stand-in for the IxleDex engine, which is not available: a camera driven by input and time.
package com.ixledex.camera;

import com.ixledex.io.input.IInput;
import com.ixledex.scene.SceneView;

public interface ICameraController extends ICamera {
	void processInput(SceneView sceneView, IInput input);

	void update(long timePassedMillis);
}
