/*
 * Tests Console on its own, without the game: each test gets a fresh console with a "world"
 * command whose argument 0 must lie from 1 to 10, and a listener that records every argument array
 * it is handed. type feeds characters through GameInput's processor and ticks the console once
 * after each.
 */
package com.galsaria.plugins;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.galsaria.controller.GameInput;

class ConsoleTest {

	private final Console console = new Console();
	private final List<String[]> heard = new ArrayList<>();

	@BeforeEach
	void setUp() {
		// Fresh 24-entry key arrays mean no key state is left over from another test.
		GameInput.keyboardPressed = new boolean[24];
		GameInput.keyboardLocked = new boolean[24];
		console.initConsole();
		int world = console.registerCommand("world", "[1-10]", "set world scenery", null);
		console.setCommandRange(world, 0, 1, 10);
		console.registerCommandListener(new ConsoleListener() {
			@Override
			public void onProcessCommand(String[] args) {
				heard.add(args);
			}
		});
	}

	/** Each character arrives as the game gets it: through the input processor, one tick each. */
	private void type(String keys) {
		for (char c : keys.toCharArray()) {
			GameInput.myProcessor.keyTyped(c);
			console.tick();
		}
	}

	/** The newest line of the console's log. */
	static String lastLog(Console console) {
		// The log is a ring: logCount counts every line ever written, so the newest sits at
		// (logCount - 1) modulo the length. With a log of 8 lines and logCount 9, that is index 0.
		return console.log[(console.logCount - 1) % console.log.length];
	}

	@Test
	void enterHandsTheSplitLineToTheListener() {
		// Without the toggle key the console stays closed, and the typed line reaches no listener.
		type("world 2\n");
		assertFalse(console.isConsoleActive());
		// The backspace removes the stray e and the double space yields no empty argument, so the
		// listener gets exactly world and 3, and Enter leaves the console open.
		type("`worle\bd  3\n");
		assertTrue(console.isConsoleActive());
		assertEquals(1, heard.size());
		assertArrayEquals(new String[] {"world", "3"}, heard.get(0));
		type("`");
		assertFalse(console.isConsoleActive());
	}

	@Test
	void refusesUnknownCommandsMissingAndOutOfRangeArguments() {
		type("`jump\n");
		assertTrue(lastLog(console).startsWith("unknown command: jump"));
		type("world 11\n");
		assertTrue(lastLog(console).endsWith("must be 1 to 10"));
		type("world\n");
		assertTrue(lastLog(console).startsWith("usage: world"));
		// None of the three refused lines reaches the listener.
		assertTrue(heard.isEmpty());
	}
}
