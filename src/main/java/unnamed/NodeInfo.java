package unnamed;

/**
 * Flat node record. MenuStore keys these by id and builds Node trees from them.
 */
public class NodeInfo {
	public int id;
	public NodeType type;
	public String name;
	public String description;
	public String composition;
	
	public NodeInfo(int idNode, NodeType typeNode, String nameNode,
			String descNode, String compositionNode) {
		super();
		this.id = idNode;
		this.type = typeNode;
		this.name = nameNode;
		this.description = descNode;
		this.composition = compositionNode;
	}
	
}
