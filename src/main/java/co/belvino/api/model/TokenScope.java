/*
 * Lists token scopes, each tied to a short code, with a reverse lookup from code to constant.
 */
package co.belvino.api.model;

public enum TokenScope {

    ALL("A");

    private String scope;

    TokenScope(String scope) {
        this.scope = scope;
    }

    public String scope() {
        return scope;
    }

    /**
     * A linear scan; an unknown or null code returns null.
     */
    public static TokenScope findByScope(String scope) {
        for (TokenScope tokenScope : TokenScope.values()) {
            if (tokenScope.scope().equals(scope)) {
                return tokenScope;
            }
        }
        return null;
    }
}
