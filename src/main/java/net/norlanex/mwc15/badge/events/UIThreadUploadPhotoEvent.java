/*
 * Event carrying the UploadPhotoResponseDAO that UploadPhotoCallback extracts from a successful
 * upload reply; subscribers read it through getResponseDAO.
 */
package net.norlanex.mwc15.badge.events;

import java.io.Serializable;

import net.norlanex.mwc15.loginregistration.restobjects.UploadPhotoResponseDAO;

public class UIThreadUploadPhotoEvent implements Serializable {

    private UploadPhotoResponseDAO responseDAO;

    public UIThreadUploadPhotoEvent(UploadPhotoResponseDAO responseDAO) {
        this.responseDAO = responseDAO;
    }

    public UploadPhotoResponseDAO getResponseDAO() {
        return responseDAO;
    }
}
