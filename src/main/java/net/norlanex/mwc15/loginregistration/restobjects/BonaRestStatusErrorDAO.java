package net.norlanex.mwc15.loginregistration.restobjects;

import java.io.Serializable;

/**
 * A transport failure: the HTTP status of a request that got no usable reply.
 */
public class BonaRestStatusErrorDAO implements Serializable {

    private static final long serialVersionUID = -2770587447339462071L;

    private String status;

    public BonaRestStatusErrorDAO(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
