/*
 * Translates connection-layer results, codes and receipts into the posconnector EMV model, and
 * maps two host connection settings the other way. The fillBaseTransactionResult overloads write
 * into an EmvTransactionResult supplied by the caller. Each overload that takes a connection-layer
 * result sends its result code through toEmvTransactionResultCode and its receipt through
 * buildReceipt, which decodes each row's attribute bitmask with toReceiptRowAttributes. Most enum
 * mappers return null for null or unlisted input, but the card type and technology mappers return
 * UNKNOWN. The class holds no fields, so its methods can be called in any order.
 */
package biz.dalvavio.posconnector.adapters.paxcl;

import biz.dalvavio.posconnector.common.ConnectionType;
import biz.dalvavio.posconnector.common.TransportProtocol;
import biz.dalvavio.posconnector.emv.EmvCardType;
import biz.dalvavio.posconnector.emv.EmvOperationType;
import biz.dalvavio.posconnector.emv.EmvServiceInitResultCode;
import biz.dalvavio.posconnector.emv.EmvStatusCode;
import biz.dalvavio.posconnector.emv.EmvTechnologyType;
import biz.dalvavio.posconnector.emv.EmvTransactionResult;
import biz.dalvavio.posconnector.emv.EmvTransactionResultCode;
import biz.dalvavio.posconnector.receipt.Receipt;
import biz.dalvavio.posconnector.receipt.ReceiptRowAttribute;

import com.velbelio.mpos.connectionlayer.CardTypeCode;
import com.velbelio.mpos.connectionlayer.CloseSessionResult;
import com.velbelio.mpos.connectionlayer.DllResult;
import com.velbelio.mpos.connectionlayer.HostConnectionType;
import com.velbelio.mpos.connectionlayer.HostTransportProtocol;
import com.velbelio.mpos.connectionlayer.OperationType;
import com.velbelio.mpos.connectionlayer.PaymentResult;
import com.velbelio.mpos.connectionlayer.PosStatusCode;
import com.velbelio.mpos.connectionlayer.ReceiptRow;
import com.velbelio.mpos.connectionlayer.ReversalResult;
import com.velbelio.mpos.connectionlayer.TechnologyTypeCode;
import com.velbelio.mpos.connectionlayer.TransactionResult;
import com.velbelio.mpos.connectionlayer.TransactionResultCode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields, so an instance keeps no state from one call to the next.
 */
public class PaxCLHelper {

    /**
     * Decodes a bitmask in which the bit values 1, 2, 4, 8 and 16 each add one attribute, always
     * in that order; higher bits are ignored. For example 10 (8 + 2) gives [COMPRESSED, CUSTOMER],
     * while 0 or 32 gives [NORMAL].
     */
    private List<ReceiptRowAttribute> toReceiptRowAttributes(int receiptRowAttributesInt) {
        List<ReceiptRowAttribute> receiptRowAttributes = new ArrayList<>();
        if ((receiptRowAttributesInt & 1) != 0)
            receiptRowAttributes.add(ReceiptRowAttribute.DOUBLE_HEIGHT);
        if ((receiptRowAttributesInt & 2) != 0)
            receiptRowAttributes.add(ReceiptRowAttribute.COMPRESSED);
        if ((receiptRowAttributesInt & 4) != 0)
            receiptRowAttributes.add(ReceiptRowAttribute.SIGNATURE);
        if ((receiptRowAttributesInt & 8) != 0)
            receiptRowAttributes.add(ReceiptRowAttribute.CUSTOMER);
        if ((receiptRowAttributesInt & 16) != 0)
            receiptRowAttributes.add(ReceiptRowAttribute.MERCHANT);
        // if no attribute is assigned, the row is normal
        if (receiptRowAttributes.isEmpty())
            receiptRowAttributes.add(ReceiptRowAttribute.NORMAL);
        return receiptRowAttributes;
    }

