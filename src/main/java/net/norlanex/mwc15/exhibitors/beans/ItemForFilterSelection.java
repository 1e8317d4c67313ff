package net.norlanex.mwc15.exhibitors.beans;

/**
 * One row of the A-Z filter selection list (a country, hall or product name).
 */
public class ItemForFilterSelection {

    private final String text;

    public ItemForFilterSelection(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
