/*
 * Stand-in for ZBar's Android API (net.sourceforge.zbar, native libzbarjni, served by no registry):
 * a camera frame handed to the scanner.
 */
package net.sourceforge.zbar;

public class Image {

    final int width;
    final int height;
    final String format;
    byte[] data;

    /**
     * format is a fourcc: "Y800" (or "GREY") is 8-bit luminance, one byte per pixel, row by row,
     * as the first plane of a camera preview frame.
     */
    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
