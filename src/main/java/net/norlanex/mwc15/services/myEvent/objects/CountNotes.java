package net.norlanex.mwc15.services.myEvent.objects;

import java.io.Serializable;

/**
 * How many notes the user keeps on one kind of entity.
 */
public class CountNotes implements Serializable {

    private static final long serialVersionUID = 6673436668140604401L;

    private String type;
    private int count;

    public CountNotes(String type, int count) {
        this.type = type;
        this.count = count;
    }

    public String getType() {
        return type;
    }

    public int getCount() {
        return count;
    }
}
