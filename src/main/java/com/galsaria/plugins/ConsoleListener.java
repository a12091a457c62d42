/*
 * Base callback that a subclass extends, overriding onProcessCommand to handle one split console
 * command.
 */
package com.galsaria.plugins;

/**
 * Callback for console commands: args[0] is the command name, the rest its arguments.
 * onProcessCommand does nothing unless overridden.
 */
public class ConsoleListener {

	public void onProcessCommand(String[] args) {
	}
}
