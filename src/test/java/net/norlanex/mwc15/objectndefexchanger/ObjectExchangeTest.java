/*
 * Round-trips a key/value list through ObjectSender and ObjectReceiver over a simulated NFC link.
 * Setup turns on NFC hardware and the NFC system feature before requesting the adapter. push
 * registers the sender as the activity's push-message callback, takes the message that callback
 * builds, and parses its bytes again as the receiving phone would. discovered wraps a message in
 * an intent with the given action. The tests cover a plain object, a key/IV-protected object, an
 * empty object, a wrong key, malformed payloads, a wrong action, a missing message and cleared
 * data.
 */
package net.norlanex.mwc15.objectndefexchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.norlanex.mwc15.objectndefexchanger.utils.SecurityUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNfcAdapter;

/**
 * A key/value object handed out by ObjectSender as the NFC push message of an activity, carried
 * as NDEF bytes to the other phone and read back by ObjectReceiver from the discovered intent.
 */
@RunWith(RobolectricTestRunner.class)
public class ObjectExchangeTest {

    /**
     * Both strings are 16 characters. Sender and receiver get the same pair, and a receiver given
     * another key string must read nothing.
     */
    private static final String KEY = "0123456789abcdef";
    private static final String IV = "fedcba9876543210";

    private Activity activity;
    private NfcAdapter adapter;

    @Before
    public void nfc() {
        // The shadow's hardware flag and the package manager's FEATURE_NFC are both set before
        // getDefaultAdapter is called in this method.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        activity = Robolectric.setupActivity(Activity.class);
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        adapter = NfcAdapter.getDefaultAdapter(activity);
    }

    /**
     * The fixture covers the edge cases: an entry without a key, a value that contains '|', and an
     * entry whose value is null.
     */
    private static List<SimpleEntry<String, String>> visitor() {
        List<SimpleEntry<String, String>> data = new ArrayList<SimpleEntry<String, String>>();
        data.add(new SimpleEntry<String, String>(null, "card"));
        data.add(new SimpleEntry<String, String>("name", "Ann Lee"));
        data.add(new SimpleEntry<String, String>("company", "Acme|Labs"));
        data.add(new SimpleEntry<String, String>("phone", null));
        return data;
    }

    /** What the sender pushes: the adapter asks the activity's callback, the bytes go over the air. */
    private NdefMessage push(ObjectSender sender) throws Exception {
        adapter.setNdefPushMessageCallback(sender, activity);
        // The callback is called with a null NfcEvent, so the message is built from the sender's
        // data alone.
        NdefMessage sent = shadowOf(adapter).getNdefPushMessageCallback().createNdefMessage(null);
        // Serialising and parsing again means the receiver sees only what survives the NDEF byte
        // format.
        return new NdefMessage(sent.toByteArray());
    }

    private static Intent discovered(String action, NdefMessage message) {
        Intent intent = new Intent(action);
        // The receiver reads its input from the EXTRA_NDEF_MESSAGES array, here holding a single
        // message.
        intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{message});
        return intent;
    }

    @Test
    public void plainObjectIsPushedAndReadBack() throws Exception {
        ObjectSender sender = new ObjectSender();
        sender.setObjectData(visitor());

        List<SimpleEntry<String, String>> read = new ObjectReceiver()
                .discoverObject(discovered(NfcAdapter.ACTION_NDEF_DISCOVERED, push(sender)));

        // entries with a null value are not sent; an entry without a key keeps no key
        assertEquals(Arrays.asList(new SimpleEntry<String, String>(null, "card"),
                new SimpleEntry<String, String>("name", "Ann Lee"),
                new SimpleEntry<String, String>("company", "Acme|Labs")), read);
    }

    @Test
    public void compressedAndEncryptedObjectNeedsTheSendersKey() throws Exception {
        ObjectSender sender = new ObjectSender(KEY, IV);
        sender.setObjectData(visitor());
        NdefMessage message = push(sender);

        NdefRecord record = message.getRecords()[0];
        // With a key and IV, the payload travels in a record of TNF_UNKNOWN.
        assertEquals(NdefRecord.TNF_UNKNOWN, record.getTnf());
        // ISO-8859-1 maps each byte to one character, so any byte sequence converts without loss.
        // The check thus shows the plain name is absent from the raw payload.
        assertFalse(new String(record.getPayload(), "ISO-8859-1").contains("Ann Lee"));

        List<SimpleEntry<String, String>> read = new ObjectReceiver(KEY, IV)
                .discoverObject(discovered(NfcAdapter.ACTION_TAG_DISCOVERED, message));
        // subList(0, 3) is the first three fixture entries, that is, all but the phone entry whose
        // value is null.
        assertEquals(visitor().subList(0, 3), read);
        // Changing the data after a push affects only the next push. An empty object must read
        // back as an empty list, not null, which keeps it apart from unreadable input.
        sender.setObjectData(new ArrayList<SimpleEntry<String, String>>());
        assertEquals("an object with no entries", Arrays.asList(), new ObjectReceiver(KEY, IV)
                .discoverObject(discovered(NfcAdapter.ACTION_NDEF_DISCOVERED, push(sender))));

        // another key reads nothing
        assertNull(new ObjectReceiver("abcdef0123456789", IV)
                .discoverObject(discovered(NfcAdapter.ACTION_NDEF_DISCOVERED, message)));
    }

    @Test
    public void unreadableInputGivesNoObject() throws Exception {
        ObjectReceiver receiver = new ObjectReceiver(KEY, IV);
        // a record that is not a compressed and encrypted payload
        NdefMessage malformed = new NdefMessage(NdefRecord.createTextRecord("en", "name|#|Ann#|#"));
        assertNull(receiver.discoverObject(discovered(NfcAdapter.ACTION_NDEF_DISCOVERED, malformed)));
        // encrypted with the right key, but not compressed
        byte[] notCompressed = SecurityUtil.encrypt("name|#|Ann#|#".getBytes("UTF-8"), KEY.getBytes(), IV.getBytes());
        // The record has empty type and id arrays, and its payload is only the encrypted bytes.
        NdefMessage raw = new NdefMessage(new NdefRecord(NdefRecord.TNF_UNKNOWN, new byte[0], new byte[0], notCompressed));
        assertNull(receiver.discoverObject(discovered(NfcAdapter.ACTION_NDEF_DISCOVERED, raw)));

        // an intent of another action, or one without messages
        ObjectSender sender = new ObjectSender(KEY, IV);
        sender.setObjectData(visitor());
        // A valid message under ACTION_VIEW is rejected because of its action alone.
        assertNull(receiver.discoverObject(discovered(Intent.ACTION_VIEW, push(sender))));
        // The right action with no EXTRA_NDEF_MESSAGES extra also yields null.
        assertNull(receiver.discoverObject(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)));

        // cleared data: the push callback offers no message
        sender.setObjectData(null);
        // The sender is registered again after its data is set to null, and the callback then
        // offers no message at all.
        adapter.setNdefPushMessageCallback(sender, activity);
        assertNull(shadowOf(adapter).getNdefPushMessageCallback().createNdefMessage(null));
    }
}
