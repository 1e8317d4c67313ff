/*
 * Fills the app configuration from a properties file in the raw resources, copying each known key
 * into its setter; a key absent from the file passes null.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class TalmeriaConfig extends AppConfig {

    public TalmeriaConfig(Context context) {
        InputStream stream = context.getResources().openRawResource(com.dorvitor.talmeria.core.fira.R.raw.dorvitor_fira_config);
        Properties properties = new Properties();
        try {
            // If load throws, the error is swallowed and none of the setters run, so nothing is
            // set.
            properties.load(stream);
            setHost(properties.getProperty("BASE_URL"));
            setBasePath(properties.getProperty("BASE_URL_JPG"));
            setPngBasePath(properties.getProperty("BASE_URL_PNG"));
            setShopsUrl(properties.getProperty("GET_SHOPS_URL"));
            setMenuUrl(properties.getProperty("GET_MENU_URL"));
            setOrderUrl(properties.getProperty("GET_ORDER_URL"));
            setOrdersUrl(properties.getProperty("GET_ORDERS_URL"));
            setLanguage(properties.getProperty("LOCALE"));
            setBasketUrl(properties.getProperty("POST_BASKET_URL"));
            setPayUrl(properties.getProperty("DO_PAY_URL"));
            setMaxOrderAmount(properties.getProperty("MAX_ORDER_AMOUNT"));
            setAakKey(properties.getProperty("TALMERIA_API_KEY"));
        } catch (IOException e) {
        } finally {
            // The resource stream is closed in every case, including after a failed load.
            try {
                stream.close();
            } catch (IOException e) {
            }
        }

    }
}
