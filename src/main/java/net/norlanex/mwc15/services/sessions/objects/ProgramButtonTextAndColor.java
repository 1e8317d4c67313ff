/*
 * Serializable pair of a label and a colour string, set only by the constructor; neither value is
 * checked, so a null or malformed colour passes through unchanged.
 */
package net.norlanex.mwc15.services.sessions.objects;

import java.io.Serializable;

/**
 * A track button: its text and its colour ("#RRGGBB").
 */
public class ProgramButtonTextAndColor implements Serializable {
    private static final long serialVersionUID = 4417702958224785193L;

    private String text;
    private String color;

    public ProgramButtonTextAndColor(String text, String color) {
        this.text = text;
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public String getColor() {
        return color;
    }
}
