/*
 * Keeps a running sum of the bonus counts passed to collect and logs each amount with the new
 * total.
 */
package com.ixledex.gamekit.demo.script;

import com.ixledex.gamekit.component.ScriptComponent;
import com.ixledex.io.log.Log;

public class BonusCollector extends ScriptComponent
{
	private int total;

	public void collect(int numBonus)
	{
		total += numBonus;
		Log.println("Bonus collected: " + numBonus + ", total " + total);
	}
}
