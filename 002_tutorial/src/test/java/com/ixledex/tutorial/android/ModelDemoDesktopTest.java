/*
 * Starts the desktop model demo in manual frame mode, checks after two frames that the HUD holds
 * only memory and FPS and that the screenshot is 490 by 330, then that key 27 and one frame exit
 * the app; finally exits it if it is still running.
 */
package com.ixledex.tutorial.android;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixledex.app.StandIn;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ModelDemoDesktopTest {

	@Test
	void showsVmMemAndFpsAt490x330AndEscapeExits() {
		StandIn.manual = true;
		ModelDemoDesktop.main(new String[0]);
		try {
			StandIn.frame();
			StandIn.frame();
			String hud = String.join("\n", StandIn.texts());
			assertTrue(hud.matches("VmMem=[\\d.]+/[\\d.]+/[\\d.]+\nFPS=[\\d.]+\n"), hud);
			BufferedImage shot = StandIn.screenshot();
			assertEquals(490, shot.getWidth());
			assertEquals(330, shot.getHeight());
			StandIn.key(27);
			StandIn.frame();
			assertTrue(StandIn.exited());
		} finally {
			if (!StandIn.exited()) {
				StandIn.app().exit();
			}
		}
	}
}
