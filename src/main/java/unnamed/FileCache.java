/*
 * Stores data for the base preference store in two places. The inherited string map goes to a
 * private SharedPreferences file. Single values go as text into a disk LRU cache, or into
 * app-private files when the cache could not be opened. The constructor settles that choice once,
 * and loadBytes, storeValue and containsKey all branch on it, so an instance keeps one backend
 * throughout. load and flush share a static preferences handle, which whichever of them runs first
 * creates.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;

import com.jakewharton.disklrucache.DiskLruCache;

public class FileCache extends PreferenceStore {

	/**
	 * Static, so every instance reuses one handle. It stays null until load or flush first runs,
	 * and both of those need ContextFactory to be set up.
	 */
	private static SharedPreferences prefs = null;
    private DiskLruCache diskCache = null;

	/**
	 * Opens a cache in the "dorvitor" subdirectory, capped at 10 * 1048576 = 10,485,760 bytes,
	 * with app version 1 and one value per entry. On IOException diskCache stays null and the file
	 * fallback is used.
	 */
	public FileCache() {
		try {
			File cacheDir = getCacheDir((Context) ContextFactory.getInstance().createContext());
			diskCache = DiskLruCache.open(new File(cacheDir, "dorvitor"), 1, 1, 10 * 1048576);
		} catch (IOException e) {
			diskCache = null;
		}
	}

    /**
     * Writes every entry of values and commits synchronously. Keys already in the preferences but
     * missing from values are left in place.
     */
    @Override
	protected void flush() {
        if (prefs == null) {
			prefs = ((Context) ContextFactory.getInstance().createContext())
					.getSharedPreferences("fira_dorvitor_prefs", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
	}

    @SuppressWarnings("unchecked")
    @Override
    protected void load() {
        if (prefs == null) {
			prefs = ((Context) ContextFactory.getInstance().createContext())
					.getSharedPreferences("fira_dorvitor_prefs", Context.MODE_PRIVATE);
        }
        // Replaces values with everything stored in the preferences; the cast requires getAll to
        // return a HashMap.
        values = (HashMap<String, String>) prefs.getAll();
    }

	/**
	 * Gives an empty array for a null key or a missing entry, so a missing entry looks the same as
	 * an empty stored value. Lines are joined without their separators, so stored "a\nb" comes
	 * back as "ab".
	 */
	@Override
	protected byte[] loadBytes(String key) {
		Context context = (Context) ContextFactory.getInstance().createContext();
		String value = "";
		if (key == null) {
            return value.getBytes();
		}
        InputStream stream = null;
        // Without a disk cache the key is used directly as a file name in app-private storage.
        if (diskCache == null) {
            try {
                stream = context.openFileInput(key);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // get returns null for an absent entry, which leaves stream null and the result
                // empty.
                DiskLruCache.Snapshot snapshot = diskCache.get(key);
                if (snapshot != null) {
                    stream = new BufferedInputStream(snapshot.getInputStream(0));
                }
            } catch (IOException e) {
                // do nothing
            }
        }
        if (stream != null) {
            StringBuilder readContent = new StringBuilder();
            try {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));

                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    readContent.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            value = readContent.toString();
            try  {
                stream.close();
            } catch (IOException e) {
                // do nothing
            }
        }
		return value.getBytes();
	}

    /**
     * value must be a String. The cast comes before every try, so any other type throws
     * ClassCastException to the caller.
     */
    @Override
	protected void storeValue(String key, Object value) {
        Context context = (Context) ContextFactory.getInstance().createContext();
        String storedValue = (String) value;
        if (diskCache == null) {
            FileOutputStream stream = null;
            OutputStreamWriter outputStreamWriter = null;
            try {
                // MODE_PRIVATE replaces any existing file content.
                stream = context.openFileOutput(key, Context.MODE_PRIVATE);
                outputStreamWriter = new OutputStreamWriter(stream);
                outputStreamWriter.write(storedValue);
                outputStreamWriter.flush();
            } catch (Exception e) {
                // do nothing
            } finally {
                try {
                    if (outputStreamWriter != null) {
                        outputStreamWriter.close();
                    }
                    if (stream != null) {
                        stream.close();
                    }
                } catch (IOException e) {
                    // do nothing
                }
            }
        } else {
            OutputStream stream = null;
            try {
                // edit returns null while another editor holds this entry, and the write is then
                // dropped after a warning.
                DiskLruCache.Editor editor = diskCache.edit(key);
                if (editor == null) {
                    LoggerFactory.getInstance().getLogger(this).warn("Cache entry already being written");
                    return;
                }
                stream = editor.newOutputStream(0);
                OutputStreamWriter outputStreamWriter = null;
                try {
                    outputStreamWriter = new OutputStreamWriter(stream);
                    outputStreamWriter.write(storedValue);
                    outputStreamWriter.flush();
                    // The new value is published only after write and flush succeed; an
                    // IOException aborts the edit and leaves the previous value in place.
                    editor.commit();
                } catch (IOException e) {
                    editor.abort();
                } finally {
                    try {
                        if (outputStreamWriter != null) {
                            outputStreamWriter.close();
                        }
                        if (stream != null) {
                            stream.close();
                        }
                    } catch (IOException e) {
                        // do nothing
                    }
                }
            } catch (IOException e) {
                // do nothing
            }
        }
	}

    /**
     * Checks presence by opening the entry or file and closing it at once, without reading the
     * content; a null key is always false.
     */
    @Override
	protected boolean containsKey(String key) {
		Context context = (Context) ContextFactory.getInstance().createContext();
        if (key == null) {
            return false;
        }
        InputStream stream = null;
        if (diskCache == null) {
            try {
                stream = context.openFileInput(key);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            try {
                DiskLruCache.Snapshot snapshot = diskCache.get(key);
                if (snapshot != null) {
                    stream = new BufferedInputStream(snapshot.getInputStream(0));
                }
            } catch (IOException e) {
                // do nothing
            }
        }
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // do nothing
            }
            return true;
        }
        return false;
	}

    /**
     * Get a usable cache directory (external if available, internal otherwise).
     *
     * @param context The context to use
     * @return The cache dir
     */
    public static File getCacheDir(Context context) {
        // Use the external cache dir if the media is mounted writable, otherwise the internal cache dir
        if (isExternalStorageAvailable()) {
            // For package com.example.app the path is the external storage root followed by
            // Android/data/com.example.app/cache.
            File cacheDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data" + File.separator +
                    context.getPackageName() + File.separator + "cache");
            // The result of mkdirs is ignored, so this directory is returned whether or not it
            // could be created.
            cacheDir.mkdirs();
            return cacheDir;
        }
        return context.getCacheDir();
    }

    /**
     * Check whether the external storage is mounted with read and write access.
     *
     * @return true if the external storage is writable
     */
    private static boolean isExternalStorageAvailable() {
        final String state = Environment.getExternalStorageState();

        boolean extStorageAvailable;
        // Only a read-write mount counts, so read-only media and every other state lead to
        // internal storage.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            extStorageAvailable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // Read-only media is not used
            extStorageAvailable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
            extStorageAvailable = false;
        }
        return extStorageAvailable;
    }
}
