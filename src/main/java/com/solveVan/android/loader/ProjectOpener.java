/*
 * Builds a ProjectManager named after the folder: the sorted listing is scanned, each file with
 * the definition extension is read into Properties and wrapped in a ResponseHandler, and a folder
 * that cannot be listed or that yields no definition ends in a ProjectException.
 */
package com.solveVan.android.loader;

import android.content.Context;

import com.solveVan.comm.ResponseHandler;
import com.solveVan.exceptions.ProjectException;
import com.solveVan.project.ProjectManager;
import com.solveVan.shadowdash.config.ConfigFiles;

import java.io.File;
import java.util.Arrays;
import java.util.Properties;

/**
 * Opens a project folder: one engine definition for each .ecu file in it, in name order.
 */
public final class ProjectOpener {

	public final ProjectManager open(Context context, File folder) throws ProjectException {
		File[] files = folder.listFiles();
		if (files == null) {
			throw new ProjectException("No project at " + folder);
		}
		Arrays.sort(files);
		ProjectManager project = new ProjectManager(folder.getName(), folder);
		for (File file : files) {
			if (file.getName().endsWith(ConfigFiles.DEFINITION_EXTENSION)) {
				Properties definition = ConfigFiles.readDefinition(file);
				ResponseHandler handler = new ResponseHandler(definition.getProperty("name", folder.getName()), definition);
				// Boolean.parseBoolean gives false for a missing property, so a definition is
				// unlocked unless its locked property reads true, in any letter case.
				handler.setLocked(Boolean.parseBoolean(definition.getProperty("locked")));
				project.getConfigs().add(handler);
			}
		}
		if (project.getConfigs().isEmpty()) {
			throw new ProjectException("Project " + folder.getName() + " has no engine definition");
		}
		return project;
	}
}
