/*
 * Operation kinds paired with the integer codes sent in intent extras. get maps a code back to its
 * constant.
 */
package com.custom.posa.dao.nexibp;

public enum TypeOfOperation{
    GENERIC_PAYMENT(0),
    BPE_PAYMENT(1),
    DEMAT_PAYMENT(2),
    PNR_PAYMENT(3),
    GENERIC_REFUND(4),
    BPE_REFUND(5),
    REFUND_DEMAT(6)
    ;

    public int code;

    private TypeOfOperation(int code) {
        this.code = code;
    }

    /**
     * Scans all constants in turn. Any code outside 0 to 6 returns null.
     */
    public static TypeOfOperation get(int code){
        for(TypeOfOperation type: TypeOfOperation.values()){
            if(code == type.code) return type;
        }

        return null;
    }
}
