/*
 * Carries one ProductDetail to its receiver unchanged.
 */
package net.norlanex.mwc15.services.products.events;

import java.io.Serializable;
import net.norlanex.mwc15.services.products.objects.ProductDetail;

/**
 * A product's detail.
 */
public class UIThreadProductDetailEvent implements Serializable {
    private static final long serialVersionUID = 4375068452741717903L;

    private ProductDetail productDetail;

    public UIThreadProductDetailEvent(ProductDetail productDetail) {
        // The detail is stored by reference, not copied, so the receiver sees any later changes
        // the sender makes to it.
        this.productDetail = productDetail;
    }

    public ProductDetail getProductDetail() {
        return productDetail;
    }
}
