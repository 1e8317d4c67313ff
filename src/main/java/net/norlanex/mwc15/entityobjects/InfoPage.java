/*
 * Holds one info page entry as thirteen values: Long values such as parent and noChildren, and
 * text for name, icon, url, html, type and the isSecure, isRootParent and openEmbedded settings.
 * Like the other beans it is serializable and can be filled through the full constructor or by
 * setters after the empty constructor. Nothing in it validates or converts a value.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;

public class InfoPage implements Serializable {
    private static final long serialVersionUID = 7754581858355320361L;
    private Long egNamespace;
    private Long modifiedDate;
    private String icon;
    private Long noChildren;
    /**
     * Held as a String rather than a Boolean, as are isRootParent and openEmbedded. No parsing
     * happens here, so callers decide which text counts as true.
     */
    private String isSecure;
    /**
     * Long id of another entry, where null leaves the reference unset. The class never checks that
     * the id points at an existing page.
     */
    private Long parent;
    private String type;
    private String url;
    private String isRootParent;
    private String name;
    /**
     * Page markup is kept verbatim, with no escaping or sanitising in this class.
     */
    private String html;
    private String openEmbedded;
    private Long id;

    public InfoPage() {}

    /**
     * Thirteen positional parameters with adjacent String runs, so swapping type and url, or name
     * and html, compiles silently. Match the field order exactly.
     */
    public InfoPage(Long egNamespace, Long modifiedDate, String icon, Long noChildren, String isSecure, Long parent, String type, String url, String isRootParent, String name, String html, String openEmbedded, Long id) {
        this.egNamespace = egNamespace;
        this.modifiedDate = modifiedDate;
        this.icon = icon;
        this.noChildren = noChildren;
        this.isSecure = isSecure;
        this.parent = parent;
        this.type = type;
        this.url = url;
        this.isRootParent = isRootParent;
        this.name = name;
        this.html = html;
        this.openEmbedded = openEmbedded;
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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Returns the stored count as given, which can be null. It is not recomputed from any list of
     * children.
     */
    public Long getNoChildren() {
        return noChildren;
    }

    public void setNoChildren(Long noChildren) {
        this.noChildren = noChildren;
    }

    public String getIsSecure() {
        return isSecure;
    }

    public void setIsSecure(String isSecure) {
        this.isSecure = isSecure;
    }

    public Long getParent() {
        return parent;
    }

    public void setParent(Long parent) {
        this.parent = parent;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIsRootParent() {
        return isRootParent;
    }

    public void setIsRootParent(String isRootParent) {
        this.isRootParent = isRootParent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getOpenEmbedded() {
        return openEmbedded;
    }

    public void setOpenEmbedded(String openEmbedded) {
        this.openEmbedded = openEmbedded;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
