package com.telmeno;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Replay thread used to drive a binary file over a short time period. A new
 * measurement will be returned about every second.
 */
public final class ReplaySource extends StateThread {

	/** Binary file interface for transferring the old data to this object. */
	private BinaryLogReader replayFile;
	/** Name of the input file. */
	private String fileName;
	/** Handler that returns the measurement summaries to the calling object. */
	private MessageListener observer;
	/** Internal clock. */
	private Timer timer;
	/** Parent service. */
	private NaoLocationService service = null;
	/** Flag set to true only if we are returning measurements to the outside. */
	private boolean running = false;
	/** true if the simulated smartphone has a fix. */
	private boolean hasFix = false;

	/** Timer task that reads the next record from the file each time it runs. */
	public final class ReplayTask extends TimerTask {

		/** Default constructor. */
		public ReplayTask() {
			super();
			outer = ReplaySource.this;
		}

		/** Fetch the next 1s of data. */
		@Override
		public void run() {
			synchronized (outer) {
				if (outer.replayFile != null) {
					// One record is read per timer tick.
					final LocationRecord item = outer.replayFile.readNextSummary();
					if (item != null) {
						if (outer.observer != null) {
							outer.observer.onMessage(item.getSatellites());
							outer.observer.onMessage(item.getWifiScan());
						}
						// Any nonzero status counts as a fix, including one where only the 0x80 flag
						// is set.
						outer.hasFix = item.getSatellites().getFixStatus() > 0;
					} else {
						// pass the stop message to the state machine
						NaoLocationService.sendStopMessage();
						// Runs on the timer thread. Timer.cancel from inside a task lets this run
						// finish and stops later runs.
						outer.deactivate();
					}
				}
			}
		}

		/** Pointer to the object that contains the replaying thread. */
		private ReplaySource outer;
	}

	/**
	 * Create a new replay task for a given service.
	 *
	 * @param parent
	 *            parent service ; exit listener
	 */
	public ReplaySource(final NaoLocationService parent) {
		super();
		service = parent;
	}

	/**
	 * Start internal timer to read data from the log file. The call of this
	 * method does not block.
	 *
	 * @return false if the timer could not be started
	 */
	private boolean startTimer() {
		boolean status;

		status = true;
		// A cancelled Timer cannot be rescheduled, so every start creates a new one.
		timer = new Timer();
		try {
			// The first read comes after 500 ms, then one every 1000 ms. At a fixed rate, runs
			// missed during a delay are made up in quick succession.
			timer.scheduleAtFixedRate(new ReplayTask(), 500, 1000);
		} catch (final Exception ex) {
			Logger.error(this.getClass().getName(), "ERROR : cannot launch timer (" + ex.toString() + ")");
			timer = null;
			status = false;
		}
		return status;
	}

	/** Interrupt the timer that reads data from the file. */
	private void stopTimer() {
		// The cancelled timer is kept, and startTimer replaces it.
		if (timer != null) {
			timer.cancel();
		}
	}

	/** If the replay is running, interrupts the timer. */
	public void stopIfRunning() {
		if (running) {
			stopTimer();
		}
	}

	/**
	 * Register the location updates will be transmitted to.
	 *
	 * @param listener
	 *            listener for the object
	 */
	@Override
	public void setListener(final MessageListener listener) {
		this.observer = listener;
		Logger.init();
	}

	/**
	 * Enter the name of the binary file to replay.
	 *
	 * @param name
	 *            name of the file on the device
	 */
	public void setFileName(final String name) {
		fileName = name;
	}

	/**
	 * Launches the timer again if the object is running.
	 */
	public void resumeTimer() {
		// running stays true after stopIfRunning, so this restarts a paused replay but does not
		// start a stopped one.
		if (running) {
			startTimer();
		}
	}

	/** Starts the replay. @see StateThread#activate() */
	@Override
	public boolean activate() {
		boolean ok;
		ok = true;

		if (fileName == null) {
			Logger.error(this.getClass().getName(), "ERROR : cannot start replay (file name null)");
			ok = false;
		} else {
			// A second start is refused until deactivate has cleared running.
			if (running) {
				Logger.error(this.getClass().getName(), "ERROR : cannot start replay (object already in use)");
				ok = false;
			} else {
				hasFix = false;
				replayFile = new BinaryLogReader(fileName);
				switch (replayFile.open()) {
				case 1:
					// file opening succeded
					if (!startTimer()) {
						// The opened file is closed again when the timer cannot start.
						replayFile.close();
						replayFile = null;
						ok = false;
					} else {
						running = true;
						Logger.init();
					}
					break;
				default:
					Logger.error(this.getClass().getName(), "ERROR : cannot start replay (cannot open file " + fileName + ")");
					ok = false;
					break;
				}
			}
		}

		return ok;
	}

	/** Stop the object. @see StateThread#deactivate() */
	@Override
	public synchronized void deactivate() {
		// Also works when nothing was started, since a null timer or file is skipped.
		stopTimer();
		running = false;
		hasFix = false;

		if (replayFile != null) {
			replayFile.close();
			replayFile = null;
		}
	}

	/** @see com.telmeno.Sensor#isReady() */
	@Override
	public boolean isReady() {
		return running;
	}

	/** Empty method : there should not be anything to release. */
	@Override
	public void release() {
	}

	/** @see com.telmeno.Sensor#isAvailable() */
	@Override
	public boolean isAvailable() {
		return hasFix;
	}

	/** @see com.telmeno.Sensor#isActive() */
	@Override
	public boolean isActive() {
		return true;
	}

}
