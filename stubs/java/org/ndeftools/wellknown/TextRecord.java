/*
 * Stand-in for NDEF Tools for Android (org.ndeftools, served by no registry): an NFC Forum text
 * record. Its payload is a status byte (bit 7: UTF-16, else UTF-8; bits 0-5: length of the
 * language code), the language code, then the text.
 */
package org.ndeftools.wellknown;

import android.nfc.FormatException;

import java.nio.charset.Charset;

import org.ndeftools.Record;

public class TextRecord extends Record {

    private final String text;

    private TextRecord(String text) {
        this.text = text;
    }

    public static TextRecord parse(byte[] payload) throws FormatException {
        if (payload == null || payload.length == 0) {
            throw new FormatException("empty text record");
        }
        int languageLength = payload[0] & 0x3f;
        if (1 + languageLength > payload.length) {
            throw new FormatException("text record shorter than its language code");
        }
        Charset charset = Charset.forName((payload[0] & 0x80) == 0 ? "UTF-8" : "UTF-16");
        return new TextRecord(new String(payload, 1 + languageLength, payload.length - 1 - languageLength, charset));
    }

    public String getText() {
        return text;
    }
}
