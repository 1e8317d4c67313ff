package com.dortaro.moca;

import java.net.BindException;

import backend.Backend;

/**
 * Starts the backend stand-in for the MOCA tests, waiting (up to a minute) while another test run
 * on this machine holds its port.
 */
public final class MocaBackend {

    private MocaBackend() {
    }

    public static Backend start() throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            try {
                return Backend.start();
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }
}
