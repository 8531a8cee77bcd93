/*
 * Backs up the app's SQLite database, and optionally its image folder, to a USB drive; it also
 * lists, restores and removes those backups. The target root is found by probing a few mount
 * paths, and every write goes through the MediaStore content resolver rather than plain file
 * streams. The mutable field file is shared state: mkdir, write and delete all act on whatever
 * file currently points to, so each caller assigns it first. One instance has a single timestamp,
 * so the database file and the image folder it creates share the same suffix.
 */
package com.custom.posa;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.custom.posa.Database.DbManager;
import com.custom.posa.utils.Costanti;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

public class BackupManagerUSB {
	/**
	 * Target of mkdir, write and delete; reassigned before every such call, so its value after a
	 * method returns is whatever that method last set.
	 */
	public File file;
	public String USB_DRIVE_DIR = "/mnt/udisk/";
	public String backup_dir = "/posa_backup/";
	public String backup_prefix = "backup_posa_";
	/**
	 * Fixed when the instance is built, so repeated backups from one instance reuse the same file
	 * and folder names.
	 */
	public String timestamp = new Date().getTime()+"";
	public String backupFileName = backup_prefix+ timestamp +".backup";
	public String dbFilePath = Costanti.external_path+"/posa_db/"+"upload/posadb.sqlite";
	
	public String posa_images_prefix = "posa_images_";
	/**
	 * For example, a timestamp of 123 gives "posa_images_123/", matching "backup_posa_123.backup";
	 * restoreImageBackup and removeFile rebuild this name from the backup file name.
	 */
	public String posa_images_dir = posa_images_prefix+ timestamp +"/";
	
    public final ContentResolver contentResolver;
    public final Uri filesUri;
    public final Uri imagesUri;

