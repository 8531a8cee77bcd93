/*
 * Copies the SQLite file at DbManager.dbpath, and optionally the image folder, into a backup
 * folder on a removable SD card or under Costanti.external_path, copies them back on restore, and
 * lists, deletes and prunes those backups; it also writes error logs. A backup is named
 * backupPrefix plus the current milliseconds plus ".backup", and that number also names its image
 * folder posa_images/posa_images_<number>, linking each database copy to its images. sdCardDir is
 * set only by sdPresente, which backup and both SD listings call; removeFile, restore and
 * restoreImageBackup read it without calling it, so one of those must run first.
 */
package com.custom.posa;

import android.os.Environment;
import android.os.StatFs;

import com.custom.posa.Database.DbManager;
import com.custom.posa.utils.Costanti;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class BackupManager {

	/**
	 * It is appended directly to a storage root, so it carries its own leading and trailing
	 * slashes, and file names are concatenated right after it.
	 */
	public String backupFolder = "/posa_backup/";
	/**
	 * Every name filter, split and stamp parse in this class depends on this prefix, and
	 * BackupAdapter's substring(12) assumes it is 12 characters long.
	 */
	public String backupPrefix = "backup_posa_";
	
	public String usbPath = "/mnt/udisk/";

	/**
	 * Null until sdPresente runs, and possibly still null after it when no card is found.
	 */
	public File sdCardDir;

	/**
	 * Destination folder for restoreDefault, which writes posadb.sqlite into it.
	 */
	public String dbUploadPath;
	public String imagesPrefix;
	public String errorLogPrefix;
	
	public String errorLogFolder = "/posa_error_log/";

	public BackupManager() {
		long now = new Date().getTime();
		dbUploadPath = Costanti.external_path + "/posa_db/upload";

		imagesPrefix = "posa_images_";
		errorLogPrefix = "error_log_";
	}

	/**
	 * SD_NON_TROVATA is returned only by backup when sdPresente fails; ERROR_MEMORY only by
	 * backupInternal when under 250 MB is free, and WARNING_MEMORY only by it after copying images
	 * with under 500 MB free.
	 */
	public enum EsitoBackup {
		SD_NON_TROVATA, OK, ERROR, ERROR_MEMORY, WARNING_MEMORY
	}

	/**
	 * Recurses through the source tree, creating each target directory before its children, and
	 * copies files byte for byte in 1 KB chunks; existing target files are overwritten, and target
	 * files absent from the source are left in place.
	 */
	public void copyDirectory(File sourceLocation, File targetLocation) throws IOException {

		if (sourceLocation.isDirectory()) {

			// Make sure target directory exists
			if (!targetLocation.exists()) {
				if (!targetLocation.mkdirs()) {
					throw new IOException("Cannot create dir " + targetLocation.getAbsolutePath());
				}
			}

			String[] children = sourceLocation.list();
			for (int i = 0; i < children.length; i++) {
				copyDirectory(new File(sourceLocation, children[i]), new File(targetLocation, children[i]));
			}
		} else {

			// make sure the directory we plan to store the file in exists
			File directory = targetLocation.getParentFile();
			// A parent that cannot be created is reported as an IOException rather than left for
			// FileOutputStream to fail on.
			if (directory != null && !directory.exists() && !directory.mkdirs()) {
				throw new IOException("Cannot create dir " + directory.getAbsolutePath());
			}

			InputStream in = new FileInputStream(sourceLocation);
			OutputStream out = new FileOutputStream(targetLocation);

			// Copy the bits from instream to outstream
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
		}
	}

	public EsitoBackup backup(boolean saveImages) {

		// This call also refreshes sdCardDir, which the paths below are built from.
		if (!this.sdPresente()) {
			return EsitoBackup.SD_NON_TROVATA;
		}
		long now = new Date().getTime();
		// The stamp makes names unique per millisecond and is what deleteOldBackupInternal
		// compares with its cutoff; now = 1000 gives "backup_posa_1000.backup".
		String fileBackupName = backupPrefix + now + ".backup";

		try {
			File backupDir = new File(sdCardDir.getAbsolutePath() + backupFolder);
			if (!backupDir.exists()) {
				boolean ok = backupDir.mkdirs();
				if (!ok) {
					throw new Exception("Impossibile creare la cartella del backup");
				}
			}
			File backupLocation = new File(backupDir.getAbsolutePath() + "/" + fileBackupName);

			InputStream in = new FileInputStream(DbManager.dbpath);
			OutputStream out = new FileOutputStream(backupLocation);

			// Copy the bits from instream to outstream
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();

		} catch (Exception e) {
			// Any failure in the database copy returns here, before the images are touched.
			return EsitoBackup.ERROR;
		}

		if (saveImages) {
			String pathImageFolder = Costanti.external_path_image;
			File imageFolder = new File(pathImageFolder);

			if (imageFolder.exists()) {
				try {
					// Recovers the stamp: splitting "backup_posa_1000.backup" on the prefix gives
					// "1000.backup", and splitting that on ".backup" gives "1000", so images go to
					// posa_images/posa_images_1000/.
					String numeroBackup = fileBackupName.split(backupPrefix)[1];
					numeroBackup = numeroBackup.split(".backup")[0];

					this.copyDirectory(new File(pathImageFolder), new File(sdCardDir.getAbsolutePath() + backupFolder + "/posa_images/" + imagesPrefix + numeroBackup + "/"));
				} catch (Exception e) {
					return EsitoBackup.ERROR;
				}
				return EsitoBackup.OK;
			} else {
				// la cartella non esiste, ma non è un errore, ok
				return EsitoBackup.OK;
			}
		} else {
			// avevo deciso di non salvare le immagini, ok
			return EsitoBackup.OK;
		}

	}

	public EsitoBackup backupInternal(boolean saveImages) {

		long now = new Date().getTime();
		String fileBackupName = backupPrefix + now + ".backup";

		// controllo spazio disponibile
		double spazioDisponibileMb = getTotalStorageMB();
		// The check runs before anything is written, so a full device returns ERROR_MEMORY without
		// leaving a partial backup; the same reading is reused for the 500 MB warning, so it does
		// not include the space this backup uses.
		if (spazioDisponibileMb < 250) {
			return EsitoBackup.ERROR_MEMORY;

		}

		try {
			// salvo tutti i dati del db
			DbManager db = new DbManager();
			db.saveAllDataDb();
			db.close();

			File backupDir = new File(Costanti.external_path + backupFolder);
			if (!backupDir.exists()) {
				boolean ok = backupDir.mkdirs();
				if (!ok) {
					throw new Exception("Impossibile creare la cartella del backup");
				}
			}
			File backupLocation = new File(backupDir.getAbsolutePath() + "/" + fileBackupName);

			InputStream in = new FileInputStream(DbManager.dbpath);
			OutputStream out = new FileOutputStream(backupLocation);

			// Copy the bits from instream to outstream
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();

		} catch (Exception e) {
			return EsitoBackup.ERROR;
		}

		if (saveImages) {
			String pathImageFolder = Costanti.external_path_image;
			File imageFolder = new File(pathImageFolder);

			if (imageFolder.exists()) {
				try {
					String numeroBackup = fileBackupName.split(backupPrefix)[1];
					numeroBackup = numeroBackup.split(".backup")[0];

					this.copyDirectory(new File(pathImageFolder), new File(Costanti.external_path + backupFolder + "/posa_images/" + imagesPrefix + numeroBackup + "/"));
				} catch (Exception e) {
					return EsitoBackup.ERROR;
				}

				// The warning is reachable only when images were copied; a database-only backup
				// returns OK even with under 500 MB free.
				if (spazioDisponibileMb < 500) {
					return EsitoBackup.WARNING_MEMORY;
				} else {
					return EsitoBackup.OK;
				}

			} else {
				// la cartella non esiste, ma non è un errore, ok
				return EsitoBackup.OK;
			}
		} else {
			// avevo deciso di non salvare le immagini, ok
			return EsitoBackup.OK;
		}

	}

	public double getTotalStorageMB() {
		// Measures the space available on the primary external storage and converts it to
		// megabytes: 524288000 available bytes give 500.0.
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
		double megAvailable = stat.getAvailableBytes() / (1024.0 * 1024.0);

		return megAvailable;
	}

	/**
	 * Writes the text to a new error_log_<millis>.log file under errorLogFolder; two calls in the
	 * same millisecond use the same name, and the second replaces the first.
	 */
	public EsitoBackup createErrorFileLog(String error) {

		long now = new Date().getTime();
		String filename = errorLogPrefix + now + ".log";

		try {
			File backupErrorDir = new File(Costanti.external_path + errorLogFolder);
			if (!backupErrorDir.exists()) {
				boolean ok = backupErrorDir.mkdirs();
				if (!ok) {
					throw new Exception("Impossibile creare la cartella del backup");
				}
			}
			File backupLocation = new File(backupErrorDir.getAbsolutePath() + "/" + filename);

			BufferedWriter writer = new BufferedWriter(new FileWriter(backupLocation));
			writer.write(error);

			writer.close();

		} catch (Exception e) {
			return EsitoBackup.ERROR;
		}

		return EsitoBackup.OK;
	}

	/**
	 * Prunes internal backups older than ten days, judging age by the stamp in the file name
	 * rather than by the file's modification time.
	 */
	public EsitoBackup deleteOldBackupInternal() {
		File backupDir = new File(Costanti.external_path + backupFolder);
		if (!backupDir.exists()) {
			return EsitoBackup.OK;
		}

		File[] files = backupDir.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name) {
				if (name.startsWith(backupPrefix) && name.endsWith(".backup")) {
					return true;
				} else {
					return false;
				}

			}
		});

		final Calendar calendar = Calendar.getInstance();
		Date currentDate = new Date();
		calendar.setTime(currentDate);
		// The cutoff is now minus ten calendar days, in milliseconds; any backup whose stamp is
		// below it is removed.
		calendar.add(Calendar.DATE, -10);
		currentDate = calendar.getTime();
		long datoDeleteTo = currentDate.getTime();

		for (File f : files) {
			if (f.isDirectory()) {
				// avoid folders
				continue;
			}

			long numeroBackup = 0;

			try {
				String numeroBackupS = f.getName().split(backupPrefix)[1];
				numeroBackupS = numeroBackupS.split(".backup")[0];
				numeroBackup = Long.parseLong(numeroBackupS);

				if (numeroBackup < datoDeleteTo) {
					// Passing true removes the matching image folder along with the file.
					this.removeFileInternal(f.getName(), true);
				}
			} catch (Exception e) {

				// A prefixed ".backup" file whose stamp does not parse as a long is deleted as
				// well, and any failure while doing so is ignored.
				try {
					this.removeFileInternal(f.getName(), true);
				} catch (Exception e1) {

				}
			}

		}
		// OK is returned in every case, including when deletions fail.
		return EsitoBackup.OK;

	}

	/**
	 * Removes all the data files, image and DB.
	 *
	 * @param fileName
	 *            the backup file name
	 * @param saveImages
	 *            : delete images dir too
	 */
	public EsitoBackup removeFile(String fileName, boolean saveImages) {

		// fileName must be a bare name containing backupPrefix; without it the split has no second
		// element and the exception reaches the caller.
		String numeroBackup = fileName.split(backupPrefix)[1];
		numeroBackup = numeroBackup.split(".backup")[0];

		File fileBackup = new File(sdCardDir.getAbsolutePath() + backupFolder + fileName);
		boolean result = fileBackup.delete();

		// Images are considered only when the database file was really deleted; a failed delete
		// returns ERROR and leaves the images alone.
		if (result) {
			if (saveImages) {
				File imageBackup = new File(sdCardDir.getAbsolutePath() + backupFolder + "/posa_images/" + imagesPrefix + numeroBackup);
				if (imageBackup.exists()) {
					try {
						File dir = new File(sdCardDir.getAbsolutePath() + backupFolder + "/posa_images/" + imagesPrefix + numeroBackup);
						if (dir.isDirectory()) {
							// Only the direct children of the image folder are deleted, then the
							// folder itself; the results of these deletes do not change the
							// returned OK.
							String[] children = dir.list();
							for (int i = 0; i < children.length; i++) {
								(new File(dir, children[i])).delete();
							}
						}

						dir.delete();
					} catch (Exception e) {
						e.getStackTrace();
						return EsitoBackup.ERROR;

					}
				}

				return EsitoBackup.OK;
			} else {
				return EsitoBackup.OK;
			}
		} else {
			return EsitoBackup.ERROR;
		}
	}

	/**
	 * Removes all the data from an Internal backup, optionally including images.
	 * 
	 * 
	 * @param fileName
	 *            the backup file name
	 * @param saveImages
	 *            : delete images dir too
	 */
	public EsitoBackup removeFileInternal(String fileName, boolean saveImages) {

		// Same rules as removeFile, but rooted at Costanti.external_path instead of the SD card.
		String numeroBackup = fileName.split(backupPrefix)[1];
		numeroBackup = numeroBackup.split(".backup")[0];

		File fileBackup = new File(Costanti.external_path + backupFolder + fileName);
		boolean result = fileBackup.delete();

		if (result) {
			if (saveImages) {
				File imageBackup = new File(Costanti.external_path + backupFolder + "/posa_images/" + imagesPrefix + numeroBackup);
				if (imageBackup.exists()) {
					try {
						File dir = new File(Costanti.external_path + backupFolder + "/posa_images/" + imagesPrefix + numeroBackup);
						if (dir.isDirectory()) {
							String[] children = dir.list();
							for (int i = 0; i < children.length; i++) {
								(new File(dir, children[i])).delete();
							}
						}

						dir.delete();
					} catch (Exception e) {
						e.getStackTrace();
						return EsitoBackup.ERROR;

					}
				}

				return EsitoBackup.OK;
			} else {
				return EsitoBackup.OK;
			}
		} else {
			return EsitoBackup.ERROR;
		}
	}

	public EsitoBackup restore(String nomeFile, boolean restoreImageBackup) {
		try {
			// Expects the bare file name, without the "SD - " prefix added by the SD listing
			// methods; a missing file becomes ERROR before the database is touched.
			File backupDir = new File(sdCardDir.getAbsolutePath() + backupFolder + nomeFile);
			if (!backupDir.exists()) {
				throw new Exception("File backup non trovato " + nomeFile);
			}

			InputStream in = new FileInputStream(backupDir);
			// Opening the output truncates the live database file, and the backup is then copied
			// over it byte for byte.
			OutputStream out = new FileOutputStream(DbManager.dbpath);

			// Copy the bits from instream to outstream
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();

		} catch (Exception e) {
			return EsitoBackup.ERROR;
		}

		String numeroBackup = nomeFile.split(backupPrefix)[1];
		numeroBackup = numeroBackup.split(".backup")[0];

		File imageBackup = new File(sdCardDir.getAbsolutePath() + backupFolder + "/posa_images/" + imagesPrefix + numeroBackup + "/");
		// Images are restored only when requested and the matching image folder exists; a backup
		// without images still returns OK.
		if (restoreImageBackup && imageBackup.exists()) {
			return restoreImageBackup(nomeFile);
		} else {
			return EsitoBackup.OK;
		}

	}

	public EsitoBackup restoreInternal(String nomeFile, boolean restoreImageBackup) {

		try {
			// Same flow as restore, reading from the internal backup folder.
			File backupFile = new File(Costanti.external_path + backupFolder + nomeFile);
			if (!backupFile.exists()) {
				throw new Exception("File backup non trovato " + nomeFile);
			}

			InputStream in = new FileInputStream(backupFile);
			OutputStream out = new FileOutputStream(DbManager.dbpath);

			// Copy the bits from instream to outstream
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();

		} catch (Exception e) {
			return EsitoBackup.ERROR;
		}

		String numeroBackup = nomeFile.split(backupPrefix)[1];
		numeroBackup = numeroBackup.split(".backup")[0];

		File imageBackup = new File(Costanti.external_path + backupFolder + "/posa_images/" + imagesPrefix + numeroBackup + "/");

		if (restoreImageBackup && imageBackup.exists()) {
			return restoreImageBackupInternal(nomeFile);
		} else {
			return EsitoBackup.OK;
		}
	}

	/**
	 * Saves the stream as posadb.sqlite in dbUploadPath and closes the stream on success; mkdir
	 * creates only the last folder level, and if that fails, the error appears when the output
	 * file is opened and is returned as ERROR.
	 */
	public EsitoBackup restoreDefault(InputStream in) {
		try {
			File folder = new File(dbUploadPath);
			if (!folder.exists()) {
				folder.mkdir();
			}

			OutputStream out = new FileOutputStream(dbUploadPath + "/posadb.sqlite");

			// Copy the bits from instream to outstream
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();

		} catch (Exception e) {
			return EsitoBackup.ERROR;
		}

		return EsitoBackup.OK;
	}

	/**
	 * Copies the backup's image folder onto the live image folder; same-named images are
	 * overwritten and images added since the backup stay.
	 */
	public EsitoBackup restoreImageBackup(String nomeFile) {
		String numeroBackup = nomeFile.split(backupPrefix)[1];
		numeroBackup = numeroBackup.split(".backup")[0];

		try {
			File imageBackup = new File(sdCardDir.getAbsolutePath() + backupFolder + "/posa_images/" + imagesPrefix + numeroBackup + "/");
			if (!imageBackup.exists()) {
				throw new Exception("cartella backup immagini non esiste");
			}

			this.copyDirectory(new File(sdCardDir.getAbsolutePath() + backupFolder + "/posa_images/" + imagesPrefix + numeroBackup + "/"), new File(Costanti.external_path_image));

		} catch (Exception e) {
			return EsitoBackup.ERROR;
		}
		return EsitoBackup.OK;
	}

	/**
	 * Internal counterpart of restoreImageBackup, rooted at Costanti.external_path.
	 */
	public EsitoBackup restoreImageBackupInternal(String nomeFile) {
		String numeroBackup = nomeFile.split(backupPrefix)[1];
		numeroBackup = numeroBackup.split(".backup")[0];

		try {
			File imageBackup = new File(Costanti.external_path + backupFolder + "/posa_images/" + imagesPrefix + numeroBackup + "/");
			if (!imageBackup.exists()) {
				throw new Exception("cartella backup immagini non esiste");
			}

			this.copyDirectory(new File(Costanti.external_path + backupFolder + "/posa_images/" + imagesPrefix + numeroBackup + "/"), new File(Costanti.external_path_image));

		} catch (Exception e) {
			return EsitoBackup.ERROR;
		}
		return EsitoBackup.OK;
	}

	public boolean sdPresente() {
		// sdCardDir is assigned even when this returns false; the key is present only when at
		// least two distinct writable mounts were found.
		this.sdCardDir = ExternalStorage.getAllStorageLocations().get("externalSdCard");
		if (this.sdCardDir == null || !this.sdCardDir.exists() || !this.sdCardDir.canWrite()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Only checks that the fixed USB path is an existing directory; whether it is writable is not
	 * checked.
	 */
	public boolean usbPresente() {
		File usb = new File(usbPath);
		if (!usb.exists() || !usb.isDirectory()) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the bare names of non-empty backup files in the internal folder, in whatever order
	 * listFiles gives; a missing folder gives an empty list.
	 */
	public LinkedList<String> getBackupListInternal() {

		LinkedList<String> list = new LinkedList<String>();

		File backupDir = new File(Costanti.external_path + backupFolder);
		if (!backupDir.exists()) {
			return list;
		}

		File[] files = backupDir.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name) {
				if (name.startsWith(backupPrefix) && name.endsWith(".backup")) {
					return true;
				} else {
					return false;
				}

			}
		});
		for (File f : files) {
			if (f.isFile() && f.length() > 0) {
				list.add(f.getName());
			}
		}

		return list;

	}
	
	/**
	 * Get the list of Internal backup files, containing the file name and the date
	 * 
	 * @return LinkedList
	 */
	public LinkedList<CustomValueListObj> getBackupListInternalObj() {

		// Entries carry no source prefix, so the adapter labels them internal; realData holds the
		// modification time as "yyyy-MM-dd HH:mm", shown only when the stamp in the name cannot be
		// read.
		LinkedList<CustomValueListObj> list = new LinkedList<CustomValueListObj>();

		File backupDir = new File(Costanti.external_path + backupFolder);
		if (!backupDir.exists()) {
			return list;
		}

		File[] files = backupDir.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name) {
				if (name.startsWith(backupPrefix) && name.endsWith(".backup")) {
					return true;
				} else {
					return false;
				}

			}
		});
		for (File f : files) {
			if (f.isFile() && f.length() > 0) {
				CustomValueListObj cObj = new CustomValueListObj(f.getName(), false);
				
				Date date = new Date(f.lastModified());
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			    cObj.realData = sdf.format(date);
			    
				list.add(cObj);
			}
		}

		return list;
	}

	/**
	 * Unlike the internal listing, empty files are included; each name gets the "SD - " prefix
	 * that the adapter strips to label the row.
	 */
	public LinkedList<CustomValueListObj> getBackupListObj() {

		LinkedList<CustomValueListObj> list = new LinkedList<CustomValueListObj>();

		if (!this.sdPresente()) {
			return list;
		}

		File backupDir = new File(sdCardDir.getAbsolutePath() + backupFolder);
		if (!backupDir.exists()) {
			return list;
		}

		File[] files = backupDir.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name) {
				if (name.startsWith(backupPrefix) && name.endsWith(".backup")) {
					return true;
				} else {
					return false;
				}

			}
		});
		for (File f : files) {
			if (f.isDirectory()) {
				continue;
			}

			CustomValueListObj cObj = new CustomValueListObj("SD - " + f.getName(), false);
			
			Date date = new Date(f.lastModified());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		    cObj.realData = sdf.format(date);
		    
			list.add(cObj);

		}

		return list;
	}
	
	/**
	 * Same as getBackupListObj, but returns the prefixed names as plain strings.
	 */
	public LinkedList<String> getBackupList() {

		LinkedList<String> list = new LinkedList<String>();

		if (!this.sdPresente()) {
			return list;
		}

		File backupDir = new File(sdCardDir.getAbsolutePath() + backupFolder);
		if (!backupDir.exists()) {
			return list;
		}

		File[] files = backupDir.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name) {
				if (name.startsWith(backupPrefix) && name.endsWith(".backup")) {
					return true;
				} else {
					return false;
				}

			}
		});
		for (File f : files) {
			if (f.isDirectory()) {
				continue;
			}
			list.add("SD - " + f.getName());
		}

		return list;
	}

	/**
	 * Static helpers that report external storage state and work out storage mount points from
	 * system files.
	 */
	public static class ExternalStorage {
		public static final String SD_CARD = "sdCard";
		public static final String EXTERNAL_SD_CARD = "externalSdCard";
		public static final String EXTERNAL_SD = "external_sd";

		/**
		 * @return True if the external storage is available. False otherwise.
		 */
		public static boolean isAvailable() {
			String state = Environment.getExternalStorageState();
			// A read-only mount still counts as available; isWritable below accepts only a
			// read-write mount.
			if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
				return true;
			}
			return false;
		}

		/**
		 * @return True if the external storage is available and OK for writing.
		 *         False otherwise.
		 */
		public static boolean isWritable() {
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				return true;
			}
			return false;
		}

		public static String getSdCardPath() {
			return Environment.getExternalStorageDirectory().getPath() + "/";
		}

		public static Map<String, File> getAllStorageLocations() {
			Map<String, File> map = new HashMap<String, File>(10);

			List<String> mMounts = new ArrayList<String>(10);
			List<String> mVold = new ArrayList<String>(10);
			// Both candidate lists start with the two standard paths, so these survive the
			// cross-check below even when the system files cannot be read.
			mMounts.add("/mnt/sdcard");
			mVold.add("/mnt/sdcard");
			mMounts.add("/mnt/external_sd");
			mVold.add("/mnt/external_sd");

			File mExternalStorage = Environment.getExternalStorageDirectory();
			String mExternalStoragePath = mExternalStorage.getAbsolutePath();

			try {
				File mountFile = new File("/proc/mounts");
				if (mountFile.exists()) {
					Scanner scanner = new Scanner(mountFile);
					while (scanner.hasNext()) {
						String line = scanner.nextLine();
						if (line.startsWith("/dev/block/vold/")) {
							String[] lineElements = line.split(" ");
							// In a line such as "/dev/block/vold/179:1 /mnt/media vfat ...", the
							// second space-separated field is the mount point.
							String element = lineElements[1];

							if (!element.equals("/mnt/sdcard")) {
								mMounts.add(element);
							}

							if (!element.equals("/mnt/external_sd")) {
								mMounts.add(element);
							}
						}
					}
				}
			} catch (Exception e) {
				// swallow - don't care
				e.printStackTrace();
			}

			try {
				File voldFile = new File("/system/etc/vold.fstab");
				if (voldFile.exists()) {
					Scanner scanner = new Scanner(voldFile);
					while (scanner.hasNext()) {
						String line = scanner.nextLine();
						if (line.startsWith("dev_mount")) {
							String[] lineElements = line.split(" ");
							// In a dev_mount line the third field is the mount path; anything from
							// a colon on is cut off.
							String element = lineElements[2];

							if (element.contains(":"))
								element = element.substring(0, element.indexOf(":"));

							if (!element.equals("/mnt/sdcard")) {
								mVold.add(element);
							}

							if (!element.equals("/mnt/external_sd")) {
								mVold.add(element);
							}
						}
					}
				}
			} catch (Exception e) {
				// swallow - don't care
				e.printStackTrace();
			}

			// keep only mount points also listed in vold.fstab
			for (int i = 0; i < mMounts.size(); i++) {
				String mount = mMounts.get(i);
				if (!mVold.contains(mount)) {
					// Decrementing i after a removal keeps the loop from skipping the element that
					// shifts into the freed slot.
					mMounts.remove(i--);
				}
			}
			mVold.clear();

			List<String> mountHash = new ArrayList<String>(10);

			for (String mount : mMounts) {
				File root = new File(mount);
				if (root.exists() && root.isDirectory() && root.canWrite()) {
					File[] list = root.listFiles();
					// content fingerprint to skip duplicate mounts of the same storage
					String hash = "[";
					if (list != null) {
						for (File f : list) {
							// A root holding a single 10-byte file "a" gives "[97:10, ]", since
							// "a".hashCode() is 97; mounts with identical listings give the same
							// string, and only the first is kept.
							hash += f.getName().hashCode() + ":" + f.length() + ", ";
						}
					}
					hash += "]";
					if (!mountHash.contains(hash)) {
						// Keys follow discovery order: the first distinct mount is "sdCard", the
						// second "externalSdCard", and later ones use "sdCard_" plus the current
						// map size, such as "sdCard_2".
						String key = SD_CARD + "_" + map.size();
						if (map.size() == 0) {
							key = SD_CARD;
						} else if (map.size() == 1) {
							key = EXTERNAL_SD_CARD;
						} else if (map.size() == 1) {
							key = EXTERNAL_SD;
						}

						mountHash.add(hash);
						map.put(key, root);
					}
				}
			}

			mMounts.clear();

			// With no usable mount, the primary external storage is returned as "sdCard", so
			// "externalSdCard" is absent and sdPresente returns false.
			if (map.isEmpty()) {
				map.put(SD_CARD, Environment.getExternalStorageDirectory());
			}

			return map;
		}
	}

}