    /**
     * A null receipt gives null, so the fill overloads store null when the connection layer
     * returns no receipt. A receipt with zero rows gives an empty Receipt that still carries the
     * signature flag.
     */
    public Receipt buildReceipt(com.velbelio.mpos.connectionlayer.Receipt cLReceipt) {
        if (cLReceipt == null) {
            return null;
        }
        Receipt receipt = new Receipt();
        receipt.setSignatureRequired(cLReceipt.isSignatureRequired());
        for (int i = 0; i < cLReceipt.getNumReceiptRows(); i++) {
            // Rows are numbered from 1, so i is shifted by one; a count of 3 requests rows 1, 2
            // and 3, and they are added in that order.
            ReceiptRow cLReceiptRow = cLReceipt.getReceiptRowByRowNumber(i + 1);
            biz.dalvavio.posconnector.receipt.ReceiptRow receiptRow = new biz.dalvavio.posconnector.receipt.ReceiptRow();
            receiptRow.setText(cLReceiptRow.getText());
            receiptRow.addAttributes(toReceiptRowAttributes(cLReceiptRow.getAttribute()));
            receipt.addRow(receiptRow);
        }
        return receipt;
    }

    /**
     * Returns the trailing run of digits; null input returns null, and input that does not end in
     * a digit returns an empty string. For example "1234xxxx" gives "" and "12345" gives the whole
     * string, starting at index 0.
     */
    public String extractLastDigitsFromMaskedPan(String maskedPan) {
        if (maskedPan != null) {
            byte[] maskedPanBytes = maskedPan.getBytes(StandardCharsets.UTF_8);
            // Stays -1 until a trailing digit is found, which is how the empty-string case is
            // detected.
            int lastDigitsStartIndex = -1;
            for (int i = maskedPanBytes.length - 1; i >= 0; i--) {
                // scan backwards and stop at the first character that is not a digit
                // (example: maskedPan="xxxxxx111xxx1111" gives the starting index 12 for the last digits)
                if (maskedPanBytes[i] > 57 || maskedPanBytes[i] < 48) {
                    break;
                } else {
                    lastDigitsStartIndex = i;
                }
            }
            // With lastDigitsStartIndex at 12, "xxxxxx111xxx1111" gives "1111".
            return lastDigitsStartIndex >= 0 ? maskedPan.substring(lastDigitsStartIndex) : "";
        }
        return null;
    }

    /**
     * Sets only operation type, terminal id and result code. Every other field of the target keeps
     * whatever value it already had.
     */
    public void fillBaseTransactionResult(EmvTransactionResult emvTransactionResult, EmvOperationType emvOperationType, String terminalId, EmvTransactionResultCode emvTransactionResultCode) {
        emvTransactionResult.setOperationType(emvOperationType);
        emvTransactionResult.setTerminalId(terminalId);
        emvTransactionResult.setTransactionResultCode(emvTransactionResultCode);
    }

    /**
     * Reorders an 8-character yyyyMMdd string into ddMMyy and drops the first two year characters;
     * "12345678" becomes "785634". Null or any other length is returned unchanged, and the
     * characters are not checked to be digits.
     */
    public String formatDateYYYYMMDDAsDDMMYY(String bankHostDate) {
        return bankHostDate != null && bankHostDate.length() == 8 ? bankHostDate.substring(6, 8) + bankHostDate.substring(4, 6) + bankHostDate.substring(2, 4) : bankHostDate;
    }

    /**
     * Keeps the first four characters of a 6-character HHmmss string, dropping the seconds;
     * "123456" becomes "1234". Null or any other length is returned unchanged.
     */
    public String formatTimeHHMMSSAsHHMM(String bankHostTime) {
        return bankHostTime != null && bankHostTime.length() == 6 ? bankHostTime.substring(0, 2) + bankHostTime.substring(2, 4) : bankHostTime;
    }

    /**
     * Only two card types are mapped. Null or any other value gives UNKNOWN, not null.
     */
    public EmvCardType toEmvCardType(CardTypeCode cloudCLCardTypeCode) {
        if (cloudCLCardTypeCode != null) {
            switch (cloudCLCardTypeCode) {
                case CARD_TYPE_PAGOBANCOMAT:
                    return EmvCardType.DEBIT;
                case CARD_TYPE_CREDIT:
                    return EmvCardType.CREDIT;
            }
        }
        return EmvCardType.UNKNOWN;
    }

    /**
     * Null or an unlisted operation gives null, and the TransactionResult overload stores that
     * null on the result.
     */
    public EmvOperationType toEmvOperationType(OperationType paxOperationType) {
        if (paxOperationType != null) {
            switch (paxOperationType) {
                case OPERATION_TYPE_CLOSESESSION:
                    return EmvOperationType.CLOSE_SESSION;
                case OPERATION_TYPE_DLL:
                    return EmvOperationType.INIT;
                case OPERATION_TYPE_PAYMENT:
                    return EmvOperationType.MAKE_PAYMENT;
                case OPERATION_TYPE_REVERSAL:
                    return EmvOperationType.MAKE_REVERSAL;
            }
        }
        return null;
    }

