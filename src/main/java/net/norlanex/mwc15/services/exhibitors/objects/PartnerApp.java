package net.norlanex.mwc15.services.exhibitors.objects;

import java.io.Serializable;

/**
 * An exhibitor with a partner app: its id, name and the app's url.
 */
public class PartnerApp implements Serializable {
    private static final long serialVersionUID = -6514823771049612043L;

    private Long id;
    private String name;
    private String url;

    public PartnerApp(Long id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
