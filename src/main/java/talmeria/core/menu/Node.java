/*
 * Holds one menu item, either a category or a product, with its child items forming a tree.
 * isEquals compares two trees recursively, and getImgUrl builds an image address from the
 * configured base path.
 */
package talmeria.core.menu;

import java.io.Serializable;
import java.util.List;

import unnamed.AppConfig;
import unnamed.NodeType;

/**
 * Menu concept item (includes category and product).
 * 
 * 
 */
public class Node implements Serializable {
	public NodeType type;
	public int id;
	public int systemId;
	public String name;
	public String composition;
	public String receiptName;
	public String description;
	public int adjectiveId;
	public int price;
	public String nutritionalInformation;
	public List<Node> childrens;
	public boolean missingProduct;
	/**
	 * The default of zero is always overwritten by the constructor's quantity argument.
	 */
	public int qty = 0;
	public String imgurl;

	public Node(int id, int systemId, NodeType type, String name, String composition, String receiptName, String description, int adjectiveId, int price,
			String nutritionalInformation, List<Node> childrens, int quantity, boolean missingProduct, String imgurl) {
		this.id = id;
		this.systemId = systemId;
		this.type = type;
		this.name = name;
		this.composition = composition;
		this.receiptName = receiptName;
		this.description = description;
		this.adjectiveId = adjectiveId;
		this.price = price;
		this.nutritionalInformation = nutritionalInformation;
		this.childrens = childrens;
		this.qty = quantity;
		this.missingProduct = missingProduct;
		this.imgurl = imgurl;
	}

	public String getImgUrl(int wIcone, int hIcone) {
		return "http://" + AppConfig.getInstance().getBasePath() + "/" + wIcone + "x" + hIcone + "/" + imgurl;
	}

	/**
	 * The constructor stores the given list as is, so a node built with null children throws
	 * NullPointerException here.
	 */
	public void addSubNode(Node son) {
		childrens.add(son);
	}

	/**
	 * Roots match on type and id. Children are compared in order only when both lists are
	 * non-null. If one list is null, children are not checked at all.
	 */
	public boolean isEquals(Node n, boolean ignoreQuantity) {
		boolean same = false;
		if (this.type == n.type && this.id == n.id) {
			same = true;
		}

		if (childrens != null && n.childrens != null) {

			int size_children1 = childrens.size();
			int size_children2 = n.childrens.size();

			if (size_children1 == size_children2) {

				// The loop stops at the first differing child pair, and ignoreQuantity is passed
				// down so quantities are checked at every level.
				for (int c = 0; same && c < size_children1; c++) {
					Node son1 = childrens.get(c);
					Node son2 = n.childrens.get(c);

					boolean equals = son1.isEquals(son2, ignoreQuantity);

					if (same && equals) {
						same = true;
					} else {
						same = false;
					}
				}

			} else {
				same = false;
			}
		}

		// Quantity is checked only at this node here; children checked theirs during recursion.
		if (!ignoreQuantity) {
			return same && this.qty == n.qty;
		} else {
			return same;
		}

	}
}
