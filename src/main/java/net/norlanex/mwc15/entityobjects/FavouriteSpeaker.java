/*
 * Holds one favourite-speaker record as five nullable Long values: namespace, modification value,
 * speaker, visitor and its own id. It is a plain serializable bean that is filled either all at
 * once by the five-argument constructor or field by field through setters after the empty
 * constructor.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;

public class FavouriteSpeaker implements Serializable {
    /**
     * Java serialization checks this value when reading an object. Changing it makes objects
     * written with the old value fail to deserialize.
     */
    private static final long serialVersionUID = 942737210913120159L;
    private Long egNamespace;
    private Long modifiedDate;
    private Long speaker;
    private Long visitor;
    private Long id;

    public FavouriteSpeaker() {}

    /**
     * All five parameters are Long, so swapped arguments still compile. Keep the order
     * egNamespace, modifiedDate, speaker, visitor, id.
     */
    public FavouriteSpeaker(Long egNamespace, Long modifiedDate, Long speaker, Long visitor, Long id) {
        this.egNamespace = egNamespace;
        this.modifiedDate = modifiedDate;
        this.speaker = speaker;
        this.visitor = visitor;
        this.id = id;
    }

    public Long getEgNamespace() {
        return egNamespace;
    }

    public void setEgNamespace(Long egNamespace) {
        this.egNamespace = egNamespace;
    }

    public Long getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public Long getSpeaker() {
        return speaker;
    }

    public void setSpeaker(Long speaker) {
        this.speaker = speaker;
    }

    public Long getVisitor() {
        return visitor;
    }

    public void setVisitor(Long visitor) {
        this.visitor = visitor;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
