/*
 * Fetches shops from the shop service. requestShops sends a GET with optional location, search and
 * paging parameters. When no search is given and the last unfiltered request is under ten minutes
 * old, it answers from the shops list instead. findShop checks that list before asking the service
 * by id. Replies go through ShopResponseCallback under request codes 202 and 201.
 */
package unnamed;

import talmeria.core.shops.Shop;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ShopManager
{

    @Deprecated
    private Shop selectedShop = null;
    public List<Shop> shops = null;
    private Date lastRetrieval = null;
    private HttpClient httpClient;

    
    public ShopManager(HttpClient client) throws Exception {
        if(client==null) throw new Exception("HttpClientManager can't be null");
        httpClient=client;
    }

    public void requestShops(String keyword, float lng, float lat, int offset, int limit, List<String> randomIds, ShopListCallback callback, Object context) {
        ApiRequest req= new ApiRequest(context, AppConfig.getInstance().getShopsUrl(), HttpMethod.GET, false, true);
        // Location is sent only when both coordinates are non-zero, so a point with latitude or
        // longitude exactly 0 sends none.
        if(lng != 0.0f && lat != 0.0f) {
            req.addParam("latitude", String.valueOf(lat));
            req.addParam("longitude", String.valueOf(lng));
        }
        if(keyword != null && !"".equals(keyword)) {
            req.addParam("search", keyword);
        } else if(lastRetrieval != null && shops != null && shops.size() > 0) {
            // reuse the cached list if it is less than 10 minutes old
            Calendar cal = Calendar.getInstance();
            cal.setTime(lastRetrieval);
            cal.add(Calendar.MINUTE, 10);
            // Example: a last retrieval at 12:00 plus 10 minutes is 12:10; at 12:05 the cached
            // list is returned at once and no request is sent.
            if(cal.getTime().compareTo(new Date()) > 0) {
                LoggerFactory.getInstance().getLogger(context).warn("AUTO RETRIEVE SHOPS");
                callback.onShopsLoaded(shops);
                return;
            }
        }

        // Paging is sent only for a positive limit; otherwise offset is not sent either.
        if(limit > 0) {
            req.addParam("quantity", String.valueOf(limit));
            req.addParam("offset", String.valueOf(offset));
        }

        httpClient.execute(req, new ShopResponseCallback(callback, 202));
        // a search's results are not the whole list, so they leave no list to reuse
        lastRetrieval = keyword != null && !"".equals(keyword) ? null : new Date();
    }

    public void findShop(int idShop, ShopCallback callback, Object context) {
        boolean found=false;
        // A cached match is delivered synchronously, before the method returns.
        if(shops!=null){
            for(Shop shop: shops){
                if(shop.idStore==idShop){
                    callback.onShopLoaded(shop);
                    found=true;
                    break;
                }
            }
        }
        if(!found){
            ApiRequest req= new ApiRequest(context, AppConfig.getInstance().getShopsUrl(), HttpMethod.GET, false, true);
            req.addParam("id", String.valueOf(idShop));
            httpClient.execute(req, new ShopResponseCallback(callback, 201));
        }
    }
}
