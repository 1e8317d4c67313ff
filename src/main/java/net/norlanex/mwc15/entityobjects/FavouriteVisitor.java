/*
 * Holds one favourite-visitor record that pairs two Long ids, visitor and relatedVisitor, with a
 * namespace, a modification value and its own id. It is a plain serializable bean, filled either
 * by the full constructor or by setters after the empty one.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;

public class FavouriteVisitor implements Serializable {
    private static final long serialVersionUID = 4650592289643507618L;
    private Long egNamespace;
    private Long modifiedDate;
    private Long relatedVisitor;
    private Long visitor;
    private Long id;

    public FavouriteVisitor() {}

    /**
     * Both visitor ids are Long like the other parameters, so passing relatedVisitor and visitor
     * in swapped order compiles but stores them reversed.
     */
    public FavouriteVisitor(Long egNamespace, Long modifiedDate, Long relatedVisitor, Long visitor, Long id) {
        this.egNamespace = egNamespace;
        this.modifiedDate = modifiedDate;
        this.relatedVisitor = relatedVisitor;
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

    public Long getRelatedVisitor() {
        return relatedVisitor;
    }

    public void setRelatedVisitor(Long relatedVisitor) {
        this.relatedVisitor = relatedVisitor;
    }

    public Long getVisitor() {
        return visitor;
    }

    public void setVisitor(Long visitor) {
        this.visitor = visitor;
    }

    /**
     * Returns null until an id is set. Unboxing that null to long throws NullPointerException.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
