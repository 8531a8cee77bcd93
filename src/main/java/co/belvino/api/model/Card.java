package co.belvino.api.model;

/**
 * Payment card of a funding source.
 */
public class Card {
    public CardType type;

    public CardType getType() {
        return type;
    }
}
