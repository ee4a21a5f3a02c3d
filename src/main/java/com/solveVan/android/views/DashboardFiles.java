package com.solveVan.android.views;

import android.content.Context;

import com.solveVan.android.dashboard.DashboardLayout;
import com.solveVan.android.dashboard.PageHolder;
import com.solveVan.android.dashboard.loader.DashFileLoader;
import com.solveVan.android.dashboard.loader.DashFileWriter;
import com.solveVan.android.storage.DashboardSaveException;
import com.solveVan.android.storage.StorageUtils;
import com.solveVan.android.util.AppLog;
import com.solveVan.android.util.FileLoadException;
import com.solveVan.comm.ResponseHandler;
import com.solveVan.project.ProjectManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads and saves the user's dashboards as .dash files: the home dashboard in the app's
 * "dashboards" folder (home_landscape.dash, home_portrait.dash; the bundled home dashboard until
 * one is saved), the other pages in the "dashboards" folder of their project
 * (dashboard_N_landscape.dash, dashboard_N_portrait.dash, N from 0). A page holds its landscape
 * layout and its portrait layout.
 */
public final class DashboardFiles {

	private static final String FOLDER = "dashboards";
	private static final String HOME = "home";
	private static final String PAGE = "dashboard_";
	private static final String BUNDLED_LANDSCAPE = "msii-led.dash";
	private static final String BUNDLED_PORTRAIT = "vertical-msii-led.dash";

	private static DashboardFiles instance = null;

	private DashboardFiles() {
	}

	/**
	 * Synchronized so two threads cannot each make an instance.
	 */
	public static synchronized DashboardFiles getInstance() {
		if (instance == null) {
			instance = new DashboardFiles();
		}
		return instance;
	}

	/**
	 * The saved home dashboard, or the bundled one for an orientation never saved; an orientation
	 * that cannot be read is left empty.
	 */
	public final PageHolder loadHomeDashboard(Context context) {
		PageHolder page = new PageHolder();
		// The empty project name selects the home files, and the page number is then ignored. The
		// bundled name is passed for the fallback described above.
		page.setLandscape(load(context, layoutFile(context, "", 0, false), BUNDLED_LANDSCAPE));
		page.setPortrait(load(context, layoutFile(context, "", 0, true), BUNDLED_PORTRAIT));
		return page;
	}

	/**
	 * The saved pages of the current project, from page 0 up to the first page never saved, at
	 * most count; empty without a project.
	 */
	public final ArrayList loadDashboards(Context context, int count) {
		ArrayList pages = new ArrayList();
		ProjectManager project = ProjectManager.getCurrentProject();
		if (project == null) {
			return pages;
		}
		// Stops at the first page with neither orientation saved, so pages after a gap are not
		// loaded. Example: pages 0, 1 and 3 saved, count 5, gives pages 0 and 1.
		for (int i = 0; i < count; i++) {
			DashboardLayout landscape = loadLayout(context, project.getName(), i, false);
			DashboardLayout portrait = loadLayout(context, project.getName(), i, true);
			// A page with only one orientation saved is kept, with the other orientation null.
			if (landscape == null && portrait == null) {
				break;
			}
			PageHolder page = new PageHolder();
			page.setLandscape(landscape);
			page.setPortrait(portrait);
			pages.add(page);
		}
		return pages;
	}

	/**
	 * As loadDashboards(Context, int), when the current project has an engine definition for the
	 * firmware signature (any signature when it is null or empty); otherwise no pages.
	 */
	public final ArrayList loadDashboards(Context context, String signature, int count) {
		ProjectManager project = ProjectManager.getCurrentProject();
		// A blank signature matches any project, even one with no definitions. Signatures are
		// compared with surrounding spaces trimmed on both sides.
		boolean matches = signature == null || signature.trim().length() == 0;
		if (project != null) {
			List<ResponseHandler> configs = project.getConfigs();
			// Stops at the first definition whose signature matches.
			for (int i = 0; !matches && i < configs.size(); i++) {
				String own = configs.get(i).getSignature();
				matches = own != null && own.trim().equals(signature.trim());
			}
		}
		return matches ? loadDashboards(context, count) : new ArrayList();
	}

	/**
	 * The saved layout of one orientation of a page of the named project, or of the home dashboard
	 * when the name is empty; null when none was saved or it cannot be read.
	 */
	public final DashboardLayout loadLayout(Context context, String projectName, int page, boolean portrait) {
		File file = layoutFile(context, projectName, page, portrait);
		// A missing file gives null without calling the loader, so there is no bundled fallback
		// here.
		return file.exists() ? load(context, file, null) : null;
	}

	/**
	 * Saves both orientations of the home dashboard (an orientation without a layout is left as it
	 * was).
	 */
	public final void saveHomeDashboard(Context context, PageHolder page, String appName) throws DashboardSaveException {
		if (page != null) {
			save(page.getLandscape(), layoutFile(context, "", 0, false), appName);
			save(page.getPortrait(), layoutFile(context, "", 0, true), appName);
		}
	}

	/**
	 * Saves the pages (PageHolders, in page order) under the named project; a page or an
	 * orientation without a layout is left as it was.
	 */
	public final void saveDashboards(Context context, ArrayList pages, String projectName, String appName) throws DashboardSaveException {
		// The home dashboard has its own save. An empty name here would select the home files and
		// overwrite them.
		if (projectName == null || projectName.length() == 0) {
			throw new DashboardSaveException("No project to save the dashboards in");
		}
		// The page number is the list index, so a null entry keeps its place and leaves its files
		// as they were.
		for (int i = 0; i < pages.size(); i++) {
			PageHolder page = (PageHolder) pages.get(i);
			if (page != null) {
				save(page.getLandscape(), layoutFile(context, projectName, i, false), appName);
				save(page.getPortrait(), layoutFile(context, projectName, i, true), appName);
			}
		}
	}

	private static File layoutFile(Context context, String projectName, int page, boolean portrait) {
		if (projectName == null || projectName.length() == 0) {
			// The home files ignore the page number.
			return new File(StorageUtils.getDirectory(context, FOLDER), fileName(HOME, portrait));
		}
		// The project name is used as the folder name as it stands.
		File folder = new File(new File(StorageUtils.getProjectsDirectory(context), projectName), FOLDER);
		return new File(folder, fileName(PAGE + page, portrait));
	}

	private static String fileName(String base, boolean portrait) {
		return base + (portrait ? "_portrait.dash" : "_landscape.dash");
	}

	private static DashboardLayout load(Context context, File file, String bundledName) {
		try {
			return DashFileLoader.loadDashboard(context, file, bundledName);
		} catch (FileLoadException e) {
			// An unreadable layout is logged and treated as absent, so the rest still loads.
			AppLog.error(e.getMessage());
			return null;
		}
	}

	private static void save(DashboardLayout layout, File file, String appName) throws DashboardSaveException {
		if (layout == null) {
			return;
		}
		File folder = file.getParentFile();
		// A folder that already exists passes here, because mkdirs would return false for it.
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new DashboardSaveException("Cannot make folder " + folder);
		}
		try {
			DashFileWriter.saveDashboard(layout, file, appName);
		} catch (IOException e) {
			// The I/O error stays attached as the cause.
			throw new DashboardSaveException(e.getMessage(), e);
		}
	}
}
