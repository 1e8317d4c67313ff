package net.norlanex.mwc15.mapping.mappingcore.advancedmap.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Helper class to know the file name associated with a FileInputStream
 */
public class FilenameAwareFileInputStream extends FileInputStream {
    private File file = null;
    public FilenameAwareFileInputStream(File file) throws FileNotFoundException {
        super(file);
        // Kept only so getFileName can report the path. The stream itself is opened by super.
        this.file = file;
    }
    /**
     * Returns the absolute path of the File given to the constructor.
     */
    public String getFileName(){
        return file.getAbsolutePath();
    }
}
