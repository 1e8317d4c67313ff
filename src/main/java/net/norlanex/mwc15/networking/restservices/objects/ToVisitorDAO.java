/*
 * Exposes the recipient's id, names, company, job title and photo address through getters only. No
 * setter or constructor fills them, so they arrive only by deserialization or reflection.
 */
package net.norlanex.mwc15.networking.restservices.objects;

import java.io.Serializable;

/**
 * The visitor who receives a conversation's messages.
 */
public class ToVisitorDAO implements Serializable {

    /**
     * Fixed for Java serialization; changing it breaks reading copies serialized earlier.
     */
    private static final long serialVersionUID = 29405158304522L;

    /**
     * id is a boxed Long, so it is null when no value was filled in.
     */
    private Long id;

    private String firstNames;

    private String lastNames;

    private String companyName;

    private String jobTitle;

    private String photoUrl;

    public Long getId() {
        return id;
    }

    public String getFirstNames() {
        return firstNames;
    }

    public String getLastNames() {
        return lastNames;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
