/*
 * Checks GameInput's pad setup with fake controllers. A stub ControllerManager, chosen by class
 * name through Controllers.preferredManager, reports mocked pads that only have a name. The first
 * test expects one mapping family per pad name and OS, then captures the listener GameInput
 * registered on a pad and sends a button press through it. The second test binds names that are
 * already bound and checks that no new slot is taken and the stored button stays.
 */
package com.galsaria.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.ControllerManager;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.utils.Array;
import com.galsaria.TestGdx;

class GamepadMappingTest {

	/** The pads the backend reports; Controllers builds this manager from its class name. */
	public static class PadManager implements ControllerManager {
		/**
		 * Static and never cleared, so pads added by one test stay listed for later tests in the
		 * same JVM, GamepadPlayTest's included.
		 */
		static final Array<Controller> pads = new Array<>();
		public Array<Controller> getControllers() { return pads; }
		public void addListener(ControllerListener listener) {}
		public void removeListener(ControllerListener listener) {}
		public Array<ControllerListener> getListeners() { return new Array<>(); }
		public void clearListeners() {}
	}

	private static Controller pad(String name) {
		Controller c = mock(Controller.class);
		when(c.getName()).thenReturn(name);
		return c;
	}

	/** Each pad gets its family's mapping from its name, and its A button then selects in menus. */
	@Test
	void padNamePicksItsMappingAndDrivesTheMenus() {
		TestGdx.init();
		// Set before anything touches Controllers, which reads this name when it first sets itself
		// up.
		Controllers.preferredManager = PadManager.class.getName();
		Controller xbox = pad("Xbox Controller");
		PadManager.pads.addAll(xbox, pad("Wireless Controller"));
		GameInput.initGameInput();
		GameInput.initControllers();

		// The expected class follows GameInput's OS flags, so the test holds on each desktop OS.
		Class<?> xboxFamily = GameInput.IS_MAC ? XBoxOSX.class : (GameInput.IS_LINUX ? XBoxLinux.class : XBox.class);
		assertEquals(xboxFamily, GameInput.gamepads[0].mapping.getClass());
		assertEquals(GameInput.IS_MAC ? PS4OSX.class : PS4.class, GameInput.gamepads[1].mapping.getClass());

		ArgumentCaptor<ControllerListener> listener = ArgumentCaptor.forClass(ControllerListener.class);
		verify(xbox).addListener(listener.capture());
		// The captured listener is the one GameInput attached, so this press goes through the
		// game's own handler, using the mapping's code for A.
		listener.getValue().buttonDown(xbox, GameInput.gamepads[0].mapping.BUTTON_A);
		assertTrue(GameInput.anyButtonX(true, true));
	}

	/** Binding a name that is already bound (in any case) reuses its slot and keeps its button. */
	@Test
	void bindingAnExistingNameFindsItsSlot() {
		TestGdx.init();
		GameInput.initGameInput();
		GameInput.gamepads[0].mapping = new XBox();
		GameInput.getMapping(0, true);
		// Read after getMapping, so the bind below is measured against the mapping's own bindings.
		int bound = GameInput.boundButtons;
		// 7 is planted so the assertion below can tell a kept button from one overwritten by the
		// bind's 2.
		GameInput.gamepadConfig[0][GameInput.gpButtonA] = 7;

		assertEquals(GameInput.gpButtonA, GameInput.bindGamepadButton(0, "JUMP", 2));
		assertEquals(bound, GameInput.boundButtons);
		assertEquals(7, GameInput.gamepadConfig[0][GameInput.gpButtonA]);
		// The lower-case name must still find gpAxisY2, and the assertion after it expects 4
		// stored there.
		assertEquals(GameInput.gpAxisY2, GameInput.bindGamepadAxis(0, "right stick-y", 4, 4));
		assertEquals(4, GameInput.gamepadAxisConfig[0][GameInput.gpAxisY2]);
	}
}
