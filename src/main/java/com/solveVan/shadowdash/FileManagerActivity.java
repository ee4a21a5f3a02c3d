/*
 * Shows the log files of one log folder as a list, lets the user select files and act on them
 * (cloud upload or cancel, Dropbox upload, email, delete), and keeps the list and storage totals
 * current. onCreate fills the folder spinner before loadLogFiles runs, because loadLogFiles reads
 * the spinner's selected folder, and only then creates the list adapter. The loaded array lives in
 * the static logFiles and the user's choice in selectedFiles, which the upload, cancel, delete,
 * share and Dropbox methods work on. Cloud, Dropbox and session managers report changes through
 * the listener methods, which post work through listView or handler; those listeners are attached
 * in onResume and detached in onStop.
 */
package com.solveVan.shadowdash;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.solveVan.android.cloud.CloudFileManager;
import com.solveVan.android.cloud.FileActionListener;
import com.solveVan.android.dropbox.DropboxListener;
import com.solveVan.android.dropbox.DropboxManager;
import com.solveVan.android.storage.StorageUtils;
import com.solveVan.network.AuthenticationException;
import com.solveVan.project.ProjectManager;
import com.solveVan.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FileManagerActivity extends ListActivity implements FileActionListener, LoginListener {

	/**
	 * Status codes returned by getFileStatus and mapped to icons by getFileIcon.
	 */
	static final int TYPE_NONE = 0;
	static final int TYPE_LOCAL = 1;
	static final int TYPE_SHARED = 2;
	static final int TYPE_REMOTE = 3;

	/**
	 * Static, so the last loaded list outlives this activity instance. It stays empty until
	 * loadLogFiles succeeds.
	 */
	static File[] logFiles = new File[0];
	/**
	 * Labels serve both as the dialog item texts and as the keys showActionDialog checks to avoid
	 * adding an action twice; FileManagerOptionsListener receives the same list, so item positions
	 * line up with these strings.
	 */
	static String deleteLabel = "Delete";
	static String uploadLabel = "Upload";
	static String emailLabel = "Email File";
	static String uploadAgainLabel = "Upload Again";
	static String cancelUploadLabel = "Cancel upload";
	static String dropboxLabel = "Send to Dropbox";
	
	FileListAdapter adapter;
	TextView fileCountView = null;
	TextView freeSpaceView = null;
	TextView totalSizeView = null;
	ListView listView = null;
	Button uploadButton = null;
	Button actionButton = null;
	Spinner folderSpinner = null;
	LinearLayout folderSpinnerLayout = null;
	LinearLayout buttonLayout = null;
	/**
	 * The log files the user has selected.
	 */
	ArrayList<File> selectedFiles = new ArrayList<File>();
	
	boolean brandingHidden = false;
	/** The list is in name order, that is oldest log first, until sortFiles turns it round. */
	boolean newestFirst = false;
	public static String HIDE_BRANDING_EXTRA = "hideBranding";
	/**
	 * Holds this activity and is registered with DropboxManager in onResume and removed in onStop.
	 */
	DropboxListener dropboxListener = new FileManagerRefreshListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The extra is read with default false, so a missing intent, missing extras or a missing
		// key all leave branding shown.
		if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getBoolean(HIDE_BRANDING_EXTRA, false)){
			brandingHidden = true;
		}
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.file_manager);
		// Called with this activity before loadLogFiles, whose error path uses the no-argument
		// getInstance.
		ConnectionManager2.getInstance(this);
		
		fileCountView = (TextView)findViewById(R.id.fileCount);
		freeSpaceView = (TextView)findViewById(R.id.freeSpace);
		totalSizeView = (TextView)findViewById(R.id.totalSize);
		
		uploadButton = (Button)findViewById(R.id.uploadButton);
		actionButton = (Button)findViewById(R.id.actionButton);
		buttonLayout = (LinearLayout)findViewById(R.id.buttonLayout);
		folderSpinner = (Spinner)findViewById(R.id.folderSpinner);
		folderSpinnerLayout = (LinearLayout)findViewById(R.id.folderLayout);
		
		listView = super.getListView(); 
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		if(brandingHidden){
			//hide logo
			ImageView logoView = (ImageView)findViewById(R.id.logo);
			logoView.setVisibility(View.GONE);
		}
		
		uploadButton.setOnClickListener(new FileManagerActionListener(this));
		actionButton.setOnClickListener(new FileManagerSortListener(this));
		
		
		// The spinner must be filled before loadLogFiles below reads its selection; when no folder
		// names come back the spinner gets no adapter, its selection is null, and the root log
		// folder is loaded.
		String[] folders = StorageUtils.getLogFolderNames(getApplicationContext());
		if(folders != null && folders.length > 0){
			//If folders exist in the log directory, then allow the user to choose, otherwise hide spinner dialog.
			List<String> spinnerValues = new ArrayList<String>();
			// Stays -1 unless a folder name equals the current project's name, in which case the
			// spinner keeps its default first item.
			int selectIndex = -1;
			ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getApplicationContext(),
					android.R.layout.simple_spinner_item, spinnerValues);
			spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        	for(int i = 0; i < folders.length; i++){
               spinnerValues.add(folders[i]);
               if(ProjectManager.getCurrentProject() != null && ProjectManager.getCurrentProject().getName().equals(folders[i])){
            	   selectIndex = i;
               }
        	}
        	folderSpinner.setAdapter(spinnerAdapter);
        	if(selectIndex >=0){
        		folderSpinner.setSelection(selectIndex);
        	}
		}

		// With exactly one folder the spinner is hidden but still holds that folder as its
		// selection, so files still load from it.
		if(folders != null && folders.length == 1) {
			folderSpinnerLayout.setVisibility(View.GONE);
		}
		
		// The adapter is created after the files are loaded, and the selection listener is
		// attached last, after the adapter exists.
		loadLogFiles();
		adapter = new FileListAdapter(this, this);
		setListAdapter(adapter);

		folderSpinner.setOnItemSelectedListener(new FileManagerItemSelectedListener(this));
	}
	
	/**
	 * Load our log array. First check if there is a folder selected and if so load files from that folder. 
	 * Otherwise load files from root log folder.
	 */
	final void loadLogFiles(){		

		// Null when the spinner has no adapter or no items.
		String folder = (String) folderSpinner.getSelectedItem();

		try {
			if(folder != null) {
				// Per-folder logs sit in the subfolder named by ProjectManager.logFolderName under
				// that folder in the projects directory.
				File logFolder = new File(StorageUtils.getProjectsDirectory(getApplicationContext()), folder + File.separator + ProjectManager.logFolderName);
				logFiles = StorageUtils.listLogFiles(logFolder);
			} else {
				logFiles = StorageUtils.getLogFiles(this);	
			}
			// Sorting here means every reload keeps the current newestFirst direction.
			orderLogFiles();

        	
		} catch (Exception e) {
			// On failure logFiles keeps its previous value.
			ConnectionManager2.getInstance().showMessage("Error opening Log Directory", "Unable to open log file directory: " + e.getLocalizedMessage());
			return;
		}
	}
	
	/**
	 * Turns the list round: newest log first, or oldest first again.
	 */
	final void sortFiles(){
		newestFirst = !newestFirst;
		orderLogFiles();
		adapter.notifyDataSetChanged();
	}

	private void orderLogFiles(){
		// A null comparator sorts by File's natural order, a lexicographic comparison of path
		// names; reverseOrder flips it, so a, b, c becomes c, b, a when newestFirst is true.
		Arrays.sort(logFiles, newestFirst ? Collections.<File>reverseOrder() : null);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
	}
	
	/**
	 * Free space is measured on the root log directory even when a project folder is selected,
	 * while the count and total size come from logFiles.
	 */
	final void updateStorageInfo() {
		//Calc free space
        File logDir = StorageUtils.getLogDirectory(this);
		StatFs stats = new StatFs(logDir.getAbsolutePath());
		stats.restat(logDir.getAbsolutePath());
		long blocks = stats.getAvailableBlocks();
		// blocks is a long, so the product is taken in long arithmetic; for example 1000 available
		// blocks of 4096 bytes give 4,096,000 bytes, shown as 3.906 MB.
		long freeSpace = blocks * stats.getBlockSize(); 
		fileCountView.setText(String.valueOf(logFiles.length));
		freeSpaceView.setText(formatSize(freeSpace));
		long sum = 0;
		for(int i=0; i<logFiles.length; ++i){
			sum += logFiles[i].length();
		}
		totalSizeView.setText(formatSize(sum));
	}

	/**
	 * Picks the unit by size and formats with US grouping. Because setMinimumFractionDigits raises
	 * the maximum when it is larger, KB always shows two decimals and MB three. Examples: 500
	 * gives 500 bytes, 1000 gives 1,000 bytes, 1536 gives 1.50 KB, 2,621,440 gives 2.500 MB.
	 */
	static String formatSize(long value) {
		   double size = value;

		    DecimalFormat normalDf = (DecimalFormat) NumberFormat.getInstance(Locale.US);
		    normalDf.setGroupingUsed(true);

		    String stringSize;
		    if (size < 1024) {
		        normalDf.setMaximumFractionDigits(0);
		        normalDf.setMinimumFractionDigits(0);
		        stringSize = normalDf.format(size) + " bytes";
		    } else if (size < 1024 * 1024) {
		        normalDf.setMaximumFractionDigits(0);
		        normalDf.setMinimumFractionDigits(2);
		        stringSize = normalDf.format(size / 1024) + " KB";
		    } else {
		        normalDf.setMaximumFractionDigits(2);
		        normalDf.setMinimumFractionDigits(3);
		        stringSize = normalDf.format(size / (1024 * 1024)) + " MB";
		    }


		    return stringSize;
	}
	
	
	/**
	 * Builds the same label list as showActionDialog, without showing a dialog.
	 */
	private ArrayList buildActionList(){
		ArrayList actions = new ArrayList();
		for(File logFile:selectedFiles){
			if(CloudFileManager.getInstance().isUploading(logFile)){
				if(!actions.contains(cancelUploadLabel)){
					actions.add(cancelUploadLabel);
				}
			}
			if(!CloudFileManager.getInstance().isUploading(logFile) && !CloudFileManager.getInstance().isShared(logFile)){
				if(!(actions.contains(uploadLabel) || actions.contains(uploadAgainLabel))){
					if(CloudFileManager.wasUploaded(logFile)){
						actions.add(uploadAgainLabel);
					} else {
						actions.add(uploadLabel);
					}
				}
				if(!actions.contains(emailLabel)){
					actions.add(emailLabel);
				}
				if(!actions.contains(deleteLabel)){
					actions.add(deleteLabel);
				}
			} else {
				if(!actions.contains(emailLabel)){
					actions.add(emailLabel);
				}
				
			}
			
			if(DropboxManager.getInstance().isLinked()){
				if(!actions.contains(dropboxLabel)){
					actions.add(dropboxLabel);
				}
			}
			
		}
		return actions;
	}
	
	private List getSelectedFiles(){
		return selectedFiles;
	}
	
	/**
	 * Collects each distinct action that applies to at least one selected file. A file being
	 * uploaded adds Cancel upload; a file neither uploading nor shared adds Email File, Delete,
	 * and Upload or Upload Again, whichever the first such file calls for; any other file adds
	 * only Email File; a linked Dropbox adds Send to Dropbox. Example without Dropbox: an
	 * uploading file followed by a previously uploaded one gives Cancel upload, Email File, Upload
	 * Again, Delete.
	 */
	final void showActionDialog(){
		ArrayList actions = new ArrayList();
		for(File logFile:selectedFiles){
			if(CloudFileManager.getInstance().isUploading(logFile)){
				if(!actions.contains(cancelUploadLabel)){
					actions.add(cancelUploadLabel);
				}
			}
			if(!CloudFileManager.getInstance().isUploading(logFile) && !CloudFileManager.getInstance().isShared(logFile)){
				if(!(actions.contains(uploadLabel) || actions.contains(uploadAgainLabel))){
					if(CloudFileManager.wasUploaded(logFile)){
						actions.add(uploadAgainLabel);
					} else {
						actions.add(uploadLabel);
					}
				}
				if(!actions.contains(emailLabel)){
					actions.add(emailLabel);
				}
				if(!actions.contains(deleteLabel)){
					actions.add(deleteLabel);
				}
			} else {
				if(!actions.contains(emailLabel)){
					actions.add(emailLabel);
				}
				
			}
			
			if(DropboxManager.getInstance().isLinked()){
				if(!actions.contains(dropboxLabel)){
					actions.add(dropboxLabel);
				}
			}
			
		}
		// An empty selection yields no actions and no dialog.
		if(actions.size() > 0){
			CharSequence[] a = (CharSequence[])actions.toArray(new CharSequence[actions.size()]);
			final AlertDialog.Builder actionMenuBuilder = new AlertDialog.Builder(this);
			actionMenuBuilder.setTitle("File Actions");
			// The listener gets the same list, so a clicked index maps back to its label.
			actionMenuBuilder.setItems(a, new FileManagerOptionsListener(this, actions));
			AlertDialog actionMenu = actionMenuBuilder.create();
			actionMenu.show();
		}
	}
	
	final void uploadSelected(){
		for(File logFile:selectedFiles){
			CloudFileManager.getInstance().upload(logFile);
		}
	}
	
	final void cancelUploadSelected(){
		for(File logFile:selectedFiles){
			CloudFileManager.getInstance().cancelUpload(logFile);
		}
	}
	
	final void deleteSelected(){
		// Iterates a copy because successful deletes remove entries from selectedFiles, which
		// would break iteration over that list itself.
		for(File f: new ArrayList<File>(selectedFiles)){
			// A failed delete is reported and skipped; the remaining files are still processed.
			// A deleted file leaves the selection. The list and the storage totals are reloaded
			// afterwards either way.
			if(!f.delete()){
				Toast.makeText(getApplication(), f.getName()+" Delete Failed!", Toast.LENGTH_SHORT).show();
			} else {
				selectedFiles.remove(f);
			}
		}
		loadLogFiles();
		updateStorageInfo();
	}
	
	final void uploadSelectedToDropbox(){
		for(File logFile:selectedFiles){
			// Files already uploading to Dropbox are not uploaded again.
			if(!DropboxManager.getInstance().isUploading(logFile)){
				DropboxManager.getInstance().upload(logFile);
			}
		}
	}
	
	/**
	 * Created once and reused: onResume posts refreshTask and refreshList posts refreshListTask.
	 */
	final Runnable refreshTask = new StorageInfoRunnable(this);
	final Runnable refreshListTask = new RefreshViewsRunnable(this);
	
	final void refreshList(){
		// Posting to the list view runs the refresh on the UI thread, whatever thread calls
		// refreshList.
		listView.post(refreshListTask);
	}
	
	final void refreshViews(){
		adapter.notifyDataSetChanged();
		if(listView != null){
			listView.postInvalidate();
			listView.refreshDrawableState();
		}
	}
	
	@Override
	public final void onFilesChanged() {
		refreshList();
	}

	@Override
	public final void onFileChanged(File f) {
		refreshList();
	}

	@Override
	public final void onFileRenamed(File f, String newName) {
		refreshList();
	}

	public final void shareSelectedFiles() {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("application/octet-stream");
		Uri sLogUri = null;
		// An empty selection only shows a toast; otherwise the subject counts the files, so three
		// files give "3 " followed by the app name and " Log Files Attached".
		if(selectedFiles.size() == 0){
			Toast.makeText(getApplication(), "No Files Selected.", Toast.LENGTH_SHORT).show();
			return;
		} else if(selectedFiles.size() == 1){
			i.putExtra(Intent.EXTRA_SUBJECT, "1 "+AppSettings.APP_NAME+" Log File Attached");
		} else {
			i.putExtra(Intent.EXTRA_SUBJECT, selectedFiles.size()+" "+AppSettings.APP_NAME+" Log Files Attached");
		}
		// One file goes as ACTION_SEND; several go as ACTION_SEND_MULTIPLE, with every file attached.
		ArrayList<Uri> uris = new ArrayList<Uri>();
		for(File logFile: selectedFiles){
			i.putExtra(Intent.EXTRA_TEXT, "Attached FRD Log File");
			sLogUri = Uri.parse("file://" + logFile.getAbsolutePath());
			Log.v(this.getClass().getSimpleName(), "sLogUri=" + sLogUri);
			uris.add(sLogUri);
		}
		if(uris.size() == 1){
			i.putExtra(Intent.EXTRA_STREAM, sLogUri);
		} else {
			i.setAction(Intent.ACTION_SEND_MULTIPLE);
			i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		}
		startActivity(Intent.createChooser(i, "Send mail..."));
	}

	@Override
	public final void onFileRemoved(File f) {
		refreshList();
	}

	@Override
	public final void onLoggedIn() {
		// Login and logout post their view changes through handler rather than touching views
		// inside the callback.
		HideFileManagerViewsRunnable hideTask = new HideFileManagerViewsRunnable(this);
		handler.post(hideTask);
	}
	
	@Override
	public final void onLoggedOut() {
		ShowFileManagerViewsRunnable showTask = new ShowFileManagerViewsRunnable(this);
		handler.post(showTask);
	}
	
	/**
	 * Assigned during construction, before any login callback can use it.
	 */
	private final Handler handler = new FileManagerHandler(this);

	@Override
	public final void onLoginFailed() {
		
	}
	
	

	/**
	 * Sends one file with its name in the subject, the single-file form of shareSelectedFiles.
	 */
	private void sendLogFile(File logFile) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("application/octet-stream");
		i.putExtra(Intent.EXTRA_SUBJECT, "Log File: " + logFile.getName());
		i.putExtra(Intent.EXTRA_TEXT, "Attached FRD Log File");
		Uri sLogUri = Uri.parse("file://" + logFile.getAbsolutePath());
		Log.v(this.getClass().getSimpleName(), "sLogUri=" + sLogUri);
		i.putExtra(Intent.EXTRA_STREAM, sLogUri);
		startActivity(Intent.createChooser(i, "Send mail..."));
	}
	
	final void toggleSelection(File logFile){
		// Membership uses File.equals, which compares path names, so a different File object for
		// the same path still toggles it off.
		if(selectedFiles.contains(logFile)){
			selectedFiles.remove(logFile);
		} else {
			selectedFiles.add(logFile);
			
		}
	}
	
	/**
	 * Maps the status from getFileStatus to a drawable id.
	 */
	static int getFileIcon(File logFile){
		int fileStatus = getFileStatus(logFile);
		int id = R.drawable.file_icon_default;
		switch(fileStatus){
		case TYPE_NONE:
				id = R.drawable.file_icon_none;
			break;
		case TYPE_LOCAL:
				id = R.drawable.file_icon_local;
			break;
		case TYPE_REMOTE:
				id = R.drawable.file_icon_remote;
			break;
		case TYPE_SHARED:
				id = R.drawable.file_icon_shared;
			break;
		default:
			break;
		}
		return id;
	}
	
	static int getFileStatus(File logFile){
		// Checks run in priority order: shared on either service, then uploading on either, then
		// an earlier cloud upload. A file both shared and uploading reports TYPE_SHARED; one
		// uploading only to Dropbox reports TYPE_LOCAL.
		if(CloudFileManager.getInstance().isShared(logFile) || DropboxManager.getInstance().isShared(logFile)){
			return FileManagerActivity.TYPE_SHARED;
		} else if(CloudFileManager.getInstance().isUploading(logFile) || DropboxManager.getInstance().isUploading(logFile)){
			//Background action
			return FileManagerActivity.TYPE_LOCAL;
		} else if(CloudFileManager.wasUploaded(logFile)){
			return FileManagerActivity.TYPE_REMOTE;
		}
		
		return FileManagerActivity.TYPE_NONE;
	}
	
	@Override
	public synchronized void onResume() {
        //Request an updated file list
		
		super.onResume();
		// Posted through handler rather than run inline, so storage info updates after resume
		// returns.
		handler.post(refreshTask);

		// The upload button is hidden when a session is active or no network is available.
		if((SessionManager.getInstance().hasActiveSession()) || !ConnectionManager2.getInstance().isNetworkAvailable()){
			uploadButton.setVisibility(View.INVISIBLE);
		}
		// These listeners are added on every resume but removed only in onStop. The managers skip a
		// listener that is already registered, so a resume without a preceding stop adds none twice.
		SessionManager.getInstance().addListener(this);
		CloudFileManager.getInstance().addListener(this);
		DropboxManager.getInstance().addListener(dropboxListener);
	}

	@Override
	public void onStop() {
		// All three registrations from onResume are removed here, so the managers stop calling
		// into this activity once it is stopped.
		CloudFileManager.getInstance().removeListener(this);
		DropboxManager.getInstance().removeListener(dropboxListener);
		SessionManager.getInstance().removeListener(this);
		super.onStop();
	}
	
	private void signIn(){
    	try {
			// A failed sign-in surfaces only as a toast with the exception message.
			SessionManager.getInstance().relogin();
		} catch (final AuthenticationException ae) {
			Toast.makeText(this, "Sign in failed " + ae.getMessage(), Toast.LENGTH_SHORT).show();
		}
    }
	
	private void populateFolderSpinner(){
        // Same filling and selection logic as in onCreate; with exactly one folder it also hides
        // the spinner layout.
        String[] folders = StorageUtils.getLogFolderNames(getApplicationContext());
        if(folders != null && folders.length > 0){
        	 //If folders exist in the log directory, then allow the user to choose, otherwise hide spinner dialog.
        	List<String> spinnerValues = new ArrayList<String>();
        	int selectIndex = -1;

        	ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getApplicationContext(),
            		android.R.layout.simple_spinner_item, spinnerValues);
        	spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        	for(int i = 0; i < folders.length; i++){
               spinnerValues.add(folders[i]);
               if(ProjectManager.getCurrentProject() != null && ProjectManager.getCurrentProject().getName().equals(folders[i])){
            	   selectIndex = i;
               }
        	}
        	folderSpinner.setAdapter(spinnerAdapter);
        	if(selectIndex >=0){
        		folderSpinner.setSelection(selectIndex);
        	}
        }  

		if(folders != null && folders.length == 1) {
			folderSpinnerLayout.setVisibility(View.GONE);
			return;
		} 
		
       
	}
}
