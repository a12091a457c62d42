package com.galsaria.controller;

// DualShock 4 on macOS.

/**
 * GLFW sorts a HID pad's buttons and axes by usage on macOS, which gives the DualShock 4 the same
 * codes as PS4.
 */
public class PS4OSX extends PS4 {
}
