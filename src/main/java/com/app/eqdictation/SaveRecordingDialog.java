/*
 * Shows the dialog that names and saves a finished recording, or discards it. Save checks the
 * typed name, renames the recorded file beside itself with its old extension, resets the shared
 * recording state in GlobalAccess and then opens either the stored next intent or PlayerActivity
 * with the new path. Cancel deletes the file, and the cross only reports the close. The calling
 * context must implement onDialogAction and have GlobalAccess as its application.
 */
package com.app.eqdictation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class SaveRecordingDialog {
	/**
	 * Listener taken from the context that opened the dialog most recently.
	 */
	private static onDialogAction action;
	/**
	 * Screen to open after Save or Cancel while GlobalAccess marks the user as leaving the
	 * recording, so setIntent must be called before then.
	 */
	private static Intent intent;
	/**
	 * Extension of the recorded file, dot included, e.g. ".wav" from "Audio.wav"; it is added to
	 * the typed name on rename.
	 */
	private static String fileExt;
	private static GlobalAccess GA;
	
	
	/**
	 * This function is to create the Save Recording dialogue
	 */
	public static void openSaveRecordingDialog(final Context context, String recordedFilePath) {

		action = (onDialogAction) context;
		if(recordedFilePath!=null)
			System.out.println(recordedFilePath);
		else
			System.out.println("null");
		GA=(GlobalAccess) context.getApplicationContext();
		final File recordedfile = new File(recordedFilePath);
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.customdialog_record);

		// set transparent background if required
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// no cancellation by clicking out of bounds
		dialog.setCanceledOnTouchOutside(false);

		// file name input
		final EditText etName = (EditText) dialog
				.findViewById(R.id.customdialog_etBody);
		
		if(recordedfile.exists()){
			String fileName = recordedfile.getName();
			// lastIndexOf keeps only the last suffix, so "take.1.wav" gives ".wav".
			fileExt=fileName.substring(fileName.lastIndexOf("."));
		}
		
		Button dialogSave = (Button) dialog.findViewById(R.id.customdialog_btnSave);
		Button dialogCancel = (Button) dialog
				.findViewById(R.id.customdialog_btnCancel);
		ImageView dialogCross=(ImageView) dialog.findViewById(R.id.customdialog_ivCross);
		
		
		dialogSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// onSaved is reported on every Save press, before the name is checked.
				action.onSaved();
				
				// If user provide any file title or not
				if (etName.getText().toString().trim().equals("")) {
					DialogMessage
							.customDialog(context, "Warning",
									"Please provide a file name", "OK");
				} else if (!etName.getText().toString().trim()
						.matches("[a-zA-Z0-9_ ]*")) {

					// If the name has invalid characters, show a warning
					DialogMessage.customDialog(context, "Warning",
							"Please provide a valid name", "OK");

				} else {
					File parentFile = recordedfile.getParentFile();
					// The trimmed name plus the old extension, in the same folder, e.g. "Meeting
					// 2" becomes "Meeting 2.wav".
					File newfile = new File(parentFile, etName.getText()
							.toString().trim() + fileExt);
					
					//If file does not exists, then only change its name.
					if (!newfile.exists()) {
						FileHandling.renameFolder(recordedfile, newfile);
						
						//Saving and setting the renamed file as the output path.
						Recording.setOutputFilePath(newfile.getPath());
						/*After saving the file, ArrayList File names should be cleared*/
						ArrayList<String> tobemergedfiles=GA.getFilesToBeMerged();
						if(tobemergedfiles!=null){
							tobemergedfiles.clear();
							GA.setFilesToBeMerged(tobemergedfiles);
						}
						GA.setRecordingDuration(0);
						GA.setIsRecordingSaved(true);
						
						Toast.makeText(context, "save record", Toast.LENGTH_LONG).show();
						
						// Leaving the recording screen takes the user to the stored intent;
						// otherwise the saved file opens in the player.
						if(GA.isLeavingRecording){
							GA.setIsLeavingRecording(false);
							context.startActivity(intent);
						}else{
							Intent intent = new Intent(context,
									PlayerActivity.class);
							intent.putExtra("Activity", "RecordActivity");
							intent.putExtra("SongPath",
									Recording.getOutputFilePath());
							context.startActivity(intent);
							((Activity) context).overridePendingTransition(
									R.anim.push_left_in,
									R.anim.push_left_out);
						}
						dialog.dismiss();
					} else {
						DialogMessage.customDialog(context, "Warning",
								"This file is already exists",
								"OK");
					}
				}
			}
		});
		

		dialogCross.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				//User closed the dialog; the recording is kept
				
				action.onCancelled();
				dialog.dismiss();
				
			}
		});
		
		dialog.show();

		dialogCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				/* Cancel discards the recording and deletes its file */
				action.onDiscarded();
				GA.setIsRecordingDiscarded(true);
				GA.setIsRecordingSaved(false);

				// Both branches delete the file; only the leaving branch opens the stored intent,
				// and only the other resets the duration.
				if (GA.isLeavingRecording) {
					recordedfile.delete();
					GA.setIsLeavingRecording(false);
					context.startActivity(intent);
				} else{
					recordedfile.delete();
					GA.setRecordingDuration(0);
				}
				dialog.dismiss();
			}
		});
		
	}
	
	public static void setIntent(Intent NextIntent){
		intent=NextIntent;
	}

}
