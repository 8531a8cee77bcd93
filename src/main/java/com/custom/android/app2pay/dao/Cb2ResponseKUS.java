package com.custom.android.app2pay.dao;

import com.custom.android.app2pay.Receipt;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Data holder for one payment-terminal response. Every field starts at its Java default (null, 0
 * or 0L) until a setter runs, so callers must check for null before using any object field.
 * Receipt text, amounts and codes are kept as strings exactly as received.
 */
public class Cb2ResponseKUS implements Serializable {
	/**
	 * Maps the response result text to an enum. Only the exact text "RESULT_OK" counts as success.
	 */
	public enum Result {
		OK("RESULT_OK"),
		ERROR("");
		private final String result;
		Result(String text) {
			this.result = text;
		}
		public String getValue() {
			return this.result;
		}
		/**
		 * Comparison is exact and case-sensitive. Any other text, including "result_ok", maps to
		 * ERROR. A null argument throws NullPointerException.
		 */
		public static Result stringToResult(String result) {
			if (result.equals("RESULT_OK")) {
				return OK;
			} else {
				return ERROR;
			}
		}
	}
	/**
	 * getValue gives the text codes "1" and "2", but stringToCardType reads the numeric form, so
	 * callers convert between the two.
	 */
	public enum CardType {
		DEBIT("1"),
		CREDIT("2");
		private final String result;
		CardType(String text) {
			this.result = text;
		}
		public String getValue() {
			return this.result;
		}
		/**
		 * Only 2 maps to CREDIT. Every other int maps to DEBIT, including 0, 1, negatives and
		 * unexpected codes, so an unknown code is never reported as credit.
		 */
		public static CardType stringToCardType(int cardType) {
			if (cardType == 2) {
				return CREDIT;
			} else {
				return DEBIT;
			}
		}
	}
	public enum TrxType {
		UNKNOWN("UNK"),
		CHIP("CHI"),
		CONTACTLESS("CLE"),
		MAGNETIC("MAG"),
		MANUAL("MAN");
		private final String result;
		TrxType(String text) {
			this.result = text;
		}
		public String getValue() {
			return this.result;
		}
		/**
		 * Codes match exactly and case-sensitively. Any unlisted code maps to UNKNOWN, and a null
		 * argument throws NullPointerException.
		 */
		public static TrxType stringTotrxType(String trxType) {
			if (trxType.equals("CHI")) {
				return CHIP;
			} else if (trxType.equals("CLE")) {
				return CONTACTLESS;	
			} else if (trxType.equals("MAG")) {
				return MAGNETIC;
			} else if (trxType.equals("MAN")) {
				return MANUAL;
			} else {
				return UNKNOWN;
			}
		}
	}
	/**
	 * Printer control markers inserted into receipt text. Each constant is tied to one marker
	 * string.
	 */
	public enum Characters {
		LINEFEED("}"),
		NORMALHEIGHT("~"),
		BOLDNORMALHEIGHT("“”"),
		BOLDDOUBLEHEIGHT("{"),
		DOUBLEWIDTH("|"),
		COMPRESSEDFONT("]"),
		ENDRECEIP("“”");
	    
		private final String value;
	 
		private Characters(String value) {
	        this.value = value;
	    }
	 
	    /**
	     * Get the string value associated to a particual font command 
	     */
	    public String getValue() {
	        return this.value;
	    }
		/**
		 * Exact-match lookup from a marker string to its constant. Any string not listed,
		 * including empty, falls through to ENDRECEIP. A null argument throws
		 * NullPointerException.
		 */
		public static Characters stringToCharacters(String character) {
			if (character.equals("}")) {
				return LINEFEED;
			} else if (character.equals("~")) {
				return NORMALHEIGHT;	
			} else if (character.equals("“”")) {
				return BOLDNORMALHEIGHT;
			} else if (character.equals("{")) {
				return BOLDDOUBLEHEIGHT;
			} else if (character.equals("|")) {
				return DOUBLEWIDTH;
			} else if (character.equals("]")) {
				return COMPRESSEDFONT;
			} else {
				return ENDRECEIP;
			}
		}
	}
	
