package com.app.eqdictation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Joins two 16-bit mono WAV files into a third one in the same folder.
 */
public class WavMerger {

	/**
	 * Writes the data of the first file, then that of the second, under one header, to a new file
	 * beside the first (Merged_N.wav, the first N not taken). Returns its path; the inputs are left
	 * for the caller to delete.
	 */
	public static String CombineWaveFile(String file1, String file2, int sampleRate) {
		File folder = new File(file1).getParentFile();
		File combined = new File(folder, "Merged_1.wav");
		for (int i = 2; combined.exists(); i++)
			combined = new File(folder, "Merged_" + i + ".wav");

		long totalAudioLen = audioLength(file1) + audioLength(file2);
		int channels = 1;
		int bitsPerSample = 16;
		long byteRate = (long) sampleRate * channels * bitsPerSample / 8;
		try {
			FileOutputStream out = new FileOutputStream(combined);
			WavFileHeader.WriteWaveFileHeader(out, totalAudioLen,
					totalAudioLen + WavFileHeader.HEADER_SIZE, sampleRate, channels, byteRate,
					bitsPerSample);
			copyAudio(file1, out);
			copyAudio(file2, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println("WavMerger_CombineWaveFile : " + combined.getPath());
		return combined.getPath();
	}

	private static long audioLength(String file) {
		return Math.max(0, new File(file).length() - WavFileHeader.HEADER_SIZE);
	}

	private static void copyAudio(String file, FileOutputStream out) throws IOException {
		FileInputStream in = new FileInputStream(file);
		in.skip(WavFileHeader.HEADER_SIZE);
		byte[] data = new byte[8192];
		int read;
		while ((read = in.read(data)) != -1)
			out.write(data, 0, read);
		in.close();
	}
}
