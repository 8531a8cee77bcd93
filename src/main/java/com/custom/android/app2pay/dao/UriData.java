package com.custom.android.app2pay.dao;

public class UriData{

	/**
	 * Builds the request URI from the given object's fields in a fixed order. Values are appended
	 * without URL encoding, so a null field appears as the text "null".
	 */
	public String UriAsString(UriData input){
        StringBuilder uriBuilder = new StringBuilder();
        uriBuilder.append("cb2inge://execute?");
        uriBuilder.append("op=");
        uriBuilder.append(input.getOp());
        uriBuilder.append("&");
        uriBuilder.append("printerMode=");
        uriBuilder.append(input.getPrinterMode());
        uriBuilder.append("&");
        if(input.getAmount()!= null && !input.getAmount().equals("") ) {
            uriBuilder.append("amount=");
            uriBuilder.append(input.getAmount());
            uriBuilder.append("&");
        	
        }
        uriBuilder.append("responseUri=");
        uriBuilder.append(input.getResponseUri());
        // Appends the encoded suffix "://result". For example, responseUri "myapp" gives
        // "responseUri=myapp%3A%2F%2Fresult".
        uriBuilder.append("%3A%2F%2Fresult&");
        // The enabler key is wrapped in braces. For example, key ABC gives "enablerKey={ABC}".
        uriBuilder.append("&enablerKey={");
        uriBuilder.append(input.getEnablerKey());
        uriBuilder.append("}&");
        //Aggiungo l'id dell'operazione nell'URI di interfaccia
        uriBuilder.append("&uuid=");
        uriBuilder.append(input.getUuid());
        uriBuilder.append("&");
        uriBuilder.append("callerPackage=");
        uriBuilder.append(input.getCallerPackage());
        uriBuilder.append("&");
        // The result always ends with "&" after callerPackage.
        return uriBuilder.toString();
    }
	
	private String op;
	private int printerMode;
	private String amount;
	private String responseUri;
	private String enablerKey;
	private String uuid;
	private String callerPackage;
	
	/**
	 * @return the op
	 */
	public String getOp() {
		return op;
	}
	/**
	 * @param op the op to set
	 */
	public void setOp(String op) {
		this.op = op;
	}
	/**
	 * @return the printerMode
	 */
	public int getPrinterMode() {
		return printerMode;
	}
	/**
	 * @param printerMode the printerMode to set
	 */
	public void setPrinterMode(int printerMode) {
		this.printerMode = printerMode;
	}
	/**
	 * @return the amount
	 */
	public String getAmount() {
		return amount;
	}
	/**
	 * @param amount the amount to set
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}
	/**
	 * @return the responseUri
	 */
	public String getResponseUri() {
		return responseUri;
	}
	/**
	 * @param reponseUri the responseUri to set
	 */
	public void setResponseUri(String reponseUri) {
		this.responseUri = reponseUri;
	}
	/**
	 * @return the enablerKey
	 */
	public String getEnablerKey() {
		return enablerKey;
	}
	/**
	 * @param enablerKey the enablerKey to set
	 */
	public void setEnablerKey(String enablerKey) {
		this.enablerKey = enablerKey;
	}
	/**
	 * @return the uuid
	 */
	public String getUuid() {
		return uuid;
	}
	/**
	 * @param uuid the uuid to set
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	/**
	 * @return the callerPackage
	 */
	public String getCallerPackage() {
		return callerPackage;
	}
	/**
	 * @param callerPackage the callerPackage to set
	 */
	public void setCallerPackage(String callerPackage) {
		this.callerPackage = callerPackage;
	}	
	
	
}
