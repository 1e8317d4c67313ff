/*
 * The interface for the product service. Only getExhibitorProducts returns data, and only the two
 * methods taking an id declare UnInitializedException.
 */
package net.norlanex.mwc15.services.products;

import android.content.Context;

import java.util.ArrayList;

import net.norlanex.mwc15.services.exhibitors.objects.ExhibitorProduct;
import net.norlanex.mwc15.services.products.exceptions.UnInitializedException;

public interface GetProductService {

	public void getProducts();

	public void setContext(Context context);

	public void getProductDetail(long productId) throws UnInitializedException;

	public ArrayList<ExhibitorProduct> getExhibitorProducts(long exhibitorId) throws UnInitializedException;

}
