package com.custom.posa.eula.dao;

/**
 * Holds the values getEulaToRead sends as keyAccount, documentType, softwareType and version. They
 * are all strings, including ver, which EulaDataObj keeps as an int.
 */
public class EulaPostObj {
	
	public String key;
	public String docType;
	public String swType;
	public String ver;
	public String timestamp;
	
	public EulaPostObj() {
		
	}
	
	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}
	/**
	 * @return the docType
	 */
	public String getDocType() {
		return docType;
	}
	
	/**
	 * @return the swType
	 */
	public String getSwType() {
		return swType;
	}

	/**
	 * @return the ver
	 */
	public String getVer() {
		return ver;
	}
	/**
	 * @return the timestamp
	 */
	public String getTimestamp() {
		return timestamp;
	}
	/**
	 * @param key the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}
	
	/**
	 * @param docType the docType to set
	 */
	public void setDocType(String docType) {
		this.docType = docType;
	}
	/**
	 * @param swType the swType to set
	 */
	public void setSwType(String swType) {
		this.swType = swType;
	}

	/**
	 * @param ver the ver to set
	 */
	public void setVer(String ver) {
		this.ver = ver;
	}
	/**
	 * @param timestamp the timestamp to set
	 */
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

}
