package co.belvino.os.model;

/**
 * Kind of accessory; type() is the intent action an accessory provider service is bound with.
 * The constants are not known from this code.
 */
public enum AccessoryType {
    ;

    private String type;

    AccessoryType(String type) {
        this.type = type;
    }

    public String type() {
        return type;
    }
}
