package com.app.eqdictation;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Holds a single recording session in static state. Audio is captured as raw 16-bit PCM into a
 * temp file, and on stop it is wrapped in a WAV header.
 */
public class Recording {
	private static GlobalAccess GA;
	private static AudioRecord recorder = null;
	static Context mContext;

		
	private static int bufferSize = 0;
	private static Thread recordingThread = null;
	private static volatile boolean isRecording = false;
	private static final int RECORDER_BPP = 16;

	private static String output_filepath;
	private static ArrayList<String> files_tobe_merged;

	private static final String AUDIO_RECORDER_FOLDER = "EQ Dictation/Recorded";
	private static final String AUDIO_RECORDER_TEMP_FILE = "record_temp.raw";
	private static final String AUDIO_RECORDER_FILE_EXT_WAV = ".wav";

	static int BufferElements2Rec = 1024; // number of 16 bit elements per read buffer
	static int BytesPerElement = 2; // 2 bytes in 16bit format
	private static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	//record flag
	private boolean isRecordingStop=false;
	
	private static final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
	
	private static int  RECORDER_SAMPLERATE = 11025;
	
	private static int mSampleRates[] = {8000, 11025, 16000, 22050, 32000,44100,48000};
	private static String strRecorder_filepath;
	private static String strTemp_filepath;

	public static void initialize(Context context){
		
		mContext=context;
		
		// Samsung devices record at 8000 Hz instead of 11025 Hz. This must run before
		// getMinBufferSize so the buffer size matches the rate actually used.
		if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
			RECORDER_SAMPLERATE=8000;
		}
		
		// The same bufferSize sets the chunk size for both reading from the recorder and copying
		// into the WAV file.
		bufferSize = AudioRecord.getMinBufferSize(RECORDER_SAMPLERATE,
				RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING);

		
		files_tobe_merged = new ArrayList<String>();
		
