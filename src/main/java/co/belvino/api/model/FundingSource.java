package co.belvino.api.model;

/**
 * How a transaction was paid.
 */
public class FundingSource {
    public Card card;

    public Card getCard() {
        return card;
    }
}
