package com.custom.imageMan;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Hides a text in the two lowest bits of the R, G and B bytes of a pixel array, and reads it back.
 * Each message byte takes four colour bytes, high bits first; the text is framed by START and END.
 */
public class LSB2bit {

	private static final String START = "@!#";
	private static final String END = "#!@";

	/** ARGB pixels (row order) to their R, G, B bytes, three per pixel. */
	public static byte[] convertArray(int[] pixels) {
		byte[] rgb = new byte[pixels.length * 3];
		for (int i = 0; i < pixels.length; i++) {
			rgb[i * 3] = (byte) ((pixels[i] >> 16) & 0xff);
			rgb[i * 3 + 1] = (byte) ((pixels[i] >> 8) & 0xff);
			rgb[i * 3 + 2] = (byte) (pixels[i] & 0xff);
		}
		return rgb;
	}

	/** R, G, B byte triples back to one opaque ARGB int per pixel. */
	public static int[] byteArrayToIntArray(byte[] rgb) {
		int[] pixels = new int[rgb.length / 3];
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = 0xFF000000 | ((rgb[i * 3] & 0xff) << 16) | ((rgb[i * 3 + 1] & 0xff) << 8) | (rgb[i * 3 + 2] & 0xff);
		}
		return pixels;
	}

	/** The pixels' R, G, B bytes with the framed message written into their two low bits. */
	public static byte[] encodeMessage(int[] pixels, int width, int height, String message, ProgressHandler handler) {
		byte[] rgb = convertArray(pixels);
		byte[] msg = (START + message + END).getBytes(StandardCharsets.UTF_8);
		handler.setTotal(msg.length);
		int pos = 0;
		// A message longer than the image holds is cut where the colour bytes run out.
		for (int m = 0; m < msg.length && pos < rgb.length; m++) {
			for (int shift = 6; shift >= 0 && pos < rgb.length; shift -= 2, pos++) {
				rgb[pos] = (byte) ((rgb[pos] & 0xFC) | ((msg[m] >> shift) & 0x03));
			}
			handler.increment(1);
		}
		handler.finished();
		return rgb;
	}

	/** The framed message read from the two low bits of the colour bytes, or null if none is there. */
	public static String decodeMessage(byte[] rgb, int width, int height) {
		int limit = Math.min(rgb.length, width * height * 3);
		byte[] start = START.getBytes(StandardCharsets.UTF_8);
		byte[] end = END.getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int count = 0;
		for (int pos = 0; pos + 4 <= limit; pos += 4) {
			int b = 0;
			for (int k = 0; k < 4; k++) {
				b = (b << 2) | (rgb[pos + k] & 0x03);
			}
			out.write(b);
			count++;
			if (count <= start.length) {
				if ((byte) b != start[count - 1]) return null;
			} else if (count >= start.length + end.length && (byte) b == end[end.length - 1]) {
				byte[] read = out.toByteArray();
				boolean ended = true;
				for (int k = 0; k < end.length; k++) {
					if (read[count - end.length + k] != end[k]) { ended = false; break; }
				}
				if (ended) {
					return new String(read, start.length, count - start.length - end.length, StandardCharsets.UTF_8);
				}
			}
		}
		return null;
	}
}
