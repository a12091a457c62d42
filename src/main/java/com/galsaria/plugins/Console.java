/*
 * Keeps the last 100 log lines in a ring buffer, plus a table of registered commands. tick reads
 * GameInput's typed character to toggle the console, edit the line and run it. runCommand checks
 * the name, the argument count and the ranges before calling the listeners. render draws the
 * backdrop, then the log from newest to oldest upward from the prompt. A command's ID is its index
 * in registration order, which setCommandRange and getCommandID rely on.
 */
package com.galsaria.plugins;

import java.util.ArrayList;

import com.galsaria.controller.GameInput;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Render;

/**
 * The debug console: a log that Globals.debug writes to, and a command line that opens with the
 * backtick key (`). Commands are registered with a name, an argument text ("x y" names two
 * arguments), a help line and optional number ranges per argument. Enter splits the line at
 * spaces; unknown commands, missing arguments and out-of-range numbers are refused with a log
 * line, anything else goes to the command's own listener and to the command listener.
 * "help" lists the commands.
 */
public class Console {

	/** Typed character that opens and closes the console; no game binding uses it. */
	public static final char TOGGLE_KEY = '`';
	/** Log lines kept; older ones are dropped. */
	private static final int LOG_MAX = 100;

	/**
	 * With logCount 105, the newest line sits at 104 % 100 = 4, and slots 0-4 have been written
	 * over.
	 */
	final String[] log = new String[LOG_MAX];
	// total lines ever logged; line i lives at i % LOG_MAX
	int logCount;
	private final StringBuilder input = new StringBuilder();
	private boolean consoleActive;

	/**
	 * A command's index here is its ID; initConsole empties the list, so earlier IDs no longer
	 * apply.
	 */
	private final ArrayList<Command> commands = new ArrayList<>();
	private ConsoleListener commandListener;

	private static class Command {
		String name, args, help;
		int argCount;
		ConsoleListener listener;
		// {argIdx, min, max}, argIdx 0 being the first argument after the name
		ArrayList<int[]> ranges = new ArrayList<>();
	}

	public String VERSION() {
		return "Console 1.0 (open with " + TOGGLE_KEY + ")";
	}

	/** Starts with no commands and a closed, empty command line; the log is kept. */
	public void initConsole() {
		commands.clear();
		commandListener = null;
		input.setLength(0);
		consoleActive = false;
	}

	/** Adds a line to the log. ^0..^9 colour codes are dropped (the fonts have fixed colours). */
	public void addLog(String msg) {
		// String.valueOf logs a null msg as "null" instead of failing; the pattern strips a caret
		// and the single digit after it.
		log[logCount % LOG_MAX] = String.valueOf(msg).replaceAll("\\^[0-9]", "");
		logCount++;
	}

	/** Returns the command's ID, the value getCommandID gives for its name. */
	public int registerCommand(String name, String args, String help, ConsoleListener listener) {
		Command c = new Command();
		c.name = name;
		c.args = args;
		c.help = help;
		// "x y" gives 2 and a blank text gives 0; this count is the minimum number of arguments
		// runCommand accepts.
		c.argCount = args.trim().isEmpty() ? 0 : args.trim().split("\\s+").length;
		c.listener = listener;
		commands.add(c);
		return commands.size() - 1;
	}

	/** Limits argument argIdx (0 = first after the name) of command cmd to min..max. */
	public void setCommandRange(int cmd, int argIdx, int min, int max) {
		// Ranges are not checked against argCount, and several ranges on one argument all apply.
		// An ID outside the list throws IndexOutOfBoundsException.
		commands.get(cmd).ranges.add(new int[] {argIdx, min, max});
	}

	/** The listener that is handed every accepted command. */
	public void registerCommandListener(ConsoleListener listener) {
		commandListener = listener;
	}

