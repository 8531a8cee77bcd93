/*
 * Splits a byte stream into framed messages and turns each frame's BER-TLV payload into a
 * PaxMessage of named fields. Callers append incoming bytes with addData, poll isMessagePresent
 * until it reports a complete frame, then call parse, which reads the frame at the front of
 * receiveBuffer and removes it. parse decodes the payload into parsedTlvObjects, and the instance
 * helpers (getValueAsHex, getValueAsInt, getValueAsString, getAcquirerId, addReceiptRows,
 * parseRefundResultBody) all read that shared array. Those helpers are meant to run only while
 * parse is filling a message, after the array has been set. The message type read from the header
 * chooses which fields are extracted.
 */
package com.velbelio.mpos.paxplugin;

import android.text.TextUtils;
import android.util.Log;

import com.velbelio.ber.BerTlv;
import com.velbelio.ber.TlvDataObject;
import com.velbelio.mpos.common.Buffer;
import com.velbelio.mpos.common.Utility;
import com.velbelio.mpos.connectionlayer.Logger;
import com.velbelio.mpos.connectionlayer.TlvTags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Keeps state between calls: partial frames stay in receiveBuffer until enough bytes arrive, and
 * parsedTlvObjects holds the payload of the frame parsed most recently.
 */
public class PaxMessageParser
{
	public Logger logger = new Logger("ConnectionLayer:PaxMessageParser");

	/**
	 * Holds bytes that have been received but not yet consumed. isMessagePresent drops garbage
	 * from its front and parse removes each complete frame from it.
	 */
	public Buffer receiveBuffer = new Buffer();

	/**
	 * Top-level TLV elements of the current frame's payload. It is null until the first parse and
	 * is replaced on every parse.
	 */
	public TlvDataObject [] parsedTlvObjects;

	/**
	 * Children of the acquirer element handled most recently in the 0x8011 loop, or an empty array
	 * when that element was missing.
	 */
	public TlvDataObject [] acquirerChildren;

	/**
	 * Only buffers the bytes. Framing is checked later by isMessagePresent.
	 */
	public void addData(byte[] dataBuffer)
	{
		receiveBuffer.appendDataBlock(dataBuffer);
	}

