/*
 * Event wrapping a Bitmap; DownloadQRCallback posts it with the freshly downloaded image so
 * subscribers can display it.
 */
package net.norlanex.mwc15.badge.events;

import android.graphics.Bitmap;

import java.io.Serializable;

public class UIThreadQRImageEvent implements Serializable {

    private Bitmap image;

    public UIThreadQRImageEvent(Bitmap imapge) {
        this.image = imapge;
    }

    public Bitmap getImage() {
        return image;
    }
}
