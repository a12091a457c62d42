/*
 * Runs the real game to the title and into a level with one mocked pad, then sends stick, hat and
 * button events through the listener GameInput attached to that pad. After each frame it checks
 * the player's pressed flags. Events are sent before a render and take effect in that render. A
 * last block keeps the bullet pool full while holding RB with a weapon given, and checks that play
 * goes on.
 */
package com.galsaria.controller;

// a pad found at start driving the player in play, through the game's own loop

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.galsaria.TestGdx;
import com.galsaria.gunslugs3.ai.BulletEntityList;
import com.galsaria.gunslugs3.ai.PlayerEntity;
import com.galsaria.gunslugs3.myCanvas;
import com.galsaria.utils.ArcadeCanvas;

class GamepadPlayTest {

	/** Stick, hat and buttons of a pad reach the player; a stick inside the dead zone is let go. */
	@Test
	void padMovesJumpsShootsAndSwaps() throws InterruptedException {
		TestGdx.init();
		Controllers.preferredManager = GamepadMappingTest.PadManager.class.getName();
		Controller pad = mock(Controller.class);
		when(pad.getName()).thenReturn("Xbox Controller");
		GamepadMappingTest.PadManager.pads.add(pad);
		myCanvas canvas = TestGdx.startToTitle();
		ArgumentCaptor<ControllerListener> listener = ArgumentCaptor.forClass(ControllerListener.class);
		verify(pad).addListener(listener.capture());
		ControllerListener in = listener.getValue();
		ControllerMapping m = GameInput.gamepads[0].mapping;

		TestGdx.startPlay(canvas);
		PlayerEntity p = myCanvas.myPlayer;

		// -0.9 on the left stick's X reads as left. The test expects A to set upPressed and RB to
		// set actionPressed.
		in.axisMoved(pad, m.AXIS_LX, -0.9f);
		in.buttonDown(pad, m.BUTTON_A);
		in.buttonDown(pad, m.BUTTON_RB);
		canvas.render();
		// State 7 is the state the test expects while in play.
		assertEquals(7, ArcadeCanvas.GameState);
		assertTrue(p.leftPressed);
		assertTrue(p.upPressed);
		assertTrue(p.actionPressed);

		in.axisMoved(pad, m.AXIS_LX, 0.25f);
		in.buttonUp(pad, m.BUTTON_A);
		in.buttonUp(pad, m.BUTTON_RB);
		// The hat alone supplies right here, since the stick now rests inside its dead zone.
		in.povMoved(pad, 0, m.DPAD_RIGHT);
		in.buttonDown(pad, m.BUTTON_X);
		canvas.render();
		assertFalse(p.leftPressed);
		assertFalse(p.actionPressed);
		assertTrue(p.rightPressed);
		assertTrue(p.weaponSwapPressed);

		// a melee swing while every bullet is in use spawns no swing and play goes on
		in.buttonUp(pad, m.BUTTON_X);
		p.giveWeapon(10, -1);
		in.buttonDown(pad, m.BUTTON_RB);
		for (int frame = 0; frame < 3; frame++) {
			// The empty loop adds bullets until add returns a negative index, meaning the pool is
			// full. It refills before every frame, because the render may free bullets.
			while (BulletEntityList.add(0, p.x, p.y, -1, -1, 0, p) >= 0) {
			}
			canvas.render();
		}
		assertEquals(7, ArcadeCanvas.GameState);
	}
}
