/*
 * Stands in for the NAO servers (stubs/backend): the site-data server that the NAO SDK's SiteUpdater
 * syncs from under the nao_sitedata_url setting, and the alerts cloud of the NAO micro service
 * (nao_alerts_url). The site-data server knows the one app key of its index
 * (stubs/backend/data/nao/sitedata/pdbs.json) and serves, for that key only, the index, then each
 * listed site's database <id>.jscx and algorithm configuration <id>.android.a.c (placeholders: the
 * engine stand-in reads neither); anything else gets the "no pdb" answer the SDK treats as an
 * error. The alerts cloud serves stubs/backend/data/nao/alerts/<service key>.json and refuses
 * unknown keys.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;

public final class NaoModule implements Backend.Module {

    private static final File SITEDATA = new File(Backend.DATA, "nao/sitedata");
    private static final File ALERTS = new File(Backend.DATA, "nao/alerts");

    @Override
    public void install(Backend backend) {
        backend.route("/nao/sitedata/", new Backend.Route() {
            @Override
            public Backend.Response answer(Backend.Request request) throws Exception {
                String[] keyAndFile = request.rest("/nao/sitedata/").split("/", 2);
                JSONObject index = new JSONObject(Backend.data("nao/sitedata/pdbs.json"));
                if (keyAndFile.length < 2 || !keyAndFile[0].equals(index.getString("service_key")) || !listed(index, keyAndFile[1])) {
                    return Backend.Response.text(404, "text/plain", "no pdb for this request");
                }
                return new Backend.Response(200, "application/octet-stream", Files.readAllBytes(new File(SITEDATA, keyAndFile[1]).toPath()));
            }
        });
        backend.route("/nao/alerts/", new Backend.Route() {
            @Override
            public Backend.Response answer(Backend.Request request) throws Exception {
                String[] keyAndFile = request.rest("/nao/alerts/").split("/", 2);
                File alerts = new File(ALERTS, new File(keyAndFile[0]).getName() + ".json");
                if (keyAndFile.length < 2 || !keyAndFile[1].equals("alerts.json") || !alerts.isFile()) {
                    return Backend.Response.text(404, "text/plain", "Error: unknown service key");
                }
                return new Backend.Response(200, "application/json", Files.readAllBytes(alerts.toPath()));
            }
        });
    }

    /** The index itself, or a file of a site it lists (the algorithm file only with its date). */
    private static boolean listed(JSONObject index, String file) throws Exception {
        if (file.equals("pdbs.json")) {
            return true;
        }
        JSONArray pdbs = index.getJSONArray("pdbs");
        for (int i = 0; i < pdbs.length(); i++) {
            JSONObject pdb = pdbs.getJSONObject(i);
            if (file.equals(pdb.getInt("id") + ".jscx") || (file.equals(pdb.getInt("id") + ".android.a.c") && pdb.has("android_ac_date"))) {
                return new File(SITEDATA, file).isFile();
            }
        }
        return false;
    }
}
