/*
 * Serializable menu entry holding a dish's id, texts, price, preorder flag, two photo strings, a
 * Node and a mutable quantity. CartBO stores these objects directly in an Order's list, matches
 * entries by menuID and uses quantity as that item's count in the cart.
 */
package net.norlanex.mwc15.mapping.mwc.smartfood.model;

import talmeria.core.menu.Node;

import java.io.Serializable;

/**
 * Handles menu information
 *
 */
public class Menu implements Serializable {
    /**
     * Public sentinel value for menuID. Nothing in this class checks it, and the constructor
     * accepts it like any other id.
     */
    public static final int ID_IS_CATEGORY = -1;

    private static final long serialVersionUID = 1L;

    /**
     * CartBO compares this with == to decide whether a menu is already in the cart, so two Menu
     * objects with the same id count as one entry.
     */
    private int menuID;
    private String menuName;
    private String menuDescription;
    private String menuCategory;
    private double menuPrice;
    private boolean menuPreorder;
    private String menuPhoto;
    private String menuPhotoBig;
    /**
     * Not transient, so Java serialization of a Menu also needs the Node it holds to be
     * serializable when it is non-null.
     */
    private Node menuNode;
    /**
     * Starts at 1 and is not a constructor argument. CartBO sets it to 1 on the first add, raises
     * it on each repeat add and removes the entry instead of lowering it below 1.
     */
    private int quantity = 1;

    public Menu(int menuID, String menuName, String menuDescription,
                String menuCategory, double menuPrice, boolean menuPreorder,
                String menuPhoto, String menuPhotoBig, Node menuNode) {
        super();
        this.menuID = menuID;
        this.menuName = menuName;
        this.menuDescription = menuDescription;
        this.menuCategory = menuCategory;
        this.menuPrice = menuPrice;
        this.menuPreorder = menuPreorder;
        this.menuPhoto = menuPhoto;
        this.menuPhotoBig = menuPhotoBig;
        this.menuNode = menuNode;
    }

    public int getMenuID() {
        return menuID;
    }

    public void setMenuID(int menuID) {
        this.menuID = menuID;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getMenuDescription() {
        return menuDescription;
    }

    public void setMenuDescription(String menuDescription) {
        this.menuDescription = menuDescription;
    }

    public String getMenuCategory() {
        return menuCategory;
    }

    public void setMenuCategory(String menuCategory) {
        this.menuCategory = menuCategory;
    }

    public double getMenuPrice() {
        return menuPrice;
    }

    public void setMenuPrice(double menuPrice) {
        this.menuPrice = menuPrice;
    }

    public boolean isMenuPreorder() {
        return menuPreorder;
    }

    public void setMenuPreorder(boolean menuPreorder) {
        this.menuPreorder = menuPreorder;
    }

    public String getMenuPhoto() {
        return menuPhoto;
    }

    public void setMenuPhoto(String menuPhoto) {
        this.menuPhoto = menuPhoto;
    }

    public Node getMenuNode() {
        return menuNode;
    }

    public void setMenuNode(Node menuNode) {
        this.menuNode = menuNode;
    }


    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getMenuPhotoBig() {
        return menuPhotoBig;
    }

    public void setMenuPhotoBig(String menuPhotoBig) {
        this.menuPhotoBig = menuPhotoBig;
    }
}