	/** -1 for an unknown name. */
	public int getCommandID(String name) {
		for (int i = 0; i < commands.size(); i++) {
			// Names match without regard to case, and with duplicates the first registered wins.
			if (commands.get(i).name.equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}

	/** The argument as a number; a non-number is logged and counts as 0. */
	public int getInteger(String arg) {
		try {
			// Surrounding spaces are ignored, so " 12 " gives 12; "1.5" is logged and gives 0,
			// which then passes any range that includes 0.
			return Integer.parseInt(arg.trim());
		} catch (NumberFormatException e) {
			addLog("not a number: " + arg + ", using 0");
			return 0;
		}
	}

	public void closeConsole() {
		consoleActive = false;
		input.setLength(0);
	}

	public boolean isConsoleActive() {
		return consoleActive;
	}

	/**
	 * Once a frame, before the game's update: the toggle key opens or closes the console; while
	 * open it takes every typed character (Backspace deletes, Enter runs the line) and locks the
	 * keys held for it, so menus (also one a command opens) do not take them as presses.
	 */
	public void tick() {
		if (consoleActive) {
			for (int i = 0; i < GameInput.keyboardPressed.length; i++) {
				// OR only adds locks: keys already locked stay locked, and every key held this
				// frame is locked too.
				GameInput.keyboardLocked[i] |= GameInput.keyboardPressed[i];
			}
		}
		// keyTyped is compared with null, so it is a boxed Character that is unboxed below.
		if (!GameInput.keyTypedNew || GameInput.keyTyped == null) {
			return;
		}
		char c = GameInput.keyTyped;
		if (c == TOGGLE_KEY) {
			// The toggle character is consumed whether the console opens or closes, so it never
			// reaches the game.
			GameInput.keyTypedNew = false;
			if (consoleActive) {
				closeConsole();
			} else {
				consoleActive = true;
			}
			return;
		}
		// A closed console leaves every other character unconsumed for the game.
		if (!consoleActive) {
			return;
		}
		GameInput.keyTypedNew = false;
		if (c == '\b') {
			if (input.length() > 0) {
				input.setLength(input.length() - 1);
			}
		} else if (c == '\n' || c == '\r') {
			// Both '\n' and '\r' run the line; a blank line is neither logged nor run.
			String line = input.toString().trim();
			input.setLength(0);
			if (!line.isEmpty()) {
				runCommand(line);
			}
		} else if (c >= ' ' && c != 127) {
			// Only printable characters are added: codes below space are control characters, and
			// 127 is delete.
			input.append(c);
		}
	}

	private void runCommand(String line) {
		addLog("> " + line);
		// The line is already trimmed, so args[0] is the command name and is never empty.
		String[] args = line.split("\\s+");
		// "help" is checked before the lookup, so a registered command with that name never runs.
		if (args[0].equalsIgnoreCase("help")) {
			for (Command c : commands) {
				addLog((c.name + " " + c.args).trim() + " : " + c.help);
			}
			return;
		}
		int id = getCommandID(args[0]);
		if (id < 0) {
			addLog("unknown command: " + args[0] + " (type help)");
			return;
		}
		Command c = commands.get(id);
		// Extra arguments are allowed, but too few are refused: argCount 2 with "tp 5" logs the
		// usage line.
		if (args.length - 1 < c.argCount) {
			addLog("usage: " + c.name + " " + c.args);
			return;
		}
		for (int[] r : c.ranges) {
			// A range for an argument that was not given is skipped.
			if (r[0] + 1 >= args.length) {
				continue;
			}
			int v = getInteger(args[r[0] + 1]);
			// Both bounds are inclusive, e.g. a range of 0 to 3 accepts 3 and refuses 4.
			if (v < r[1] || v > r[2]) {
				addLog(c.name + ": argument " + (r[0] + 1) + " must be " + r[1] + " to " + r[2]);
				return;
			}
		}
		if (c.listener != null) {
			// Both listeners get the same array, with the command name in args[0].
			c.listener.onProcessCommand(args);
		}
		if (commandListener != null) {
			commandListener.onProcessCommand(args);
		}
	}

	/** While open: a dark backdrop over the top half, the newest log lines and the command line. */
	public void render() {
		if (!consoleActive) {
			return;
		}
		int h = Render.height >> 1;
		int w = Render.width - 8;
		Render.setARGB(200, 0, 0, 0);
		Render.fillRect(0, 0, Render.width, h);
		Render.setAlpha(255);

		String prompt = "> " + input + "_";
		// The prompt sits at the bottom of the backdrop, and log lines are stacked upward from it,
		// each moved up by its own wrapped height.
		int y = h - GUI.calculateHeight(prompt, w, 0) - 2;
		GUI.renderText(prompt, 0, 4, y, w, 0);
		// Only the last LOG_MAX lines are still stored; the loop stops at the first line that
		// would start above the screen, so a line that does not fit is not drawn.
		for (int i = logCount - 1; i >= 0 && i >= logCount - LOG_MAX; i--) {
			y -= GUI.calculateHeight(log[i % LOG_MAX], w, 0);
			if (y < 0) {
				break;
			}
			GUI.renderText(log[i % LOG_MAX], 0, 4, y, w, 0);
		}
	}
}
