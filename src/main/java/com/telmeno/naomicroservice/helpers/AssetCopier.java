/*
 * Copies files bundled in the app's assets, or plain files already on disk, into directories on
 * device storage, and deletes a configuration directory tree from there. An instance holds the
 * AssetManager taken from its context at construction, and every instance method does nothing when
 * that manager is null. copyAssetAllDirectories walks asset paths recursively, creating each
 * destination directory through createDirectory before it copies leaf files with the two-argument
 * copyAssetFile; copyAssetDirectory copies a single level through the three-argument form. All
 * copies stream through a fixed 2000-byte buffer, and failures are logged without being thrown, so
 * callers get no signal of success.
 */
package com.telmeno.naomicroservice.helpers;

import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class copies assets from local package and APK 
 *
 */
public class AssetCopier {
	/**
	 * Set once in the constructor; null when no context was given, which turns every instance copy
	 * method into a no-op.
	 */
	private AssetManager assets;

	private static final String LOG_TAG = "com.telmeno.AssetCopier";

	/**
	 * Size of each read/write chunk; for example, a 5000-byte file is copied in three reads of
	 * 2000, 2000 and 1000 bytes.
	 */
	private static final int COPY_BUFFER_LENGTH = 2000;
	/**
	 * Evaluated once when the class loads, and ends with a slash so callers can append relative
	 * names directly.
	 */
	public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().toString() + "/" ;

	/**
	 * A null context is logged rather than rejected, which leaves the object usable but inert.
	 */
	public AssetCopier(ContextWrapper ctx) {
		if(ctx==null) {
			Log.e(getClass().getName() , "null reference in AssetCopier constructor");
			assets = null;
		} else
			assets = ctx.getAssets();
	}
	
	/**
	 * mkdirs also creates any missing parent directories; its false return (already present or not
	 * creatable) is ignored, so only exceptions are logged.
	 */
	public static void createDirectory(String path) {
		Log.d(LOG_TAG, "creating directory : " + path);
		try {
			File rep = new File(path);
			rep.mkdirs();
		} catch(Exception e) {
			Log.e(LOG_TAG , "ERROR : " + e.toString() + "\n");
		}
	}

    /**
     * Reads asset src_dir/filename and writes dest_dir/filename; an empty src_dir means the asset
     * sits at the assets root. For example, ("a.txt", "cfg", "/x") copies cfg/a.txt to /x/a.txt.
     * The destination directory must already exist.
     */
    public void copyAssetFile(String filename, String src_dir, String dest_dir) {
        if(assets != null) {
        	String complete_filename;
        	if(src_dir.length() > 0)
        		complete_filename = src_dir + "/" + filename;
        	else
        		complete_filename = filename;

            InputStream input;
            byte[] buffer = new byte[COPY_BUFFER_LENGTH];
            OutputStream output;

            // If the asset cannot be opened, nothing is created at the destination.
            try {
                input = assets.open(complete_filename);
            } catch (IOException e) {
                Log.e(getClass().getName() , "ERROR in copyAssetFile(): " + e.toString());
                return;
            }
            
            // Output is opened only after input succeeded, so on this failure the input stream has
            // to be closed here before returning.
            try {
                output = new FileOutputStream(dest_dir + "/" + filename);
            } catch (Exception e) {
                Log.e(getClass().getName() , "ERROR in copyAssetFile(): " + e.toString());
                try{input.close();} catch(IOException e1){}
                return;
            }

            int length;
            try {
                // read returns -1 at end of stream, which ends the loop.
                while ((length = input.read(buffer)) > 0) {
                    output.write(buffer, 0, length);
                }
                input.close();
                output.close();
                LogHelper.e("dbg", "dbg copyAssetFile()");
            } catch (IOException e) {
            	Log.e(getClass().getName() , "ERROR in copyAssetFile(): " + e.toString());
            	try{input.close();} catch(IOException e1){}
            	try{output.close();} catch(IOException e1){}
            	return;
            }
        }
    }
    
    /**
     * Performs the same copy with filename used unchanged both as the asset path and relative to
     * dest_dir, so "cfg/a.txt" lands at dest_dir/cfg/a.txt, whose parent directory must already
     * exist.
     */
    public void copyAssetFile(String filename, String dest_dir) {
    	if(assets != null) {
        	String complete_filename;
        	complete_filename = filename;

            InputStream input;
            byte[] buffer = new byte[COPY_BUFFER_LENGTH];
            OutputStream output;

            try {
                input = assets.open(complete_filename);
            } catch (IOException e) {
                Log.e(getClass().getName() , "ERROR in copyAssetFile(): " + e.toString());
                return;
            }
            
            try {
                output = new FileOutputStream(dest_dir + "/" + filename);
            } catch (Exception e) {
                Log.e(getClass().getName() , "ERROR in copyAssetFile(): " + e.toString());
                try{input.close();} catch(IOException e1){}
                return;
            }

            int length;
            try {
                while ((length = input.read(buffer)) > 0) {
                    output.write(buffer, 0, length);
                }
                input.close();
                output.close();
            } catch (IOException e) {
            	Log.e(getClass().getName() , "ERROR in copyAssetFile(): " + e.toString());
            	try{input.close();} catch(IOException e1){}
            	try{output.close();} catch(IOException e1){}
            	return;
            }
        }
    }
    
