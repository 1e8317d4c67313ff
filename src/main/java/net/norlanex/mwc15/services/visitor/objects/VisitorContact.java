package net.norlanex.mwc15.services.visitor.objects;

import java.io.Serializable;

import net.norlanex.mwc15.entityobjects.Visitor;

/**
 * @param visitor      Pojo with visitors data
 * @param isContact    if the visitor is a contact
 * @param hasNotes     if the visitor has notes
 * @param hasLinkedin  if the visitor has linkedIn data
 */
public class VisitorContact implements Serializable {

    /**
     * Fixed serialization id. Changing it makes instances serialized earlier unreadable.
     */
    private static final long serialVersionUID = -2944816859517589408L;

    //////////// VARIABLES ////////////
    private Visitor visitor;
    /**
     * The default constructor leaves all three flags false and visitor null until the setters are
     * called.
     */
    private boolean isContact;
    private boolean hasNotes;
    private boolean hasLinkedin;

    //////////// CONSTRUCTORS ////////////

    /**
     * Constructor by default
     */
    public VisitorContact() {
    }

    /**
     * Constructor secundary
     *
     * @param visitor      Pojo with visitors data
     * @param isContact    if the visitor is a contact
     * @param hasNotes     if the visitor has notes
     * @param hasLinkedin  if the visitor has linkedIn data
     */
    public VisitorContact(Visitor visitor, boolean isContact, boolean hasNotes, boolean hasLinkedin) {
        this.visitor = visitor;
        this.isContact = isContact;
        this.hasNotes = hasNotes;
        this.hasLinkedin = hasLinkedin;
    }

    /**
     * The Visitor is held by reference and not copied, so changes made through it are seen here.
     */
    public Visitor getVisitor() {
        return visitor;
    }

    public void setVisitor(Visitor visitor) {
        this.visitor = visitor;
    }

    public boolean isContact() {
        return isContact;
    }

    public void setContact(boolean isContact) {
        this.isContact = isContact;
    }

    public boolean isHasNotes() {
        return hasNotes;
    }

    public void setHasNotes(boolean hasNotes) {
        this.hasNotes = hasNotes;
    }

    public boolean isHasLinkedin() {
        return hasLinkedin;
    }

    public void setHasLinkedin(boolean hasLinkedin) {
        this.hasLinkedin = hasLinkedin;
    }
}
