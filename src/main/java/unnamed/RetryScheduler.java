/*
 * An HttpClient that ignores the request, pauses about a second in a BackgroundTask, then calls
 * onResponse with a null url and a null body; it never calls onError.
 */
package unnamed;

public class RetryScheduler implements HttpClient {
	
	@Override
	public void execute(ApiRequest request, final HttpResponseListener listener) {		
		BackgroundTask task = new BackgroundTask() {						
			@Override
			public Object doInBackground(Object param) {
				return pause();
			}						
			@Override
		    public void onPostExecute(Object result) {
				// Handlers that parse the body receive null here, while RootResponseHandler does
				// not read the body.
				listener.onResponse(null, null);
		    }
			@Override
			public void onPreExecute() {
			}
			// waits one second before the empty response is delivered
			private Void pause() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				return null; 
			}
		};	
		
		task.execute(null);		
	}

}
