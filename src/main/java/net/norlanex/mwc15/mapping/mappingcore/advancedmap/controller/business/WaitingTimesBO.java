package net.norlanex.mwc15.mapping.mappingcore.advancedmap.controller.business;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.bean.Poi;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.ws.WaitingTimesWebService;

/**
 * Waiting times of the venue's POIs: loaded from the waiting-times service (R.string.WAITING_TIMES_URL),
 * and the last answer kept in the app's cache so screens can show it at once.
 */
public class WaitingTimesBO {

    private static final String CACHE_FILE = "waitingtimes.json";

    private WaitingTimesWebService webService;

    public WaitingTimesBO() {
        webService = new WaitingTimesWebService();
    }

    /**
     * The POIs of the last successful load, or null when nothing was loaded yet.
     */
    public List<Poi> getPoisFromCache(Context ctx) throws Exception {
        File cache = new File(ctx.getCacheDir(), CACHE_FILE);
        return cache.exists() ? parse(FileUtils.readFileToString(cache, "UTF-8")) : null;
    }

    /**
     * Loads the POIs with their waiting times from the service and caches the answer.
     */
    public List<Poi> getPois(Context ctx) throws Exception {
        String json = webService.getStringFromUrl(ctx, ctx.getString(R.string.WAITING_TIMES_URL));
        List<Poi> pois = parse(json);
        FileUtils.writeStringToFile(new File(ctx.getCacheDir(), CACHE_FILE), json, "UTF-8");
        return pois;
    }

    /**
     * Loads the POIs and keeps those of the given type code ("FOOD", "TRANSPORT"...).
     */
    public List<Poi> getPoisByType(Context ctx, String typeCode) throws Exception {
        List<Poi> pois = new ArrayList<Poi>();
        for (Poi p : getPois(ctx)) {
            if (p.getPointOfInterest().getType() != null && typeCode.equals(p.getPointOfInterest().getType().getCode())) {
                pois.add(p);
            }
        }
        return pois;
    }

    private List<Poi> parse(String json) {
        return new Gson().fromJson(json, new TypeToken<List<Poi>>() { }.getType());
    }
}