    /**
     * Maps the same connection-layer code as toEmvTransactionResultCode, but more coarsely for
     * service initialisation. Timeouts, denials, user aborts, busy, log-full and host aborts all
     * collapse to DLL_FAILURE. Null or an unlisted code gives null.
     */
    public EmvServiceInitResultCode toEmvServiceInitResultCode(TransactionResultCode cloudCLTransactionResultCode) {
        if (cloudCLTransactionResultCode != null) {
            switch (cloudCLTransactionResultCode) {
                case RESULT_INACTIVITY_TIMEOUT:
                case RESULT_POS_BUSY:
                case RESULT_TRANSACTION_DENIED:
                case RESULT_ABORTED_BY_USER:
                case RESULT_MPOS_LOG_FULL:
                case RESULT_HOST_ABORT_AAAA:
                case RESULT_HOST_ABORT_BBBB:
                case RESULT_HOST_ABORT_CCCC:
                case RESULT_POS_ERROR:
                    return EmvServiceInitResultCode.DLL_FAILURE;
                case RESULT_CLOSURE_ERROR:
                    return EmvServiceInitResultCode.CLOSE_SESSION_COMMUNICATION_ERROR;
                case RESULT_BANK_HOST_COMMUNICATION_ERROR:
                    return EmvServiceInitResultCode.DLL_COMMUNICATION_ERROR;
                case RESULT_POS_COMMUNICATION_ERROR:
                    return EmvServiceInitResultCode.DISCONNECTED;
                case RESULT_TRANSACTION_PERFORMED:
                    return EmvServiceInitResultCode.PERFORMED;
            }
        }
        return null;
    }

    /**
     * An operation in progress counts as OPERATIVE, and both tampered and unauthorized terminals
     * become SECURITY_EXCEPTION. Null or an unlisted status gives null.
     */
    public EmvStatusCode toEmvStatusCode(PosStatusCode posStatusCode) {
        if (posStatusCode != null) {
            switch (posStatusCode) {
                case POS_STATUS_DISCONNECTED:
                    return EmvStatusCode.DISCONNECTED;
                case POS_STATUS_OPERATION_IN_PROGRESS:
                case POS_STATUS_OPERATIVE:
                    return EmvStatusCode.OPERATIVE;
                case POS_STATUS_TO_CONFIGURE:
                    return EmvStatusCode.TO_CONFIGURE;
                case POS_STATUS_TO_RECOVER:
                    return EmvStatusCode.TO_RECOVER;
                case POS_STATUS_TAMPERED:
                case POS_STATUS_UNAUTHORIZED:
                    return EmvStatusCode.SECURITY_EXCEPTION;
            }
        }
        return null;
    }

    /**
     * Null or an unlisted technology gives UNKNOWN, so callers always receive a non-null value.
     */
    public EmvTechnologyType toEmvTechnologyType(TechnologyTypeCode cloudCLTechnologyTypeCode) {
        if (cloudCLTechnologyTypeCode != null) {
            switch (cloudCLTechnologyTypeCode) {
                case TECHNOLOGY_TYPE_CONTACT_CHIP:
                    return EmvTechnologyType.CONTACT_CHIP;
                case TECHNOLOGY_TYPE_CONTACTLESS_CHIP:
                    return EmvTechnologyType.CONTACTLESS_CHIP;
                case TECHNOLOGY_TYPE_MAGNETIC_STRIPE:
                    return EmvTechnologyType.MAGNETIC_STRIPE;
            }
        }
        return EmvTechnologyType.UNKNOWN;
    }

