/*
 * Holds menu nodes and the links between them in maps, and rebuilds Node trees from those maps on
 * demand. The maps are filled from server replies or from copies kept in PreferenceStore.
 * fetchMenu shows a node that the maps can already build; otherwise it sends a request. The reply
 * goes through MenuResponseCallback and the installed MenuHandler, which calls syncFromPersistent
 * and then getNode. Stored hashes let unchanged data be read back from storage instead of taken
 * from the reply.
 */
package unnamed;

import talmeria.core.menu.Node;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public abstract class MenuStore {

	/**
	 * nodeInfos maps a node id to its details, and linkInfos maps a parent id to the Section that
	 * lists its children. Both maps only grow: a sync overwrites entries by id and never removes
	 * any.
	 */
	private HashMap<Integer, NodeInfo> nodeInfos = new HashMap<Integer, NodeInfo>();
	private HashMap<Integer, Section> linkInfos = new HashMap<Integer, Section>();
	private HashMap<Integer, Node> nodeCache = new HashMap<Integer, Node>();
	private HashMap<Integer, List<NodeLink>> nodeLinks = new HashMap<Integer, List<NodeLink>>();
	private HashMap<Integer, SectionItem> linkByNode = new HashMap<Integer, SectionItem>();

	
	public void fetchMenu(int idNode, int idStore, Date date, int location,
			MenuView callback) {
		// A null date means the current time, and that date is both sent to the server and used in
		// the link key.
		if (date == null) {
			date = new Date();
		}
		
		Node currentNode = null;
		// Id 0 always goes to the server, because the root is never looked up here.
		if(idNode != 0){
			currentNode = getNode(idNode);
		}
		
		
		if (currentNode == null) {
			ApiRequest request = new ApiRequest(
					ContextFactory.getInstance().createContext(), AppConfig
							.getInstance().getMenuUrl(), HttpMethod.GET, false);

			// The link key is built from shop, formatted date and location, so each combination
			// keeps its own stored hash and link data.
			String linkKey = PreferenceStore.buildShopLinkKey(idStore, DateParser.format(date), String.valueOf(location));

			request.addParam("idstore", String.valueOf(idStore));
			request.addParam("idnode", String.valueOf(idNode));
			request.addParam("dt", DateParser.format(date));
			request.addParam("loc", String.valueOf(location));

			// A hash is sent only when one is stored, so a first fetch carries neither nhash nor
			// lhash.
			if (PreferenceStore.getInstance().hasValue("NODES_MENU")) {
				String nodeHash = PreferenceStore.getInstance()
						.getValueOrDefault("NODES_MENU", "");
				request.addParam("nhash", nodeHash);
			}

			if (PreferenceStore.getInstance().hasValue(linkKey)) {
				request.addParam("lhash", PreferenceStore.getInstance().getValueOrDefault(linkKey, ""));
				
			}

			HttpClient client = HttpClientFactory.getInstance()
					.createHttpClient();
			client.execute(request, new MenuResponseCallback(callback, 301,
					idNode, linkKey));
		} else {
			callback.showNode(currentNode);
		}
	}

	public Node getNode(int id) {
		Node node = null;

		List<Node> children = buildChildren(id);

		// The root is always built, even with no stored data. Any other id yields null until its
		// NodeInfo has been synced.
		if (id == 0) {
			node = new Node(0, 0, NodeType.root, "Root !", "", "", "", 0, 0, "",
					children, 0, false, "");
		} else {

			NodeInfo nodeInfo = nodeInfos.get(id);
			if (nodeInfo != null) {
				node = new Node(nodeInfo.id, 0, nodeInfo.type, nodeInfo.name,
						"", "", nodeInfo.description, 0, getLinkTarget(nodeInfo.id), "",
						children, 0, false, nodeInfo.imgurl); 
			}

		}
		return node;
	}

	/**
	 * Builds Node children recursively from the section stored under id, skipping items that have
	 * no NodeInfo; an id with no section gives an empty list. Example: section 21 with known items
	 * 31 and 32 gives two nodes, each with its own subtree.
	 */
	private List<Node> buildChildren(int id) {
		List<Node> children = new ArrayList<Node>();

		if (linkInfos.containsKey(id)) {
			for (SectionItem item : linkInfos.get(id).items) {
				NodeInfo childInfo = nodeInfos.get(item.id);
				if (childInfo != null) {

					List<Node> subList = buildChildren(item.id);
					children.add(new Node(item.id, 0, childInfo.type,
							childInfo.name, "", "", childInfo.description, 0, item.minCount, "", subList, 0, false, childInfo.imgurl));
					// A non-zero maxCount is used as the id of an extra node with the same
					// children as the item. It takes its name and type from its NodeInfo when one
					// exists, and is otherwise an unnamed product. It goes into nodeCache under
					// the item's id and is not added to children.
					if(item.maxCount != 0){
						Node newNode;
						NodeType typeMax = NodeType.product;
						String descMax = "";
						String nameMax = "";
						
						List<Node> subListMax = buildChildren(item.id);
						boolean hasChild = linkInfos.containsKey(item.maxCount);
						
						boolean hasInfo = nodeInfos.containsKey(item.maxCount);
						if(hasInfo){
							typeMax = nodeInfos.get(item.maxCount).type;
							descMax = nodeInfos.get(item.maxCount).description;
							nameMax = nodeInfos.get(item.maxCount).name;
						}						
						
						newNode = new Node(item.maxCount, 0, typeMax, nameMax, "", "", descMax, 0, 0, "", subListMax, 0, false, childInfo.imgurl);
						nodeCache.put(item.id, newNode);
					}
					
					
					// The options are copied into a list stored in nodeLinks under the item id.
					if(item.options != null && item.options.length > 0){
						List<NodeLink> optionList = new ArrayList<NodeLink>();
						for(int j = 0; j < item.options.length; j++){
							optionList.add(item.options[j]);
						}
						nodeLinks.put(item.id, optionList);
					}
				}
			}
		} else {
			nodeInfos.containsKey(id);
		}

		return children;
	}
	
	/**
	 * Returns the minCount of the item recorded for id in linkByNode, or 0 when no item is
	 * recorded.
	 */
	private int getLinkTarget(int id){
		int linkedTarget = 0;
		if(linkByNode.get(id) != null){
			SectionItem si = linkByNode.get(id);
			linkedTarget = si.minCount;
		}
		return linkedTarget;
	}

	public void syncFromPersistent(Object data, String linkKey) {
		

		MenuDataParser parser = MenuDataParserHolder.getInstance().getParser();
		PreferenceStore store = PreferenceStore.getInstance();
		Logger log = LoggerFactory.getInstance().getLogger(null);

		String currentNodesHash = null;
		String currentLinksHash = null;
		String receivedNodesHash = null;
		String receivedLinksHash = null;

		receivedNodesHash = parser.getNodesHash(data);
		receivedLinksHash = parser.getLinksHash(data);

		// A missing key becomes null, so it can never equal a received hash and the received data
		// is used.
		currentLinksHash = store.getValueOrDefault(linkKey, "");
		
		if (!store.hasValue(linkKey)) {
			currentLinksHash = null;
		}

		currentNodesHash = store.getValueOrDefault("NODES_MENU", "");
		if (!store.hasValue("NODES_MENU")) {
			currentNodesHash = null;
		}

		List<NodeInfo> elements = null;
		List<Section> links = null;

		// Node data is taken from the response and saved only when a received hash exists and
		// differs from the stored one. Example: stored "a" with received "b" takes the response;
		// received "a", or no received hash, reads the stored bytes. Links follow the same rule
		// next.
		if (receivedNodesHash != null
				&& !receivedNodesHash.equals(currentNodesHash)) {
			elements = parser.getNodeInfos(data);

			store.putValueAndSave("NODES_MENU", receivedNodesHash,
					parser.getNodesVersion(data));
			log.debug("SAVE ELEMENTS TO PERSISTENT : " + elements.size());
		} else {
			byte[] val = store.getBytes("NODES_MENU");
			
			elements = parser.parseNodeInfos(val);
			log.debug("GET ELEMENTS FROM PERSISTENT : " + elements.size());
		}

		if (receivedLinksHash != null
				&& !receivedLinksHash.equals(currentLinksHash)) {
			links = parser.getLinkInfos(data);

			
			store.putValueAndSave(linkKey, receivedLinksHash,
					parser.getLinksVersion(data));
			log.debug("SAVE LINKS TO PERSISTENT : " + links.size());
		} else {
			byte[] val = store.getBytes(linkKey);
			
			links = parser.parseLinkInfos(val);
			log.debug("GET LINK FROM PERSISTENT : " + links.size());
		}

		if (elements != null) {
			for (NodeInfo info : elements) {
				nodeInfos.put(info.id, info);
			}
		}

		// A section replaces any earlier section with the same id, and linkByNode keeps each
		// section's last item.
		if (links != null) {
			for (Section section : links) {
				linkInfos.put(section.id, section);
				for(SectionItem si : section.items){
					linkByNode.put(section.id, si);
				}								
			}
		}

	}
}
