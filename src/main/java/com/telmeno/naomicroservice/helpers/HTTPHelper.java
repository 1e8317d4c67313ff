/*
 * Sends multipart POST and plain GET requests with the Apache HttpClient, returning response
 * bodies as strings or writing them to files. uploadFile and postText build a multipart entity
 * from name/value pairs and hand it to post, while getText and downloadFile both go through get.
 * If the shared BleSensor singleton is on, post and get switch it off for the duration of the
 * request, then switch it back on and restart scanning if it had been scanning. Errors are logged
 * and reported as null returns rather than as exceptions.
 */
package com.telmeno.naomicroservice.helpers;

import com.telmeno.naomicroservice.models.BleSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * This class contains helpers
 * use to post and upload file
 * it put the ble off while a request runs
 *
 */
public class HTTPHelper {
	/**
	 * Returned by downloadFile when the file was written and renamed into place; other non-null
	 * returns from that method carry the server's error text.
	 */
	static public String SUCCESS="success";
	
	/**
	 * params holds alternating field names and values; for example, ("user","x","id","7") adds two
	 * text fields, and an odd count silently drops all of them. Returns the response body, or null
	 * on failure, when the file is missing, or when the response has no entity.
	 */
	static public String uploadFile(String http_url, String param_file, String path_to_file, String... params )
	{
		String res_error=null;
       
		MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
		entityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		
		try 
	    {
			if( params.length % 2 == 0)
			{		
				for( int i = 0; i < params.length; i += 2 )
				{
					entityBuilder.addTextBody(params[i], params[i+1]);				
				}
			}			
			
            if(FileHelper.exist(path_to_file))
            {
	            File filePtr = new File(path_to_file);
	            FileBody f = new FileBody(filePtr);
	            entityBuilder.addPart(param_file, f);
	            
	            // execute            
	            res_error = post(http_url,entityBuilder.build());           
            }
	    }
	    catch (Exception e)
	    {
	    	LogHelper.w("HTTPHelper", "Error upload file " + e.getMessage().toString());
	    }
	    
		return res_error;
	}
	
	/**
	 * Uses the same name/value pairing as uploadFile but sends no file part. The request is still
	 * sent when an odd count drops the pairs, leaving an empty multipart body.
	 */
	static public String postText(String URL, String ...arg )
	{
		String ret = null;
	
		MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
		entityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		
		try
		{	
            if(arg.length % 2 == 0)
            {
				for (int i = 0; i < arg.length; i+= 2)
				{
					String title = arg[i];
					String value = arg[i+1];			
					entityBuilder.addTextBody(title,value);
				}
            }
            ret = post(URL,  entityBuilder.build());          	    
		}
		catch (Exception e)
		{
			LogHelper.e("HTTPHelper", "post exception: "
					+e.getMessage());
		}
	
		return ret;
	}
	
	/**
	 * Uses a fresh single-connection manager for each call and shuts it down on both the success
	 * and the error path.
	 */
	private static String post(String url_str, HttpEntity reqEntity)
	{
		LogHelper.debug("HTTPHelper POST " + url_str );

		String ret=null;
		SingleClientConnManager mgr = null;
		
		// The BLE state is captured before switching off, so that only what was running gets
		// restored afterwards.
		boolean wasOn = BleSensor.getInstance().isOn();
		boolean wasScanning = BleSensor.getInstance().isScanning();
		if (wasOn) BleSensor.getInstance().off();

        try 
        {
        	HttpPost httppost = new HttpPost(url_str);
        	
        	if(reqEntity != null)
        		httppost.setEntity(reqEntity);
     
            SSLSocketFactory sslf = SSLSocketFactory.getSocketFactory();
            
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            // https, and http for a cloud service on this machine, are registered with this manager.
            schemeRegistry.register(new Scheme("https", sslf, 443));
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            
            // The request's own params configure both the connection manager and the client.
            HttpParams params = httppost.getParams();
            mgr = new SingleClientConnManager(params, schemeRegistry);
            HttpClient httpclient = new DefaultHttpClient(mgr, params);

            HttpResponse response = httpclient.execute(httppost);
            
            HttpEntity ent = response.getEntity();
            if (ent!=null)
            	ret = EntityUtils.toString(ent);
            
            // Shutdown happens only after EntityUtils.toString has consumed the body.
            httpclient.getConnectionManager().shutdown();
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	LogHelper.e("HTTPHelper", "post exception: " + e.getMessage());
        	if (mgr != null) mgr.shutdown();
        }      
        
        // restart ble
        if (wasOn) { 
        	// Reached after both success and failure, because exceptions are caught above.
        	BleSensor.getInstance().on();
			if (wasScanning) BleSensor.getInstance().startScanning();
        }
        
        return ret;
	}
	
