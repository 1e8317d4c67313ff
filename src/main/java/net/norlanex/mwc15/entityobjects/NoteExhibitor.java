/*
 * Pairs a record id, stored in the _id field, with an exhibitor id. Both are nullable Longs set
 * only through the constructor or the setters.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;

/**
 * The Note Exhibitor is the link between a Note and an Exhibitor.
 */
public class NoteExhibitor implements Serializable{

    private static final long serialVersionUID = -4023384738400010751L;

	/**
	 * Exposed as getId and setId despite the underscore in the field name.
	 */
	private Long _id;
    private Long exhibitorId;

    public NoteExhibitor(Long id, Long exhibitorId){
        this._id = id;
        this.exhibitorId = exhibitorId;
    }
    public Long getId() {
        return _id;
    }
    public void setId(Long id) {
        this._id = id;
    }
    public Long getExhibitorId() {
        return exhibitorId;
    }
    public void setExhibitorId(Long exhibitorId) {
        this.exhibitorId = exhibitorId;
    }
}
