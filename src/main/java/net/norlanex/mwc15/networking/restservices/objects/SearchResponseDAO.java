package net.norlanex.mwc15.networking.restservices.objects;

import java.io.Serializable;
import java.util.List;

import net.norlanex.mwc15.entityobjects.Visitor;

/**
 * One page of a profile search: the visitors found and the count of all matches.
 */
public class SearchResponseDAO implements Serializable {

    private static final long serialVersionUID = 1826520795118032707L;

    private List<Visitor> result;

    private int count;

    public List<Visitor> getResult() {
        return result;
    }

    public int getCount() {
        return count;
    }
}
