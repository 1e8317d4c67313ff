/*
 * Holds one lazily created instance with a file name and a state code. closeFile returns the
 * current state, moving it to 0 on success or to 2 when closing throws an IOException.
 */
package com.telmeno;

import java.io.FileWriter;
import java.io.IOException;

public class LogFile {

	private static LogFile	_instance		= null;

	private String fileName        = null;
	/** state (0:not started, 1 : started, anything else: failed) */
	private int				state			= 0;

	public static LogFile getInstance() {

		// The second null test inside the lock stops two threads from each creating an instance.
		if (_instance==null) {

			synchronized(LogFile.class) {
				if (_instance == null) {
					_instance = new LogFile();
				}
			}
		}

		return _instance;
	}

	private LogFile() {

	}

	public int closeFile() {

		if (state!=1) {
			return state;
		}

		// close file
		try {
			synchronized (LogFile.class) {
				FileWriter _logfile    = null;
				_logfile.close();
				_logfile   = null;
			  state      = 0;
			}
		}
		catch (IOException ioe) {
			state      = 2;
			Logger.error(getClass().getName(), "Impossible to close text log file (IOException) : "+ioe.getMessage());
		}

		return state;

	}

	public String toString() {

		return "LogFile "+fileName;

	}


}
