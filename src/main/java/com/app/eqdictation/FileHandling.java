package com.app.eqdictation;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

/**
 * File operations on the app's folders under "EQ Dictation".
 */
public class FileHandling {

	private static final String[] AUDIO_EXTENSIONS = { ".wav", ".mp3", ".m4a", ".3gp", ".amr", ".aac" };

	/**
	 * Renames (or moves) a file or folder. Returns whether it worked.
	 */
	public static boolean renameFolder(File from, File to) {
		return from.renameTo(to);
	}

	/**
	 * The files (not folders) in a folder, by name. The file list and the upload service both
	 * index into this list, so the order must stay the same for the same folder.
	 */
	public static ArrayList<File> listAllFilesFromFolder(File folder) {
		ArrayList<File> files = new ArrayList<File>();
		File[] entries = folder.listFiles();
		if (entries == null)
			return files;
		Arrays.sort(entries, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return a.getName().compareToIgnoreCase(b.getName());
			}
		});
		for (File entry : entries) {
			if (entry.isFile())
				files.add(entry);
		}
		return files;
	}

	/**
	 * Moves a file into a folder, keeping its name.
	 */
	public static boolean moveFile(File file, File folder) {
		return renameFolder(file, new File(folder, file.getName()));
	}

	/**
	 * The audio files below a path, folder by folder.
	 */
	public static ArrayList<File> listAllApplicationFiles(String path) {
		ArrayList<File> files = new ArrayList<File>();
		File[] entries = new File(path).listFiles();
		if (entries == null)
			return files;
		Arrays.sort(entries);
		for (File entry : entries) {
			if (entry.isDirectory())
				files.addAll(listAllApplicationFiles(entry.getPath()));
			else if (isAudioFile(entry))
				files.add(entry);
		}
		return files;
	}

	private static boolean isAudioFile(File file) {
		String name = file.getName().toLowerCase(Locale.US);
		for (String extension : AUDIO_EXTENSIONS) {
			if (name.endsWith(extension))
				return true;
		}
		return false;
	}
}