	private String receipt;
	/**
	 * The customer and merchant receipt lists are stored as given by the setters and not copied.
	 * Changes made through the caller's list stay visible here.
	 */
	private List<Receipt> recListCustomer;
	private List<Receipt> recListMerchant;
	private long terminalDate; 
	private String stan; 
	
	private String terminalId; 
 	private String terminalSW;
 	private String idAcquirer; 
 	/**
 	 * Amounts here are strings, while gtAmount and onlineOpNumber are ints. Parse before doing
 	 * arithmetic.
 	 */
 	private String terminalCloseAmount; 
 	private String terminalTotalAmount; 
 	private String terminalStatus; 
 	private String gtCloseAmount; 
 	private int gtAmount;
 	private String gtId; 
 	private int onlineOpNumber; 
 	private String verifyAuthCode; 
 	private String currencyRatio; 
 	private int currencyFlag; 
 	private String currencyCode; 
 	private String currencyAmount; 
 	
 	/*Card info*/
 	private CardType cardType; 
 	private String pan;
 	private String authHostCode; 
 	private String accreditAuthCode; 
 	
 	private String actionCode; 
 	private String trxResultMessage;
 	
 	/**
 	 * Stays null until setResult is called. It is not derived from actionCode or trxResultMessage.
 	 */
 	private Result result;
 	
