/*
 * Stand-in for the NAO native positioning engine (libnaojni, absent), in plain Java so that it runs
 * on any architecture with no native toolchain: NaoNativeBridge's engine calls come here, one
 * method per native one. It has no positioning algorithm. It keeps what the wifi, motion and BLE
 * sensors feed it and, once started, asks the bridge for the sensors it was given and hands the
 * last OS location fix back as the position, through the bridge's own callbacks
 * (updateSensorsActivation, NotifyError, NotifyLocationUpdate). It keeps no binary log.
 */
package com.telmeno;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

final class NaoEngine {

    /** The last message of the wifi, motion and BLE sensors. */
    static byte[] wifi, mems, ble;
    static int capabilities;
    static boolean started, memsRecording;
    static String pdbDir, pdbName, logPath;
    private static double[] lastPosition;
    private static Timer activation;

    private NaoEngine() {
    }

    /** The engine answers through the bridge's handler: wait (2 s at most) for its thread to make it. */
    static void nativeInit() {
        for (int i = 0; NaoNativeBridge.handler == null && i < 200; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    static void nativeSetSensorsCapabilities(int bits) {
        capabilities = bits;
    }

    /**
     * Reports that no position is known before the first fix, and asks every second for the
     * sensors it was given (the bridge starts those not running: a sensor thread only takes a
     * start once it runs).
     */
    static synchronized void nativeStartEngine() {
        started = true;
        lastPosition = null;
        NaoNativeBridge.NotifyError(0);
        if (activation == null) {
            activation = new Timer("NaoEngine", true);
            activation.schedule(new TimerTask() {
                @Override
                public void run() {
                    NaoNativeBridge.updateSensorsActivation(capabilities);
                }
            }, 0, 1000);
        }
    }

    static synchronized void nativeStop() {
        started = false;
        if (activation != null) {
            activation.cancel();
            activation = null;
        }
    }

    static void nativeDestroy() {
        nativeStop();
    }

    static void nativeReset() {
        lastPosition = null;
    }

    static void nativePreload() {
        lastPosition = null;
    }

    /** An OS location message as LocationSnapshot.toBytes writes it, handed back as the position. */
    static void nativeNotifyOfNewOSLocationData(byte[] message) {
        if (!started) {
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));
            long time = in.readLong();
            in.skipBytes(in.readShort());
            double lat = in.readInt() / 1E6, lon = in.readInt() / 1E6, alt = in.readInt() / 1E3;
            float accuracy = in.readShort() / 4f;
            in.skipBytes(4);
            int bearing = in.readShort() & 0xFFFF;
            lastPosition = new double[]{lat, lon, alt};
            NaoNativeBridge.NotifyLocationUpdate(time, lat, lon, alt, alt != 0, accuracy, bearing == 65535 ? 0f : bearing / 100f);
        } catch (IOException e) {
            NaoNativeBridge.NotifyError(0x1);
        }
    }

    static void nativeNotifyOfNewWifiData(byte[] message) {
        wifi = message;
    }

    static void nativeNotifyOfNewMemsData(byte[] message) {
        mems = message;
    }

    static void nativeNotifyOfNewBleData(byte[] message) {
        ble = message;
    }

    static void nativeNotifyOfNewGpsData(byte[] message) {
    }

    static void nativeNotifyOfNewWifiCellIdData(byte[] message) {
    }

    static void nativeSetNaoOptions(boolean enabled, String config, String pdbs, String pdb, String password) {
        pdbDir = pdbs;
        pdbName = pdb;
    }

    /** The name of the site database it was given, when that file is there. */
    static String nativeGetPDBString() {
        return pdbName != null && new File(pdbDir, pdbName).exists() ? pdbName : null;
    }

    static int nativeIsDeviceCompatible() {
        return 0;
    }

    static void nativeSetDeviceInfo(String id, String modelName) {
    }

    static void nativeSetBackgroundStatus(boolean status) {
    }

    /** Nothing asks for it. */
    static boolean nativeGetBackgroundStatus() {
        return false;
    }

    static void nativeSetMemsRecordingFlag(boolean flag) {
        memsRecording = flag;
    }

    static void nativeStartLogging(String filePath, String version) {
        logPath = filePath;
    }

    static void nativeStopLogging() {
        logPath = null;
    }

    /** No log is kept, so there is no marker to write and no log rate. */
    static void nativeLogMarker(long time, double latitude, double longitude, double altitude, int markerType) {
    }

    static double nativeGetLogRefreshRate() {
        return 0.0;
    }

    static void nativeWriteLocationFile(String filePath) {
        if (lastPosition == null) {
            return;
        }
        try {
            FileWriter out = new FileWriter(filePath);
            out.write(lastPosition[0] + "," + lastPosition[1] + "," + lastPosition[2] + "\n");
            out.close();
        } catch (IOException e) {
            Logger.error("NaoEngine", e.toString());
        }
    }
}
