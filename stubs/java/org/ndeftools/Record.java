/*
 * Stand-in for NDEF Tools for Android (org.ndeftools, served by no registry): an NDEF record read
 * into its typed form. Text records (NFC Forum well-known type "T") become TextRecords; other
 * records are kept as plain Records.
 */
package org.ndeftools;

import android.nfc.FormatException;
import android.nfc.NdefRecord;

import java.util.Arrays;

import org.ndeftools.wellknown.TextRecord;

public class Record {

    public static Record parse(NdefRecord record) throws FormatException {
        if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
            return TextRecord.parse(record.getPayload());
        }
        return new Record();
    }
}
