/*
 * Describes a named permission group through six Boolean flags: two audiences, anonymous and
 * everyone, each with three actions, favourite, open and view. It also holds a failure message and
 * a list of PermissionGroupSubEntity sets. It only stores these values, and no method combines the
 * flags or decides access, so any evaluation happens in callers.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;
import java.util.List;

public class PermissionGroup implements Serializable {
    private static final long serialVersionUID = -7421922198228951445L;
    private Long egNamespace;
    private Long modifiedDate;
    private String name;
    /**
     * Boolean wrappers allow three states: true, false and null. Unboxing a null flag in a
     * condition throws NullPointerException, so callers must choose a default for null.
     */
    private Boolean anonymousCanFavourite;
    private Boolean anonymousCanOpen;
    private Boolean anonymousCanView;
    private Boolean everyoneCanFavourite;
    private Boolean everyoneCanOpen;
    private Boolean everyoneCanView;
    /**
     * Text kept for callers to use when a permission check fails. This class never reads it
     * itself.
     */
    private String permissionFailureMessage;
    /**
     * Holds the list reference as given. Null and empty are both possible and are not told apart
     * here.
     */
    private List<PermissionGroupSubEntity> visitorGroupPermissionSets;
    private Long id;

    public PermissionGroup() {}

    /**
     * Twelve positional parameters, including six adjacent Booleans in the order
     * anonymousCanFavourite, anonymousCanOpen, anonymousCanView, everyoneCanFavourite,
     * everyoneCanOpen, everyoneCanView. A swapped pair still compiles and silently sets the wrong
     * right.
     */
    public PermissionGroup(Long egNamespace, Long modifiedDate, String name, Boolean anonymousCanFavourite, Boolean anonymousCanOpen, Boolean anonymousCanView, Boolean everyoneCanFavourite, Boolean everyoneCanOpen, Boolean everyoneCanView, String permissionFailureMessage, List<PermissionGroupSubEntity> visitorGroupPermissionSets, Long id) {
        this.egNamespace = egNamespace;
        this.modifiedDate = modifiedDate;
        this.name = name;
        this.anonymousCanFavourite = anonymousCanFavourite;
        this.anonymousCanOpen = anonymousCanOpen;
        this.anonymousCanView = anonymousCanView;
        this.everyoneCanFavourite = everyoneCanFavourite;
        this.everyoneCanOpen = everyoneCanOpen;
        this.everyoneCanView = everyoneCanView;
        this.permissionFailureMessage = permissionFailureMessage;
        this.visitorGroupPermissionSets = visitorGroupPermissionSets;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getAnonymousCanFavourite() {
        return anonymousCanFavourite;
    }

    public void setAnonymousCanFavourite(Boolean anonymousCanFavourite) {
        this.anonymousCanFavourite = anonymousCanFavourite;
    }

    public Boolean getAnonymousCanOpen() {
        return anonymousCanOpen;
    }

    public void setAnonymousCanOpen(Boolean anonymousCanOpen) {
        this.anonymousCanOpen = anonymousCanOpen;
    }

    public Boolean getAnonymousCanView() {
        return anonymousCanView;
    }

    public void setAnonymousCanView(Boolean anonymousCanView) {
        this.anonymousCanView = anonymousCanView;
    }

    public Boolean getEveryoneCanFavourite() {
        return everyoneCanFavourite;
    }

    public void setEveryoneCanFavourite(Boolean everyoneCanFavourite) {
        this.everyoneCanFavourite = everyoneCanFavourite;
    }

    public Boolean getEveryoneCanOpen() {
        return everyoneCanOpen;
    }

    public void setEveryoneCanOpen(Boolean everyoneCanOpen) {
        this.everyoneCanOpen = everyoneCanOpen;
    }

    public Boolean getEveryoneCanView() {
        return everyoneCanView;
    }

    public void setEveryoneCanView(Boolean everyoneCanView) {
        this.everyoneCanView = everyoneCanView;
    }

    public String getPermissionFailureMessage() {
        return permissionFailureMessage;
    }

    public void setPermissionFailureMessage(String permissionFailureMessage) {
        this.permissionFailureMessage = permissionFailureMessage;
    }

    /**
     * Returns the stored list, not a copy, so edits through it change this group.
     */
    public List<PermissionGroupSubEntity> getVisitorGroupPermissionSets() {
        return visitorGroupPermissionSets;
    }

    public void setVisitorGroupPermissionSets(List<PermissionGroupSubEntity> visitorGroupPermissionSets) {
        this.visitorGroupPermissionSets = visitorGroupPermissionSets;
    }

    public Long getId() {
        return id;
    }

    /**
     * Setting null is accepted and leaves the group without an id.
     */
    public void setId(Long id) {
        this.id = id;
    }
}
