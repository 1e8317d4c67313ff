/*
 * Reads products out of content providers and turns cursor rows into ExhibitorProduct and
 * ProductDetail objects. setContext must run before the public lookups, which otherwise throw
 * UnInitializedException. getExhibitorProducts follows reference rows from the exhibitor provider
 * to full product rows and returns them as a list. getProductDetail reads one product row, gathers
 * its image URLs through getProductImages, and delivers the result by posting an event on the
 * default EventBus rather than returning it. Every cursor opened here is closed in a finally
 * block, and read errors are printed and swallowed, so callers get partial or empty results
 * instead of exceptions.
 */
package net.norlanex.mwc15.servicesimplementations.products.implementations;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import net.norlanex.mwc15.services.exhibitors.objects.ExhibitorProduct;
import net.norlanex.mwc15.services.products.GetProductFactory;
import net.norlanex.mwc15.services.products.GetProductService;
import net.norlanex.mwc15.services.products.events.UIThreadProductDetailEvent;
import net.norlanex.mwc15.services.products.exceptions.UnInitializedException;
import net.norlanex.mwc15.services.products.objects.ProductDetail;
import net.norlanex.mwc15.servicesimplementations.asset.provider.AssetProvider;
import net.norlanex.mwc15.servicesimplementations.exhibitors.provider.ExhibitorProvider;
import net.norlanex.mwc15.servicesimplementations.products.provider.ProductOpenHelper;
import net.norlanex.mwc15.servicesimplementations.products.provider.ProductProvider;
import net.norlanex.mwc15.utils.commonutils.StringValidation;

public class GetProductServiceImpl implements GetProductService {

    /**
     * Context used for every ContentResolver query; it is null until setContext is called, and
     * both public lookups check it before querying.
     */
    private Context context;

