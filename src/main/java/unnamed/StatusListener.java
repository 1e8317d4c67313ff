package unnamed;

public interface StatusListener {

    public abstract void onSuccess();
    public abstract void onFailure();
    
}
