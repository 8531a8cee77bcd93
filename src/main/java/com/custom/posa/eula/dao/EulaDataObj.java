package com.custom.posa.eula.dao;

/**
 * Gson maps these fields by name. Status 0 shows the document for confirmation, confirming sets 1,
 * and a server error sets 2.
 */
public class EulaDataObj {
	
	public String Doc;
	public int Status;
	public int Ver;
	
	public EulaDataObj() {
		
	}
	
	/**
	 * @return the doc
	 */
	public String getDoc() {
		return Doc;
	}
	/**
	 * @return the status
	 */
	public int getStatus() {
		return Status;
	}
	/**
	 * @return the ver
	 */
	public int getVer() {
		return Ver;
	}
	/**
	 * @param doc the doc to set
	 */
	public void setDoc(String doc) {
		this.Doc = doc;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(int status) {
		this.Status = status;
	}
	/**
	 * @param ver the ver to set
	 */
	public void setVer(int ver) {
		this.Ver = ver;
	}

}
