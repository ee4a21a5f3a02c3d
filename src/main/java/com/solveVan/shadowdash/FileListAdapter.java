/*
 * List adapter that shows the static FileManagerActivity.logFiles array as rows with a name, size,
 * icon, progress bar and checkbox. Each row view keeps a FileRowHolder in its tag, and the row's
 * listeners are attached only once, when the view is first inflated. Those listeners read
 * holder.position when they fire, so a recycled row acts on whichever file it currently shows. One
 * activity reference supplies status, icons and selection; the other supplies the inflater and the
 * upload click target.
 */
package com.solveVan.shadowdash;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solveVan.R;

import java.util.Objects;

public final class FileListAdapter extends BaseAdapter implements Filterable {
    final FileManagerActivity activity;
    private FileManagerActivity fileManager;
    private LayoutInflater inflater;

    public FileListAdapter(FileManagerActivity activity, FileManagerActivity fileManager) {
        super();
        this.activity = activity;
        this.inflater = LayoutInflater.from(fileManager);
        this.fileManager = fileManager;
    }

    @Override
    public int getCount() {
        // The count follows the static array directly, so the array must not be null while the
        // list is shown.
        return FileManagerActivity.logFiles.length;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    @Override
    public Object getItem(int position) {
        return FileManagerActivity.logFiles[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FileRowHolder holder;
        // Inflation and listener wiring happen only for a new view; a recycled view reuses its
        // holder from the tag.
        if(convertView == null) {
            convertView = this.inflater.inflate(R.layout.file_list_item, null);
            holder = new FileRowHolder(this);
            holder.nameView = (TextView) convertView.findViewById(R.id.file_name);
            holder.sizeView = (TextView) convertView.findViewById(R.id.file_size);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.file_checkbox);
            holder.iconView = (ImageView) convertView.findViewById(R.id.file_icon);
            holder.position = position;
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.file_progress);
            convertView.setOnLongClickListener(new FileLongClickListener(this.activity, holder));
            // requireNonNull throws at the first inflation if fileManager is null.
            holder.iconView.setOnClickListener(new UploadClickListener(Objects.requireNonNull(this.fileManager), holder));
            holder.checkBox.setOnCheckedChangeListener(new SelectionChangeListener(this));
            convertView.setTag(holder);
        }
        else {
            holder = (FileRowHolder)convertView.getTag();
        }

        // The status decides the progress bar below; the icon is looked up separately from the
        // file.
        int status = this.activity.getFileStatus(FileManagerActivity.logFiles[position]);
        holder.nameView.setText(FileManagerActivity.logFiles[position].getName());
        holder.sizeView.setText(FileManagerActivity.formatSize(FileManagerActivity.logFiles[position].length()));
        holder.iconView.setBackgroundResource(this.activity.getFileIcon(FileManagerActivity.logFiles[position]));
        ProgressBar progressBar = holder.progressBar;
        // The progress bar shows only for TYPE_SHARED; every other status hides it but keeps its
        // space.
        int visibility = status == FileManagerActivity.TYPE_SHARED ? View.VISIBLE : View.INVISIBLE;
        progressBar.setVisibility(visibility);
        // Rebinding updates the holder's position, which the listeners captured at inflation use.
        holder.position = position;
        // The tag is set before setChecked because setChecked can fire SelectionChangeListener,
        // which finds the file through this tag.
        holder.checkBox.setTag(Integer.valueOf(holder.position));
        // The box mirrors selectedFiles, so recycled rows do not carry over a previous row's
        // check.
        holder.checkBox.setChecked(this.activity.selectedFiles.contains(FileManagerActivity.logFiles[position]));
        return convertView;
    }
}
