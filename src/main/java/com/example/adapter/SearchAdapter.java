/*
 * Backs a list of media files, showing each file's name with a video or audio icon chosen from the
 * MIME type of its extension. The constructor keeps a full copy of the starting list. filter
 * rebuilds the shown list from that copy by a case-insensitive substring match on file names, then
 * asks the list to redraw. Rows are recycled through a ViewHolder stored in each row view's tag.
 */
package com.example.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.eqdictation.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class SearchAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<File> filelist = null;
	private ArrayList<File> arraylist;
	private LayoutInflater inflater;
	
	public SearchAdapter(Context context, ArrayList<File> FileListArray)
	{
		mContext = context;
		filelist = FileListArray;
		inflater = LayoutInflater.from(mContext);
		this.arraylist = new ArrayList<File>();
		// This copy is never filtered, so files dropped by one search come back on the next.
		this.arraylist.addAll(filelist);
	}
	
	public int getCount() {
		// The count follows the filtered list, not the full copy.
		return filelist.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder v = null;
		
		// A row is inflated only when no recycled view is given, and the holder saves the view
		// lookups on reuse.
		if(convertView == null)
		{
			v = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_file_folder,null);
			
			v.tvFileName = (TextView) convertView.findViewById(R.id.adapterfilefolder_tvFileFolderName);
			v.ivFileIcon = (ImageView) convertView.findViewById(R.id.adapterfilefolder_ivFileFolderIcon);
			v.ivInfoIcon = (ImageView) convertView.findViewById(R.id.adapterfilefolder_ivInfo);
			v.ivSelectedIcon = (ImageView) convertView.findViewById(R.id.adapterfilefolder_ivSelected);
			
			convertView.setTag(v);
		}
		else
		{
			v = (ViewHolder) convertView.getTag();
		}
		
		// The row view's id then equals its index in the current filtered list.
		convertView.setId(position);
		
		v.tvFileName.setText(filelist.get(position).getName());
		
		// For example, "clip.mp4" gives the extension "mp4" and a "video/mp4" type, so the row
		// gets the video icon.
		if(getMimeTypeOfFile(Uri.fromFile(filelist.get(position))).contains("video"))
		{
			v.ivFileIcon.setBackgroundResource(R.drawable.video);
		}
		if(getMimeTypeOfFile(Uri.fromFile(filelist.get(position))).contains("audio"))
		{
			v.ivFileIcon.setBackgroundResource(R.drawable.audio);
		}		
		
		v.ivInfoIcon.setBackgroundResource(R.drawable.moreinfo);
		
		// INVISIBLE hides the info icon but keeps its space in the row.
		v.ivInfoIcon.setVisibility(View.INVISIBLE);
		
		return convertView;
	}
	
	private String getMimeTypeOfFile(Uri uri)
	{
		String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		
		// No type is known for a name without a readable extension; its row then sets no icon.
		return mimeType == null ? "" : mimeType;
	}	
	
	static class ViewHolder
	{
		ImageView ivFileIcon;
		ImageView ivSelectedIcon;
		ImageView ivInfoIcon;
		TextView tvFileName;
	}	
	
    public void filter(String charText)
    {
        charText = charText.toLowerCase(Locale.getDefault());
        // filelist is the same list object passed to the constructor, so clearing it also changes
        // the caller's list.
        filelist.clear();
        // An empty query restores every file. Otherwise the query "Rec" is lowered to "rec" and
        // matches both "Recording1.mp3" and "old_rec.wav".
        if (charText.length() == 0) 
        {
        	filelist.addAll(arraylist);
        } 
        else 
        {
        	for (File wp : arraylist)
	        {
			    if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText))
			    {
			    	filelist.add(wp);
			    } 
	         }
        }
        // Without this call the list view would keep showing the old rows.
        notifyDataSetChanged();
   }
}