    /**
     * Shared by the five fill overloads that take a connection-layer result. Denial and every host
     * abort become UNAUTHORIZED, a busy terminal becomes WRONG_SEQUENCE, and terminal, closure and
     * log-full errors become EMV_ERROR. Null or an unlisted code gives null.
     */
    public EmvTransactionResultCode toEmvTransactionResultCode(TransactionResultCode cloudCLTransactionResultCode) {
        if (cloudCLTransactionResultCode != null) {
            switch (cloudCLTransactionResultCode) {
                case RESULT_INACTIVITY_TIMEOUT:
                    return EmvTransactionResultCode.INACTIVITY_TIMEOUT;
                case RESULT_ABORTED_BY_USER:
                    return EmvTransactionResultCode.ABORTED_BY_USER;
                case RESULT_BANK_HOST_COMMUNICATION_ERROR:
                    return EmvTransactionResultCode.HOST_COMMUNICATION_ERROR;
                case RESULT_POS_COMMUNICATION_ERROR:
                    return EmvTransactionResultCode.EMV_COMMUNICATION_ERROR;
                case RESULT_TRANSACTION_PERFORMED:
                    return EmvTransactionResultCode.PERFORMED;
                case RESULT_POS_ERROR:
                case RESULT_CLOSURE_ERROR:
                case RESULT_MPOS_LOG_FULL:
                    return EmvTransactionResultCode.EMV_ERROR;
                case RESULT_POS_BUSY:
                    return EmvTransactionResultCode.WRONG_SEQUENCE;
                case RESULT_TRANSACTION_DENIED:
                case RESULT_HOST_ABORT_AAAA:
                case RESULT_HOST_ABORT_BBBB:
                case RESULT_HOST_ABORT_CCCC:
                    return EmvTransactionResultCode.UNAUTHORIZED;
            }
        }
        return null;
    }

    /**
     * Maps in the opposite direction to most methods here, from posconnector settings to host
     * values. TLS maps to the host SSL constant; null or any other value gives null.
     */
    public HostConnectionType toHostConnectionType(ConnectionType cloudCLConnectionType) {
        if (cloudCLConnectionType != null) {
            switch (cloudCLConnectionType) {
                case TCP:
                    return HostConnectionType.HOST_CONNECTION_TYPE_TCP;
                case TLS:
                    return HostConnectionType.HOST_CONNECTION_TYPE_SSL;
            }
        }
        return null;
    }

    /**
     * Maps the posconnector transport protocol to its host value. Null or an unlisted protocol
     * gives null.
     */
    public HostTransportProtocol toHostTransportProtocol(TransportProtocol cloudCLTransportProtocol) {
        if (cloudCLTransportProtocol != null) {
            switch (cloudCLTransportProtocol) {
                case NONE:
                    return HostTransportProtocol.HOST_TRANSPORT_PROTOCOL_NONE;
                case IP_HEADER:
                    return HostTransportProtocol.HOST_TRANSPORT_PROTOCOL_IP_HEADER;
                case BT:
                    return HostTransportProtocol.HOST_TRANSPORT_PROTOCOL_BT;
            }
        }
        return null;
    }

    /**
     * Writes every field of the target, so earlier values are overwritten. The operation is always
     * INIT whatever the DLL result holds, and the merchant id is cleared. The receipt-available
     * flag comes from isReceiptPresent and is set on its own, separately from the built receipt.
     */
    public void fillBaseTransactionResult(EmvTransactionResult emvTransactionResult, DllResult dllResult) {
        emvTransactionResult.setActionCode(dllResult.getActionCode());
        emvTransactionResult.setMerchantId(null); // not available in DLL
        emvTransactionResult.setOperationType(EmvOperationType.INIT);
        emvTransactionResult.setResultMessage(dllResult.getResultMessage());
        emvTransactionResult.setStan(dllResult.getStan());
        emvTransactionResult.setTerminalId(dllResult.getTerminalId());
        emvTransactionResult.setTransactionId(dllResult.getTransactionId());
        emvTransactionResult.setTransactionDate(dllResult.getTransactionDate());
        emvTransactionResult.setTransactionTime(dllResult.getTransactionTime());
        emvTransactionResult.setTransactionResultCode(toEmvTransactionResultCode(dllResult.getTransactionResult()));
        emvTransactionResult.setReceipt(buildReceipt(dllResult.getReceipt()));
        emvTransactionResult.setReceiptAvailable(dllResult.isReceiptPresent());
    }

    /**
     * Same field order as the DLL overload, with the operation fixed to MAKE_PAYMENT. The merchant
     * id is copied from the payment result and the result message is cleared.
     */
    public void fillBaseTransactionResult(EmvTransactionResult emvTransactionResult, PaymentResult paymentResult) {
        emvTransactionResult.setActionCode(paymentResult.getActionCode());
        emvTransactionResult.setMerchantId(paymentResult.getMerchantId());
        emvTransactionResult.setOperationType(EmvOperationType.MAKE_PAYMENT);
        emvTransactionResult.setResultMessage(null); // not present for payment
        emvTransactionResult.setStan(paymentResult.getStan());
        emvTransactionResult.setTerminalId(paymentResult.getTerminalId());
        emvTransactionResult.setTransactionId(paymentResult.getTransactionId());
        emvTransactionResult.setTransactionDate(paymentResult.getTransactionDate());
        emvTransactionResult.setTransactionTime(paymentResult.getTransactionTime());
        emvTransactionResult.setTransactionResultCode(toEmvTransactionResultCode(paymentResult.getTransactionResult()));
        emvTransactionResult.setReceipt(buildReceipt(paymentResult.getReceipt()));
        emvTransactionResult.setReceiptAvailable(paymentResult.isReceiptPresent());
    }