    /**
     * Static file-to-file copy on the filesystem, using the same open order, chunking and error
     * handling as the asset copies.
     */
    public static void copyFile(String src_path, String dest_path) {
        InputStream input;
        byte[] buffer = new byte[COPY_BUFFER_LENGTH];
        OutputStream output;

        try {
            input = new FileInputStream(src_path);
        } catch (IOException e) {
            Log.e(LOG_TAG , "ERROR in copyFile: " + e.toString());
            return;
        }
        
        try {
            output = new FileOutputStream(dest_path);
        } catch (Exception e) {
            Log.e(LOG_TAG , "ERROR in copyFile: " + e.toString());
            try{input.close();} catch(IOException e1){}
            return;
        }

        int length;
        try {
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            input.close();
            output.close();
        } catch (IOException e) {
        	Log.e(LOG_TAG, "ERROR in copyFile: " + e.toString());
        	try{input.close();} catch(IOException e1){}
        	try{output.close();} catch(IOException e1){}
        	return;
        }
    }

	/**
	 * Copies the entries of one asset directory into dest_path/path, skipping any that already
	 * exist there unless overwrite is set.
	 */
	public void copyAssetDirectory(String path, String dest_path, boolean overwrite) {
		if (assets != null) {
			String result_path = dest_path + "/" + path;
			createDirectory(result_path);
			try {
				// assets.list returns bare entry names rather than full paths, which is why path
				// is passed to copyAssetFile as src_dir.
				String[] list = assets.list(path);
				for (int i = 0; i < list.length; i++){
					boolean exists = new File(result_path, list[i]).exists();
					if(!exists || overwrite)
						copyAssetFile(list[i], path, result_path);
				}
				

			} catch (IOException e) {
				Log.e(getClass().getName() , "ERROR in copyAssetDirectory : " + e.toString());
			}
		}

	}

	/**
	 * An asset path whose listing is empty is treated as a file; otherwise its directory is
	 * created under dest_path and each child is visited with level+1.
	 */
	public void copyAssetAllDirectories(String path, String dest_path, boolean overwrite, int level) {
		if (assets != null) {
			try {
				String[] list = assets.list(path);

				// For a file, the existence check uses the full asset path under dest_path,
				// matching where the two-argument copyAssetFile writes it.
				if(list.length == 0 ) {// Be able to copy single files
					boolean exists = new File(dest_path, path).exists();
					if(!exists || overwrite){
						Log.w(getClass().getName(), "copyAssetFile : " + path);
						copyAssetFile(path, dest_path);
					}
				} else {
					String result_path = dest_path + "/" + path;
					createDirectory(result_path);

					for (int i = 0; i < list.length; i++){
						// These names are skipped at every depth, as is any name containing
						// ".jar".
						if( list[i].equals("webkit") || list[i].equals("images") || list[i].equals("sounds") || list[i].contains(".jar") )
							continue;

						Log.w(getClass().getName(), "copyAssetDirectory : " + path + "/" + list[i]);

						// At level 0 the child name is passed on its own, which for a walk started
						// at the assets root with path "" is already the full asset path. From
						// level 1 on, children are joined to path; for example, path "cfg" with
						// child "a.txt" becomes "cfg/a.txt".
						if (level >= 1)
			 				copyAssetAllDirectories(path + "/" + list[i], dest_path, overwrite, level+1);
			 			else
							copyAssetAllDirectories(list[i], dest_path, overwrite, level+1);
					}
				}
				

			} catch (IOException e) {
				Log.e(getClass().getName() , "ERROR in copyAssetDirectory : " + e.toString());
			}
		}

	}
	
 	/**
 	 * This method will delete all files from SDCard.
 	 * Application data dir and asset folder .
 	 * 
 	 * @param naoRootDirectory root directory of the application in SDCard
 	 * @param naoConfigurationDirectory asset folder path in SDCard
 	 */
 	public static void deleteAllAssetsFromSDCard(File naoRootDirectory, File naoConfigurationDirectory) {
 		// Deletes the direct entries of the configuration directory, then that directory, then the
 		// root directory. File.delete removes only files and empty directories, so a subdirectory
 		// with contents stays, and any entry still inside the root makes its delete fail.
 		try {
 			if ((naoConfigurationDirectory != null) && naoConfigurationDirectory.exists()) {
 				if (naoConfigurationDirectory.isDirectory()) {
 					for (String sub_dir_entry : naoConfigurationDirectory.list()) {
 						File to_delete = new File(naoConfigurationDirectory.getCanonicalPath() + "/" + sub_dir_entry);
 						// A failed delete is only logged at debug level, and the loop moves on to
 						// the next entry.
 						if (to_delete == null || (!to_delete.delete())) {
 							Log.d(AssetCopier.class.getName(), "Error deleting file in " + naoConfigurationDirectory.getCanonicalPath());
 						}
 					}
 				}
 				
 				if (!naoConfigurationDirectory.delete()) {
 					Log.d(AssetCopier.class.getName(), "Error deleting " + naoConfigurationDirectory.getCanonicalPath());
 				}
 			}
 			// Runs even when the configuration directory was null or absent; a null root raises an
 			// exception that the catch below logs.
 			if (!naoRootDirectory.delete()) {
 				Log.d(AssetCopier.class.getName(), "Error deleting " + naoRootDirectory.getCanonicalPath() + " (directory is probably not empty)");
 			}
 		} catch (Exception e) {
 			Log.d(AssetCopier.class.getName(), "Error managing data: " + e.getMessage());
 		}
 	}
}