		GA = (GlobalAccess) context.getApplicationContext();
	}
	


	/**
	 * Every call appends the returned path to files_tobe_merged and publishes that list to GA, so
	 * two calls without a merge leave two entries.
	 */
	private static String getFilename() {
		String filepath = Environment.getExternalStorageDirectory().getAbsolutePath();
		filepath +="/Android/data/com.app.eqdictation";
		File file = new File(filepath, AUDIO_RECORDER_FOLDER);

		if (!file.exists()) {

			file.mkdirs();
		}

		strRecorder_filepath = file.getAbsolutePath()+"/"+"Audio" + AUDIO_RECORDER_FILE_EXT_WAV;
		
		boolean blnIsExistsFile = new File(strRecorder_filepath).exists();

		// If Audio.wav already exists, a time-of-day stamp is added to the name, e.g.
		// Audio_143005.wav.
		if(blnIsExistsFile){
			
			//When file already exists, add time stamp in its name.
			SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
			String strCurrentDateTime = sdf.format(new Date());
				
			strRecorder_filepath = file.getAbsolutePath()+"/"+"Audio_"  + strCurrentDateTime + AUDIO_RECORDER_FILE_EXT_WAV;
		}
		
		
		//making array list to pass it to merging process after the recording is stopped.
		files_tobe_merged.add(strRecorder_filepath);
		GA.setFilesToBeMerged(files_tobe_merged);
		
		return strRecorder_filepath;

	}

	private static  String getTempFilename() {
		String filepath = Environment.getExternalStorageDirectory().getAbsolutePath();
		filepath+="/Android/data/com.app.eqdictation";
		File file = new File(filepath, AUDIO_RECORDER_FOLDER);

		if (!file.exists()) {

			file.mkdirs();
		}

		return file.getAbsolutePath() +"/"+ AUDIO_RECORDER_TEMP_FILE;
	}

	/**
	 * When append is true, new audio is added to the end of the existing temp file instead of
	 * replacing it.
	 */
	public static void startRecording(final boolean append) {

		recorder = new AudioRecord(AudioSource.VOICE_RECOGNITION,
				RECORDER_SAMPLERATE, RECORDER_CHANNELS,
				RECORDER_AUDIO_ENCODING, BufferElements2Rec * BytesPerElement);

		int i = recorder.getState();
		// startRecording is called only when the recorder initialized. The writer thread is
		// started either way, but without a working recorder it finds the flag cleared and ends.
		if (i != AudioRecord.STATE_UNINITIALIZED)
			recorder.startRecording();

		// The flag is set before the thread starts so the write loop does not exit on its first
		// check.
		isRecording = i != AudioRecord.STATE_UNINITIALIZED;

		recordingThread = new Thread(new Runnable() {

			@Override
			public void run() {
				writeAudioDataToFile(append);
			}
		}, "AudioRecorder Thread");

		recordingThread.start();
	}

	public static void stopRecording(boolean append) {
		if (null != recorder) {
			// Clearing the flag ends the writer loop after its current read; waiting for it keeps
			// that last buffer in the file and the recorder in place while it reads.
			isRecording = false;
			try {
				recordingThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (recorder.getState() != AudioRecord.STATE_UNINITIALIZED)
				recorder.stop();
			recorder.release();

			recorder = null;
			recordingThread = null;
		}


		// Only in append mode is the temp file turned into a WAV, deleted, and merged with any
		// earlier file in the list.
		if(append){
			copyWaveFile(getTempFilename(), getFilename());
			Log.v("record", "temporary file");
			
			deleteTempFile();
			//merge two files
			concatenateFiles();
		}
		
	}

	private static void deleteTempFile() {
		File file = new File(getTempFilename());

		if (file.exists()) {
			file.delete();
		}
	}

	private static void writeAudioDataToFile(boolean append) {
		byte data[] = new byte[bufferSize];
		String filename = getTempFilename();
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(filename, append);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		int read = 0;

		if (os != null) {
			while (isRecording) {
				read = recorder.read(data, 0, bufferSize);
				
				// A negative result is an error code, such as -3 (ERROR_INVALID_OPERATION); such reads
				// are skipped, and any other result writes the bytes read.
				if (read > 0) {
					try {
						os.write(data, 0, read);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			try {
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes a 44-byte header followed by the raw data. For example, 22050 audio bytes give
	 * totalDataLen 22094.
	 */
	private static void copyWaveFile(String inFilename, String outFilename) {
		FileInputStream in = null;
		FileOutputStream out = null;
		long totalAudioLen = 0;
		long totalDataLen = totalAudioLen + WavFileHeader.HEADER_SIZE;
		long longSampleRate = RECORDER_SAMPLERATE;
		int channels = 1;
		// At 11025 Hz mono 16-bit, 16 * 11025 * 1 / 8 = 22050 bytes per second; at 8000 Hz it is
		// 16000.
		long byteRate = RECORDER_BPP * RECORDER_SAMPLERATE * channels / 8;

		setOutputFilePath(outFilename);
		System.out.println("Recording_coPYwAVEfILE()_OutputFilePath : "+ getOutputFilePath());
		
		byte[] data = new byte[bufferSize];
		try {
			in = new FileInputStream(inFilename);
			out = new FileOutputStream(outFilename);
			totalAudioLen = in.getChannel().size();
			totalDataLen = totalAudioLen + WavFileHeader.HEADER_SIZE;
			System.out.println("File size: " + totalDataLen);

			WavFileHeader.WriteWaveFileHeader(out, totalAudioLen, totalDataLen, longSampleRate,
					channels, byteRate, RECORDER_BPP);

			while (in.read(data) != -1) {
				out.write(data);
			}

			in.close();
			out.close();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	
	// Tries sample rates, formats and channel configurations until a recorder initializes
	public AudioRecord findAudioRecord() {
	    // Tries rates from low to high, 8-bit before 16-bit, and mono before stereo. The first
	    // recorder that initializes is returned, or null if none does.
	    for (int rate : mSampleRates) {
		        for (short audioFormat : new short[] { AudioFormat.ENCODING_PCM_8BIT, AudioFormat.ENCODING_PCM_16BIT }) {
		            for (short channelConfig : new short[] { AudioFormat.CHANNEL_IN_MONO, AudioFormat.CHANNEL_IN_STEREO }) {
		                try {
		                	System.out.println( "Attempting rate " + rate + "Hz, bits: " + audioFormat + ", channel: "
		                            + channelConfig);
		                    int bufferSize = AudioRecord.getMinBufferSize(rate, channelConfig, audioFormat);

		                    if (bufferSize != AudioRecord.ERROR_BAD_VALUE) {
		                        // check if we can instantiate and have a success
		                        AudioRecord recorder = new AudioRecord(AudioSource.DEFAULT, rate, channelConfig, audioFormat, bufferSize);

		                        if (recorder.getState() == AudioRecord.STATE_INITIALIZED)
		                            return recorder;
		                    }
		                } catch (Exception e) {
		                    System.out.println( rate + "Exception, keep trying." );
		                }
		            }
		        }
		    }
		    return null;
		}
	
	public static String getOutputFilePath() {
		return output_filepath;
	}

	public static void setOutputFilePath(String setOutputPath) {
		if (output_filepath != null) {
			output_filepath = null;
		}
		output_filepath = setOutputPath;
	}


	/**
	 * Merges only when exactly two paths are listed: index 0 is the earlier file and index 1 the
	 * newly copied one. Both are deleted and replaced by the single combined path, so the next
	 * append merges into it.
	 */
	private static  void concatenateFiles() {
		if (files_tobe_merged.size() == 2) {

			/*Merging two files in array list*/
			String combined_filepath = WavMerger.CombineWaveFile(
					files_tobe_merged.get(0)/* Original */,
					files_tobe_merged.get(1)/*Temp*/ 
					,RECORDER_SAMPLERATE);

			//Delete the recording file that will be stored as combined file
			File file=new File(files_tobe_merged.get(0));
			file.delete();
			//Delete Temp Files which will be combined into another file
			file=new File(files_tobe_merged.get(1));
			file.delete();
			
			files_tobe_merged.clear();
			GA.setFilesToBeMerged(files_tobe_merged);
			files_tobe_merged.add(combined_filepath);
			GA.setFilesToBeMerged(files_tobe_merged);
			
			//Saving and setting the combined file as the output path.
			setOutputFilePath(combined_filepath);
			System.out.println("Recording_concatenatefiles()_OutputFilePath : "+ getOutputFilePath());
			GA.setFilesToBeMerged(files_tobe_merged);
			
			
		}
	}
}
