package com.custom.posa;

import java.io.File;
import java.util.Comparator;

/**
 * Orders the PDF history files newest first (by last-modified time).
 */
public final class FileDateComparator implements Comparator<File> {
	@Override
	public int compare(File f1, File f2) {
		return Long.compare(f2.lastModified(), f1.lastModified());
	}
}
