/*
 * Script for a sensor object: when an object carrying a BonusCollector enters, it destroys its own
 * game object and passes numBonus to that collector, while exits are ignored.
 */
package com.ixledex.gamekit.demo.script;

import com.ixledex.gamekit.GameObject;
import com.ixledex.gamekit.component.ISensorListener;
import com.ixledex.gamekit.component.ScriptComponent;

public class Bonus extends ScriptComponent implements ISensorListener
{
	/**
	 * Amount credited to the collector per pickup.
	 */
	private int numBonus = 1;

	@Override
	public void onEnter(GameObject entered)
	{
		BonusCollector collector = (BonusCollector)entered.getComponent(BonusCollector.class);

		if (collector != null)
		{
			// destroy after collected
			getGameObject().destroy();

			collector.collect(numBonus);
		}
	}

	@Override
	public void onExit(GameObject exited)
	{
	}

}
