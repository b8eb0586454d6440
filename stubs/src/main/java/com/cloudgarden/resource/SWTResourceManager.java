/*
 * Stand-in for the GUI builder's SWT resource cache, written for this project: only the members
 * its code calls. Images and colours are made once and shared, and disposed together when the
 * last widget registered as their user is disposed.
 */
package com.cloudgarden.resource;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;

public class SWTResourceManager {
	private static final HashMap resources = new HashMap();
	private static final Vector users = new Vector();

	public static void registerResourceUser(final Widget widget) {
		if (users.contains(widget)) {
			return;
		}
		users.add(widget);
		widget.addDisposeListener(e -> {
			users.remove(widget);
			if (users.isEmpty()) {
				dispose();
			}
		});
	}

	private static void dispose() {
		for (Iterator it = resources.values().iterator(); it.hasNext();) {
			((Resource) it.next()).dispose();
		}
		resources.clear();
	}

	/**
	 * An image loaded from the class path, or null when there is none at that path.
	 */
	public static Image getImage(String path) {
		Image image = (Image) resources.get(path);
		if (image == null) {
			try (InputStream in = SWTResourceManager.class.getClassLoader().getResourceAsStream(path)) {
				if (in == null) {
					return null;
				}
				image = new Image(Display.getDefault(), in);
			} catch (IOException e) {
				return null;
			}
			resources.put(path, image);
		}
		return image;
	}

	public static Color getColor(int red, int green, int blue) {
		String key = "COLOR:" + red + "," + green + "," + blue;
		Color color = (Color) resources.get(key);
		if (color == null) {
			color = new Color(Display.getDefault(), red, green, blue);
			resources.put(key, color);
		}
		return color;
	}
}
