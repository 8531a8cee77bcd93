package com.custom.posa.eula.dao;

/**
 * Gson fills these fields by name. A nonzero ErrorCode makes getEulaToRead blank Data. An object
 * built after a failed call has ErrorCode 0.
 */
public class EulaResponseObj {
	
	public EulaDataObj Data;
	public int ErrorCode;
	public String ErrorDescription;
	
	public EulaResponseObj() {
		
	}
	
	@Override
	public String toString() {
		// Data prints through EulaDataObj's inherited toString, not its fields.
		return "EulaResponseObj [ErrorDescription=" + ErrorDescription+", ErrorCode="+ErrorCode+", Data="+Data+"]";
	}

	/**
	 * @return the Data
	 */
	public EulaDataObj getData() {
		return Data;
	}

	/**
	 * @return the ErrorCode
	 */
	public int getErrorCode() {
		return ErrorCode;
	}

	/**
	 * @return the ErrorDescription
	 */
	public String getErrorDescription() {
		return ErrorDescription;
	}

	/**
	 * @param Data the Data to set
	 */
	public void setData(EulaDataObj Data) {
		this.Data = Data;
	}

	/**
	 * @param ErrorCode the ErrorCode to set
	 */
	public void setErrorCode(int ErrorCode) {
		this.ErrorCode = ErrorCode;
	}

	/**
	 * @param ErrorDescription the ErrorDescription to set
	 */
	public void setErrorDescription(String ErrorDescription) {
		this.ErrorDescription = ErrorDescription;
	}

}
