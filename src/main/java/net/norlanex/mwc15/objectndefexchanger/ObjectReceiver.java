/*
 * Reads a key-value list out of an NFC intent, undoing what ObjectSender does to it.
 * discoverObject accepts only the three NFC discovery actions and takes the first record of the
 * first NDEF message. It hands that record's payload to obtainElement, which decrypts and then
 * decompresses when those flags are on, then decodes the bytes with the configured charset.
 * StringParseUtil.fromString then splits the text into entries. The key, IV, flags and encoding
 * must match the sender's settings for the payload to decode.
 */
package net.norlanex.mwc15.objectndefexchanger;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Parcelable;
import android.util.Log;

import java.util.AbstractMap;
import java.util.List;

import net.norlanex.mwc15.objectndefexchanger.utils.SecurityUtil;
import net.norlanex.mwc15.objectndefexchanger.utils.StringParseUtil;

public class ObjectReceiver {
    private static final String TAG = "ObjectReceiver";
    private boolean useCompression = false;
    private boolean useEncription = false;
    private byte[] cipherKey;
    private byte[] cipherIV;
    private String encoding = "UTF-8";

    public ObjectReceiver(){
    }

    /**
     * getBytes() uses the platform default charset, so sender and receiver derive the same key
     * bytes only if they share that charset.
     */
    public ObjectReceiver(String key, String iv){
        this(key.getBytes(),iv.getBytes());
    }

    /**
     * Supplying key material turns on both encryption and compression. The no-argument constructor
     * leaves both off, so payloads are then read as plain text.
     */
    public ObjectReceiver(byte[] key, byte[] iv){
        this();
        this.cipherKey = key;
        this.cipherIV = iv;
        useEncription = true;
        useCompression = true;
    }

    public byte[] getCipherKey() {
        return cipherKey;
    }

    public void setCipherKey(byte[] cipherKey) {
        this.cipherKey = cipherKey;
    }

    public byte[] getCipherIV() {
        return cipherIV;
    }

    public void setCipherIV(byte[] cipherIV) {
        this.cipherIV = cipherIV;
    }

    public boolean isUseCompression() {
        return useCompression;
    }

    public void setUseCompression(boolean useCompression) {
        this.useCompression = useCompression;
    }

    public boolean isUseEncription() {
        return useEncription;
    }

    public void setUseEncription(boolean useEncription) {
        this.useEncription = useEncription;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * Returns null if the action does not match, if the intent carries no NDEF message or record,
     * or if any step throws; exceptions are only logged. Any further messages or records are
     * ignored.
     */
    public List<AbstractMap.SimpleEntry<String,String>> discoverObject(final Intent intentData) {
        List<AbstractMap.SimpleEntry<String,String>> ans =null;
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intentData.getAction()) ||
                NfcAdapter.ACTION_TAG_DISCOVERED.equals(intentData.getAction()) ||
                NfcAdapter.ACTION_TECH_DISCOVERED.equals(intentData.getAction())) {
            try {
                Parcelable[] messages = intentData.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
                if (messages != null && messages.length > 0) {
                    NdefMessage message = (NdefMessage) messages[0];
                    if (message != null) {
                        if (message.getRecords() != null && message.getRecords().length > 0) {
                            NdefRecord record = message.getRecords()[0];
                            byte[] payload = record.getPayload();
                            String element = obtainElement(payload);
                            ans = StringParseUtil.fromString(element);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG,"discoverAttendee",e);
            }
        }
        return ans;
    }

    /**
     * A failed decode yields null, and fromString in turn maps that to a null list.
     */
    protected String obtainElement(final byte[] text){
        String ans = null;
        try {
            ans = deCompressAndDecript(text);
        } catch (Exception e) {
            Log.e(TAG,"obtainElement",e);
        }
        return ans;
    }

    /**
     * Decryption runs before decompression, the reverse of the sender's compress-then-encrypt
     * order; swapping the two would hand ciphertext to the decompressor.
     */
    private String deCompressAndDecript(byte[] elem) throws Exception {
        byte[] ans = elem;

        if(useEncription) {
            ans = SecurityUtil.decrypt(ans,cipherKey,cipherIV);
        }
        if(useCompression){
            ans = SecurityUtil.decompress(ans);
        }
        return  new String(ans,encoding);
    }
}
