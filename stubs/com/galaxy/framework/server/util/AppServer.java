/*
 * Stand-in for the com.galaxy.framework library, which no registry serves: only the member that
 * this project calls.
 */
package com.galaxy.framework.server.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AppServer {
	private static final String CONFIG_FILE = "config.properties";
	private static Properties config;

	/**
	 * The JVM system property of that name when it is set, else the value in config.properties in
	 * the working directory, else null.
	 */
	public static String getParam(String name) {
		String value = System.getProperty(name);
		return value != null ? value : config().getProperty(name);
	}

	private static synchronized Properties config() {
		if (config == null) {
			config = new Properties();
			try (InputStream in = new FileInputStream(CONFIG_FILE)) {
				config.load(in);
			} catch (IOException e) {
				// no settings file: every parameter not given as a system property is null
			}
		}
		return config;
	}
}
