package com.custom.android.terminal.communication;

import java.io.UnsupportedEncodingException;

/**
 * Un file scambiato con il socket: nome, contenuto, firma, timestamp e numero di sequenza.
 */
public class FileItem {

	public String filename;
	public byte[] content;
	public byte[] signature;
	public long timestamp;
	public int seqCounter;

	/**
	 * Contenuto testuale, salvato in UTF-8.
	 */
	public FileItem( String filename, String content, byte[] signature, long timestamp, int seqCounter ) {
		this.filename = filename;
		try {
			this.content = content != null ? content.getBytes( "UTF-8" ) : null;
		}
		catch( UnsupportedEncodingException e ) {
			this.content = null;
		}
		this.signature = signature;
		this.timestamp = timestamp;
		this.seqCounter = seqCounter;
	}

	/**
	 * Contenuto binario: si copiano length byte di content a partire da offset.
	 */
	public FileItem( String filename, byte[] content, int offset, int length, byte[] signature, long timestamp, int seqCounter ) {
		this.filename = filename;
		if( content != null ) {
			this.content = new byte[length];
			System.arraycopy( content, offset, this.content, 0, length );
		}
		this.signature = signature;
		this.timestamp = timestamp;
		this.seqCounter = seqCounter;
	}
}
