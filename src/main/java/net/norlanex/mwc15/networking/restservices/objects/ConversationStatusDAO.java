/*
 * Carries a conversation-list reply. The count of conversations is kept in elements, apart from
 * the list itself.
 */
package net.norlanex.mwc15.networking.restservices.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The visitor's conversations, newest first, one entry per other party; elements is their count.
 */
public class ConversationStatusDAO implements Serializable {

    private static final long serialVersionUID = -7437797652049914021L;

    private Boolean success;

    /**
     * Starts as an empty list whenever the constructor runs, so getResponseData is not null unless
     * something replaces it.
     */
    private List<ConversationDAO> responseData = new ArrayList<ConversationDAO>();

    private Long timestamp;

    private int elements;

    public List<ConversationDAO> getResponseData() {
        return responseData;
    }

    public int getElements() {
        return elements;
    }

    public void setElements(int elements) {
        this.elements = elements;
    }
}
