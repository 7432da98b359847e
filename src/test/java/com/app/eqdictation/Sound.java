package com.app.eqdictation;

import android.media.AudioRecord;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The microphone and the media player under Robolectric: a 440 Hz tone delivered at the real rate
 * of 11025 16-bit samples a second, and each file's duration worked out from its WAV data.
 */
public class Sound {

	public static final int RATE = 11025;

	/** The tone's bytes, in the order they were delivered. */
	public static class Tone implements ShadowAudioRecord.AudioRecordSource {
		public final ByteArrayOutputStream fed = new ByteArrayOutputStream();
		private long sample;

		@Override
		public synchronized int readInByteArray(byte[] buffer, int offset, int size, boolean isBlocking) {
			for (int i = 0; i + 1 < size; i += 2, sample++) {
				short value = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / RATE));
				buffer[offset + i] = (byte) value;
				buffer[offset + i + 1] = (byte) (value >> 8);
			}
			fed.write(buffer, offset, size);
			try {
				Thread.sleep(size * 1000L / 2 / RATE);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return size;
		}
	}

	/** Feeds the microphone with a tone, and lets the media player open the app's WAV files. */
	public static Tone install() {
		final Tone tone = new Tone();
		ShadowAudioRecord.setSourceProvider(new ShadowAudioRecord.AudioRecordSourceProvider() {
			@Override
			public ShadowAudioRecord.AudioRecordSource get(AudioRecord record) {
				return tone;
			}
		});
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				for (File file : FileHandling.listAllApplicationFiles(root().getPath())) {
					if (DataSource.toDataSource(file.getAbsolutePath()).equals(source))
						return new ShadowMediaPlayer.MediaInfo(
								(int) ((file.length() - 44) * 1000 / (2 * RATE)), 0);
				}
				return null;
			}
		});
		return tone;
	}

	public static File root() {
		return new File(Environment.getExternalStorageDirectory(),
				"Android/data/com.app.eqdictation/EQ Dictation");
	}

	public static File recorded(String name) {
		return new File(root(), "Recorded/" + name);
	}

	/** A silent WAV file of the given length in the app's folder ("Recorded/x.wav"). */
	public static File wav(String path, int ms) {
		File file = new File(root(), path);
		file.getParentFile().mkdirs();
		try {
			Files.write(file.toPath(), new byte[44 + 2 * RATE * ms / 1000]);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		return file;
	}

	public static byte[] read(File file) {
		try {
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** A little-endian 32-bit field of a WAV header. */
	public static long field(byte[] wav, int offset) {
		return (wav[offset] & 0xffL) | (wav[offset + 1] & 0xffL) << 8
				| (wav[offset + 2] & 0xffL) << 16 | (wav[offset + 3] & 0xffL) << 24;
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
