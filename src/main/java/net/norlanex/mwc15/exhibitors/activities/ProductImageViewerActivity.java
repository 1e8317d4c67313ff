/*
 * Shows one product image full-screen from the intent's "urlImage" URL. UiUtils loads the image
 * into the ImageView while the progress bar shows, and it is also given the thumb_exhibitor
 * drawable. The screen view is logged to analytics when the activity is created.
 */
package net.norlanex.mwc15.exhibitors.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.ProgressBar;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.utils.ui.UiUtils;

/**
 * Image viewer for product image
 */
public class ProductImageViewerActivity extends Activity {

    private ImageView imageView;
    private ProgressBar progress;
    private UiUtils uiUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_image_viewer);
        imageView = (ImageView)findViewById(R.id.product_image_view);
        progress = (ProgressBar)findViewById(R.id.product_detail_product_icon_progress);
        uiUtils = new UiUtils(this);
        uiUtils.setImage(getIntent().getStringExtra("urlImage"), imageView, progress,
                0F, false , R.drawable.thumb_exhibitor);
        GoogleAnalitycsHelper.sendScreen(this, getString(R.string.exh_prod_img),"",getClass());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_product_image_viewer, menu);
        // Returning true shows the inflated menu.
        return true;
    }
}
