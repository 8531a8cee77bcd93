// Stand-in for the Castle EFT-POS card terminal library
// (it.custom.fiscal.pos.CastleTechnology.PosErrorCode): result of a terminal operation.
package it.custom.fiscal.pos.CastleTechnology;

public enum PosErrorCode {
    OK(0, "OK");

    private final int code;
    private final String description;

    PosErrorCode(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
