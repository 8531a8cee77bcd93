/*
 * One spool row: its database id, the JSON payload to post, an optional source document, and the
 * operation type and spool type that select the endpoint and credentials.
 */
package com.custom.posa.remotespool;

import com.custom.posa.dao.DocumentRemoteServer;
import com.google.gson.Gson;

public class RemoteSpoolData {

	public long id;
	public String jsonData;

	public DocumentRemoteServer remoteDocument;

	public static enum ServerOperationType {
		SEND_DOCUMENT,
		UPDATE_SUSPENDED_STATUS,
		UPDATE_DELAYED_BILLING_ID,
		SEND_DOCUMENT_VOID;

		/**
		 * Maps 0 to 3 onto the constants in declaration order. Any other value returns null, which
		 * the sender treats as unknown and skips.
		 */
		public static ServerOperationType fromInteger(int x) {
			switch(x) {
			case 0:
				return SEND_DOCUMENT;
			case 1:
				return UPDATE_SUSPENDED_STATUS;
			case 2:
				return UPDATE_DELAYED_BILLING_ID;
			case 3:
				return SEND_DOCUMENT_VOID;
			}
			return null;
		}
	}

	public static enum ServerSpoolType {
		ELECTRONIC_INVOICE,
		DEMATERIALIZED_TICKET;

		/**
		 * Maps 0 and 1 onto the two constants. Any other value returns null, and the sender skips
		 * that row.
		 */
		public static ServerSpoolType fromInteger(int x) {
			switch(x) {
			case 0:
				return ELECTRONIC_INVOICE;
			case 1:
				return DEMATERIALIZED_TICKET;
			}
			return null;
		}
	}

	
	public ServerOperationType operationType;
	public ServerSpoolType spoolType = ServerSpoolType.ELECTRONIC_INVOICE;

	/**
	 * Leaves jsonData and remoteDocument null until they are set.
	 */
	public RemoteSpoolData() {
		operationType = ServerOperationType.SEND_DOCUMENT;
	}
	 

	/**
	 * Serializes the document with Gson. If serialization throws, jsonData is set to null.
	 */
	public RemoteSpoolData(ServerOperationType operation, DocumentRemoteServer document) { 
		this.remoteDocument = document;
		this.operationType  = operation;

		Gson gson;
		try {
			gson = new Gson();
			this.jsonData = gson.toJson(remoteDocument, DocumentRemoteServer.class);
		}
		catch (Exception e) {
			this.jsonData = null;
		} 
	}

}
