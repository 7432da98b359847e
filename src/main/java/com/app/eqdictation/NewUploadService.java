/*
 * Uploads the dictation files chosen in the app to an Amazon S3 bucket and reports each one to the
 * app's web service, running as a started service. onStartCommand reads the email, deadline and
 * comment extras, builds the S3 client and notification, then renames each selected file with a
 * timestamp suffix and queues one UploadFileTask per file. Each task creates a folder key named
 * after the email, uploads through a TransferManager while broadcasting progress, and posts the
 * details to the upload link. On acceptance the file moves to the Uploaded folder; otherwise the
 * rename and the S3 object are undone. The tasks share one set of fields for the current file
 * name, progress flags, percent counters and manager, and onPostExecute stops the service once
 * every file has reported.
 */
package com.app.eqdictation;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.SparseIntArray;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.transfer.TransferManager;
import com.amazonaws.services.s3.transfer.Upload;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NewUploadService extends Service {

	String comment;
	String email;
	String deadline;
	String strTimestamp;
	HttpEntity resEntity;

	/**
	 * All files of the current folder; the values in index are positions in this list, not file
	 * names.
	 */
	ArrayList<File> filelists;
	AmazonS3Client client;
	String AWSAccessKeyId = "YOUR_AWS_ACCESS_KEY_ID";
	String AWSSecretKey = "YOUR_AWS_SECRET_KEY";

	TransferManager transferManager;
	/**
	 * Names of the files confirmed so far, joined by " , "; each report to the server sends the
	 * whole list, so after a second success it posts "a_<timestamp>.wav , b_<timestamp>.wav".
	 */
	StringBuilder files;

	/**
	 * Selection taken from GlobalAccess; only its values are read, each used as a position into
	 * filelists, and its size is the number of files this batch expects to finish.
	 */
	SparseIntArray index;
	int no;
	/**
	 * Name of the file being handled; uploadFiles sets it while renaming, each task resets it
	 * before uploading, and the progress broadcast and the File-based revert read it.
	 */
	String strFileName;

	GlobalAccess GA;
	NotificationCompat.Builder noti;
	NotificationManager notificationManager;
	/**
	 * With three selected files total is 300, so the second file at 40% with uploadpercent at 100
	 * shows (100 + 40) / 300 * 100, about 46% on the bar.
	 */
	double total;
	/**
	 * Written by the S3 progress listener and polled by the upload loop, which clears them once it
	 * has acted on them.
	 */
	boolean isUploadComplete, isUploadFailed;
	int fileCount;

	int intSuccessful, intUnsuccessful; // Indicates number of files uploaded
										// successfully and unsuccessfully
		
	
	public static boolean isServiceRunning; // Indicates whether the service is running or not
	int intServiceStartId; // Start id of the current start request
	int intUploading; // Determines currentPosition of file number & no. of files uploaded 
	int uploadpercent; // Accumulated upload percent of the files already finished


	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Fetching the received extras
		email = intent.getExtras().getString("email");
		deadline = intent.getExtras().getString("deadline");
		comment = intent.getExtras().getString("comment");

		// One timestamp per start request, so every file in the batch gets the same suffix; the
		// pattern has no underscore, which lets revertToPreviousFileName cut the suffix off at the
		// last "_".
		strTimestamp = new SimpleDateFormat("ddMMyy-HH:mm:ss")
				.format(new Date());
		files = new StringBuilder();

		// Counters restart at zero for each batch; onPostExecute compares their sum with
		// index.size() to detect the end.
		intSuccessful = 0;
		intUnsuccessful = 0;
		intUploading = 0;
		uploadpercent = 0;
		intServiceStartId = startId;

		// Order matters: initialize fills index, filelists and the notification builder before
		// uploadFiles and the tasks read them.
		initialize();
		sendResult("start");
		uploadFiles();

		// If we get killed after returning from here, don't restart
		isServiceRunning = true;
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		isServiceRunning = false;
		// A task that found no network leaves its manager running.
		if (transferManager != null)
			transferManager.shutdownNow(false);
		super.onDestroy();
	}

	private void joinFileNames() {
		for (int i = 0; i < index.size(); i++) {
			if (i > 0) {
				files.append(" , ");
			}
			String filename = filelists.get(index.valueAt(i)).getName();
			String fileExt = filename.substring(filename.lastIndexOf("."));
			files.append(String.format(filename
					.substring(0, filename.lastIndexOf(".")) + "%s" + fileExt,
					"_" + strTimestamp));
		}
	}

	/**
	 * Collects all selected paths before renaming any file. The fourth task argument counts down,
	 * so with three files the tasks send file_count 3, 2 and 1, while the last argument is the
	 * total, 3 each time.
	 */
	private void uploadFiles() {
		System.out.println("No of files to be sent : " + index.size());
		ArrayList<String> filesToBeSent = new ArrayList<String>();
		for(int i = 0; i < index.size(); i++){
			filesToBeSent.add(filelists.get(index.valueAt(i)).getPath());
			System.out.println("File path of Files to be sent and renamed : " + filelists.get(index.valueAt(i)).getPath());
		}
		
		for(int j = 0; j < filesToBeSent.size(); j ++){
		String newfilepath = renameUploadFile(filesToBeSent.get(j));
		new UploadFileTask()
				.execute(email, deadline, comment,
						String.valueOf(index.size() - j),
						new File(newfilepath).getName(),
						newfilepath, String.valueOf(index.size()));
		}
		
	}
	
	private void renameUploadFile(File file){
		strFileName = file.getName();
		String fileExt = strFileName.substring(strFileName.lastIndexOf("."));
		strFileName = strFileName.substring(0,strFileName.lastIndexOf(".")) + "_" + strTimestamp + fileExt;
		System.out.println("NEW FILE NAME : " + strFileName);
		FileHandling.renameFolder(file, new File(file.getParent() + "/" + strFileName));
	}
	
	/**
	 * Inserts "_" plus the batch timestamp before the last dot, renames on disk and returns the
	 * new path: memo.wav becomes memo_<timestamp>.wav in the same folder. A name with no dot makes
	 * lastIndexOf return -1 and substring throw.
	 */
	private String renameUploadFile(String filepath){
		File file = new File(filepath);
		strFileName = file.getName();
		String fileExt = strFileName.substring(strFileName.lastIndexOf("."));
		strFileName = strFileName.substring(0,strFileName.lastIndexOf(".")) + "_" + strTimestamp + fileExt;
		System.out.println("NEW FILE NAME : " + strFileName);
		FileHandling.renameFolder(file, new File(file.getParent() + "/" + strFileName));
		return new File(file.getParent() + "/" + strFileName).getPath();
	}
	

	/**
	 * Lists the folder before reading the selection, since the selection's values index into that
	 * listing.
	 */
	private void initialize() {
		client = new AmazonS3Client(new BasicAWSCredentials(AWSAccessKeyId,
				AWSSecretKey));
		client.setEndpoint(WebServiceLinks.S3_ENDPOINT);
		GA = (GlobalAccess) getApplicationContext();
		System.out.println("New_Upload_Service Current folder : " + GA.getCurrentFolderPath());
		listFolders();
		index = GA.getFilesIndexToBeUploaded();
		total = index.size() * 100; // since uploadpercent increases from 0 - 100 for every file and the total uploadpercent denominator has to increase for every file
		notifyUser();
	}
	
	/**
	 * The folder path from GlobalAccess wins; when it is null the path saved under
	 * "current_folder" is used, and a missing preference gives an empty path.
	 */
	private void listFolders(){
		System.out.println("LIST FOLDERS METHOD ENTERED");
		 if(GA.getCurrentFolderPath() != null){
			 filelists = FileHandling.listAllFilesFromFolder(new File(GA.getCurrentFolderPath()));
		 }else{
			 SharedPreferences sp = getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
			 filelists = FileHandling.listAllFilesFromFolder(new File(sp.getString("current_folder", "")));
		 }
	}

	/**
	 * Only prepares the builder; nothing is posted until the first progress tick of an upload,
	 * under id 1, which every later update reuses.
	 */
	@SuppressLint("NewApi")
	private void notifyUser() {
		noti = new NotificationCompat.Builder(this).setContentTitle(
				"Upload Files").setContentText(
				"Uploading in progress").setSmallIcon(R.drawable.ic_action_upload);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}
	
	/**
	 * Strips the timestamp by cutting at the last underscore: my_memo_<timestamp>.wav becomes
	 * my_memo.wav. The extension comes from strFileName, which the running task set to this same
	 * file's name.
	 */
	private void revertToPreviousFileName(File file) {
		String fileName = file.getName();
		String fileExt = strFileName.substring(strFileName.lastIndexOf("."));
		fileName = fileName.substring(0,fileName.lastIndexOf("_")) + fileExt;
		System.out.println("REVERTED FILE NAME : " + fileName);
		FileHandling.renameFolder(file, new File(file.getParent() + "/" + fileName));
	}
	
	private void revertToPreviousFileName(String filepath) {
		File file = new File(filepath); 
		String fileName = file.getName();
		String fileExt = fileName.substring(fileName.lastIndexOf("."));
		fileName = fileName.substring(0,fileName.lastIndexOf("_")) + fileExt;
		System.out.println("REVERTED FILE NAME : " + fileName);
		FileHandling.renameFolder(file, new File(file.getParent() + "/" + fileName));
	}
	
	
	private void deleteFileFromAmazonS3(String bucketname, String filename) { 
		client.deleteObject(bucketname, filename);
	}
	
	// Moves uploaded file to "Uploaded" folder of Recording Manager (which may be a before-hand created folder or will be created when file has to be moved)
	private void uploadedFolder(String uploadPath) {
		File newUploadfile; // path of the new file which will be moved to the "Uploaded" folder
		// A null path does nothing. If Uploaded already holds a file with this name, the source is
		// deleted instead of moved, keeping the earlier copy; if the folder cannot be created, the
		// file stays where it is.
		if (uploadPath != null) {		
				File uploadedFolder = new File(Environment.getExternalStorageDirectory()
						.getPath() + "/Android/data/com.app.eqdictation/EQ Dictation" + "/Uploaded");
				if(uploadedFolder.exists()){
					newUploadfile = new File(uploadedFolder,new File(uploadPath).getName()); // creating a new file with the same name and in the uploaded folder
					if (newUploadfile.exists()) 
						new File(uploadPath).delete();
					else
						FileHandling.moveFile(new File(uploadPath), uploadedFolder);
				}else{
				if (uploadedFolder.mkdirs()) {
					newUploadfile = new File(uploadedFolder,new File(uploadPath).getName());
					if (newUploadfile.exists())
						new File(uploadPath).delete();
					else
						FileHandling.moveFile(new File(uploadPath), uploadedFolder);
				}
			}
		}
	}
	
	/**
	 * Builds a manager only when the field is null; uploadFileInAmazon nulls it after each file,
	 * so each task that reaches the upload gets a fresh one.
	 */
	private void initializeAmazon(){
		if (transferManager == null)
			transferManager = new TransferManager(client);
	}
	
    /**
     * Puts a zero-length object whose key ends in "/", which S3 tools show as a folder; the task
     * passes the email value as the name, so each user's uploads share one key prefix.
     */
    private void createFolder(String bucketname, String foldername){
            ObjectMetadata metadata = new ObjectMetadata();
            metadata.setContentLength(0);
         // Create empty content
        InputStream emptyContent = new ByteArrayInputStream(new byte[0]);
      	
      // Create a PutObjectRequest passing the foldername suffixed by /
      PutObjectRequest putObjectRequest = new PutObjectRequest(bucketname, foldername , emptyContent, metadata);
      
      // Send request to S3 to create folder
      client.putObject(putObjectRequest);
    }
	
	/**
	 * Returns "success" or "failed", or null when there is no network at the start; it also
	 * returns null when the upload is already done before the first check, because the loop body
	 * never runs.
	 */
	private String uploadFileInAmazon(String filepath, String filename) {

		String uploadstatus = null;
		System.out.println("Filepath : " + filepath + " ;  Filename : " + filename);
		
		 if (isNetworkAvailable())
		 {
			 
			    // The flags are shared fields: a late event of the last file must not count for this one.
			    isUploadComplete = false;
			    isUploadFailed = false;
			    Upload upload = transferManager.upload("eqdictationapp", filename, new File(filepath));
	            upload.addProgressListener(new ProgressListener() {
	            	public void progressChanged(ProgressEvent event) {
	                    if ( event.getEventCode() == ProgressEvent.FAILED_EVENT_CODE){
	                    	isUploadFailed = true;
	                    }else if (event.getEventCode() == ProgressEvent.COMPLETED_EVENT_CODE){
	                        isUploadComplete = true;
	                    }
	                }
	            });		        
	            
	            // Counts files started in this service; after each file, uploadpercent is rebased
	            // to this count times 100.
	            intUploading++;
	            // Polls every 3 seconds; each tick broadcasts the running percent and posts the
	            // notification before checking the outcome.
	            while (!upload.isDone()) {	  
	            	try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	            	System.out.println("Progress : " + upload.getProgress().getPercentTransferred());
	            	updateProgress(uploadpercent + upload.getProgress().getPercentTransferred(), strFileName, new File(filepath).length());
	            	noti.setProgress(100, (int)(((uploadpercent + upload.getProgress().getPercentTransferred())/total)*100), false);
	                notificationManager.notify(1, noti.build());
	                // A lost network or a failed event ends the wait as a failure; the file still
	                // counts as a full 100 toward the bar, so the next file starts from the right
	                // base.
	                if(!isNetworkAvailable() || isUploadFailed){
	                	isUploadFailed = false;
	                	uploadstatus = "failed";
	                	uploadpercent = intUploading * 100;
	                	break;
	                }else if (!isUploadComplete){
	                	uploadstatus = "failed";
	                }else{
	                	// A completed event with zero bytes transferred is counted as a failure.
	                	if(upload.getProgress().getBytesTransferred() == 0){
	                		uploadstatus = "failed";
	                		System.out.println("Bytes Transferred  : " + upload.getProgress().getBytesTransferred() + "and status : " + uploadstatus);	      
	                		isUploadComplete = false;
	                		uploadpercent = intUploading * 100;
	    	            }else{
	    	            	uploadstatus = "success";
	    	            	System.out.println("Bytes Transferred  : " + upload.getProgress().getBytesTransferred() + "and status : " + uploadstatus);
	    	            	isUploadComplete = false;
	    	            	uploadpercent = intUploading * 100;
	    	            }
	                	break;
	                }  
	            }	       	            	
	            
	            // The manager is discarded after every file, leaving its client (the service's own)
	            // open. initializeAmazon builds a new one when the next task starts.
	            transferManager.shutdownNow(false);
				transferManager = null;
	            return uploadstatus;
			 } else {
		         return null;
			}
	}
	

	public void onCreate() {
		super.onCreate();

	}

	/**
	 * 
	 * Broadcasts the status to the upload progress receiver.
	 * 
	 */

	public void sendResult(String message) {
		// "start", "stop" and the "update" messages from updateProgress all travel under this one
		// action, told apart by the Status extra.
		Intent intent = new Intent();
		intent.setAction("com.action.update.UPLOAD_PROGRESS");
		if (message != null) {
			intent.putExtra("Status", message);
			System.out.println("Upload_Service : " + message);
		}
		sendBroadcast(intent);
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// True only when an active network exists and reports itself available or connected; no
		// active network gives false.
		return connectivityManager.getActiveNetworkInfo() != null
				&& (connectivityManager.getActiveNetworkInfo()
						.isAvailable() || connectivityManager
						.getActiveNetworkInfo().isConnected());
	}

	/**
	 * 
	 * Uploads a file to Amazon S3 and sends its details (email, deadline,
	 * comments, file names) to the required link (in class WebServiceLinks)
	 * via HTTP Post.
	 * 
	 */
	private class UploadFileTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			
			String s = null, uploadstatus = null;	
			StringBuilder sb = new StringBuilder();
			
			initializeAmazon();
			
			// A failed folder creation is only logged; the upload still runs if the network is
			// present at the second check.
			if(isNetworkAvailable()){
				try{
				createFolder("eqdictationapp", params[0] + "/");
				} catch(Exception e){
					System.out.println("Caught exception while creating folder in amazon : " + e.toString());
				}
			if (isNetworkAvailable()){
				strFileName = new File(params[5]).getName();
				try{
				uploadstatus = uploadFileInAmazon(params[5], params[0] + "/" + new File(params[5]).getName());
				} catch(Exception e){
					System.out.println("Caught exception while uploading folder to amazon : " + e.toString());
				}	
				// Only a successful S3 upload leads to the server report; any other outcome
				// restores the local name and returns null, which counts as a failure.
				if (uploadstatus != null && uploadstatus.equals("success")) {
					if (files != null && !files.toString().equals("")) {
						files.append(" , ");
					}
					files.append(params[4]);
					
					System.out.println("Files uploaded : " + files.toString());
					// posting the received details to the server
					List<NameValuePair> namevaluepair = new ArrayList<NameValuePair>();
					namevaluepair.add(new BasicNameValuePair("email", params[0]));
					namevaluepair.add(new BasicNameValuePair("dead_line",
							params[1]));
					namevaluepair
							.add(new BasicNameValuePair("comments", params[2]));
					namevaluepair.add(new BasicNameValuePair("file_count",
							params[3]));
					namevaluepair
							.add(new BasicNameValuePair("device_type", "android"));
					namevaluepair.add(new BasicNameValuePair("device_id",
							GA.getDevice_id()));
					namevaluepair
							.add(new BasicNameValuePair("file", files.toString()));
					namevaluepair
					.add(new BasicNameValuePair("filename", params[4]));
					namevaluepair
					.add(new BasicNameValuePair("total_file", params[6]));
					fileCount = Integer.parseInt(params[3]);
					try {
						// If the form cannot be encoded, sb stays empty, the JSON parse below
						// throws and the file takes the refusal path.
						sb = HttpMethods.doPost(new UrlEncodedFormEntity(
								namevaluepair), WebServiceLinks.UPLOAD_LINK);
						System.out.println("File upload link result : " + sb.toString());
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					try {
						JSONObject json = new JSONObject(sb.toString());
						String status = json.getString("status");
						// Status "1" is acceptance and moves the renamed file to Uploaded; any
						// other value deletes the S3 object and restores the local name.
						if (status.equals("1")) {
							System.out.println(sb.toString());
							uploadedFolder(params[5]);
						} else {
							System.out.println("New_Upload_Service_doinbackground :  Sending details failed");		
							revertToPreviousFileName(new File(params[5]));
							deleteFileFromAmazonS3("eqdictationapp",
									params[0] + "/" + new File(params[5]).getName());
							return s;
						}
					} catch (JSONException e) {
						// A reply that isn't JSON confirms nothing: handled as a refusal.
						e.printStackTrace();
						revertToPreviousFileName(new File(params[5]));
						deleteFileFromAmazonS3("eqdictationapp",
								params[0] + "/" + new File(params[5]).getName());
						return s;
					}
					// The only non-null result; onPostExecute matches this exact string.
					s = "Transcation Complete";
				}else{
					System.out.println("New_Upload_Service_doinbackground : Uploading failed");
					revertToPreviousFileName(new File(params[5]));
				}
			}else{
				System.out.println("New_Upload_Service_doinbackground : Network not available 2");
			}
			}else{
				System.out.println("New_Upload_Service_doinbackground : Network not available 1");
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
		
			if(result == null)
				intUnsuccessful++;
			else if(result.equals("Transcation Complete"))
				 intSuccessful++;
			
			try {
				if((intSuccessful + intUnsuccessful) == index.size()){
					sendResult("stop");
					isServiceRunning = false;
					
					if(intSuccessful == index.size()){
					noti.setContentText("Upload Complete").setProgress(0,0,false); // upload complete notification update
					notificationManager.notify(1, noti.build());
					sendUploadStatus("Successful", "The selected file/s have been successfully uploaded and moved to the 'Uploaded' folder in Recording Manager.");
					}else if(intUnsuccessful == index.size()){
						noti.setContentText("Upload Failed").setProgress(0,0,false); // upload failed notification update
						notificationManager.notify(1, noti.build());
						sendUploadStatus("Sorry!", "File upload failed");							
					}else if(intSuccessful < index.size()){
						noti.setContentText("Upload Partially Complete").setProgress(0,0,false); // upload partially complete notification update
						notificationManager.notify(1, noti.build());
						sendUploadStatus("Successful", intSuccessful + " files out of " + index.size() + " have been successfully uploaded");							
					}							
					System.out.println(result);
					stopSelf();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * Opens up a ActivityDialog if file has been successfully uploaded or
	 * failed to be uploaded.
	 * 
	 */
	public void sendUploadStatus(String title, String message) {
		// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from the service's context rather
		// than from an activity.
		Intent dialogIntent = new Intent(getBaseContext(), ActivityDialog.class);
		dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		dialogIntent.putExtra("message", message);
		dialogIntent.putExtra("title", title);
		getApplication().startActivity(dialogIntent);
	}

	// Broadcasts the upload progress of the current file
	public void updateProgress(double val, String filename,  long filesize) {
		Intent intent = new Intent();
		intent.setAction("com.action.update.UPLOAD_PROGRESS");
		intent.putExtra("Status", "update");
		intent.putExtra("value", val);
		intent.putExtra("filename", filename);
		intent.putExtra("filesize", String.format("%.2f",((double)(filesize/1024)/1024)));
		System.out.println("Upload_Service_updateprogress : " + val);
		sendBroadcast(intent);
	}
	
	@SuppressLint("NewApi")
	@Override
    public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
		noti.setContentText("Upload Failed").setProgress(0,0,false); // upload cancelled notification update
		notificationManager.notify(1, noti.build());
		sendUploadStatus("Sorry!", "File upload failed");
    }
}
