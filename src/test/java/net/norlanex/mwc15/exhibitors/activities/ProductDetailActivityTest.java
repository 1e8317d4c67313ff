/*
 * Robolectric test that goes from the exhibitors home, by hall, to the first exhibitor, then to
 * that exhibitor's first product and the product's first image in the viewer, all against a local
 * backend that is started and stopped around the walk. The shown helper unwraps a fading
 * transition to reach the loaded bitmap. The final check polls until a bitmap of the expected size
 * has arrived from the asset server.
 */
package net.norlanex.mwc15.exhibitors.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.util.concurrent.Callable;

import backend.Backend;
import net.norlanex.mwc15.R;
import testsupport.Idle;
import testsupport.Screens;
import testsupport.SignedIn;

/**
 * A product as an exhibitor's detail opens it: name, description and the grid of its images, one
 * of which opens full screen with the viewer's options menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {

    /**
     * Every test starts signed out.
     */
    @Before
    public void signedOut() throws Exception {
        SignedIn.signedOut();
    }

    @Test
    public void anExhibitorOfAHallShowsItsProductAndTheProductsImage() throws Exception {
        Backend backend = Backend.start();
        try {
            openAProductAndItsImage();
        } finally {
            // Stopping the backend in finally keeps a failed assertion from leaving it running for
            // the next test.
            backend.stop();
        }
    }

    /** The bitmap an image view shows (fading in over the placeholder while it loads). */
    private static Bitmap shown(ImageView image) {
        Drawable drawable = image.getDrawable();
        // Layer 1 of a TransitionDrawable is the drawable it fades to, so the check reads the
        // incoming image and not the placeholder.
        if (drawable instanceof TransitionDrawable) {
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        }
        // Anything that is not a BitmapDrawable gives null, and the polling below treats null as
        // not loaded yet.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    private static void openAProductAndItsImage() {
        ExhibitorsHomeActivity home = ExhibitorsHomeActivityTest.fromSideMenu();
        home.findViewById(R.id.card_row_btn_byhall).performClick();
        // pick selects the hall and returns the home activity, and the list for that hall is the
        // activity it started next.
        home = ExhibitorsHomeActivityTest.pick(home, "Hall 3");
        ExhibitorsListActivity list = Screens.next(home);
        ExhibitorsHomeActivityTest.laidOut((ListView) list.findViewById(R.id.search_exhibitor_list))
                .getChildAt(0).findViewById(R.id.clickable_layout).performClick();
        ExhibitorDetailActivity exhibitor = Screens.next(list);
        ((ViewGroup) exhibitor.findViewById(R.id.exhibitor_detail_products_layout)).getChildAt(0)
                .findViewById(R.id.exhibitor_detail_name_product).performClick();
        ProductDetailActivity product = Screens.next(exhibitor);

        assertEquals("Aurora X1 Phone", ((TextView) product.findViewById(R.id.product_detail_name_header)).getText().toString());
        assertEquals("A rugged smartphone with a two day battery.", ((TextView) product.findViewById(R.id.product_detail_description)).getText().toString());
        GridView images = (GridView) product.findViewById(R.id.product_detail_grid_view);
        // A GridView creates its cells only when laid out, so measuring it and laying it out at
        // 480 x 800 makes the image cells countable and clickable.
        images.measure(0, 0);
        images.layout(0, 0, 480, 800);
        // the main image and the product's image (both of the X1)
        assertEquals(2, images.getChildCount());
        // Clicking position 0, the main image, starts the full-screen viewer with that image's URL
        // as an extra.
        images.performItemClick(images.getChildAt(0), 0, 0);

        ProductImageViewerActivity viewer = Screens.next(product);
        assertEquals("http://localhost:18080/assets/aurora-x1.png", viewer.getIntent().getStringExtra("urlImage"));
        // the options menu the system asks the viewer for
        RoboMenu menu = new RoboMenu(viewer);
        assertTrue(viewer.onCreateOptionsMenu(menu));
        assertEquals(viewer.getString(R.string.product_image_viewer_settings), menu.findItem(R.id.action_settings).getTitle().toString());
        // the image from the event's asset server (64 x 48)
        final ImageView image = (ImageView) viewer.findViewById(R.id.product_image_view);
        // The image loads asynchronously, so this polls for up to 10 seconds until the shown
        // bitmap is 64 pixels wide, and only then checks its height.
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(image) != null && shown(image).getWidth() == 64;
            }
        }, 10000);
        assertEquals(48, shown(image).getHeight());
    }
}
