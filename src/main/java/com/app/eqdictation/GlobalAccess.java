/*
 * Keeps the values the screens share in plain fields of the Application object, which each screen
 * reaches through getApplicationContext(). The values live only in memory and are gone once the
 * process ends. The getters return the stored objects themselves, so a caller that changes the
 * returned SparseIntArray or list changes what every other reader sees.
 */
package com.app.eqdictation;

import android.app.Application;
import android.util.SparseIntArray;

import java.util.ArrayList;

/**
 * Application class: the values that the screens and the upload service share while the app runs.
 */
public class GlobalAccess extends Application {

	/**
	 * Null until setEmail_id is called, which is why ContactSupportActivity checks for null before
	 * prefilling.
	 */
	private String email_id;
	private String deviceId;
	private String currentFolderPath;
	// Positions of the chosen files in FileHandling.listAllFilesFromFolder(current folder)
	private SparseIntArray filesIndex = new SparseIntArray();
	/**
	 * Written by CalenderViewActivity as two-digit day, two-digit month and four-digit year,
	 * joined by dashes.
	 */
	private String currentDateAndTime;
	private int recordingDuration;
	private ArrayList<String> filesToBeMerged = new ArrayList<String>();
	public boolean isLeavingRecording;
	private boolean isRecordingSaved, isRecordingDiscarded;

	public String getEmail_id() {
		return email_id;
	}

	public void setEmail_id(String email_id) {
		this.email_id = email_id;
	}

	// Not getDeviceId: Context.getDeviceId() returns an int since Android 14.
	public String getDevice_id() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getCurrentFolderPath() {
		return currentFolderPath;
	}

	public void setCurrentFolderPath(String currentFolderPath) {
		this.currentFolderPath = currentFolderPath;
	}

	/**
	 * MainActivity keeps toggling this same array after storing it, so readers see each later
	 * change.
	 */
	public SparseIntArray getFilesIndexToBeUploaded() {
		return filesIndex;
	}

	public void setFilesIndexToBeUploaded(SparseIntArray filesIndex) {
		this.filesIndex = filesIndex;
	}

	public String getCurrentDateAndTime() {
		return currentDateAndTime;
	}

	public void setCurrentDateAndTime(String currentDateAndTime) {
		this.currentDateAndTime = currentDateAndTime;
	}

	public int getRecordingDuration() {
		return recordingDuration;
	}

	public void setRecordingDuration(int recordingDuration) {
		this.recordingDuration = recordingDuration;
	}

	public ArrayList<String> getFilesToBeMerged() {
		return filesToBeMerged;
	}

	public void setFilesToBeMerged(ArrayList<String> filesToBeMerged) {
		this.filesToBeMerged = filesToBeMerged;
	}

	public void setIsLeavingRecording(boolean isLeavingRecording) {
		this.isLeavingRecording = isLeavingRecording;
	}

	public void setIsRecordingSaved(boolean isRecordingSaved) {
		this.isRecordingSaved = isRecordingSaved;
	}

	public void setIsRecordingDiscarded(boolean isRecordingDiscarded) {
		this.isRecordingDiscarded = isRecordingDiscarded;
	}
}
