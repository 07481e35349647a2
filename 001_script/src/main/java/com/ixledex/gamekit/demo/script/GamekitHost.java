// The gamekit host's part, for trying the scripts: objects, keys, updates and physics steps.
package com.ixledex.gamekit.demo.script;

import com.ixledex.gamekit.GameObject;
import com.ixledex.gamekit.component.CharacterControllerComponent;
import com.ixledex.gamekit.component.ISensorListener;
import com.ixledex.gamekit.component.ScriptComponent;
import com.ixledex.gamekit.util.CharacterControllerDynamic;
import com.ixledex.io.input.Input;
import com.ixledex.math.Transform;
import com.ixledex.math.Vec3;
import com.ixledex.physics.PhysicWorld;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Owns one physics world, one input state, the game objects and the script components among them,
 * and advances everything in fixed 100 ms steps; main plays a key sequence on one character and
 * prints its position after every step.
 */
public class GamekitHost
{
	public static final int LEFT = KeyEvent.VK_LEFT, UP = KeyEvent.VK_UP, RIGHT = KeyEvent.VK_RIGHT;
	/**
	 * Fixed time handed to every script's update and updateStep and to the physics world; the
	 * moves expected in the tests assume 100 ms per step.
	 */
	public static final long STEP_MS = 100;

	public final PhysicWorld physic = new PhysicWorld();
	public final Input input = new Input();
	public final List<GameObject> objects = new ArrayList<GameObject>();
	/**
	 * Script components registered by createObject, in creation order; init and step call them in
	 * this order, and removeDestroyed drops those whose game object was destroyed.
	 */
	private final List<ScriptComponent> scripts = new ArrayList<ScriptComponent>();

	/**
	 * Adds each given component to a new game object, also registers the ScriptComponent ones for
	 * init and step, then records the object; with no arguments it yields a bare object, as used
	 * for the visitor in main and the tests.
	 */
	public GameObject createObject(Object... components)
	{
		GameObject gameObject = new GameObject();
		for (Object component : components)
		{
			gameObject.addComponent(component);
			if (component instanceof ScriptComponent)
			{
				scripts.add((ScriptComponent)component);
			}
		}
		objects.add(gameObject);
		return gameObject;
	}

	public CharacterControllerComponent createController()
	{
		CharacterControllerDynamic controller = new CharacterControllerDynamic(physic, 1.65f, 0.25f, 65f);
		// Registering with the world lets physic.update move the controller; the returned
		// component wraps that same controller, so positions read through it reflect each step.
		physic.addController(controller);
		return new CharacterControllerComponent(controller);
	}

	/**
	 * Must run after all createObject calls, since it only reaches scripts registered so far.
	 */
	public void init()
	{
		for (ScriptComponent script : scripts)
		{
			script.init();
		}
	}

	/**
	 * One frame in a fixed order: input advances, every script reads input, then all run update,
	 * then all run updateStep, and physics moves last by the same 100 ms, so positions read after
	 * step include that move.
	 */
	public void step()
	{
		input.nextFrame();
		for (ScriptComponent script : scripts)
		{
			script.processInputs(input);
		}
		for (ScriptComponent script : scripts)
		{
			script.update(STEP_MS);
		}
		for (ScriptComponent script : scripts)
		{
			script.updateStep(STEP_MS);
		}
		physic.update(STEP_MS);
	}

	/**
	 * Fires a sensor trigger by hand: the sensor's ISensorListener, if it has one, gets onEnter
	 * with the entering object, then destroyed objects are pruned; main and the tests show the
	 * bonus removed after the character with a BonusCollector enters but kept after a bare object
	 * enters.
	 */
	public void enterSensor(GameObject sensor, GameObject entering)
	{
		ISensorListener listener = (ISensorListener)sensor.getComponent(ISensorListener.class);
		if (listener != null)
		{
			listener.onEnter(entering);
		}
		// Pruning runs even without a listener, so anything destroyed during onEnter leaves both
		// lists before the next step.
		removeDestroyed();
	}

	private void removeDestroyed()
	{
		// Walks backwards so removing index i does not shift entries still to visit; the inner
		// loop over scripts does the same.
		for (int i = objects.size() - 1; i >= 0; i--)
		{
			GameObject gameObject = objects.get(i);
			if (gameObject.isDestroyed())
			{
				objects.remove(i);
				for (int j = scripts.size() - 1; j >= 0; j--)
				{
					// Compared by identity: each script attached to the destroyed object is
					// dropped, so it gets no further input or update calls.
					if (scripts.get(j).getGameObject() == gameObject)
					{
						scripts.remove(j);
					}
				}
			}
		}
	}

	public static float positionX(CharacterControllerComponent controller)
	{
		return position(controller).x;
	}

	/**
	 * Reads the position through the controller's transform on every call; positionX keeps only x,
	 * which run and the tests use for per-step move deltas.
	 */
	public static Vec3 position(CharacterControllerComponent controller)
	{
		return controller.getCharacterController().getTransform(new Transform()).getPosition(new Vec3());
	}

	public static void main(String[] args)
	{
		GamekitHost host = new GamekitHost();
		CharacterControllerComponent controller = host.createController();
		GameObject character = host.createObject(controller, new CharacterMover(), new BonusCollector());
		GameObject bonus = host.createObject(new Bonus());
		GameObject visitor = host.createObject();
		host.init();

		// Key state carries over between runs, so Left+Right presses RIGHT while LEFT is still
		// held from the run before, and Up releases both arrows before pressing UP.
		host.run("Right", 6, new int[] { RIGHT }, new int[] {}, controller);
		host.run("Left", 6, new int[] { LEFT }, new int[] { RIGHT }, controller);
		host.run("Left+Right", 3, new int[] { RIGHT }, new int[] {}, controller);
		host.run("Up", 2, new int[] { UP }, new int[] { LEFT, RIGHT }, controller);
		// The last run releases UP and presses nothing, so its steps show the character with no
		// key held.
		host.run("none", 13, new int[] {}, new int[] { UP }, controller);

		System.out.println("object without collector enters the bonus sensor");
		// The first trigger uses the object without components, the second the character carrying
		// BonusCollector.
		host.enterSensor(bonus, visitor);
		System.out.println("bonus still there: " + host.objects.contains(bonus));
		System.out.println("character enters the bonus sensor");
		host.enterSensor(bonus, character);
		System.out.println("bonus still there: " + host.objects.contains(bonus));
	}

	/**
	 * Releases come before presses, so a code in both lists ends up pressed; each step then
	 * compares ground state before and after to print jumps or lands only on a change.
	 */
	private void run(String keys, int steps, int[] press, int[] release, CharacterControllerComponent controller)
	{
		for (int code : release)
		{
			input.keyReleased(code);
		}
		for (int code : press)
		{
			input.keyPressed(code);
		}
		for (int i = 0; i < steps; i++)
		{
			// Ground state and x are sampled before step so the printed move and transition belong
			// to that one step.
			boolean wasOnGround = controller.getCharacterController().isOnGround();
			float lastX = positionX(controller);
			step();
			Vec3 pos = position(controller);
			System.out.printf("keys %-10s x=%7.3f (moved %6.3f)  y=%6.3f%n", keys, pos.x, pos.x - lastX, pos.y);
			boolean onGround = controller.getCharacterController().isOnGround();
			if (wasOnGround && !onGround)
			{
				System.out.println("jumps");
			}
			else if (!wasOnGround && onGround)
			{
				System.out.println("lands");
			}
		}
	}
}
