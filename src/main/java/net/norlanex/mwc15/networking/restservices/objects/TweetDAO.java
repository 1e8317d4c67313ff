package net.norlanex.mwc15.networking.restservices.objects;

/**
 * The event's last tweet as the landing tile shows it; timestamp is in epoch milliseconds.
 */
public class TweetDAO {

    private String text;

    private String userName;

    private Long timestamp;

    private String urlImage;

    public TweetDAO(String text, String userName, Long timestamp, String urlImage) {
        this.text = text;
        this.userName = userName;
        this.timestamp = timestamp;
        this.urlImage = urlImage;
    }

    public String getText() {
        return text;
    }

    public String getUserName() {
        return userName;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public String getUrlImage() {
        return urlImage;
    }
}
