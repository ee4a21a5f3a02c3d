/*
 * Picks an engine definition for a signature, first by exact match and else by the signature's
 * first word. It then writes a copy carrying a locked flag into a project folder and returns a
 * ProjectManager for it.
 */
package com.solveVan.shadowdash.dialogs;

import android.content.Context;

import com.solveVan.android.storage.StorageUtils;
import com.solveVan.exceptions.ConfigRequiredException;
import com.solveVan.exceptions.ProjectException;
import com.solveVan.project.ProjectManager;
import com.solveVan.shadowdash.config.ConfigFiles;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Sets up the project for a controller's signature: the engine definition written for it, or
 * else one for the same firmware family, which then only reads (locked). The definition is copied
 * into the project's folder, named after the definition.
 */
public final class ProjectLoader {

	public final ProjectManager loadProject(Context context, String signature) throws ConfigRequiredException, ProjectException {
		File definitionFile = ConfigFiles.findDefinition(signature);
		boolean locked = false;
		if (definitionFile == null) {
			// The family is the first space-separated word. For "ABC 1.2" it is "ABC", and the
			// first listed definition whose signature begins with that word wins, in listFiles
			// order.
			String family = signature.trim().split(" ")[0];
			for (File candidate : ConfigFiles.listDefinitions()) {
				if (ConfigFiles.readDefinition(candidate).getProperty("signature", "").trim().split(" ")[0].equals(family)) {
					definitionFile = candidate;
					locked = true;
					break;
				}
			}
		}
		if (definitionFile == null) {
			throw new ConfigRequiredException("No engine definition for " + signature);
		}
		Properties definition = ConfigFiles.readDefinition(definitionFile);
		// Without a name property, the file name minus its extension is used: "x.ecu" gives "x".
		// replace removes every ".ecu" occurrence.
		String name = definition.getProperty("name", definitionFile.getName().replace(ConfigFiles.DEFINITION_EXTENSION, ""));
		// The flag goes only into the copy written below; the source file is left as it is.
		definition.setProperty("locked", Boolean.toString(locked));
		File folder = new File(StorageUtils.getProjectsDirectory(context), name);
		// The result of mkdirs is not checked. A folder that cannot be made surfaces as an
		// IOException when the file is opened below.
		folder.mkdirs();
		try {
			// An existing copy with the same name is overwritten.
			OutputStream out = new FileOutputStream(new File(folder, name + ConfigFiles.DEFINITION_EXTENSION));
			try {
				definition.store(out, "Engine definition for " + signature);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// Write failures reach callers only as ProjectException, with the IOException as its
			// cause.
			throw new ProjectException("Cannot write project " + name + ": " + e.getMessage(), e);
		}
		return new ProjectManager(name, folder);
	}
}
