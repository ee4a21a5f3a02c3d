package com.solveVan.config;

import com.solveVan.config.types.ConfigType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * One configuration of an engine definition: properties kept in a file of its own. A
 * configuration without a file (a built-in default) cannot be saved.
 */
public final class Configuration {

	private final String name;
	private final ConfigType type;
	private final File file;
	/**
	 * getProperties returns this very object, so changes made through it are what save writes.
	 */
	private final Properties properties = new Properties();

	public Configuration(String name, ConfigType type, File file) {
		this.name = name;
		this.type = type;
		this.file = file;
	}

	public final Properties getProperties() {
		return properties;
	}

	/**
	 * Reads the file, when there is one, into the properties.
	 */
	final void load() throws IOException {
		// With no file, the properties stay as they are and no error is raised.
		if (file == null || !file.isFile()) {
			return;
		}
		InputStream in = new FileInputStream(file);
		try {
			// Keys read from the file overwrite keys already held with the same name.
			properties.load(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Writes the properties to the file, creating its folder.
	 */
	public final void save() throws IOException {
		if (file == null) {
			throw new IOException("The " + type + " configuration " + name + " is built in and has no file");
		}
		// getAbsoluteFile gives a parent folder even for a bare file name, which otherwise has
		// none.
		File folder = file.getAbsoluteFile().getParentFile();
		if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
			throw new IOException("Cannot create the folder " + folder);
		}
		OutputStream out = new FileOutputStream(file);
		try {
			// store writes the comment line and a date line, then the properties in ISO 8859-1
			// with escapes.
			properties.store(out, type + " configuration of " + name);
		} finally {
			out.close();
		}
	}
}
