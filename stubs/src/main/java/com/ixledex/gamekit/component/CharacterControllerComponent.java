// Stand-in for the IxleDex engine, which is not available: the component giving a game object its character controller.
package com.ixledex.gamekit.component;

import com.ixledex.gamekit.util.CharacterControllerDynamic;

public class CharacterControllerComponent {
	private final CharacterControllerDynamic controller;

	public CharacterControllerComponent(CharacterControllerDynamic controller) {
		this.controller = controller;
	}

	public CharacterControllerDynamic getCharacterController() {
		return controller;
	}
}
