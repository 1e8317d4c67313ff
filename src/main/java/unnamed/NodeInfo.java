/*
 * Plain mutable record for one menu node. MenuStore keeps it in a map keyed by id and passes its
 * fields into each Node it builds.
 */
package unnamed;

public class NodeInfo {
	public int id;
	public NodeType type;
	public String name;
	public String description;
	public String imgurl;
	
	public NodeInfo(int idNode, NodeType typeNode, String nameNode,
			String descNode, String imgurlNode) {
		super();
		this.id = idNode;
		this.type = typeNode;
		this.name = nameNode;
		this.description = descNode;
		this.imgurl = imgurlNode;
	}
	
}
