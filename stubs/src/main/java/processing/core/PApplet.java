/*
 * Stand-in for Processing's PApplet, written for this project: only the members its code calls.
 * The code is written against the old applet API, a dispose registry in the protected field
 * disposeMethods and a stop() that runs it, which no served Processing has.
 */
package processing.core;

import java.lang.reflect.Method;
import java.util.Vector;

public class PApplet {

	/**
	 * Objects whose dispose() runs when the applet stops. Left unset here: the applet is never
	 * started, so its users create it.
	 */
	protected RegisteredMethods disposeMethods;

	/**
	 * A list of objects and one public no-argument method of each, run together by handle().
	 */
	public static class RegisteredMethods {
		private final Vector objects = new Vector();
		private final Vector methods = new Vector();

		public RegisteredMethods() {
		}

		/**
		 * @param applet the applet the registry belongs to; it needs nothing from it
		 */
		public RegisteredMethods(Object applet) {
		}

		private void add(Object object, Method method) {
			objects.add(object);
			methods.add(method);
		}

		/**
		 * Calls every registered method in the order of registration. A failing one is reported
		 * and the others still run.
		 */
		private void handle() {
			for (int i = 0; i < objects.size(); i++) {
				try {
					((Method) methods.get(i)).invoke(objects.get(i));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Registers the object's public dispose() to be run when this applet stops.
	 */
	public void registerDispose(Object o) {
		try {
			// Throws NullPointerException until a caller sets disposeMethods; Processing's PApplet
			// creates that registry itself.
			disposeMethods.add(o, o.getClass().getMethod("dispose"));
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(o.getClass().getName() + " has no public dispose()", e);
		}
	}

	/**
	 * Stops the applet: runs the dispose registry.
	 */
	public void stop() {
		disposeMethods.handle();
	}
}
