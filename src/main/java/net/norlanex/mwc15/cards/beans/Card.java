package net.norlanex.mwc15.cards.beans;

/**
 * A card of the home screens: its type (CardsConstants) and title.
 */
public class Card {

    private int typeCard;
    private String title;

    public Card() {
    }

    public Card(int typeCard, String title) {
        this.typeCard = typeCard;
        this.title = title;
    }

    public void setTypeCard(int typeCard) {
        this.typeCard = typeCard;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
