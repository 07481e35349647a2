// Stand-in for the IxleDex engine, which is not available: base of the scripts a game object carries; the host calls its hooks.
package com.ixledex.gamekit.component;

import com.ixledex.gamekit.GameObject;
import com.ixledex.io.input.IInput;

public abstract class ScriptComponent {
	private GameObject gameObject;

	public GameObject getGameObject() {
		return gameObject;
	}

	public void setGameObject(GameObject gameObject) {
		this.gameObject = gameObject;
	}

	public void init() {
	}

	public void updateStep(long timeStepMs) {
	}

	public void processInputs(IInput input) {
	}

	public void update(long timePassedMs) {
	}
}
