/*
 * Event carrying the BonaErrorDAO that UploadPhotoCallback parses when a reply has a status under
 * 400 but a success flag that is not true.
 */
package net.norlanex.mwc15.badge.events;

import java.io.Serializable;

import net.norlanex.mwc15.networking.restservices.objects.BonaErrorDAO;

public class UIThreadUploadPhotoErrorEvent implements Serializable {

    private BonaErrorDAO response;

    public UIThreadUploadPhotoErrorEvent(BonaErrorDAO responseDAO) {
        this.response = responseDAO;
    }

    public BonaErrorDAO getResponse() {
        return response;
    }
}
