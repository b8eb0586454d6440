/*
 * Stand-in for the Jabber client that loads the plug-ins of 004_tim and 005_tim, written for this
 * project from what the plug-ins call: the client's debug log.
 */
package com.valhalla;

public class Logger {
	public static void debug(String message) {
		System.out.println(message);
	}
}
