/*
 * Exposes the receiving exhibitor's id, name and logo address through getters only. The values
 * arrive only by deserialization or reflection.
 */
package net.norlanex.mwc15.networking.restservices.objects;

import java.io.Serializable;

/**
 * The exhibitor who receives a conversation's messages.
 */
public class ToExhibitorDAO implements Serializable {

    /**
     * Fixed for Java serialization; changing it makes copies serialized earlier unreadable.
     */
    private static final long serialVersionUID = 20145156218008L;

    private Long id;

    private String name;

    private String logoUrl;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }
}
