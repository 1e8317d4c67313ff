/*
 * Holds file locations under external storage: a root folder, a project folder with its config
 * file, and a PDB location that is either a directory or a single .jscx file. setPdb resolves its
 * path against external storage, while setPdbPath uses its path as given. Both leave pdbFile null
 * for a directory. For a file, they set pdbDir to the file's parent, or keep the current pdbDir
 * when the path is a bare name.
 */
package com.telmeno;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public final class StoragePaths {
	// Fields
	private File naoDir;
	private File storageRoot;
	private File projectDir;
	private File pdbDir;
	private File configFile;
	private File pdbFile;
	private boolean isJscx;
	
	// Constructors
	public StoragePaths() {
		naoDir = new File(Environment.getExternalStorageDirectory(), ".nao");
		// Same location as naoDir; only getKmlFile uses it.
		storageRoot = new File(Environment.getExternalStorageDirectory(), ".nao");
		
		projectDir = new File(naoDir, "telmeno");
		File logsDir = new File(projectDir, "logs");
		pdbDir = new File(naoDir, "pdbs");
		configFile = new File(projectDir, "cnf");
		pdbFile = null;
		isJscx = false;
	}
	
	public final File getKmlFile() {
		return new File(storageRoot, "nao.kml");
	}
	
	public final String getPdbName() {
		String pdbName = null;
		if (pdbFile != null) pdbName = pdbFile.getName();
		return pdbName;
	}

	public final void setPdb(String pdbPath) {
		if (pdbPath != null) {
			File pdbBaseDir = new File(Environment.getExternalStorageDirectory(), pdbPath);
			
			// isDirectory is checked first because list() does not return entries for a
			// non-directory. A directory such as "maps" whose only entry is "a.jscx" turns the
			// path into "maps/a.jscx", which is then handled as a file.
			if (pdbBaseDir.isDirectory() && pdbBaseDir.list().length == 1 && pdbBaseDir.list()[0].contains(".jscx")) { // directory holding a single jscx file
				pdbPath += '/' + pdbBaseDir.list()[0];
			}
			
			if (pdbPath.contains(".jscx")) isJscx = true;
			else isJscx = false;
			
			if (!isJscx) { // directory
				pdbDir = new File(Environment.getExternalStorageDirectory(), pdbPath);
				pdbFile = null;
			} else {
				File file = new File(pdbPath);
				
				// A bare name like "a.jscx" is resolved inside the current pdbDir, and pdbDir
				// stays unchanged.
				if (file.getParent() == null) { // no parent directory, only file
					pdbFile = new File(pdbDir, file.getName());
				} else {
						pdbFile = new File(Environment.getExternalStorageDirectory(), pdbPath);
						pdbDir = new File(pdbFile.getParent());
				}
			}
			
			Log.w(getClass().getName(), "PDB " + (pdbFile != null ? pdbFile.getName() : "null"));

		}
	}
	
	public final File getRootDir() {
		return naoDir;
	}
	
	public final void setProjectName(String projectPath) {
		// A null or empty name keeps the previous project folder and config file.
		if (projectPath != null && !projectPath.equals("")) {
			projectDir = new File(naoDir, projectPath);
			File logsDir = new File(projectDir, "logs");
			configFile = new File(projectDir, "cnf");
		}
	}
	
	public final File getConfigFile() {
		return configFile;
	}

	public final void setPdbPath(String pdbPath) {
		if (pdbPath != null) {
			if (pdbPath.contains(".jscx")) isJscx = true;
			else isJscx = false;
			
			if (!isJscx) { // directory
				// Unlike setPdb, the path is not resolved against external storage.
				pdbDir = new File(pdbPath);
				pdbFile = null;
			} else {
				File file = new File(pdbPath);
				
				if (file.getParent() == null) { // no parent directory, only file
					pdbFile = new File(pdbDir, file.getName());
				} else {
					pdbFile = new File(pdbPath);
					pdbDir = new File(pdbFile.getParent());
				}
			}
		}
	}
	
	public final File getPdbDir() {
		return pdbDir;
	}
}