	/**
	 * Returns the GET body as text, or null when the request failed, the response has no entity or
	 * reading fails.
	 */
	public static String getText(String httpurl)
	{
		String res = null;
		
		HttpResponse http_res = get(httpurl);
	
        if (http_res!=null)
        {
            HttpEntity ent = http_res.getEntity();

            try {
				res = ent == null ? null : EntityUtils.toString(ent);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }

		return res;
	}
	
	/**
	 * Streams the body into path + ".part" and renames it to path at the end, so path only appears
	 * once the file is complete. Returns SUCCESS when the rename works, null on failure or an
	 * empty body, or the trimmed first chunk when that chunk looks like an error message.
	 */
	public static String downloadFile(String httpurl, String path)
	{
		File tempfileOutPut = new File(path+".part");
		String res_error= null;		
		HttpResponse http_res = get(httpurl);
		InputStream inputStream = null;
		OutputStream outputStream = null;
		
		if (http_res!=null)
		{ 		               
		    HttpEntity ent;		
			try
			{
				ent = http_res.getEntity();
				
		        inputStream = ent.getContent();

		        byte[] buffer = new byte[1024];
		        int bufferLength = 0;
		        int index_write = 0;
		        
		        while ((bufferLength = inputStream.read(buffer)) > 0)
		        {		        
		        	// Only the first chunk (index_write 0) is checked, case-insensitively, against
		        	// the error keywords; later chunks are written without any check.
		        	String line = new String(buffer,   "UTF-8");		        	        	
		        	
		        	//check that server send us the file and not an html err code
		        	if(index_write==0 &&  line !=null && (line.toLowerCase().contains("html") || line.toLowerCase().contains("no pdb") || line.toLowerCase().contains("in queue") || line.toLowerCase().contains("in progress") || line.toLowerCase().contains("failure"))   )
		        	{
		        		res_error = line.trim();
		        		break;
		        	}
		        	
		        	// The .part file is created lazily, so an empty body or a response rejected on
		        	// its first chunk leaves no file behind.
		        	if(outputStream==null)		
		        		outputStream = new FileOutputStream(tempfileOutPut);
		        	outputStream.write(buffer, 0, bufferLength);
		        	index_write++;
		        }		        
				if (outputStream != null) {
					outputStream.close();
					
					File finalFile = new File(path);			
					boolean renamed = tempfileOutPut.renameTo(finalFile);
								
					res_error=renamed ? SUCCESS : null;
				}		    
				
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closing a FileOutputStream that is already closed has no effect, so this second
				// close after the success path is harmless.
				try { if (inputStream != null) inputStream.close(); } catch (IOException e) { e.printStackTrace(); }
				try { if (outputStream != null) outputStream.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}
		
		return res_error;
	}
	
	/**
	 * Executes a GET on its own single-connection manager and returns the raw response with its
	 * entity still unread, or null on any exception.
	 */
	private static HttpResponse get(String url_str)
	{
        // the query string may carry credentials, keep it out of the log
        int queryStart = url_str == null ? -1 : url_str.indexOf('?');
        LogHelper.debug("HTTPHelper GET " + (queryStart >= 0 ? url_str.substring(0, queryStart) : url_str) );
        
        boolean wasOn = BleSensor.getInstance().isOn();
		boolean wasScanning = BleSensor.getInstance().isScanning();
		if (wasOn) BleSensor.getInstance().off();
		
		HttpResponse http_res = null;
        try 
        {                                 
            SSLSocketFactory sslf = SSLSocketFactory.getSocketFactory();
            
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("https", sslf, 443));
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            
            SingleClientConnManager mgr = new SingleClientConnManager(null, schemeRegistry);
            HttpClient httpclient = new DefaultHttpClient(mgr, null);

            HttpGet request = new HttpGet();
            request.setURI(new URI(url_str));		
            
            http_res = httpclient.execute(request);            
        } 
        catch (Exception e)
        {
        	LogHelper.e("HTTPHelper", "post exception: " + e.getMessage());
        }
        
        // restart ble
        if (wasOn) { 
        	// Reached whether the request succeeded or not, because exceptions are caught above.
        	BleSensor.getInstance().on();
			if (wasScanning) BleSensor.getInstance().startScanning();
        }
		
		return http_res;
	}
}
