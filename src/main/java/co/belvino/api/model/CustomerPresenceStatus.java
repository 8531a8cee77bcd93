/*
 * Maps four presence kinds to one-letter codes and looks a kind up by its code; findByStatus
 * compares case-sensitively, so "M" gives MOTO while "m" or null gives null.
 */
package co.belvino.api.model;

public enum CustomerPresenceStatus {

    PRESENT("P"), MOTO("M"), ECOMMERCE("E"), ARU("A");

    private String status;

    private CustomerPresenceStatus(String status) {
        this.status = status;
    }

    public String status() {
        return this.status;
    }

    public static CustomerPresenceStatus findByStatus(String status) {
        for (CustomerPresenceStatus customerPresenceStatus : CustomerPresenceStatus.values()) {
            if (customerPresenceStatus.status().equals(status)) {
                return customerPresenceStatus;
            }
        }
        return null;
    }
}
