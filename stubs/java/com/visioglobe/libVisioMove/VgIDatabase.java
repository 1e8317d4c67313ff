/* Stand-in for the VisioGlobe VisioMove SDK (com.visioglobe.libVisioMove, a native map renderer not
 * served by any registry): the members the app calls, no rendering. */
package com.visioglobe.libVisioMove;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Loads a map configuration. The map is licensed: loading asks the licence server at the given URL
 * to activate the configuration with its secret. No licence can be had here, so whatever the server
 * answers, the licence is refused and no map is loaded.
 */
public class VgIDatabase {

    private final VgIEngine engine;

    VgIDatabase(VgIEngine pEngine) {
        engine = pEngine;
    }

    public boolean loadConfiguration(String pConfigurationFile, long pSecret, String pLicenseURL) {
        File configuration = new File(pConfigurationFile);
        if (!configuration.isFile()) {
            return engine.fail(VgErrorCode.eConfigurationNotFound, pConfigurationFile);
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(pLicenseURL).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(("secret=" + pSecret + "&configuration=" + URLEncoder.encode(configuration.getName(), "UTF-8")).getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            String answer = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
            return engine.fail(VgErrorCode.eLicenseRefused, status + " " + answer);
        } catch (Exception e) {
            return engine.fail(VgErrorCode.eLicenseServerUnreachable, String.valueOf(e));
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8").trim();
    }
}
