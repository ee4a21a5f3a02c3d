/*
 * Lazily created singleton that, while auto upload is on in settings, lists stored files and
 * queues those not yet sent to CloudFileManager. The Context passed to the first getInstance call
 * is kept, and contexts passed later are ignored.
 */
package com.solveVan.shadowdash;

import android.content.Context;

import com.solveVan.android.cloud.CloudFileManager;
import com.solveVan.android.storage.StorageUtils;
import com.solveVan.project.ProjectManager;

import java.io.File;
import java.util.ArrayList;

/** Queues local files for cloud upload when auto upload is enabled. */
public final class CacheSyncer {

    private static CacheSyncer instance = null;
    Context context;

    private static void submitFile(File file){
        if(AppSettings.getInstance().isAutoUpload()){
            CloudFileManager.getInstance().queueUpload(file);
        }
    }

    public void uploadPendingFiles(){
        if(AppSettings.getInstance().isAutoUpload()){
            File appStorage = null;
            File[] pFiles = null;
            // With a current project, its folder is listed; otherwise the default storage reached
            // through the kept Context is listed.
            if(ProjectManager.getCurrentProject() != null){
                appStorage = new File(ProjectManager.getCurrentProject().getPath());
                pFiles = StorageUtils.listFiles(appStorage);
            }else{
                pFiles = StorageUtils.listDefaultFiles(context);
            }
            ArrayList uploadList = AppSettings.getInstance().getUploadedFiles();
            CloudFileManager fileManager = CloudFileManager.getInstance();
            for(int i = 0; i < pFiles.length; i++){
                // A file is queued only if its name is absent from the settings' uploaded list and
                // the cloud manager has neither queued nor uploaded it, so repeat calls add no
                // duplicates.
                if(!uploadList.contains(pFiles[i].getName())){
                    if(!fileManager.isQueued(pFiles[i]) && !fileManager.isUploaded(pFiles[i])) {
                        fileManager.queueUpload(pFiles[i]);
                    }
                }
            }
        }
    }

    private CacheSyncer(Context context){
        this.context = context;
    }

    public static CacheSyncer getInstance(Context context){
        if(instance == null){
            instance = new CacheSyncer(context);
        }
        return instance;
    }
}
