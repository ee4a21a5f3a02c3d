package com.solveVan.project;

import com.solveVan.comm.ControllerException;
import com.solveVan.comm.ResponseHandler;
import com.solveVan.comm.Setting;
import com.solveVan.ecu.ControllerConstant;
import com.solveVan.errors.ConfigurationException;
import com.solveVan.exceptions.ProjectException;
import com.solveVan.exceptions.TuneFileException;
import com.solveVan.files.TuneSerializer;
import com.solveVan.shadowdash.DashInfoProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * An open project: a folder that holds the engine definitions of one vehicle (.ecu files), its
 * tunes and its data logs. One project is current at a time.
 */
public final class ProjectManager {

	public static final String logFolderName = "DataLogs";
	public static final String tuneFolderName = "Tunes";
	public static final String CURRENT_TUNE = "CurrentTune.msq";

	/**
	 * Guarded by the class lock through getCurrentProject and setCurrent.
	 */
	private static ProjectManager current = null;

	private final String name;
	private final File path;
	/**
	 * getConfigs returns this list itself, so definitions are added through it. Index 0 is the
	 * main controller.
	 */
	private final List<ResponseHandler> configs = new ArrayList<ResponseHandler>();

	public ProjectManager(String name, File path) {
		this.name = name;
		this.path = path;
	}

	public static synchronized ProjectManager getCurrentProject() {
		return current;
	}

	public static synchronized void setCurrent(ProjectManager project) {
		current = project;
	}

	public final String getName() {
		return name;
	}

	public final String getPath() {
		return path.getAbsolutePath();
	}

	/**
	 * The project's engine definitions; the first is the main controller.
	 */
	public final List<ResponseHandler> getConfigs() {
		return configs;
	}

	private File folder(String folderName) {
		File dir = new File(path, folderName);
		// Each call makes the folder when it is missing, so the getters below create it on first
		// use.
		dir.mkdirs();
		return dir;
	}

	public final File getLogDir() {
		return folder(logFolderName);
	}

	public final File getTuneDir() {
		return folder(tuneFolderName);
	}

	/**
	 * The file that keeps the tune of the named definition: the main controller's is
	 * CurrentTune.msq, any other's carries its name.
	 */
	public final File getTuneFile(String handlerName) {
		// With no definitions, every name maps to CurrentTune.msq. With main "A", the name "B"
		// maps to Tunes/B.msq.
		boolean main = configs.isEmpty() || configs.get(0).getName().equals(handlerName);
		return new File(getTuneDir(), main ? CURRENT_TUNE : handlerName + ".msq");
	}

	/**
	 * Writes the values that the definitions fix into the main controller's tune; returns whether
	 * any was written.
	 */
	public final boolean applyConstants(ControllerConstant[] constants) {
		if (configs.isEmpty()) {
			return false;
		}
		ResponseHandler main = configs.get(0);
		boolean written = false;
		for (ControllerConstant constant : constants) {
			Setting setting = main.getSetting(constant.getName());
			// Constants the main definition has no setting for are skipped, and so is every
			// constant while it is locked.
			if (setting != null && !main.isLocked()) {
				try {
					setting.setValue(main.getLogger(), constant.getValue());
					written = true;
				} catch (ControllerException e) {
					com.solveVan.android.util.AppLog.error("Cannot apply " + constant.getName() + ": " + e.getMessage());
				}
			}
		}
		if (written) {
			// The flush happens only when at least one value was written.
			main.getLogger().flush();
		}
		return written;
	}

	/**
	 * Saves the main controller's tune to the project's tune file.
	 */
	public final void writeTune() throws ConfigurationException {
		if (configs.isEmpty()) {
			throw new ConfigurationException("The project has no engine definition");
		}
		ResponseHandler main = configs.get(0);
		try {
			// The main definition's own name, so the file is always CurrentTune.msq.
			TuneSerializer.save(main, getTuneFile(main.getName()).getAbsolutePath(), new DashInfoProvider());
		} catch (TuneFileException e) {
			// The TuneFileException is kept as the cause.
			throw new ConfigurationException(e.getMessage(), e);
		}
	}

	/**
	 * Stops every definition's controller.
	 */
	public final void close() throws ProjectException {
		for (ResponseHandler handler : configs) {
			// Every definition's controller is stopped, not only the main one.
			handler.getController().stopReads();
		}
	}
}
