package net.norlanex.mwc15.mapping.mappingcore.VisioSample.Blocks;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the list of maps of the remote map server, e.g.
 * {"maps":[{"id":42,"name":"venue","version":"1.1","licenseID":"L42","secretCode":123}]},
 * and hands its entries out one by one. A list with an entry that lacks a field is not valid.
 */
public class VgMyMapManagerListParser {

    /**
     * One map of the server: its name and version, its id on the server, and the licence id and
     * secret that activate it.
     */
    public static class Entry {
        public String mName;
        public String mVersion;
        public long mID;
        public String mLicenseID;
        public long mSecretCode;
    }

    private final List<Entry> mEntries = new ArrayList<Entry>();
    private int mNext = 0;
    private boolean mIsValid = false;

    public VgMyMapManagerListParser() {
    }

    /**
     * Reads the list from the file; false when the file can't be read or is not a valid list.
     */
    public boolean parseContent(File pFile) {
        mEntries.clear();
        mNext = 0;
        try {
            JSONArray lMaps = new JSONObject(FileUtils.readFileToString(pFile, "UTF-8")).getJSONArray("maps");
            for (int i = 0; i < lMaps.length(); i++) {
                JSONObject lMap = lMaps.getJSONObject(i);
                Entry lEntry = new Entry();
                lEntry.mName = lMap.getString("name");
                lEntry.mVersion = lMap.getString("version");
                lEntry.mID = lMap.getLong("id");
                lEntry.mLicenseID = lMap.getString("licenseID");
                lEntry.mSecretCode = lMap.getLong("secretCode");
                mEntries.add(lEntry);
            }
            mIsValid = true;
        } catch (Exception e) {
            mEntries.clear();
            mIsValid = false;
        }
        return mIsValid;
    }

    public boolean isValid() {
        return mIsValid;
    }

    public boolean finished() {
        return mNext >= mEntries.size();
    }

    public Entry getNext() {
        return mEntries.get(mNext++);
    }
}
