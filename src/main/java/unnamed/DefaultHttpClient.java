/*
 * Sends an ApiRequest over HTTP on an AsyncTask and reports the outcome to an HttpResponseListener
 * on the UI thread. execute first asks Serializer's network check and fails at once with -1 when
 * it says no. Otherwise HttpRequestTask builds the Apache request from the ApiRequest's method,
 * URL, body and headers, runs it on the shared client from HttpEngineFactory, and turns the reply
 * into an IndexedValue of status and bytes. Along the way the session token in StorageProvider's
 * storage is updated from the X-ALP-SID response header, and it is cleared when a request fails
 * with no reply.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;

public class DefaultHttpClient implements HttpClient
{
    public DefaultHttpClient() throws Exception {}

    @Override
    public void execute(ApiRequest request, HttpResponseListener callback) {
        // With no network the listener gets -1 synchronously on the calling thread, and no task is
        // started.
        if(!Serializer.getInstance().checkNetwork(true)) {
            callback.onError(-1);
        } else {
            (new HttpRequestTask(request, callback)).execute(new Void[0]);
        }
    }

    /**
     * A task per request, since an AsyncTask instance can be executed only once; doInBackground
     * does the network work off the main thread and onPostExecute delivers the result on it.
     */
    final class HttpRequestTask  extends AsyncTask {
        private ApiRequest request;
        private HttpResponseListener callback;
        private Logger logger;


        @Override
        protected final Object doInBackground(Object[] params) {
            return this.performRequest();
        }
            
            @Override
            protected final void onPostExecute(Object result) {
                // A null result means performRequest caught an IOException or another non-protocol
                // exception; otherwise index holds the status code and value holds the body.
                IndexedValue response = (IndexedValue)result;
                super.onPostExecute(result);
                if(response != null) {
                    // Only 200 counts as success; any other status, such as 201 or 404, goes to
                    // onError with that code, and a protocol failure arrives here as 500.
                    switch(response.index) {
                        case HttpStatus.SC_OK:
                            this.logger.debug("data received by http request");
                            this.callback.onResponse(null, (byte[])response.value);
                            break;
                        default:
                            this.callback.onError(response.index);
                    }
                } else {
                    // A failed round trip drops the stored session token before reporting -1.
                    StorageProvider.getInstance().getStorage().setToken(null);
                    this.callback.onError(-1);
                }

            }

            public HttpRequestTask(ApiRequest request, HttpResponseListener callback) {
                super();
                this.request = request;
                this.callback = callback;
                this.logger = LoggerFactory.getInstance().getLogger(null);
            }

            //return tupla
            private IndexedValue<byte[]> performRequest() {
                try {
                    byte[] requestBody = this.request.getBody();
                    HttpRequest request = null;
                    // GET and DELETE carry no body; POST, PUT and any other method send the body
                    // as raw bytes, the last kind as a POST.
                    switch(this.request.getMethod()) {
                        case GET:
                            request = new HttpGet(this.request.getUrl());
                            break;
                        case POST:
                            request = new HttpPost(this.request.getUrl());
                            ((HttpPost)request).setEntity(new ByteArrayEntity(requestBody));
                            break;
                        case PUT:
                            request = new HttpPut(this.request.getUrl());
                            ((HttpPut)request).setEntity(new ByteArrayEntity(requestBody));
                            break;
                        case DELETE:
                            request = new HttpDelete(this.request.getUrl());
                            break;
                        default:
                            request = new HttpPost(this.request.getUrl());
                            ((HttpPost)request).setEntity(new ByteArrayEntity(requestBody));
                    }


                    this.logger.debug(">>>>> Sending request: " + this.request.getUrl() + " en " + this.request.getMethod());
                    Iterator<Map.Entry<String, String>> headerIterator = this.request.getHeaders().entrySet().iterator();

                    while(headerIterator.hasNext()) {
                        Map.Entry<String, String> header = headerIterator.next();
                        this.logger.debug(">>>>>>>>> Header : " + header.getKey());
                        request.addHeader(header.getKey(), header.getValue());
                    }

                    HttpResponse httpResponse = HttpEngineFactory.getInstance().execute((HttpUriRequest)request);
                    Header[] headers = httpResponse.getAllHeaders();
                    this.logger.debug(">>>>> Receive Response  ");
                    int index = 0;
                    String sessionToken = StorageProvider.getInstance().getStorage().getToken();

                    while(true) {
                        while(index < headers.length) {
                            this.logger.debug(">>>>>>>>> Header : " + headers[index].getName());
                            // X-ALP-SID carries the session token: an empty value clears the
                            // stored token and a non-empty one is stored in its place.
                            if(headers[index].getName().equals("X-ALP-SID")) {
                                if(headers[index].getValue().equals("")) {
                                    StorageProvider.getInstance().getStorage().setToken(null);
                                } else if(headers[index].getValue() != sessionToken) {
                                    StorageProvider.getInstance().getStorage().setToken(headers[index].getValue());
                                }
                            }

                            ++index;
                        }

                        int statusCode = httpResponse.getStatusLine().getStatusCode();
                        HttpEntity entity = httpResponse.getEntity();
                        byte[] data;
                        if(entity != null) {
                            // The declared Content-Length picks how the body is read: a positive
                            // value fills a buffer of that size, -1 (unknown) buffers the whole
                            // entity, and 0 yields an empty array.
                            int length = (int)entity.getContentLength();
                            this.logger.debug("response length = " + entity.getContentLength());
                            if(length > 0) {
                                BufferedInputStream stream = new BufferedInputStream(entity.getContent());
                                data = new byte[length];

                                int offset = 0;
                                int read;
                                try {
                                    // Reads repeat until the declared count is in: with
                                    // Content-Length 512 and reads of 300 then 212, offset goes 0,
                                    // 300, 512 while length goes 512, 212, 0.
                                    for(; length > 0; length -= read) {
                                        read = stream.read(data, offset, length);
                                        offset += read;
                                    }
                                } finally {
                                    // Closing in finally releases the stream even when a read
                                    // throws; that exception reaches the outer catch and the
                                    // method returns null.
                                    stream.close();
                                }

                                entity.consumeContent();
                                this.logger.debug("data received= " + new String(data));
                                return new IndexedValue(statusCode, data);
                            }

                            // unknown content length: read the whole body
                            if(length == -1) {
                                byte[] body = EntityUtils.toByteArray(entity);
                                entity.consumeContent();
                                this.logger.debug("data received= " + new String(body));
                                return new IndexedValue(statusCode, body);
                            }
                        }
                        return new IndexedValue(statusCode, new byte[0]);
                    }
                } catch (ClientProtocolException e) {
                    // A protocol error becomes a 500 with no body, so the listener sees
                    // onError(500) and the stored token is kept.
                    return new IndexedValue(HttpStatus.SC_INTERNAL_SERVER_ERROR, null);
                } catch (IOException e) {
                    this.logger.error("IOException " + e);
                } catch (Exception e) {
                    this.logger.error("Exception " + e);
                }
                // Reached after an IOException or any other exception; onPostExecute treats null
                // as a failed round trip.
                return null;
            }
    }
}
