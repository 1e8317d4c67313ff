/*
 * Builds an NDEF message carrying a key-value list and hands it to the NFC adapter when a push is
 * requested. setObjectData serializes the list with StringParseUtil.toString, then compresses and
 * encrypts the bytes as configured. It stores the result as a one-record message, which
 * createNdefMessage later returns unchanged. Because the message is built eagerly, changes to the
 * key, IV or flags only affect the next setObjectData call.
 */
package net.norlanex.mwc15.objectndefexchanger;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import net.norlanex.mwc15.objectndefexchanger.utils.SecurityUtil;
import net.norlanex.mwc15.objectndefexchanger.utils.StringParseUtil;

public class ObjectSender implements NfcAdapter.CreateNdefMessageCallback {
    private static final String TAG = "ObjectSender";
    protected List<AbstractMap.SimpleEntry<String,String>>  objectData = null;
    protected NdefMessage objectDataNDEF = null;
    private boolean useCompression = false;
    private boolean useEncription = false;

    private byte[] cipherKey;
    private byte[] cipherIV;

    public ObjectSender(){
    }

    public ObjectSender(String key, String iv){
        this(key.getBytes(),iv.getBytes());
    }

    /**
     * Giving a key and IV enables both compression and encryption, matching ObjectReceiver's
     * constructor of the same shape.
     */
    public ObjectSender(byte[] key, byte[] iv){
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

    /**
     * Passing null clears the cached message, so createNdefMessage then returns null.
     */
    public void setObjectData(List<AbstractMap.SimpleEntry<String,String>> data) throws Exception {
        objectData = data;
        if(objectData != null){
            objectToNDefMessage();
        }
        else{
            objectDataNDEF = null;
        }
    }

    public NdefMessage getObjectDataNDEF(){
        return objectDataNDEF;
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

    private NdefRecord newCompressedRecord(String elem) throws Exception {
        byte[] text =  compressAndEncript(elem);
        // The record has the unknown type and empty type and id fields. Only the payload holds
        // data, which is what ObjectReceiver reads from the first record.
        return new NdefRecord(NdefRecord.TNF_UNKNOWN, new byte[0], new byte[0], text);
    }

    private byte[] compressAndEncript(String elem) throws Exception {
        // Compression comes before encryption, and the receiver undoes the two steps in reverse
        // order.
        byte[] ans = elem.getBytes();

        if(useCompression){
            ans = SecurityUtil.compress(ans);
        }

        if(useEncription) {
            ans = SecurityUtil.encrypt(ans,cipherKey,cipherIV);
        }

        return ans;
    }

    private void objectToNDefMessage() throws Exception {
        objectDataNDEF = null;
        List<NdefRecord> messageRecords = new ArrayList<NdefRecord>();
        if(objectData != null){
            String elem = StringParseUtil.toString(objectData);
            messageRecords.add(newCompressedRecord(elem));
        }
        objectDataNDEF = new NdefMessage(
                messageRecords.toArray(new NdefRecord[0]));
    }

    @Override
    public NdefMessage createNdefMessage(NfcEvent event) {
        return getObjectDataNDEF();
    }
}