	/**
	 * Returns true when the buffer starts with a header and holds the whole frame: a 33-byte
	 * header, the payload length read from header bytes 29..32, and 5 trailing bytes. It may drop
	 * leading bytes as a side effect. It must report true before parse is called, because parse
	 * does not check the framing again.
	 */
	public boolean isMessagePresent()
	{
		// drop leading bytes until the buffer starts with a message header
		while (receiveBuffer.getDataBuffer().length > 4)
		{
			// A frame start needs 0x02 at offset 0 and 0x01 at offset 3. When four or fewer bytes
			// remain, the scan stops without checking them, and the length test below then fails.
			if ( (receiveBuffer.getDataBuffer()) [0] == 0x02 && (receiveBuffer.getDataBuffer()) [3] == 0x01 )
			{
				break;
			}
			else
			{
				receiveBuffer.setDataBlockPointer(1);
				receiveBuffer.deleteBefore();
			}
		}
		byte data[] = receiveBuffer.getDataBuffer();
		// The length field ends at offset 33, so a buffer of 33 bytes or fewer cannot yet say how
		// long its payload is.
		if (data.length > 33)
		{
			int realDataLength = 	Utility.buildIntegerValueFromByteArray(Arrays.copyOfRange(data, 29, 33));
			// Example: a payload length of 10 needs at least 33 + 10 + 5 = 48 bytes, and 48 - 38 =
			// 10 passes. A negative length never counts as present.
			if (realDataLength >= 0 && data.length - 33 - 5 >= realDataLength)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Decodes the frame at the front of receiveBuffer into a PaxMessage and then removes that
	 * frame from the buffer. Header fields are read first. The payload is then BER-decoded into
	 * parsedTlvObjects, and the message type chooses which tags become fields. An exception thrown
	 * while extracting fields leaves the frame in the buffer, because trimming runs only at the
	 * end.
	 */
	public PaxMessage parse()
	{
		byte[] data = receiveBuffer.getDataBuffer();
		PaxMessage message = new PaxMessage();
		// Same length field that isMessagePresent checked. It defines where the payload ends
		// inside the frame.
		int realDataLength = 	Utility.buildIntegerValueFromByteArray(Arrays.copyOfRange(data, 29, 33));

		// Header layout: bytes 1..2 hold the type, byte 4 the counter and bytes 21..28 the serial
		// text. The payload length sits at bytes 29..32 and the payload starts at 33.
		message.addStringFieldValue("messageType",Utility.buildNumericStringValueFromByteArray(Arrays.copyOfRange(data, 1, 3),16));
		message.addStringFieldValue("messageCounter",Utility.buildNumericStringValueFromByteArray(Arrays.copyOfRange(data, 4, 5),16));

		byte[] posSerialNumber = Arrays.copyOfRange(data, 21, 29);
		message.addStringFieldValue("posSerialNumber",new String(posSerialNumber));

		byte[] terminalSerialNumber = Arrays.copyOfRange(data, 21, 29);
		message.addStringFieldValue("terminalSerialNumber",new String(terminalSerialNumber));

		BerTlv berTlv = new BerTlv();
		// endOfData is an exclusive offset. With a length of 10 the payload is data[33..42] and
		// endOfData is 43.
		int endOfData = realDataLength + 33;
		parsedTlvObjects = berTlv.parse(Arrays.copyOfRange(data,33,endOfData));

		// The same two header bytes read as an int choose the branch below. Types not listed get
		// only the header fields and receipt-free defaults.
		int messageType = Utility.buildIntegerValueFromByteArray(Arrays.copyOfRange(data, 1, 3));

		// The action code is optional. A missing tag gives an empty array, so only the length > 0
		// branch adds a field; the other branches only log.
		byte[] actionCode = getValueByTag(parsedTlvObjects, new byte[] {});
		if (actionCode != null && actionCode.length > 0)
		{
			logger.logInfo("actionCode  ==  " + Utility.buildNumericStringValueFromByteArray(actionCode,16));
			message.addStringFieldValue("actionCode", Utility.buildNumericStringValueFromByteArray(actionCode,16));
		}
		else if (actionCode == null) {
			logger.logInfo("(actionCode == null)");
		}
		else {
			logger.logInfo("(actionCode.length <= 0)");
		}

		// Each case pulls its own set of top-level tags. Many cases also collect receipt rows
		// through addReceiptRows.
		switch (messageType)
		{
			case 0x000A:
			{
				// getValueByTag returns an empty array for a missing tag, so the length checks
				// below stand in for null checks.
				byte[] payloadHost = getValueByTag(parsedTlvObjects, new byte[] {});
				int requestedSecondsTimeout = 0;
				// A single byte is taken as a signed raw number, so 0x90 gives -112 and the field
				// is skipped later. With two or more bytes the BCD reading replaces it: for
				// example 0x45 gives 4*10 + 5 = 45.
				if (payloadHost.length > 0)
					requestedSecondsTimeout = (int)payloadHost[0];
				// two-digit BCD value
				if (payloadHost.length > 1)
					requestedSecondsTimeout = ((payloadHost[0] & 0xf0)>>4)*10 + (payloadHost[0] & 0x0f);
				// When the nested host element is present, its address is used and the timeout
				// from byte 0 is kept. Otherwise the timeout is read again from byte 2.
				TlvDataObject hostTlv = findTlvByTag(parsedTlvObjects, new byte[] {});

				if (hostTlv != null)
				{
					addHostIpFields(message, hostTlv);
				} else
				{
							if (payloadHost.length > 1)
							{
								int serialRef =(int)payloadHost[1];
							}

					
					// Example: a third byte of 0x30 gives 30 seconds. With fewer than three bytes
					// the timeout becomes 0, and no timeout field is added.
					if (payloadHost.length > 2)
					{
						requestedSecondsTimeout = ((payloadHost[2] & 0xf0)>>4)*10 + (payloadHost[2] & 0x0f);
					}
					else
					{
						requestedSecondsTimeout = 0;
					}
					// addHostIpFields reads the children of the element passed to it, so this path
					// expects the lookup to find one.
					TlvDataObject hostTlvNew = findTlvByTag(parsedTlvObjects, new byte[] {});
					addHostIpFields(message, hostTlvNew);
				}
				// Only a positive timeout is reported, so zero, or a negative raw byte, leaves
				// connectionTimeout out of the message.
				if (requestedSecondsTimeout > 0)
				{
					message.addIntegerFieldValue("connectionTimeout", requestedSecondsTimeout, 10);
				}
			} break;

			case 0x000B:
			{
				byte[] dataToSend = getValueByTag(parsedTlvObjects, new byte[] {});
				message.addStringFieldValue("dataToSend", Utility.byteArrayToAsciiHex(dataToSend));
			} break;

			case 0x000C:
			{
				byte[] dataReadLengthToRead = getValueByTag(parsedTlvObjects, new byte[] {});
				// The byte value is turned into an integer by Utility. How an empty value converts
				// depends on that helper.
				int lengthToRead = Utility.buildIntegerValueFromByteArray(dataReadLengthToRead);
				message.addIntegerFieldValue("bytesToRead", lengthToRead, 10);
			} break;

			case 0x000D:
			{
			} break;

			case 0x0031:
			{
				message.addStringFieldValue("userId", getValueAsString(new byte[] {}));
				message.addStringFieldValue("statusMessage", getValueAsString(new byte[] {}));
				message.addStringFieldValue("code", getValueAsString(new byte[] {}));
			} break;

			case 0x8003:
			{
				message.addStringFieldValue("terminalId",getValueAsHex(new byte[] {}));
				message.addStringFieldValue("result",getValueAsHex(new byte[] {}));
				message.addStringFieldValue("resultMsg",getValueAsString(new byte[] {}));
				message.addStringFieldValue("acquirerList",getValueAsHex(new byte[] {}));
				// Integer.parseInt throws NumberFormatException when the tag is absent or its text
				// is not a decimal integer. The exception leaves parse before the buffer is
				// trimmed.
				message.addIntegerFieldValue("funcCode", Integer.parseInt(getValueAsString(new byte[] {})), 16);
				message.addStringFieldValue("stan",getValueAsHex(new byte[] {}));
				addReceiptRows(message);
			} break;

			case 0x8004:
			{
				message.addStringFieldValue("result",getValueAsHex(new byte[] {}));
				TlvTags totalsResultTag = TlvTags.TOTALS_RESULT_TAG;
				// For these fields the TlvTags enum supplies both the tag bytes and the field
				// name, so the name stays tied to its tag.
				message.addStringFieldValue(totalsResultTag.getFieldName(), getValueAsHex(totalsResultTag.getTagArray()));
				TlvTags totalsRemoteTag = TlvTags.TOTALS_REMOTE_TAG;
				message.addIntegerFieldValue(totalsRemoteTag.getFieldName(), getValueAsInt(totalsRemoteTag.getTagArray()), 10);
				TlvTags totalsLocalTag = TlvTags.TOTALS_LOCAL_TAG;
				message.addIntegerFieldValue(totalsLocalTag.getFieldName(), getValueAsInt(totalsLocalTag.getTagArray()), 10);
				message.addStringFieldValue("stan",getValueAsHex(new byte[] {}));
				addReceiptRows(message);
			} break;

			case 0x8005:
			{
				logger.logInfo(">>> parsePaymentResultBody(...)");

				message.addStringFieldValue("terminalId",getValueAsHex(new byte[] {}));
				message.addStringFieldValue("transactionId",getValueAsHex(new byte[] {}));
				message.addStringFieldValue("result",getValueAsHex(new byte[] {}));
				message.addStringFieldValue("paymentResult",getValueAsHex(new byte[] {}));
				message.addStringFieldValue("amount",getValueAsHex(new byte[] {}));
				message.addStringFieldValue("cashbackAmount",getValueAsHex(new byte[] {}));
				message.addStringFieldValue("tipAmount",getValueAsHex(new byte[] {}));
				message.addStringFieldValue("technologyType",getValueAsHex(new byte[] {}));
				message.addStringFieldValue("",getValueAsString(new byte[] {}));
				message.addStringFieldValue("panSeqNumber",getValueAsHex(new byte[] {}));

				message.addStringFieldValue("",getValueAsHex(new byte[] {}));

				message.addStringFieldValue("stan",getValueAsHex(new byte[] {}));

				message.addStringFieldValue("acquirerId", getAcquirerId());

				message.addStringFieldValue("acquirerName",getValueAsString(new byte[] {}));
				message.addStringFieldValue("merchantId",getValueAsString(new byte[] {}));
				message.addStringFieldValue("transactionDate",getValueAsHex(new byte[] {}));
				message.addStringFieldValue("transactionTime",getValueAsHex(new byte[] {}));
				message.addStringFieldValue("currency",getValueAsHex(new byte[] {}));

				message.addStringFieldValue("approvalCode",getValueAsString(new byte[] {}));

				message.addStringFieldValue("numReceiptCopies",getValueAsHex(new byte[] {}));

				message.addStringFieldValue("idOnline",getValueAsHex(new byte[] {}));

				message.addStringFieldValue("",getValueAsHex(new byte[] {}));
				message.addStringFieldValue("",getValueAsHex(new byte[] {}));

				// DCC details are optional. Their six fields are added only when the container
				// element exists, and they are read from its children rather than from the top
				// level.
				TlvDataObject tlvDataObject_TagDccInfo = findTlvByTag(parsedTlvObjects, new byte[] {});
				if (tlvDataObject_TagDccInfo != null)
				{
					logger.logInfo("(tlvDataObject_TagDccInfo != null)");
					TlvDataObject[] dccChildrenArray = tlvDataObject_TagDccInfo.getChildrenTlvDataObject();

					message.addStringFieldValue("dccInfo_TransactionOption",Utility.byteArrayToAsciiHex(getValueByTag(dccChildrenArray, new byte[] {})));
					message.addStringFieldValue("dccInfo_IsoCode",Utility.byteArrayToAsciiHex(getValueByTag(dccChildrenArray, new byte[] {})));

					message.addStringFieldValue("dccInfo_ExchangeRate",Utility.byteArrayToAsciiHex(getValueByTag(dccChildrenArray, new byte[] {})));

					message.addStringFieldValue("dccInfo_AmountInCardCurr",Utility.byteArrayToAsciiHex(getValueByTag(dccChildrenArray, new byte[] {})));

					message.addStringFieldValue("dccInfo_CardCurrPrecision",Utility.byteArrayToAsciiHex(getValueByTag(dccChildrenArray, new byte[] {})));

					message.addStringFieldValue("dccInfo_Markup",Utility.byteArrayToAsciiHex(getValueByTag(dccChildrenArray, new byte[] {})));
				}
				addReceiptRows(message);

			} break;

			case 0x8007:
			{
				message.addStringFieldValue("terminalId",getValueAsHex(new byte[] {}));
				message.addStringFieldValue("transactionId",getValueAsHex(new byte[] {}));
				message.addStringFieldValue("paymentResult",getValueAsHex(new byte[] {}));
				message.addStringFieldValue("result",getValueAsHex(new byte[] {}));
				message.addStringFieldValue("technologyType",getValueAsHex(new byte[] {}));
				message.addStringFieldValue("stan",getValueAsHex(new byte[] {}));
				message.addStringFieldValue("acquirerId", getAcquirerId());
				message.addStringFieldValue("acquirerName",getValueAsString(new byte[] {}));
				message.addStringFieldValue("merchantId",getValueAsString(new byte[] {}));
				message.addStringFieldValue("transactionDate",getValueAsHex(new byte[] {}));
				message.addStringFieldValue("transactionTime",getValueAsHex(new byte[] {}));
				message.addStringFieldValue("amount",getValueAsHex(new byte[] {}));
				message.addStringFieldValue("currency",getValueAsHex(new byte[] {}));
				message.addStringFieldValue("",getValueAsString(new byte[] {}));
				message.addStringFieldValue("",getValueAsHex(new byte[] {}));
				message.addStringFieldValue("idOnline",getValueAsHex(new byte[] {}));
				message.addStringFieldValue("approvalCode",getValueAsString(new byte[] {}));
				message.addStringFieldValue("numReceiptCopies",getValueAsHex(new byte[] {}));

				addReceiptRows(message);

			} break;

			case 0x800E:
			{
				// Expects the container element to be present. findTlvByTag returns null when it
				// is missing, and the chained call would then throw.
				TlvDataObject[] tid0DataChildren = 	findTlvByTag(parsedTlvObjects, new byte[] {}).getChildrenTlvDataObject();

				message.addStringFieldValue("terminalId",Utility.byteArrayToAsciiHex(getValueByTag(tid0DataChildren, new byte[] {})));
				message.addStringFieldValue("tidStatus",Utility.byteArrayToAsciiHex(getValueByTag(tid0DataChildren, new byte[] {})));

				// The value is trimmed and stored only when it is not empty, so a missing tag adds
				// no field at all.
				TlvTags tlvTag = TlvTags.MATRICOLA_TAG;
				String tagValue = getValueAsString(tlvTag.getTagArray());
				if (!TextUtils.isEmpty(tagValue)) {
					tagValue = tagValue.trim();
					message.addStringFieldValue(tlvTag.getFieldName(), tagValue);
				}
			} break;

			case 0x8011:
			{
				message.addStringFieldValue("terminalId",getValueAsHex(new byte[] {}));
				TlvTags totalsTypeTag = TlvTags.TOTALS_TYPE_TAG;
				message.addStringFieldValue(totalsTypeTag.getFieldName(), getValueAsHex(totalsTypeTag.getTagArray()));
				message.addStringFieldValue("result",getValueAsHex(new byte[] {}));
				message.addStringFieldValue("transactionDate",getValueAsHex(new byte[] {}));
				message.addStringFieldValue("transactionTime",getValueAsHex(new byte[] {}));
				TlvTags totalsResultTag = TlvTags.TOTALS_RESULT_TAG;
				message.addStringFieldValue(totalsResultTag.getFieldName(), getValueAsHex(totalsResultTag.getTagArray()));
				TlvTags totalsRemoteTag = TlvTags.TOTALS_REMOTE_TAG;
				message.addIntegerFieldValue(totalsRemoteTag.getFieldName(), getValueAsInt(totalsRemoteTag.getTagArray()), 10);
				TlvTags totalsLocalTag = TlvTags.TOTALS_LOCAL_TAG;
				message.addIntegerFieldValue(totalsLocalTag.getFieldName(), getValueAsInt(totalsLocalTag.getTagArray()), 10);
				message.addStringFieldValue("acquirerNumber",getValueAsHex(new byte[] {}));
				message.addStringFieldValue("globalTotal",getValueAsHex(new byte[] {}));
				message.addStringFieldValue("globalTotalSig",getValueAsHex(new byte[] {}));
				message.addStringFieldValue("globalTotalNotify",getValueAsHex(new byte[] {}));
				message.addStringFieldValue("globalTotalNotifySig",getValueAsHex(new byte[] {}));
				addReceiptRows(message);

				// The loop reads the count back from the field that was just stored. The bound on
				// parsedTlvObjects.length also caps it when the count is larger than the number of
				// top-level elements.
				int acquirerNumber = message.getIntegerFieldValue("acquirerNumber", 10);
				for (int i = 0; i < acquirerNumber && i < parsedTlvObjects.length; i++)
				{
					getValueByTag(parsedTlvObjects, new byte[] {});
					new BerTlv();
					// When the acquirer element is missing, children stays an empty array, so
					// every sub-field lookup below yields an empty value instead of failing.
					TlvDataObject acquirerTlv = findTlvByTag(parsedTlvObjects, new byte[] {});
					TlvDataObject[] children = new TlvDataObject[0];
					if (acquirerTlv != null)
					{
						children = acquirerTlv.getChildrenTlvDataObject();
					}
					this.acquirerChildren = children;
					String acquirerIndex = String.valueOf(i);
					TlvDataObject[] acquirerData = this.acquirerChildren;
					ArrayList<HashMap<String, String>> acquirerFields = new ArrayList<>();
					message.addStringFieldValueInSubField(acquirerFields, "acquirerID", Utility.byteArrayToAsciiHex(getValueByTag(acquirerData, new byte[] {})));
					byte[] acquirerName = getValueByTag(acquirerData, new byte[] {});
					message.addStringFieldValueInSubField(acquirerFields, "acquirerName", new String(acquirerName));
					message.addStringFieldValueInSubField(acquirerFields, "payments", Utility.byteArrayToAsciiHex(getValueByTag(acquirerData, new byte[] {})));
					message.addStringFieldValueInSubField(acquirerFields, "paymentsNumber", Utility.byteArrayToAsciiHex(getValueByTag(acquirerData, new byte[] {})));
					message.addStringFieldValueInSubField(acquirerFields, "reversal", Utility.byteArrayToAsciiHex(getValueByTag(acquirerData, new byte[] {})));
					message.addStringFieldValueInSubField(acquirerFields, "reversalNumber", Utility.byteArrayToAsciiHex(getValueByTag(acquirerData, new byte[] {})));
					message.addStringFieldValueInSubField(acquirerFields, "cashBackCreditPayment", Utility.byteArrayToAsciiHex(getValueByTag(acquirerData, new byte[] {})));
					message.addStringFieldValueInSubField(acquirerFields, "cashBackCreditPaymentNumber", Utility.byteArrayToAsciiHex(getValueByTag(acquirerData, new byte[] {})));
					message.addStringFieldValueInSubField(acquirerFields, "tipCreditPayment", Utility.byteArrayToAsciiHex(getValueByTag(acquirerData, new byte[] {})));
					message.addStringFieldValueInSubField(acquirerFields, "tipCreditPaymentNumber", Utility.byteArrayToAsciiHex(getValueByTag(acquirerData, new byte[] {})));
					message.addStringFieldValueInSubField(acquirerFields, "refundCredit", Utility.byteArrayToAsciiHex(getValueByTag(acquirerData, new byte[] {})));
					message.addStringFieldValueInSubField(acquirerFields, "refundCreditNumber", Utility.byteArrayToAsciiHex(getValueByTag(acquirerData, new byte[] {})));
					message.addStringFieldValueInSubField(acquirerFields, "ToNotifyPayment", Utility.byteArrayToAsciiHex(getValueByTag(acquirerData, new byte[] {})));
					message.addStringFieldValueInSubField(acquirerFields, "ToNotifyPaymentNumber", Utility.byteArrayToAsciiHex(getValueByTag(acquirerData, new byte[] {})));
					message.addStringFieldValueInSubField(acquirerFields, "TotAcquirerAmount", Utility.byteArrayToAsciiHex(getValueByTag(acquirerData, new byte[] {})));
					message.addStringFieldValueInSubField(acquirerFields, "TotAcquirerAmountSign", Utility.byteArrayToAsciiHex(getValueByTag(acquirerData, new byte[] {})));
					// Each acquirer's fields are stored as one group, keyed by its loop index:
					// "0", then "1", and so on.
					message.addAcqStruct(acquirerFields, acquirerIndex);
					addReceiptRows(message);
				}
			} break;

			case 0x8012:
				addReceiptRows(message);
				break;

			case 0x8013:
				message.addStringFieldValue("result", getValueAsHex(new byte[] {}));
				break;

			case 0x8014:
				message.addStringFieldValue("result", getValueAsHex(new byte[] {}));
				break;

			case 0x8015:
				message.addStringFieldValue("result", getValueAsHex(new byte[] {}));
				break;

			case 0x8018:
				addReceiptRows(message);
				break;

			case 0x8019:
				addReceiptRows(message);
				break;

			case 0x801A:
				addReceiptRows(message);
				break;

			case 0x801B:
				{
					message.addStringFieldValue("terminalId",getValueAsHex(new byte[] {}));
					message.addStringFieldValue("result",getValueAsHex(new byte[] {}));
					message.addStringFieldValue("stan",getValueAsHex(new byte[] {}));
					message.addStringFieldValue("transactionDate",getValueAsHex(new byte[] {}));
					message.addStringFieldValue("transactionTime",getValueAsHex(new byte[] {}));
					message.addStringFieldValue("amount",getValueAsHex(new byte[] {}));
					message.addStringFieldValue("",getValueAsHex(new byte[] {}));
				}
				break;

			case 0x801E:
				message.addStringFieldValue("terminalId", getValueAsHex(new byte[] {}));
				message.addStringFieldValue("transactionId", getValueAsHex(new byte[] {}));
				message.addStringFieldValue("result", getValueAsHex(new byte[] {}));
				message.addStringFieldValue("resultTrackToRead", getValueAsHex(new byte[] {}));
				message.addStringFieldValue("trackData", getValueAsHex(new byte[] {}));
				break;

			case 0x801F:
				message.addStringFieldValue("terminalId", getValueAsHex(new byte[] {}));
				message.addStringFieldValue("result", getValueAsHex(new byte[] {}));

				addReceiptRows(message);
				break;

			case 0x8020:
				message.addStringFieldValue("terminalId", getValueAsHex(new byte[] {}));
				message.addStringFieldValue("result", getValueAsHex(new byte[] {}));
				message.addStringFieldValue("imgID", getValueAsHex(new byte[] {}));
				message.addStringFieldValue("codeAction", getValueAsHex(new byte[] {}));
				break;

			case 0x8021:
				message.addStringFieldValue("data", getValueAsString(new byte[] {}));
				message.addIntegerFieldValue("actionValue", getValueAsInt(new byte[] {}), 16);
				message.addIntegerFieldValue("result", getValueAsInt(new byte[] {}), 16);
				message.addStringFieldValue("dataFormat", getValueAsString(new byte[] {}));
				addReceiptRows(message);
				break;

			case 0x8022:
				message.addStringFieldValue("commandCode", getValueAsString(new byte[] {}));
				message.addStringFieldValue("resultCode", getValueAsString(new byte[] {}));
				message.addStringFieldValue("cardPresent", getValueAsString(new byte[] {}));
				message.addStringFieldValue("", getValueAsString(new byte[] {}));
				message.addStringFieldValue("", getValueAsString(new byte[] {}));
				message.addStringFieldValue("", getValueAsString(new byte[] {}));
				message.addStringFieldValue("", getValueAsString(new byte[] {}));
				message.addStringFieldValue("", getValueAsString(new byte[] {}));
				message.addStringFieldValue("", getValueAsString(new byte[] {}));
				message.addStringFieldValue("iccCardType", getValueAsString(new byte[] {}));
				message.addStringFieldValue("clessCardType", getValueAsString(new byte[] {}));
				message.addStringFieldValue("atrLength", getValueAsString(new byte[] {}));
				message.addStringFieldValue("", getValueAsString(new byte[] {}));
				message.addStringFieldValue("response", getValueAsString(new byte[] {}));
				message.addStringFieldValue("cancelledCommand", getValueAsString(new byte[] {}));
				addReceiptRows(message);
				break;

			case 0x8027:
				message.addStringFieldValue("result", getValueAsHex(new byte[] {}));
				message.addStringFieldValue("posWifiPerfOp", getValueAsHex(new byte[] {}));
				message.addStringFieldValue("posWifiConnStatus", getValueAsHex(new byte[] {}));
				message.addStringFieldValue("posWifiConnAP", getValueAsString(new byte[] {}));
				message.addStringFieldValue("posWifiConnList", getValueAsString(new byte[] {}));
				break;

			case 0x8028:
			{
				logger.logInfo(">>> parsePreAuthorizationResultBody(...)");

				message.addStringFieldValue("terminalId",getValueAsHex(new byte[] {}));
				message.addStringFieldValue("transactionId",getValueAsHex(new byte[] {}));
				message.addStringFieldValue("result",getValueAsHex(new byte[] {}));
				message.addStringFieldValue("paymentResult",getValueAsHex(new byte[] {}));
				message.addStringFieldValue("amount",getValueAsHex(new byte[] {}));
				message.addStringFieldValue("technologyType",getValueAsHex(new byte[] {}));
				message.addStringFieldValue("",getValueAsString(new byte[] {}));
				message.addStringFieldValue("panSeqNumber",getValueAsHex(new byte[] {}));

				message.addStringFieldValue("",getValueAsHex(new byte[] {}));

				message.addStringFieldValue("stan",getValueAsHex(new byte[] {}));

				message.addStringFieldValue("acquirerId", getAcquirerId());

				message.addStringFieldValue("acquirerName",getValueAsString(new byte[] {}));
				message.addStringFieldValue("merchantId",getValueAsString(new byte[] {}));
				message.addStringFieldValue("transactionDate",getValueAsHex(new byte[] {}));
				message.addStringFieldValue("transactionTime",getValueAsHex(new byte[] {}));
				message.addStringFieldValue("currency",getValueAsHex(new byte[] {}));

				message.addStringFieldValue("approvalCode",getValueAsString(new byte[] {}));

				message.addStringFieldValue("numReceiptCopies",getValueAsHex(new byte[] {}));
				message.addStringFieldValue("",getValueAsHex(new byte[] {}));
				message.addStringFieldValue("preauth_code",getValueAsString(new byte[] {}));

				message.addStringFieldValue("idOnline",getValueAsHex(new byte[] {}));
				message.addStringFieldValue("serviceId",getValueAsHex(new byte[] {}));

				TlvDataObject tlvDataObject_TagDccInfo = findTlvByTag(parsedTlvObjects, new byte[] {});
				if (tlvDataObject_TagDccInfo != null) {
					logger.logInfo("(tlvDataObject_TagDccInfo != null)");
					TlvDataObject[] dccChildrenArray = tlvDataObject_TagDccInfo.getChildrenTlvDataObject();

					message.addStringFieldValue("dccInfo_TransactionOption",Utility.byteArrayToAsciiHex(getValueByTag(dccChildrenArray, new byte[] {})));
					message.addStringFieldValue("dccInfo_IsoCode",Utility.byteArrayToAsciiHex(getValueByTag(dccChildrenArray, new byte[] {})));
					message.addStringFieldValue("dccInfo_ExchangeRate",Utility.byteArrayToAsciiHex(getValueByTag(dccChildrenArray, new byte[] {})));
					message.addStringFieldValue("dccInfo_AmountInCardCurr",Utility.byteArrayToAsciiHex(getValueByTag(dccChildrenArray, new byte[] {})));
					message.addStringFieldValue("dccInfo_CardCurrPrecision",Utility.byteArrayToAsciiHex(getValueByTag(dccChildrenArray, new byte[] {})));
					message.addStringFieldValue("dccInfo_Markup",Utility.byteArrayToAsciiHex(getValueByTag(dccChildrenArray, new byte[] {})));
				}

				message.addStringFieldValue("optype",getValueAsHex(new byte[] {}));



				addReceiptRows(message);

			} break;

			// The refund layout is handled in a separate method; it still fills the same message
			// and reads the same parsedTlvObjects.
			case 0x8029:
				parseRefundResultBody(message);
				break;

			case 0x8033:
				message.addStringFieldValue("result", getValueAsHex(new byte[] {}));
				break;

			case 0x0017:
			{
				logger.logInfo(">>> parseParseEndSessionBody(...)");
				message.addStringFieldValue("softwareVersion", getValueAsString(new byte[] {}));
				message.addStringFieldValue("productCode", getValueAsString(new byte[] {}));
				message.addStringFieldValue("productRelease", getValueAsString(new byte[] {}));
				message.addStringFieldValue("capabilitiesBitmap", getValueAsHex(new byte[] {}));
				TlvTags tlvTag = TlvTags.MATRICOLA_TAG;
				String tagValue = getValueAsString(tlvTag.getTagArray());
				if (!TextUtils.isEmpty(tagValue)) {
					tagValue = tagValue.trim();
					message.addStringFieldValue(tlvTag.getFieldName(), tagValue);
				}
				// Up to 5 terminal blocks are examined. Each found block adds fields whose names
				// start with the loop index, such as "0terminalID" and "1status".
				byte numTids = 5;

				for  (int i = 0; i<numTids; i++)
				{
					TlvDataObject tlvDataObject_Tid = findTlvByTag(parsedTlvObjects, new byte[] {});
					if (tlvDataObject_Tid != null)
					{
						TlvDataObject[] tidDataChildren = 	tlvDataObject_Tid.getChildrenTlvDataObject();
						message.addStringFieldValue("" + i + "terminalID",Utility.byteArrayToAsciiHex(getValueByTag(tidDataChildren, new byte[] {})));
						message.addStringFieldValue("" + i + "status",Utility.byteArrayToAsciiHex(getValueByTag(tidDataChildren, new byte[] {})));



						message.addStringFieldValue("" + i + "TIDAbilitation", Utility.byteArrayToAsciiHex(getValueByTag(tidDataChildren, new byte[] {})));


						message.addIntegerFieldValue("" + i + "", getValueAsInt(new byte[] {}), 16);

						String currencyStr = Utility.byteArrayToAsciiHex(getValueByTag(tidDataChildren, new byte[] {}));
						logger.logInfo("parseBerEncodedAsciiHexValue(new byte [] { (byte)0x5F, (byte)0x2A, })  -->  "+currencyStr);
						// The first hex character is dropped before storing, so "0123" is stored
						// as "123". An empty result is skipped.
						if(null != currencyStr && currencyStr.length() > 0){
							message.addStringFieldValue("" + i + "currency", currencyStr.substring(1));
						}

						String countryCodeStr = Utility.byteArrayToAsciiHex(getValueByTag(tidDataChildren, new byte[] {}));
						logger.logInfo("parseBerEncodedAsciiHexValue(new byte [] { (byte)0x9F, (byte)0x1A, })  -->  "+countryCodeStr);
						if(null != countryCodeStr && countryCodeStr.length() > 0)
							message.addStringFieldValue("" + i + "countryCode", countryCodeStr.substring(1));
					}
				}


			} break;

			default:
				break;

		}
		// Removes the whole frame: the header, the payload and the 5 trailing bytes, ending at
		// endOfData + 5, which matches the size isMessagePresent required. Any bytes after it stay
		// queued for the next frame.
		this.receiveBuffer.setDataBlockPointer(endOfData+5);
		try
		{
			// A failure to trim is only logged and the parsed message is still returned, so a
			// caller can get the same frame again on its next poll.
			this.receiveBuffer.deleteBefore();
		}
		catch (Exception exception)
		{
			Log.e("PaxMessageParser", "Exception:  buffer.deleteBefore()");
		}
		return message;
	}

/**
 * Adds the refund result fields from parsedTlvObjects and then the receipt rows. It relies on
 * parse having already decoded the current payload.
 */
public final void parseRefundResultBody(PaxMessage message)
{
	logger.logInfo(">>> parseRefundResultBody(...)");

	message.addStringFieldValue("terminalId",getValueAsHex(new byte[] {}));
	message.addStringFieldValue("transactionId",getValueAsHex(new byte[] {}));
	message.addStringFieldValue("result",getValueAsHex(new byte[] {}));
	message.addStringFieldValue("paymentResult",getValueAsHex(new byte[] {}));
	message.addStringFieldValue("amount",getValueAsHex(new byte[] {}));
	message.addStringFieldValue("technologyType",getValueAsHex(new byte[] {}));
	message.addStringFieldValue("",getValueAsString(new byte[] {}));
	message.addStringFieldValue("panSeqNumber",getValueAsHex(new byte[] {}));

	message.addStringFieldValue("",getValueAsHex(new byte[] {}));

	message.addStringFieldValue("stan",getValueAsHex(new byte[] {}));

	message.addStringFieldValue("acquirerId", getAcquirerId());

	message.addStringFieldValue("acquirerName",getValueAsString(new byte[] {}));
	message.addStringFieldValue("merchantId",getValueAsString(new byte[] {}));
	message.addStringFieldValue("transactionDate",getValueAsHex(new byte[] {}));
	message.addStringFieldValue("transactionTime",getValueAsHex(new byte[] {}));
	message.addStringFieldValue("currency",getValueAsHex(new byte[] {}));

	message.addStringFieldValue("approvalCode",getValueAsString(new byte[] {}));

	message.addStringFieldValue("numReceiptCopies",getValueAsHex(new byte[] {}));
	message.addStringFieldValue("",getValueAsHex(new byte[] {}));

	message.addStringFieldValue("idOnline",getValueAsHex(new byte[] {}));

	addReceiptRows(message);
}

/**
 * Hex text of the top-level value for the tag. A missing tag gives the conversion of an empty
 * array.
 */
public final String getValueAsHex(byte[] tag) {
	return Utility.byteArrayToAsciiHex(getValueByTag(parsedTlvObjects, tag));
}

/**
 * Integer built by Utility from the top-level value bytes. It looks only at parsedTlvObjects, not
 * at nested elements.
 */
public final int getValueAsInt(byte[] tag) {
	return Utility.buildIntegerValueFromByteArray(getValueByTag(parsedTlvObjects, tag));
}

/**
 * Decodes the bytes with the platform default charset. A missing tag gives an empty string.
 */
public final String getValueAsString(byte[] tag) {
	byte[] values = getValueByTag(parsedTlvObjects, tag);
	return new String(values);
}

/**
 * Scans only the given level and does not descend into children. The loop does not stop at a
 * match, so with duplicate tags the last match is returned, and null when none matches.
 */
public static TlvDataObject findTlvByTag(TlvDataObject[] tlvDataObjectArray, byte[] tagArray) {
	TlvDataObject tlvDataObject = null;
	for (int i= 0; i < tlvDataObjectArray.length; i++) {
		if (Arrays.equals(tlvDataObjectArray[i].getTag(),tagArray)) {
			tlvDataObject = tlvDataObjectArray[i];
		}
	}
	return tlvDataObject;
}

/**
 * Turns a missing element into a zero-length array, so callers can check length instead of null.
 */
public static byte[] getValueByTag(TlvDataObject[] tlvDataObjectArray, byte[] tagArray) {
	TlvDataObject tlvDataObject = findTlvByTag(tlvDataObjectArray, tagArray) ;
	if (tlvDataObject == null) {
		return new byte[0];
	}
	return tlvDataObject.getValue();
}

/**
 * Drops the first hex character of the value: for example "0123" becomes "123". An empty value is
 * returned unchanged.
 */
public final String getAcquirerId() {
			String value = getValueAsHex(new byte[] {});
			if (value.length() > 0) {
				value = value.substring(1);
			}
			return value;
}

/**
 * Splits the receipt value into rows. Each row is 4 attribute bytes followed by text ending in
 * 0x0A. Rows are numbered from 1 as receiptRowNText and receiptRowNAttributes, and receiptNumRows
 * is added even when no row is found.
 */
public final void addReceiptRows(PaxMessage message)
{
	int numRows = 0;
	byte receiptData[] = getValueByTag(parsedTlvObjects, new byte[] {} );
	if (receiptData != null)
	{
		int startOfPrefix = 0;
		// copyOfRange pads with zero bytes when the data is shorter than 9 bytes, so a short or
		// empty value simply fails the prefix match instead of throwing.
		byte matchText[] = Arrays.copyOfRange(receiptData, startOfPrefix, startOfPrefix+9);

		int offset = 0;
		// With the 9-byte prefix and its 4 following bytes, the first row's text starts at 13 + 4
		// = 17; without the prefix it starts at 4.
		if ("paxTicket".equals(new String(matchText)))
		{
			offset = 4 + 9;
		}
		// each row is preceded by 4 attribute bytes and terminated by a line feed
		offset += 4;

		String receiptRowText;
		int rowEnd = 0;
		// Bytes after the last 0x0A are never stored as a row. An empty value ends the loop at
		// once, because 4 < 0 is false.
		while (offset+rowEnd < receiptData.length)
		{
			if (receiptData[offset+rowEnd] == 0x0A)
			{
				numRows += 1;
				receiptRowText = new String(Arrays.copyOfRange(receiptData, offset, offset+rowEnd));
				message.addStringFieldValue(String.format("receiptRow%dText", numRows), receiptRowText);
				// The attributes are the 4 bytes just before the row text. Example: the bytes a1
				// a2 a3 a4 'H' 'i' 0x0A give row 1 with the text "Hi" and the attributes a1..a4.
				Buffer bufferObj = new Buffer(Arrays.copyOfRange(receiptData, offset-4, offset));
				message.addBinaryFieldValue(String.format("receiptRow%dAttributes", numRows), bufferObj);
				// Moves past the text, the 0x0A and the next row's 4 attribute bytes. In the
				// example above, offset goes from 4 to 4 + 2 + 1 + 4 = 11, where the next row's
				// text begins.
				offset += rowEnd + 1 + 4;
				rowEnd = 0;
			}
			else
			{
				rowEnd += 1;
			}
		}
	}
	message.addIntegerFieldValue("receiptNumRows", numRows, 10);
}


/**
 * Reads the host value from the children of the given element. It stores the address and port only
 * when the value is exactly 20 bytes: 15 bytes of address text followed by 5 bytes of port text,
 * both trimmed. Any other length adds neither field.
 */
public static void addHostIpFields(PaxMessage paxMessage, TlvDataObject tlvDataObject_ActionHost)
{
	TlvDataObject[] dataHostChildren = tlvDataObject_ActionHost.getChildrenTlvDataObject();
	byte [] byteDataHost = getValueByTag(dataHostChildren, new byte[] {});
	if (byteDataHost.length == 20)
	{
		String hostIpAddress = new String(Arrays.copyOfRange(byteDataHost, 0, 15)).trim();
		String port = new String(Arrays.copyOfRange(byteDataHost, 15, 20)).trim();
		paxMessage.addStringFieldValue("hostIpAddress", hostIpAddress);
		paxMessage.addStringFieldValue("hostIpPort", port);
	}
}

}