    /**
     * Both URIs point at the external volume; filesUri takes generic paths, and imagesUri is used
     * only for the extra insert in mkdir and delete.
     */
    public BackupManagerUSB(ContentResolver contentResolver, File file) {
        this.file = file;
        this.contentResolver = contentResolver;
        filesUri = MediaStore.Files.getContentUri("external");
        imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

	
	public BackupManager.EsitoBackup backup(boolean includiImmagini, Context context) {
			//controllo se USB != null
			if(usbPresente()){
				// usbPresente may have switched USB_DRIVE_DIR to a fallback mount path, so the
				// path is built only after that call.
				file = new File(USB_DRIVE_DIR+backup_dir);
				try {
					if(!file.exists())
						if(!mkdir())
							return BackupManager.EsitoBackup.ERROR;
				} catch (IOException e1) {
					return BackupManager.EsitoBackup.ERROR;
				}
				//crea un oggetto file
				file = new File(USB_DRIVE_DIR+backup_dir+backupFileName);
				try{
					// The database is saved and closed before its file is copied, so the copy
					// holds the latest data and no open connection.
					DbManager db = new DbManager();
					db.saveAllDataDb();
					db.close();
					
					// specifica un InputStream per il file del database
					InputStream myInput = new FileInputStream(DbManager.dbpath);
					//Get the outputstream of created file with input selection
					OutputStream myOutput = write();
					//otteniamo un buffer per i dati
					byte[] buffer = new byte[1024];
					int length;
					// Copies in 1 KB chunks until read returns -1 at end of stream.
					while( (length = myInput.read(buffer)) > 0){
						myOutput.write(buffer, 0, length);
					}
					//chiude i flussi
					myInput.close();
					myOutput.close();
				}catch (Exception e) {
					return BackupManager.EsitoBackup.ERROR;
				}
				
				/*
				 * BACKUP DELLE IMMAGINI
				 */
				String path_img_ = Costanti.external_path_image;
				// When no image folder exists, images are skipped silently and the result is still
				// OK.
				if(includiImmagini && new File(path_img_).exists()){
					
					try {
						// The empty outDir only matters for a plain file; for a directory each
						// child is copied under its own name.
						copyDirectory(new File(path_img_), "");
						
						// Requests a media scan of the path file holds now, which copyDirectory
						// last set.
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri uri = Uri.fromFile(file);
						intent.setData(uri);
						context.sendBroadcast(intent);

						return BackupManager.EsitoBackup.OK;
					} catch (Exception e) {
						return BackupManager.EsitoBackup.ERROR;
					}
				}else{
					return BackupManager.EsitoBackup.OK;
				}
			}else{
				// Returned when none of the probed mount paths is a directory.
				return BackupManager.EsitoBackup.SD_NON_TROVATA;
			}
	}
	
	/**
	 * Writes the supplied stream to dbFilePath through DbManager; any exception is reported as
	 * ERROR.
	 */
	public BackupManager.EsitoBackup backup6(InputStream myInput, boolean includiImmagini) {
		try {
			DbManager.copyDataBaseAndroid6(myInput, dbFilePath);
			return BackupManager.EsitoBackup.OK;
		} catch (Exception e) {
			return BackupManager.EsitoBackup.ERROR;
		}
	}

	public void copyDirectory(File sourceLocation , String outDir) throws IOException {
		// Every call, including each recursive one, first makes sure the timestamped image folder
		// exists; a failure here is only printed.
		file = new File(USB_DRIVE_DIR+backup_dir+"/posa_images/"+posa_images_dir);
		try {
			if(!file.exists())
				mkdir();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
				
		// Recurses into subdirectories, but a file is written straight into the timestamped folder
		// under its own name, so sub-paths are not kept.
		if (sourceLocation.isDirectory()) {
			String[] children = sourceLocation.list();
			for (int i=0; i<children.length; i++) {
				copyDirectory(new File(sourceLocation, children[i]), 
						children[i]);
			}
		} else {
			file = new File(USB_DRIVE_DIR+backup_dir+"/posa_images/"+posa_images_dir+outDir);
			
			InputStream myInput = new FileInputStream(sourceLocation);
			//Get the outputstream of created file with input selection
			OutputStream myOutput = write();
			//otteniamo un buffer per i dati
			byte[] buffer = new byte[1024];
			int length;
			while( (length = myInput.read(buffer)) > 0){
				myOutput.write(buffer, 0, length);
			}
			//chiude i flussi
			myInput.close();
			myOutput.close();
		}
	}
	
	
    /**
     * Mirrors the source tree under targetLocation with plain file streams and creates directories
     * as needed; an IOException is thrown if one cannot be created.
     */
    public void copyDirectoryEx(File sourceLocation , File targetLocation)
    throws IOException {

        if (sourceLocation.isDirectory()) {
            if (!targetLocation.exists() && !targetLocation.mkdirs()) {
                throw new IOException("Cannot create dir " + targetLocation.getAbsolutePath());
            }

            String[] children = sourceLocation.list();
            for (int i=0; i<children.length; i++) {
                copyDirectoryEx(new File(sourceLocation, children[i]),
                        new File(targetLocation, children[i]));
            }
        } else {
            // make sure the parent directory exists
            File directory = targetLocation.getParentFile();
            // getParentFile can be null for a bare name, in which case no parent is created.
            if (directory != null && !directory.exists() && !directory.mkdirs()) {
                throw new IOException("Cannot create dir " + directory.getAbsolutePath());
            }

            InputStream myInput = new FileInputStream(sourceLocation);
            OutputStream myOutput = new FileOutputStream(targetLocation);
            //otteniamo un buffer per i dati
            byte[] buffer = new byte[1024];
            int length;
            while( (length = myInput.read(buffer)) > 0){
                myOutput.write(buffer, 0, length);
            }
            //chiude i flussi
            myInput.close();
            myOutput.close();
        }
    }
	
    // crea la cartella passando dal MediaStore (inserimento ed eliminazione di un file fittizio)
    public boolean mkdir() throws IOException {
        // An existing path counts as success only if it is a directory.
        if (file.exists()) {
            return file.isDirectory();
        }
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Files.FileColumns.DATA, file.getAbsolutePath());
            contentResolver.insert(filesUri, values);
            
            ContentValues values2 = new ContentValues();
    		values2.put(MediaStore.Images.Media.DATA, file.getAbsolutePath()+"/temp.jpg");
    		Uri objUri = contentResolver.insert(imagesUri, values2);
    		contentResolver.delete(objUri, null, null);
            
            
            // Success is judged only by whether the path exists afterwards; any exception from the
            // resolver gives false.
            return file.exists();
        } catch (Exception f) {
            return false;
        }
    }
    
	/**
	 * Returns true when the path is already absent and false for a non-empty directory, so
	 * directories have to be emptied first.
	 */
	public boolean delete() {
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            String[] files = file.list();
            if (files != null && files.length > 0) {
                return false;
            }
        }

