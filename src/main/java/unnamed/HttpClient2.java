package unnamed;

public interface HttpClient2{

    public void execute3(ApiRequest req, HttpResponseListener cb);

}
