/*
 * Fills a grid with product images, one cell for each URL in the list passed to the constructor.
 * Each cell holds an ImageView and a ProgressBar, and the load is handed to UiUtils.setImage with
 * thumb_exhibitor passed as its drawable argument.
 */
package net.norlanex.mwc15.exhibitors.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.ArrayList;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.utils.ui.UiUtils;

public class ProductDetailImagesAdapter extends BaseAdapter {

    private final ArrayList<String> imagesUrl;
    private final UiUtils uiUtils;
    private Context context;

    public ProductDetailImagesAdapter(Context context, ArrayList<String> imagesUrl) {
        super();
        this.context = context;
        this.imagesUrl = imagesUrl;
        uiUtils = new UiUtils(context);
    }

    @Override
    public int getCount() {
        return imagesUrl.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the URL held at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Every cell reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {

        RecordHolder holder = null;
        // New cells are inflated with the parent but not attached to it; recycled cells reuse the
        // holder stored as their tag.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.activity_product_image_viewer_grid, parent, false);
            holder = new RecordHolder();
            holder.imageItem = (ImageView) row.findViewById(R.id.product_image_view_grid);
            holder.progress = (ProgressBar) row.findViewById(R.id.product_detail_product_icon_progress_grid);
            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }
        // Called on every bind, because a recycled cell's image view still shows the image from
        // its previous position.
        uiUtils.setImage(imagesUrl.get(position), holder.imageItem, holder.progress, 0f, false, R.drawable.thumb_exhibitor);

        return row;
    }

    static class RecordHolder {
        ImageView imageItem;
        ProgressBar progress;
    }
}
