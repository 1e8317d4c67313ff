/*
 * Contract for sending an ApiRequest and reporting its outcome to a listener.
 */
package unnamed;

public interface HttpClient{

    public void execute(ApiRequest req, HttpResponseListener cb);

}
