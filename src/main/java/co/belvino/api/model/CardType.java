/*
 * Maps each card brand to a one-letter code and finds a brand by its code.
 */
package co.belvino.api.model;

public enum CardType {

    AMERICAN_EXPRESS("A"),
    EBT("B"),
    BANCOMAT("C"),
    DISCOVER("D"),
    MAESTRO("E"),
    GOPAY("G"),
    DINERS_CLUB("I"),
    JCB("J"),
    ALIPAY("L"),
    MASTERCARD("M"),
    DANKORT("N"),
    OTHER("O"),
    PAYPAL("P"),
    INTERAC("T"),
    UNIONPAY("U"),
    VISA("V")
    ;

    private String type;

    CardType(String type) {
       this.type = type;
    }

    public String type() {
        return this.type;
    }

    /**
     * Scans all 16 constants. Codes are distinct, so the first match is the only one. Unknown
     * codes, lowercase letters or null all give null; for example, "V" gives VISA but "v" gives
     * null.
     */
    public static CardType findByType(String type) {
        CardType[] values = CardType.values();
        for (CardType val : values) {
            if (val.type().equals(type)) {
                return val;
            }
        }

        return null;
    }

}
