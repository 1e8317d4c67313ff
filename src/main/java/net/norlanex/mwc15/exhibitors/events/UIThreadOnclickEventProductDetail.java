/*
 * Holds one product id, set by the constructor and replaceable through the setter.
 */
package net.norlanex.mwc15.exhibitors.events;

public class UIThreadOnclickEventProductDetail {

    private long idProduct;

    public UIThreadOnclickEventProductDetail(long id){
        this.idProduct = id;
    }

    public long getIdProduct() {
        return idProduct;
    }

    public void setIdProduct(long idProduct) {
        this.idProduct = idProduct;
    }
}
