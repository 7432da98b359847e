package com.app.eqdictation;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The 44-byte RIFF/WAVE header of a PCM file.
 */
public class WavFileHeader {

	public static final int HEADER_SIZE = 44;

	/**
	 * totalAudioLen is the length of the PCM data, totalDataLen the length of the whole file
	 * (data and this header); the RIFF size field holds the file length less its first 8 bytes.
	 */
	public static void WriteWaveFileHeader(OutputStream out, long totalAudioLen,
			long totalDataLen, long longSampleRate, int channels, long byteRate,
			int bitsPerSample) throws IOException {
		byte[] header = new byte[HEADER_SIZE];
		putAscii(header, 0, "RIFF");
		putInt(header, 4, totalDataLen - 8);
		putAscii(header, 8, "WAVE");
		putAscii(header, 12, "fmt ");
		putInt(header, 16, 16); // size of the fmt chunk
		header[20] = 1; // PCM
		header[22] = (byte) channels;
		putInt(header, 24, longSampleRate);
		putInt(header, 28, byteRate);
		header[32] = (byte) (channels * bitsPerSample / 8); // block align
		header[34] = (byte) bitsPerSample;
		putAscii(header, 36, "data");
		putInt(header, 40, totalAudioLen);
		out.write(header, 0, HEADER_SIZE);
	}

	private static void putAscii(byte[] header, int offset, String text) {
		for (int i = 0; i < text.length(); i++)
			header[offset + i] = (byte) text.charAt(i);
	}

	// little-endian, as RIFF wants
	private static void putInt(byte[] header, int offset, long value) {
		for (int i = 0; i < 4; i++)
			header[offset + i] = (byte) ((value >> (8 * i)) & 0xff);
	}
}