    /**
     * Mirrors the payment overload for reversals, with the operation fixed to MAKE_REVERSAL. The
     * merchant id is copied from the reversal result.
     */
    public void fillBaseTransactionResult(EmvTransactionResult emvTransactionResult, ReversalResult reversalResult) {
        emvTransactionResult.setActionCode(reversalResult.getActionCode());
        emvTransactionResult.setMerchantId(reversalResult.getMerchantId());
        emvTransactionResult.setOperationType(EmvOperationType.MAKE_REVERSAL);
        emvTransactionResult.setResultMessage(null); // not present for reversal
        emvTransactionResult.setStan(reversalResult.getStan());
        emvTransactionResult.setTerminalId(reversalResult.getTerminalId());
        emvTransactionResult.setTransactionId(reversalResult.getTransactionId());
        emvTransactionResult.setTransactionDate(reversalResult.getTransactionDate());
        emvTransactionResult.setTransactionTime(reversalResult.getTransactionTime());
        emvTransactionResult.setTransactionResultCode(toEmvTransactionResultCode(reversalResult.getTransactionResult()));
        emvTransactionResult.setReceipt(buildReceipt(reversalResult.getReceipt()));
        emvTransactionResult.setReceiptAvailable(reversalResult.isReceiptPresent());
    }

    /**
     * The operation is fixed to CLOSE_SESSION, and both the merchant id and the result message are
     * cleared to null.
     */
    public void fillBaseTransactionResult(EmvTransactionResult emvTransactionResult, CloseSessionResult closeSessionResult) {
        emvTransactionResult.setActionCode(closeSessionResult.getActionCode());
        emvTransactionResult.setMerchantId(null); // not available in closesession
        emvTransactionResult.setOperationType(EmvOperationType.CLOSE_SESSION);
        emvTransactionResult.setResultMessage(null); // not present for closesession
        emvTransactionResult.setStan(closeSessionResult.getStan());
        emvTransactionResult.setTerminalId(closeSessionResult.getTerminalId());
        emvTransactionResult.setTransactionId(closeSessionResult.getTransactionId());
        emvTransactionResult.setTransactionDate(closeSessionResult.getTransactionDate());
        emvTransactionResult.setTransactionTime(closeSessionResult.getTransactionTime());
        emvTransactionResult.setTransactionResultCode(toEmvTransactionResultCode(closeSessionResult.getTransactionResult()));
        emvTransactionResult.setReceipt(buildReceipt(closeSessionResult.getReceipt()));
        emvTransactionResult.setReceiptAvailable(closeSessionResult.isReceiptPresent());
    }

    /**
     * Unlike the other overloads, the operation type is derived from the result itself through
     * toEmvOperationType. It becomes null when the operation is missing or unlisted.
     */
    public void fillBaseTransactionResult(EmvTransactionResult emvTransactionResult, TransactionResult transactionResult) {
        emvTransactionResult.setActionCode(transactionResult.getActionCode());
        emvTransactionResult.setMerchantId(null); // not present for generic transaction
        emvTransactionResult.setOperationType(toEmvOperationType(transactionResult.getOperationType()));
        emvTransactionResult.setResultMessage(null); // not present for generic transaction
        emvTransactionResult.setStan(transactionResult.getStan());
        emvTransactionResult.setTerminalId(transactionResult.getTerminalId());
        emvTransactionResult.setTransactionId(transactionResult.getTransactionId());
        emvTransactionResult.setTransactionDate(transactionResult.getTransactionDate());
        emvTransactionResult.setTransactionTime(transactionResult.getTransactionTime());
        emvTransactionResult.setTransactionResultCode(toEmvTransactionResultCode(transactionResult.getTransactionResult()));
        emvTransactionResult.setReceipt(buildReceipt(transactionResult.getReceipt()));
        emvTransactionResult.setReceiptAvailable(transactionResult.isReceiptPresent());
    }


}