        String[] constraintArgs = new String[] { file.getAbsolutePath() };
        // Deleting the MediaStore row whose _data column matches the path is what removes the file
        // from disk.
        contentResolver.delete(filesUri, "_data=?", constraintArgs);

        // If the path still exists, it is registered through imagesUri and then removed by path
        // again as a second try.
        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put( MediaStore.MediaColumns.DATA, file.getAbsolutePath() );
            this.contentResolver.insert( this.imagesUri , values);

            this.contentResolver.delete( this.filesUri, "_data=?", constraintArgs);
        }

        return !file.exists();
    }
	
	/**
	 * Returns a stream for this.file that the caller must close; a directory at that path is
	 * refused.
	 */
	public OutputStream write() throws IOException {
        if (file.exists() && file.isDirectory()) {
            throw new IOException("File exists and is a directory.");
        }

        String[] constraintArgs = new String[] {file.getAbsolutePath()};
        // Clears any existing row for the path so the next insert creates a fresh entry.
        contentResolver.delete(filesUri, "_data=?", constraintArgs);
        
        ContentValues values = new ContentValues();
        values.put(MediaStore.Files.FileColumns.DATA, file.getAbsolutePath());
        Uri uri = contentResolver.insert(filesUri, values);
        // A null URI means the resolver would not create the entry.
        if (uri == null) {
            throw new IOException("Internal error.");
        }
        return contentResolver.openOutputStream(uri);
    }
    
    /**
     * Uses USB_DRIVE_DIR as it stands, so usbPresente should already have run to select the mount
     * path.
     */
    public BackupManager.EsitoBackup restore(String backup_name, boolean includi_immagini) {
    	try{
    		//crea un oggetto file
    		file = new File(USB_DRIVE_DIR+backup_dir+backup_name);
    		
    		// Copies the backup over dbFilePath; a missing file throws and is turned into ERROR.
    		if(file.exists()){ 
    			DbManager.copyDataBase(USB_DRIVE_DIR+backup_dir+backup_name, dbFilePath);		//restream db to sd
    		}else{
    			throw new Exception("File backup non trovato "+backup_name);
    		}
    	}catch (Exception e) {
			return BackupManager.EsitoBackup.ERROR;
    	}
    	//file in posa_backup/posa_images/posa_images_timestamp/ 
		if(includi_immagini && new File(USB_DRIVE_DIR+backup_dir+"/posa_images/").exists())//ALTRIMENTI IGNORO LE IMMAGINI
			return restoreImageBackup(backup_name);
		else
    		return BackupManager.EsitoBackup.OK;
	}
    
    public BackupManager.EsitoBackup restoreImageBackup(String f_name){
    	/*
		 * scrivo le immagini del backup nella directory locale delle immagini
		 * posa_backup/posa_images/posa_images_timestamp/
		 */
		
  		String source = f_name;
  		//estraggo il timestamp
  		String successive = source.split(backup_prefix)[1];
  		// For "backup_posa_123.backup", splitting on the prefix leaves "123.backup", and splitting
  		// that on ".backup" leaves "123".
  		String[] partToRemove = successive.split(".backup");
  		String timestampToRemove = partToRemove[0];
  		
  		try{
  			// Restores only the folder whose suffix matches this backup; if it is missing, ERROR
  			// is returned even though the database was already restored.
  			if(new File(USB_DRIVE_DIR+backup_dir+"/posa_images/"+posa_images_prefix+timestampToRemove+"/").exists())
				copyDirectoryEx(
						new File(USB_DRIVE_DIR+backup_dir+"/posa_images/"+posa_images_prefix+timestampToRemove+"/"),
						new File(Costanti.external_path_image));
  			else
  				throw new Exception("cartella backup immagini non esiste");
  		}catch (Exception e) {
  			return BackupManager.EsitoBackup.ERROR;
  		}

		return BackupManager.EsitoBackup.OK;
	}
	
	/**
	 * delete() signals failure by returning false. For the backup file only an exception gives
	 * ERROR. The images folder is emptied first and ERROR is returned if it remains.
	 */
	public BackupManager.EsitoBackup removeFile(String f_name, boolean includi_immagini){
		// Like restore, relies on USB_DRIVE_DIR having been set by an earlier usbPresente call.
		file = new File(USB_DRIVE_DIR+backup_dir+f_name);
		try{
			delete();
		}catch (Exception ex){
			ex.printStackTrace();
			return BackupManager.EsitoBackup.ERROR;
		}
		if(includi_immagini){
			//estraggo il timestamp
			String successive = f_name.split(backup_prefix)[1];
			String[] partToRemove = successive.split(".backup");
			String timestampToRemove = partToRemove[0];
			File imagesDir = new File(USB_DRIVE_DIR+backup_dir+"/posa_images/"+posa_images_prefix+timestampToRemove+"/");
			try{
				// listFiles returns null when the folder does not exist, so the loop is skipped
				// and only the final delete runs.
				File[] children = imagesDir.listFiles();
				if(children != null){
					for(File child : children){
						file = child;
						delete();
					}
				}
				// That final delete returns true when the folder is already gone.
				file = imagesDir;
				if(!delete())
					return BackupManager.EsitoBackup.ERROR;
			}catch (Exception ex){
				ex.printStackTrace();
				return BackupManager.EsitoBackup.ERROR;
			}
		}
		return BackupManager.EsitoBackup.OK;
	}
	
	/**
	 * Lists display labels "USB - <name>" for non-empty regular files named with the backup prefix
	 * and the .backup suffix; with no drive or no backup folder, the list is empty.
	 */
	public LinkedList<String> getBackupList(){
		LinkedList<String> backup_list = new LinkedList<String>();
		if(!usbPresente()){
			return backup_list;
		}else{
			//listo tutti i file di backup (ogni file è un backup).
			File dir = new File(USB_DRIVE_DIR+backup_dir);
			if(!dir.exists()){
				return backup_list;
			}
			File[] list = dir.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String filename) {
					return (filename.startsWith(backup_prefix) && filename.endsWith(".backup"));
				}
			});
	

			for (File file : list) {
				// Zero-length files are left out of the list.
				if (file.isFile() && file.length()>0)
					backup_list.add("USB - "+file.getName());
			}
			return backup_list;
		}
	}
	
	public LinkedList<CustomValueListObj> getBackupListObj(){
		LinkedList<CustomValueListObj> backup_list = new LinkedList<CustomValueListObj>();
		if(!usbPresente()){
			return backup_list;
		}else{
			//listo tutti i file di backup (ogni file è un backup).
			File dir = new File(USB_DRIVE_DIR+backup_dir);
			if(!dir.exists()){
				return backup_list;
			}
			File[] list = dir.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String filename) {
					return (filename.startsWith(backup_prefix) && filename.endsWith(".backup"));
				}
			});
	

			for (File file : list) {
				if (file.isFile() && file.length()>0){
					CustomValueListObj custom = new CustomValueListObj("USB - "+file.getName(), false);
					Date d = new Date(file.lastModified());
					// The modification time is shown as, for example, "2024-01-05 09:30" in
					// realData.
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					custom.realData = df.format(d);
					backup_list.add(custom);
				}
			}
			return backup_list;
		}
	}
	
	public String getUSB_DRIVE_DIR() {
		return USB_DRIVE_DIR;
	}
	
	public File getFile(){
		return this.file;
	}
	
	/**
	 * Probes three mount paths in order and leaves USB_DRIVE_DIR on the one that matched, which
	 * backup and getBackupList then use.
	 */
	public boolean usbPresente(){
		File f = new File(USB_DRIVE_DIR);
		if(f.exists() && f.isDirectory())
			return true;
		else{
			// If all three fail, the field keeps the last path tried, and the next call starts its
			// probe from that path.
			USB_DRIVE_DIR = "/mnt/sda1/";
			f = new File(USB_DRIVE_DIR);
			if(f.exists() && f.isDirectory())
				return true;
			else{
				USB_DRIVE_DIR = "/storage/udisk/";
				f = new File(USB_DRIVE_DIR);
				if(f.exists() && f.isDirectory())
					return true;
				else{
					return false;
				}
			}
		}
	}
	
	public boolean isConnected(Context ctx){
	    // With a null receiver, registerReceiver returns the last sticky USB_STATE intent, whose
	    // "connected" extra is read.
	    Intent intent = ctx.registerReceiver(null, new IntentFilter("android.hardware.usb.action.USB_STATE"));
	    Bundle extras = intent.getExtras();
	    return extras.getBoolean("connected");
	}
	
	public boolean usb6IsPlugged(Context context){
			UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
			if (usbManager != null) {
				HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
				if (deviceList != null) {
					// Any attached USB device makes this true; the device type is not checked.
					for (UsbDevice usbDevice : deviceList.values()) {
						return true;
					}
				}
			}
	
		return false;
	}
	
	
}
