// Stand-in for the IxleDex engine, which is not available: a game object holding its components until it is destroyed.
package com.ixledex.gamekit;

import com.ixledex.gamekit.component.ScriptComponent;

import java.util.ArrayList;
import java.util.List;

public class GameObject {
	private final List<Object> components = new ArrayList<Object>();
	private boolean destroyed;

	public void addComponent(Object component) {
		components.add(component);
		if (component instanceof ScriptComponent) {
			((ScriptComponent) component).setGameObject(this);
		}
	}

	public Object getComponent(Class<?> type) {
		for (Object component : components) {
			if (type.isInstance(component)) {
				return component;
			}
		}
		return null;
	}

	public void destroy() {
		destroyed = true;
	}

	public boolean isDestroyed() {
		return destroyed;
	}
}