    /**
     * Maps the current row of a product cursor into an ExhibitorProduct, so the caller must
     * already have placed the cursor on a row. Columns are found by name through the
     * ProductOpenHelper keys, so column order in the query does not matter. The two ids are read
     * as longs and every text column passes through StringValidation.checkNull. If a named column
     * is absent, getColumnIndex yields -1 and the read throws, which the caller catches.
     */
    private ExhibitorProduct createExhibitorProduct(Cursor tempCursor) {

        long exhibitorProductId;
        String exhibitorProductName;
        String contactTelephone;
        String contactTelephone2;
        String contactYoutubeUrl;
        String contactTwitter;
        String contactLinkedIn;
        String contactFax;
        String contactEmail;
        String contactFacebook;
        String contactWww;
        String contactBlogUrl;
        String mainImage;
        String mainImageUrl;
        String fullDescription;
        String customField1;
        String customField2;
        String customField3;
        String customField4;
        String customField5;
        String shareUrl;
        long exhibitorId;

        exhibitorProductId = tempCursor.getLong(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_ID));
        exhibitorProductName = StringValidation.checkNull(tempCursor.getString(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_NAME)));
        contactTelephone = StringValidation.checkNull(tempCursor.getString(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_CONTACTTELEPHONE)));
        contactTelephone2 = StringValidation.checkNull(tempCursor.getString(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_CONTACTTELEPHONE2)));
        contactYoutubeUrl = StringValidation.checkNull(tempCursor.getString(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_CONTACTYOUTUBEURL)));
        contactTwitter = StringValidation.checkNull(tempCursor.getString(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_CONTACTTWITTER)));
        contactLinkedIn = StringValidation.checkNull(tempCursor.getString(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_CONTACTLINKEDIN)));
        contactFax = StringValidation.checkNull(tempCursor.getString(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_CONTACTFAX)));
        contactEmail = StringValidation.checkNull(tempCursor.getString(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_CONTACTEMAIL)));
        contactFacebook = StringValidation.checkNull(tempCursor.getString(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_CONTACTFACEBOOK)));
        contactWww = StringValidation.checkNull(tempCursor.getString(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_CONTACTWWW)));
        contactBlogUrl = StringValidation.checkNull(tempCursor.getString(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_CONTACTBLOGURL)));
        mainImage = StringValidation.checkNull(tempCursor.getString(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_MAINIMAGE)));
        mainImageUrl = StringValidation.checkNull(tempCursor.getString(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_MAINIMAGEURL)));
        fullDescription = StringValidation.checkNull(tempCursor.getString(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_FULLDESCRIPTION)));
        customField1 = StringValidation.checkNull(tempCursor.getString(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_CUSTOMFIELD1)));
        customField2 = StringValidation.checkNull(tempCursor.getString(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_CUSTOMFIELD2)));
        customField3 = StringValidation.checkNull(tempCursor.getString(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_CUSTOMFIELD3)));
        customField4 = StringValidation.checkNull(tempCursor.getString(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_CUSTOMFIELD4)));
        customField5 = StringValidation.checkNull(tempCursor.getString(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_CUSTOMFIELD5)));
        shareUrl = StringValidation.checkNull(tempCursor.getString(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_SHAREURL)));
        exhibitorId = tempCursor.getLong(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_EXHIBITORID));
        // Argument order must match the ExhibitorProduct constructor exactly, because most
        // parameters are Strings and a swap would still compile.
        ExhibitorProduct tempExhibitorProduct = new ExhibitorProduct(exhibitorProductId, exhibitorProductName, contactTelephone, contactTelephone2, contactYoutubeUrl, contactTwitter, contactLinkedIn, contactFax, contactEmail, contactFacebook, contactWww, contactBlogUrl, mainImage, mainImageUrl, fullDescription, customField1, customField2, customField3, customField4, customField5, shareUrl, exhibitorId);
        return tempExhibitorProduct;
    }

    /**
     * Returns the products linked to an exhibitor, in the order the exhibitor provider returns its
     * reference rows. Each reference row carries a product id in relatedId, and that id drives a
     * second query against the product provider. A null relatedId, a null product cursor or a
     * product row that fails to map skips only that reference. The loop goes on with the rest.
     */
    @Override
    public ArrayList<ExhibitorProduct> getExhibitorProducts(long exhibitorId) throws UnInitializedException {

        // Result list returned on every path past the context check, so callers get an empty list
        // rather than null when nothing is found.
        ArrayList<ExhibitorProduct> exhibitorProducts = new ArrayList<>();

        if (context == null)
            throw new UnInitializedException("Exhibitor service has an uninitialized context");

        // the exhibitor products are stored as references
        // we need to read first the references and then fetch the products
        Uri uri = Uri.parse("content://" + ExhibitorProvider.AUTHORITY
                + "/exhibitorProducts/" + exhibitorId);

        Cursor mCursor = context.getContentResolver().query(uri, null,
                null,
                null,
                null);

        if (mCursor != null) {
            // The do-while reads a row before it tests moveToNext, so it relies on this call to
            // land on the first row; when the cursor has no rows, the first read throws and the
            // outer catch ends the walk with an empty list.
            mCursor.moveToFirst();
            try {
                do {
                    // relatedId holds the referenced product's id as text, and it is appended
                    // directly to the product URI below.
                    String productId = mCursor.getString(mCursor.getColumnIndex(ProductOpenHelper.PSE_KEY_RELATEDID));
                    GetProductFactory.getInstance().setContext(context);

                    // Now that we have the product Id we can finally fetch the product from the
                    // product provider.
                    if (productId != null) {
                        Cursor auxCursor;
                        uri = Uri.parse("content://" + ProductProvider.AUTHORITY + "/product/" + productId);
                        auxCursor = context.getContentResolver().query(uri, null, null, null, null);
                        if (auxCursor != null) {
                            try {
                                // Only the first row of the product cursor is mapped; any further
                                // rows are ignored.
                                auxCursor.moveToFirst();
                                ExhibitorProduct tempExhibitorProduct = createExhibitorProduct(auxCursor);
                                exhibitorProducts.add(tempExhibitorProduct);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            } finally {
                                // Closed once per reference, so at most two cursors are open at
                                // the same time.
                                auxCursor.close();
                            }
                        }
                    }
                } while (mCursor.moveToNext());

            } catch (Exception ex) {
                // A failure while reading reference rows stops the walk, but products added before
                // it stay in the returned list.
                ex.printStackTrace();
            } finally {
                // The reference cursor is closed whether the walk finished or threw.
                mCursor.close();
            }
        }

        return exhibitorProducts;
    }

    /**
     * Appends to productImages the url of each asset linked to productId, in the order the product
     * provider returns the image reference rows. It follows the same reference-then-fetch pattern
     * as getExhibitorProducts, with the asset provider as the second step. It does not check
     * context itself; it is reached only through createProductDetail from getProductDetail, after
     * that method's check. A null reference cursor adds nothing, and a failing asset lookup skips
     * just that image.
     */
    private void getProductImages(long productId, ArrayList<String> productImages) {

        Uri uri = Uri.parse("content://" + ProductProvider.AUTHORITY
                + "/productImages/" + productId);

        Cursor mCursor = context.getContentResolver().query(uri, null,
                null,
                null,
                null);

        if (mCursor != null) {
            // As in getExhibitorProducts, an empty reference cursor makes the first read throw;
            // the outer catch absorbs it and productImages keeps only what it already held.
            mCursor.moveToFirst();
            try {
                do {
                    String productImageId = mCursor.getString(mCursor.getColumnIndex(ProductOpenHelper.PSE_KEY_RELATEDID));
                    GetProductFactory.getInstance().setContext(context);

                    // Now that we have the image Id we can fetch its asset and read the url.
                    if (productImageId != null) {
                        Cursor auxCursor;
                        uri = Uri.parse("content://" + AssetProvider.AUTHORITY + "/asset/" + productImageId);
                        auxCursor = context.getContentResolver().query(uri, null, null, null, null);
                        if (auxCursor != null) {
                            try {
                                auxCursor.moveToFirst();
                                // Only the asset row's url column is read; a null value would be
                                // added to the list unchanged.
                                String imageUrl = auxCursor.getString(auxCursor.getColumnIndex("url"));
                                productImages.add(imageUrl);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            } finally {
                                auxCursor.close();
                            }
                        }
                    }
                } while (mCursor.moveToNext());

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                mCursor.close();
            }
        }
    }

    /**
     * Maps the current product row into a ProductDetail by reading the same columns as
     * createExhibitorProduct, plus an image list. The list starts with the row's main image URL
     * and is then extended by getProductImages. For example, a product with mainImageUrl m.jpg and
     * two linked assets a.jpg and b.jpg ends up with [m.jpg, a.jpg, b.jpg]. The image queries run
     * while the caller's product cursor is still open.
     */
    private ProductDetail createProductDetail(Cursor tempCursor) {

        long productDetailId;
        String productDetailName;
        String productContactTelephone;
        String productContactTelephone2;
        String productContactYoutubeUrl;
        String productContactTwitter;
        String productContactLinkedIn;
        String productContactFax;
        String productContactEmail;
        String productContactFacebook;
        String productContactWww;
        String productContactBlogUrl;
        String productMainImage;
        String productMainImageUrl;
        String productFullDescription;
        String productCustomField1;
        String productCustomField2;
        String productCustomField3;
        String productCustomField4;
        String productCustomField5;
        String productShareUrl;
        long productExhibitorId;
        ArrayList<String> productImages = new ArrayList<String>();

        // TODO: Reduce redundant code

        productDetailId = tempCursor.getLong(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_ID));
        productDetailName = StringValidation.checkNull(tempCursor.getString(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_NAME)));
        productContactTelephone = StringValidation.checkNull(tempCursor.getString(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_CONTACTTELEPHONE)));
        productContactTelephone2 = StringValidation.checkNull(tempCursor.getString(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_CONTACTTELEPHONE2)));
        productContactYoutubeUrl = StringValidation.checkNull(tempCursor.getString(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_CONTACTYOUTUBEURL)));
        productContactTwitter = StringValidation.checkNull(tempCursor.getString(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_CONTACTTWITTER)));
        productContactLinkedIn = StringValidation.checkNull(tempCursor.getString(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_CONTACTLINKEDIN)));
        productContactFax = StringValidation.checkNull(tempCursor.getString(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_CONTACTFAX)));
        productContactEmail = StringValidation.checkNull(tempCursor.getString(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_CONTACTEMAIL)));
        productContactFacebook = StringValidation.checkNull(tempCursor.getString(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_CONTACTFACEBOOK)));
        productContactWww = StringValidation.checkNull(tempCursor.getString(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_CONTACTWWW)));
        productContactBlogUrl = StringValidation.checkNull(tempCursor.getString(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_CONTACTBLOGURL)));
        productMainImage = StringValidation.checkNull(tempCursor.getString(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_MAINIMAGE)));
        productMainImageUrl = StringValidation.checkNull(tempCursor.getString(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_MAINIMAGEURL)));
        productFullDescription = StringValidation.checkNull(tempCursor.getString(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_FULLDESCRIPTION)));
        productCustomField1 = StringValidation.checkNull(tempCursor.getString(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_CUSTOMFIELD1)));
        productCustomField2 = StringValidation.checkNull(tempCursor.getString(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_CUSTOMFIELD2)));
        productCustomField3 = StringValidation.checkNull(tempCursor.getString(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_CUSTOMFIELD3)));
        productCustomField4 = StringValidation.checkNull(tempCursor.getString(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_CUSTOMFIELD4)));
        productCustomField5 = StringValidation.checkNull(tempCursor.getString(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_CUSTOMFIELD5)));
        productShareUrl = StringValidation.checkNull(tempCursor.getString(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_SHAREURL)));
        productExhibitorId = tempCursor.getLong(tempCursor.getColumnIndex(ProductOpenHelper.P_KEY_EXHIBITORID));
        // Added first, so the main image is always at index 0 of the list, even when no asset rows
        // exist.
        productImages.add(productMainImageUrl);
        // Uses the id read from the row, so the images match the product that was actually mapped.
        getProductImages(productDetailId, productImages);
        // Argument order must match the ProductDetail constructor; the image list is the last
        // argument.
        ProductDetail tempProductDetail = new ProductDetail(productDetailId, productDetailName, productContactTelephone, productContactTelephone2,
                productContactYoutubeUrl, productContactTwitter, productContactLinkedIn, productContactFax, productContactEmail, productContactFacebook, productContactWww, productContactBlogUrl, productMainImage,
                productMainImageUrl, productFullDescription, productCustomField1, productCustomField2, productCustomField3, productCustomField4, productCustomField5, productShareUrl, productExhibitorId, productImages);
        return tempProductDetail;
    }

    /**
     * Looks up one product and publishes it as a UIThreadProductDetailEvent on the default
     * EventBus instead of returning it, so only registered subscribers see the result. The event
     * is posted on every path past the context check. It carries null when the provider returns no
     * cursor or when mapping the row throws, and only a missing context is reported by exception.
     */
    @Override
    public void getProductDetail(long product_id) throws UnInitializedException {

        if (context == null)
            throw new UnInitializedException("Product service has an uninitialized context");
        // build the product uri
        Uri uri = Uri.parse("content://" + ProductProvider.AUTHORITY + "/product/" + product_id);
        Cursor tempCursor = context.getContentResolver().query(uri, null, null, null, null);
        // Stays null unless a row is read and mapped, and that null is what the event then
        // carries.
        ProductDetail productDetail = null;
        if (tempCursor != null) {
            // createProductDetail reads from the current position, so the cursor must be moved
            // onto its first row; with an empty cursor the reads throw and the catch below handles
            // it.
            tempCursor.moveToFirst();

            try {
                productDetail = createProductDetail(tempCursor);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // The product cursor stays open through the nested image queries and is closed
                // only after mapping ends or fails.
                tempCursor.close();
            }
        }

        // getDefault returns the process-wide bus, so every subscriber registered on it for this
        // event type receives the result.
        EventBus bus = EventBus.getDefault();
        UIThreadProductDetailEvent event = new UIThreadProductDetailEvent(productDetail);

        bus.post(event);
    }

    @Override
    public void getProducts() {

    }

    /**
     * Must be called before either lookup; passing null returns the service to its uninitialized
     * state, and later lookups then throw UnInitializedException.
     */
    @Override
    public void setContext(Context context) {
        this.context = context;
    }

}
