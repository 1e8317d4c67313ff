/*
 * Talks to the ad server over HTTP POST: the public methods build a JSON request, sendToServer
 * posts it and parses the reply, and processAds turns a reply into Ad objects. Two pieces of state
 * carry across calls. The first is a session id kept in shared preferences: it is written when a
 * returned ad carries a non-empty one and added to later requests. The second is the JSESSIONID
 * cookie, taken from a response on this instance and replayed on each later request. Failures come
 * back as null, an empty list or false rather than being thrown.
 */
package com.rensaria.adserver.beablooads.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.rensaria.adserver.beablooads.context.AdContext;
import com.rensaria.adserver.beablooads.helpers.Helper;
import com.rensaria.adserver.beablooads.models.Ad;
import com.rensaria.adserver.beablooads.models.TrackEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSManager {

	private final String TAG = "WSManager.class";

	private final String KEY_COOKIE_JSESSIONID = "JSESSIONID";

	private Context								context;
	private SharedPreferences     sharedPreferences;
	private SharedPreferences.Editor  editor;

	/**
	 * Held only in memory, so a new instance sends no cookie until one of its own responses
	 * supplies it.
	 */
	private Cookie cookie_jsessionid = null;

  public WSManager(Context context){
		this.context = context;
    sharedPreferences = context.getSharedPreferences("rensaria_prefs", Context.MODE_PRIVATE);
    editor = sharedPreferences.edit();
	}

	/**
	 * Returns the first parsed ad, or null when the call fails, the reply has no usable contents
	 * or the list is empty. If building the request throws, data stays an empty object, processAds
	 * finds no contents array, and the result is null.
	 */
	public Ad getOnlineAd(String organizationId, String apiKey, String locationId, AdContext adContext) {

		JSONObject data  = new JSONObject();
		
		try{
			
			JSONObject jsonRequest = getCommonRequest(organizationId, locationId);
			jsonRequest.put("apiKey", apiKey);
			jsonRequest.put("context", adContext.toJson());

			data = sendToServer(
				"https://www.adserver.example/engine2/api/AdService/mobile/getAd",
				jsonRequest
			);

		}catch(JSONException e){		}

    ArrayList<Ad> ads;

    // sendToServer gives null on transport or HTTP failure; a bare true reply gives an empty
    // object, which parses to no ads.
    if(data != null){
      ads = processAds(data);
    }else{
      ads = new ArrayList<Ad>();
    }

    return ads.size() > 0 ? ads.get(0) : null;

	}
	
  /**
   * Same request as getOnlineAd plus maxAds. It returns every ad parsed, in server order, with
   * each Ad's position set to its index in the reply.
   */
  public ArrayList<Ad> getOfflineAds(String organizationId, String apiKey, String locationId, AdContext adContext, int numOfAds){

		JSONObject data  = new JSONObject();

		try{
			
      JSONObject jsonRequest = getCommonRequest(organizationId, locationId);
      jsonRequest.put("apiKey", apiKey);
      jsonRequest.put("maxAds", numOfAds);
      jsonRequest.put("context", adContext.toJson());

      data = sendToServer(
				"https://www.adserver.example/engine2/api/AdService/mobile/getAds",
        jsonRequest
			);

		}catch(JSONException e){		}
		
		ArrayList<Ad> ads;
		
		if(data != null){
      ads = processAds(data);
		}else{
			ads = new ArrayList<Ad>();
		}

		return ads;

	}
  
  /**
   * Returns true only when the server answered 200 with a JSON object or a bare true. The keys
   * here are capitalised (Time, Organization, LocationId, Updates) and the request is built here
   * rather than through getCommonRequest, though sessionId stays lower-case. An empty trackEvents
   * list still sends a request with an empty Updates array.
   */
  public boolean sendTrackEvents(String organizationId, String locationId, ArrayList<TrackEvent> trackEvents, AdContext adContext){

	  boolean done = false;

	  JSONArray updates = new JSONArray();

	  for(int i=0; i < trackEvents.size(); i++){
		  updates.put(trackEvents.get(i).toJson());
	  }

    try{

      JSONObject jsonRequest = new JSONObject();

      jsonRequest.put("Time", Calendar.getInstance().getTimeInMillis() / 1000);
      jsonRequest.put("Organization", organizationId);
      jsonRequest.put("LocationId", locationId);
      if(!"".equals(getSessionId())) jsonRequest.put("sessionId", getSessionId());
      jsonRequest.put("Updates", updates);
      jsonRequest.put("context", adContext.toJson());

      JSONObject data = sendToServer(
        "https://www.adserver.example/engine2/api/AdService/mobile/logEvents",
        jsonRequest
      );

      // A null reply reaches the catch below and leaves done false.
      if(data != null) done = true;
      else throw new Exception();
		  
	  }catch(JSONException e){
	  }catch (Exception e){
    }

	  return done;

  }

  /**
   * Holds the fields shared by both ad requests: time in Unix seconds, organization, locationId
   * and, when a non-empty id is stored, sessionId. A put failure is ignored and the partly filled
   * object is returned.
   */
  private JSONObject getCommonRequest(String organizationId, String locationId){

    JSONObject jsonRequest = new JSONObject();

    try {
      jsonRequest.put("time", Calendar.getInstance().getTimeInMillis() / 1000);
      jsonRequest.put("organization", organizationId);
      jsonRequest.put("locationId", locationId);
      if(!"".equals(getSessionId())) jsonRequest.put("sessionId", getSessionId());
    }catch (JSONException e){
    }

    return jsonRequest;

  }
  
  /**
   * Builds one Ad per entry of the contents array, in order. A JSONException on any entry, such as
   * a missing click_url or assets array, ends parsing and returns the ads built so far. Each
   * entry's sessionId, if present, is stored before its other fields are read.
   */
  private ArrayList<Ad> processAds(JSONObject contentsJson){
	  
	  ArrayList<Ad> adsArray = new ArrayList<Ad>();
	  
	  try {
		  
		  JSONArray contents = contentsJson.getJSONArray("contents");
		  
		  for(int i = 0; i < contents.length(); i++){
			  
			  JSONObject content = contents.getJSONObject(i);

        checkSessionId(content);
			  
			  Ad ad = new Ad(
			    content.getLong("contentId"),
			    content.getString("click_url"),
          content.getInt("priority"),
          i
			  );
			  
			  // Picks the asset whose height is nearest to 150 times Helper.getScaleFactor, cast
			  // to int. Strict less-than keeps the earlier asset on a tie: with factor 2 the
			  // target is 300, heights 250 then 350 both differ by 50, so the 250 asset wins. An
			  // entry with an empty assets array keeps a null imageUrl.
			  int currentSubs = Integer.MAX_VALUE; //maxValue
			  int finalHeight = (int) (150 * Helper.getScaleFactor(context));

			  JSONObject asset;
			  
			  JSONArray assets = content.getJSONArray("assets");
			  
			  for(int j = 0; j < assets.length(); j++){

				  asset = assets.getJSONObject(j);

				  int height = asset.getInt("height");
				  int substraction = Math.abs(height - finalHeight);

          if(substraction < currentSubs){
            currentSubs = substraction;
            ad.setAssetData(asset.getString("assetURL"), asset.getInt("width"), height);
          }

			  }
			  
			  adsArray.add(ad);
			  						  
		  }
		  
	  }catch (JSONException e) {
 	  }

	  return adsArray;
	  
  }
  
  /**
   * Posts jsonRequest form-encoded as a single json field and returns the parsed reply. It returns
   * null on a non-200 status, on IO or protocol errors, or on a body that is neither a JSON object
   * nor the word true in any case. A fresh client with 30-second connect and read timeouts is made
   * for each call and shut down in finally.
   */
  private JSONObject sendToServer(String uri, JSONObject jsonRequest){

		JSONObject resultJsonObject = null;
		// The built-in host prefix is replaced by the ad-server value from Helper.getSetting,
		// which defaults to that same prefix, so endpoint paths stay fixed while the host can be
		// configured.
		uri = uri.replace("https://www.adserver.example", Helper.getSetting(context, "rensaria_ad_server", "https://www.adserver.example"));
		
		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 30000; 
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		int timeoutSocket = 30000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
		
		if(cookie_jsessionid != null) {
			CookieStore cookieStore = httpclient.getCookieStore();
			cookieStore.addCookie(cookie_jsessionid);
			httpclient.setCookieStore(cookieStore);
		}
		
		try {

			List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
			postParameters.add(new BasicNameValuePair("json", jsonRequest.toString()));
			
			HttpPost httppost = new HttpPost(uri);
			httppost.setEntity(new UrlEncodedFormEntity(postParameters));
			HttpResponse response = httpclient.execute(httppost);

			// Checked before the status code. Only the first JSESSIONID seen is kept, and later
			// calls replay it without replacing it even if the server sends a new one.
			if(cookie_jsessionid == null && httpclient.getCookieStore() != null && httpclient.getCookieStore().getCookies() != null) {
				
				for (int i = 0; i < httpclient.getCookieStore().getCookies().size(); i++) {

					if(KEY_COOKIE_JSESSIONID.equals(httpclient.getCookieStore().getCookies().get(i).getName())){
						cookie_jsessionid = httpclient.getCookieStore().getCookies().get(i);
					}
					
				}
				
			}

			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				
				HttpEntity entity = response.getEntity();

				String output = EntityUtils.toString(entity);

        // A reply equal to true, ignoring case, becomes an empty object, which callers count as
        // success although it holds no contents.
        try{
          resultJsonObject = new JSONObject(output);
        }catch (Exception e){
          //Maybe the JSON is a Boolean type
          if("TRUE".equals(output.toUpperCase()))
            resultJsonObject = new JSONObject();
        }

			}

		} catch (ClientProtocolException e){
			Log.i(TAG, "There have a client protocol exception");

		} catch (IOException e){
			Log.i(TAG, "There have been any problem with server communication");

    } catch (Exception e) {
    } finally {
      httpclient.getConnectionManager().shutdown();
    }
		
		return resultJsonObject;

	}

  /**
   * A missing sessionId key is ignored, so the stored id stays as it was.
   */
  private void checkSessionId(JSONObject content){
    try {
      setSessionId(content.getString("sessionId"));
    } catch (JSONException e){
    }
  }

  /**
   * Null or empty ids are dropped, so a stored id is overwritten only by a non-empty one; commit
   * writes synchronously.
   */
  private void setSessionId(String sessionId){
    if(sessionId != null ) if(!"".equals(sessionId)){
      editor.putString("rensaria_session_id", sessionId);
      editor.commit();
    }
  }

  /**
   * An empty string means no session yet, and the request builders then omit sessionId.
   */
  private String getSessionId(){
    return sharedPreferences.getString("rensaria_session_id", "");
  }

}
