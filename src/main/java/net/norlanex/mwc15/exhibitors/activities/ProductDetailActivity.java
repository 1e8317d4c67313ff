/*
 * Shows one product's name, full description and a grid of its images, loaded by id from the
 * intent's "idProduct" extra. onCreate asks GetProductFactory for the detail, and the result
 * arrives in onEventMainThread, which fills the texts and builds the grid or hides it. Tapping an
 * image opens ProductImageViewerActivity with that image's URL. A scroll listener fades the
 * toolbar title in as the name header slides under the toolbar, and fades it out as the header
 * comes back.
 */
package net.norlanex.mwc15.exhibitors.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.exhibitors.adapters.ProductDetailImagesAdapter;
import net.norlanex.mwc15.services.products.GetProductFactory;
import net.norlanex.mwc15.services.products.events.UIThreadProductDetailEvent;
import net.norlanex.mwc15.utils.activities.BusActivity;
import net.norlanex.mwc15.utils.customviews.CustomScrollView;
import net.norlanex.mwc15.utils.listeners.ScrollViewListener;

/**
 * Product detail with description and image grid
 */
public class ProductDetailActivity extends BusActivity {

    private TextView titleImages;
    private GridView gridView;
    private ImageView back;
    private ProductDetailImagesAdapter adapter;
    private TextView fullDescriptionView;
    private RelativeLayout toolBar;
    private TextView titleHeader;
    private float alphaTitleGone;
    private ArrayList<String> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);

        titleImages = (TextView)findViewById(R.id.product_detail_name_header);
        gridView = (GridView)findViewById(R.id.product_detail_grid_view);
        fullDescriptionView =(TextView)findViewById(R.id.product_detail_description);
        // Starts empty; the detail event later replaces it.
        images = new ArrayList<String>();

        // The toolbar views must be found first, because the scroll listener below changes
        // titleHeader.
        createViewsToolBarTop();

        try {
            GetProductFactory.getInstance().setContext(this);
            // Without the extra, the id sent is -1.
            GetProductFactory.getInstance().getProductDetail(getIntent().getLongExtra("idProduct",-1));
        } catch (Exception e) {
            e.printStackTrace();
        }


        CustomScrollView scroll = (CustomScrollView)findViewById(R.id.product_detail_scroll);
        alphaTitleGone = 0;
        scroll.setScrollViewListener(new ScrollViewListener() {

            @Override
            public void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {
                changeTitleVisual();
                // Near the top of the scroll (y below 2) the toolbar title is forced fully
                // transparent and the fade counter is reset.
                if(y<2) {
                    titleHeader.setAlpha(0F);
                    alphaTitleGone=0;
                }
            }
        });
    }

    private void changeTitleVisual(){

        int[] location = new int[] { 0, 0 };
        titleImages.getLocationOnScreen(location);
        // location[1] is the header's vertical position on screen. While it is above the toolbar
        // height, each scroll callback raises the alpha by 0.1; otherwise each callback lowers it
        // by 0.1. From 0, about ten callbacks bring it to full opacity.
        if(location[1] < Math.round(getResources().getDimension(R.dimen.toolbar_height))){
            if(alphaTitleGone<1) {
                alphaTitleGone += 0.1f;
                titleHeader.setAlpha(alphaTitleGone);
            }
        }
        else{
            if(alphaTitleGone>0) {
                alphaTitleGone -= 0.1f;
                titleHeader.setAlpha(alphaTitleGone);
            }
        }
    }

    private void createViewsToolBarTop(){
        toolBar = (RelativeLayout)findViewById(R.id.header_detail_product);
        back = (ImageView)toolBar.findViewById(R.id.back_detail);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductDetailActivity.this.finish();
            }
        });
        titleHeader =(TextView)toolBar.findViewById(R.id.exhibitor_detail_header_title_gone);
    }

    public void createAdapter() {
        // The adapter and the click handler share the same images list, so a tapped position maps
        // straight to its URL.
        adapter = new ProductDetailImagesAdapter(this, images);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                Intent i = new Intent( getApplicationContext(), ProductImageViewerActivity.class);
                // passing the image url
                i.putExtra("urlImage", images.get(position));
                startActivity(i);
            }

        });

    }

    public void onEventMainThread(UIThreadProductDetailEvent uiThreadProductDetailEvent) {
        // With no images, the grid and the name header are hidden. The name text is still set on
        // the hidden view.
        images = uiThreadProductDetailEvent.getProductDetail().getImagesUrls();
        if(images.size()>0)
            createAdapter();
        else {
            gridView.setVisibility(View.GONE);
            titleImages.setVisibility(View.GONE);
        }
        fullDescriptionView.setText(uiThreadProductDetailEvent.getProductDetail().getFullDescription());
        titleImages.setText(uiThreadProductDetailEvent.getProductDetail().getName());
        titleHeader.setText(uiThreadProductDetailEvent.getProductDetail().getName());
    }

    @Override
    protected String getKPIScreenAction() {
        // Reports the product-screen string as the action and no label.
        return getResources().getString(R.string.exh_prod);
    }

    @Override
    protected String getKPIScreenLabel() {
        return null;
    }

}