	/**
	 * @return the currencyCode
	 */
	public String getCurrencyCode() {
		return currencyCode;
	}
	/**
	 * @param currencyCode the currencyCode to set
	 */
	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}
	/**
	 * @return the currencyRatio
	 */
	public String getCurrencyRatio() {
		return currencyRatio;
	}
	/**
	 * @param currencyRatio the currencyRatio to set
	 */
	public void setCurrencyRatio(String currencyRatio) {
		this.currencyRatio = currencyRatio;
	}
	/**
	 * @return the currencyAmount
	 */
	public String getCurrencyAmount() {
		return currencyAmount;
	}
	/**
	 * @param currencyAmount the currencyAmount to set
	 */
	public void setCurrencyAmount(String currencyAmount) {
		this.currencyAmount = currencyAmount;
	}
	/**
	 * @return the receipt
	 */
	public String getReceipt() {
		return receipt;
	}
	/**
	 * @return the receiptListCustomer
	 */
	public List<Receipt> getReceiptListCustomer() {
		return recListCustomer;
	}
	/**
	 * @param receiptListCustomer the receiptListCustomer to set
	 */
	public void setReceiptListCustomer(List<Receipt> receiptListCustomer) {
		this.recListCustomer = receiptListCustomer;
	}
	/**
	 * @return the receiptListMerchant
	 */
	public List<Receipt> getReceiptListMerchant() {
		return recListMerchant;
	}
	/**
	 * @param receiptListMerchant the receiptListMerchant to set
	 */
	public void setReceiptListMerchant(List<Receipt> receiptListMerchant) {
		this.recListMerchant = receiptListMerchant;
	}
	/**
	 * @param receipt the receipt to set
	 */
	public void setReceipt(String receipt) {
		this.receipt = receipt;
	}
	/**
	 * @return the trxType
	 */
	public TrxType getTrxType() {
		return trxType;
	}
	/**
	 * @param trxType the trxType to set
	 */
	public void setTrxType(TrxType trxType) {
		this.trxType = trxType;
	}
	/**
	 * Declared between the accessors; it still starts null like the other object fields.
	 */
	private TrxType trxType;

	/**
	 * @return the trxResultMessage
	 */
	public String getTrxResultMessage() {
		return trxResultMessage;
	}
	/**
	 * @param trxResultMessage the trxResultMessage to set
	 */
	public void setTrxResultMessage(String trxResultMessage) {
		this.trxResultMessage = trxResultMessage;
	}
	/**
	 * @return the terminalDate
	 */
	public long getTerminalDate() {
		return terminalDate;
	}
	/**
	 * @param terminalDate the terminalDate to set
	 */
	public void setTerminalDate(long terminalDate) {
		this.terminalDate = terminalDate;
	}
	/**
	 * @return the stan
	 */
	public String getStan() {
		return stan;
	}
	/**
	 * @param stan the stan to set
	 */
	public void setStan(String stan) {
		this.stan = stan;
	}
	/**
	 * @return the terminalId
	 */
	public String getTerminalId() {
		return terminalId;
	}
	/**
	 * @param terminalId the terminalId to set
	 */
	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}
	/**
	 * @return the idAcquirer
	 */
	public String getIdAcquirer() {
		return idAcquirer;
	}
	/**
	 * @param idAcquirer the idAcquirer to set
	 */
	public void setIdAcquirer(String idAcquirer) {
		this.idAcquirer = idAcquirer;
	}
	/**
	 * @return the terminalCloseAmount
	 */
	public String getTerminalCloseAmount() {
		return terminalCloseAmount;
	}
	/**
	 * @param terminalCloseAmount the terminalCloseAmount to set
	 */
	public void setTerminalCloseAmount(String terminalCloseAmount) {
		this.terminalCloseAmount = terminalCloseAmount;
	}
	/**
	 * @return the terminalTotalAmount
	 */
	public String getTerminalTotalAmount() {
		return terminalTotalAmount;
	}
	/**
	 * @param terminalTotalAmount the terminalTotalAmount to set
	 */
	public void setTerminalTotalAmount(String terminalTotalAmount) {
		this.terminalTotalAmount = terminalTotalAmount;
	}
	/**
	 * @return the terminalStatus
	 */
	public String getTerminalStatus() {
		return terminalStatus;
	}
	/**
	 * @param terminalStatus the terminalStatus to set
	 */
	public void setTerminalStatus(String terminalStatus) {
		this.terminalStatus = terminalStatus;
	}
	/**
	 * @return the gtCloseAmount
	 */
	public String getGtCloseAmount() {
		return gtCloseAmount;
	}
	/**
	 * @param gtCloseAmount the gtCloseAmount to set
	 */
	public void setGtCloseAmount(String gtCloseAmount) {
		this.gtCloseAmount = gtCloseAmount;
	}
	/**
	 * @return the gtAmount
	 */
	public int getGtAmount() {
		return gtAmount;
	}
	/**
	 * @param gtAmount the gtAmount to set
	 */
	public void setGtAmount(int gtAmount) {
		this.gtAmount = gtAmount;
	}
	/**
	 * @return the gtId
	 */
	public String getGtId() {
		return gtId;
	}
	/**
	 * @param gtId the gtId to set
	 */
	public void setGtId(String gtId) {
		this.gtId = gtId;
	}
	/**
	 * @return the onlineOpNumber
	 */
	public int getOnlineOpNumber() {
		return onlineOpNumber;
	}
	/**
	 * @param onlineOpNumber the onlineOpNumber to set
	 */
	public void setOnlineOpNumber(int onlineOpNumber) {
		this.onlineOpNumber = onlineOpNumber;
	}
	/**
	 * @return the verifyAuthCode
	 */
	public String getVerifyAuthCode() {
		return verifyAuthCode;
	}
	/**
	 * @param verifyAuthCode the verifyAuthCode to set
	 */
	public void setVerifyAuthCode(String verifyAuthCode) {
		this.verifyAuthCode = verifyAuthCode;
	}
	/**
	 * @return the currencyFlag
	 */
	public int getCurrencyFlag() {
		return currencyFlag;
	}
	/**
	 * @param currencyFlag the currencyFlag to set
	 */
	public void setCurrencyFlag(int currencyFlag) {
		this.currencyFlag = currencyFlag;
	}
	/**
	 * @return the cardType
	 */
	public CardType getCardType() {
		return cardType;
	}
	/**
	 * @param cardType the cardType to set
	 */
	public void setCardType(CardType cardType) {
		this.cardType = cardType;
	}
	/**
	 * @return the pan
	 */
	public String getPan() {
		return pan;
	}
	/**
	 * @param pan the pan to set
	 */
	public void setPan(String pan) {
		this.pan = pan;
	}
	/**
	 * @return the authHostCode
	 */
	public String getAuthHostCode() {
		return authHostCode;
	}
	/**
	 * @param authHostCode the authHostCode to set
	 */
	public void setAuthHostCode(String authHostCode) {
		this.authHostCode = authHostCode;
	}
	/**
	 * @return the accreditAuthCode
	 */
	public String getAccreditAuthCode() {
		return accreditAuthCode;
	}
	/**
	 * @param accreditAuthCode the accreditAuthCode to set
	 */
	public void setAccreditAuthCode(String accreditAuthCode) {
		this.accreditAuthCode = accreditAuthCode;
	}
	/**
	 * @return the actionCode
	 */
	public String getActionCode() {
		return actionCode;
	}
	/**
	 * @param actionCode the actionCode to set
	 */
	public void setActionCode(String actionCode) {
		this.actionCode = actionCode;
	}
	/**
	 * @return the result
	 */
	public Result getResult() {
		return result;
	}
	/**
	 * @param result the result to set
	 */
	public void setResult(Result result) {
		this.result = result;
	}
	
	/**
	 * @return the timestamp
	 */
	public String getTimestamp() {
		return timestamp;
	}
	/**
	 * @param timestamp the timestamp to set
	 */
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

 	/**
 	 * Both are plain strings with no format check; null until set.
 	 */
 	private String timestamp;
  	private String uuid;

	/**
	 * @return the additionalData
	 */
	public HashMap<String, String> getAdditionalData() {
		return additionalData;
	}
	/**
	 * @param additionalData the additionalData to set
	 */
	public void setAdditionalData(HashMap<String, String> additionalData) {
		this.additionalData = additionalData;
	}

	/**
	 * The setter keeps the caller's map itself, so later changes to that map show through the
	 * getter.
	 */
	private HashMap<String, String> additionalData;

	private String track2Result;
	private String track2Content;
	private String paymentActionCode;
	private String addInfoLength;
	private String addInfo;
	/**
	 * The PosInfo entries are kept by reference, in the caller's order.
	 */
	private List<PosInfo> posList;
	/**
	 * @return the terminalSW
	 */
	public String getTerminalSW() {
		return terminalSW;
	}
	/**
	 * @param terminalSW the terminalSW to set
	 */
	public void setTerminalSW(String terminalSW) {
		this.terminalSW = terminalSW;
	}
	/**
	 * @return the track2Result
	 */
	public String getTrack2Result() {
		return track2Result;
	}
	/**
	 * @param track2Result the track2Result to set
	 */
	public void setTrack2Result(String track2Result) {
		this.track2Result = track2Result;
	}
	/**
	 * @return the track2Content
	 */
	public String getTrack2Content() {
		return track2Content;
	}
	/**
	 * @param track2Content the track2Content to set
	 */
	public void setTrack2Content(String track2Content) {
		this.track2Content = track2Content;
	}
	/**
	 * @return the paymentActionCode
	 */
	public String getPaymentActionCode() {
		return paymentActionCode;
	}
	/**
	 * @param paymentActionCode the paymentActionCode to set
	 */
	public void setPaymentActionCode(String paymentActionCode) {
		this.paymentActionCode = paymentActionCode;
	}
	/**
	 * @return the addInfoLength
	 */
	public String getAddInfoLength() {
		return addInfoLength;
	}
	/**
	 * @param addInfoLength the addInfoLength to set
	 */
	public void setAddInfoLength(String addInfoLength) {
		this.addInfoLength = addInfoLength;
	}
	/**
	 * @return the addInfo
	 */
	public String getAddInfo() {
		return addInfo;
	}
	/**
	 * @param addInfo the addInfo to set
	 */
	public void setAddInfo(String addInfo) {
		this.addInfo = addInfo;
	}
	/**
	 * @return the posList
	 */
	public List<PosInfo> getPosList() {
		return posList;
	}
	/**
	 * @param posList the posList to set
	 */
	public void setPosList(List<PosInfo> posList) {
		this.posList = posList;
	}
}
