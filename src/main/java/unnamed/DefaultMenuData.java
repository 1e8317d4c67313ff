/*
 * Builds a fixed two-level menu and two product lists into static fields once, when the class is
 * first used, so menu data exists without a server. The root (id 0) holds category 21 with
 * products 31 and 32, and category 22 with products 33 and 34. shortList holds the first two
 * products and fullList holds all four. Both lists hold the same Node objects that sit in the
 * tree.
 */
package unnamed;

import talmeria.core.menu.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * As a MenuStore it also has that class's own maps, which start empty and are not filled by this
 * static data.
 */
public class DefaultMenuData extends MenuStore {

	public static List<Node> shortList = null;
	public static List<Node> fullList = null; 
	public static Node rootNode = null;

	static{
	
		Node product1;
		Node product2;
		Node product3;
		Node product4;
		Node category1;
		Node category2;

		
		product1 = new Node(31, 0, NodeType.product, "produit 1", "composition",
				"", "description", 0, 10, "", null, 0, false, "");
		product2 = new Node(32, 0, NodeType.product, "produit 2", "composition",
				"", "description", 0, 20, "",  null, 0, false, "");
		product3 = new Node(33, 0, NodeType.product, "produit 3", "composition",
				"", "description", 0, 30, "", null, 0, false, "");
		product4 = new Node(34, 0, NodeType.product, "produit 4", "composition",
				"", "description", 0, 40, "", null, 0, false, "");

		category1 = new Node(21, 0, NodeType.category, "Cat 1", "composition",
				"", "cat 1", 0, 0,"" , (new ArrayList<Node>()), 0, false, "");		
		category1.addSubNode(product1);
		category1.addSubNode(product2);
		
		category2 = new Node(22, 0,  NodeType.category, "Cat 2", "composition",
				"", "cat 2", 0, 0, "",(new ArrayList<Node>()), 0, false, "");		
		category2.addSubNode(product3);
		category2.addSubNode(product4);
		
		final Node root = new Node(0, 0, NodeType.root, "root", "composition",
				"", "root", 0, 0, "",(new ArrayList<Node>()), 0, false, "");		
		root.addSubNode(category1);
		root.addSubNode(category2);
	
		rootNode = root;
		
		shortList = null;
		fullList = null; 
		
		shortList = new ArrayList<Node>();
		shortList.add(product1);
		shortList.add(product2);
		
		fullList = new ArrayList<Node>();
		fullList.add(product1);
		fullList.add(product2);
		fullList.add(product3);
		fullList.add(product4);
	}
	
}
