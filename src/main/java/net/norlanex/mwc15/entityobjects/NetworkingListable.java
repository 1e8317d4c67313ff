/*
 * Lets any type that has a Long id and a String name appear in networking lists.
 */
package net.norlanex.mwc15.entityobjects;

public interface NetworkingListable {
    public Long getId();
    public String getName();
}
