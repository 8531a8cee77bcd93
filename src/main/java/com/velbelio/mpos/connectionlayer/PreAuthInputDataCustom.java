/*
 * Pre-authorization input with three extra string fields. It can be built empty or as a
 * field-by-field copy of a plain PreAuthInputData.
 */
package com.velbelio.mpos.connectionlayer;

public class PreAuthInputDataCustom extends PreAuthInputData {
    public String aiic;

    public String pan;

    public String serviceId;

    public PreAuthInputDataCustom() {
        super();
    }

    /**
     * Copies all ten inherited fields from bd through its getters, while aiic, pan and serviceId
     * stay null; a null bd throws NullPointerException on the first getter call.
     */
    public PreAuthInputDataCustom(PreAuthInputData bd) {
        setTerminalId(bd.getTerminalId());
        setIdTrx(bd.getIdTrx());

        setOpType(bd.getOpType());
        setPaymentTechFilter(bd.getPaymentTechFilter());
        setAmount(bd.getAmount());
        setCurrency(bd.getCurrency());
        setPreAuthCode(bd.getPreAuthCode());

        setAddData(bd.getAddData());

        setAddDataField47(bd.getAddDataField47());
        setAddDataField48(bd.getAddDataField48());
    }

    public String getAiic() {
        return aiic;
    }

    public String getPan() {
        return pan;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setAiic(String aiic) {
        this.aiic = aiic;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }
}
