// Stand-in for the IxleDex engine, which is not available: told when a game object enters or leaves a sensor.
package com.ixledex.gamekit.component;

import com.ixledex.gamekit.GameObject;

public interface ISensorListener {
	void onEnter(GameObject entered);

	void onExit(GameObject exited);
}
