/*
 * Stand-in for the Jabber client that loads the plug-ins of 004_tim and 005_tim, written for this
 * project from what the plug-ins call: the client's settings, kept in a properties file. Its
 * path is the system property settings.file, by default .plugin-host.properties in the home folder.
 */
package com.valhalla.settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class Settings {
	private static Settings instance;
	private final File file;
	private final Properties properties = new Properties();

	private Settings(File file) {
		this.file = file;
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		} catch (FileNotFoundException e) {
			// no settings saved yet
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static synchronized Settings getInstance() {
		if (instance == null) {
			instance = new Settings(new File(System.getProperty("settings.file",
					System.getProperty("user.home") + "/.plugin-host.properties")));
		}
		return instance;
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	public void setProperty(String key, String value) {
		properties.setProperty(key, value);
	}

	public void writeSettings() {
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
