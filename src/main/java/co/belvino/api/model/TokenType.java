/*
 * Lists token types, each tied to a short code, with a reverse lookup from code to constant.
 */
package co.belvino.api.model;

public enum TokenType {

    BEARER("B");

    private String type;

    TokenType(String type) {
        this.type = type;
    }

    public String type() {
        return type;
    }

    /**
     * Linear scan; an unknown or null code gives null.
     */
    public static TokenType findByType(String type) {
        for (TokenType tokenType : TokenType.values()) {
            if (tokenType.type().equals(type)) {
                return tokenType;
            }
        }
        return null;
    }
}
