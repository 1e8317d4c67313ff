package unnamed;

import java.util.List;

/**
 * Reads node data and link data in two forms: the get methods take a deserialized response, and
 * the parse methods take bytes read back from PreferenceStore.
 */
public interface MenuDataParser {
	
	Object getNodesVersion(Object data);
	String getNodesHash(Object data);
	List<NodeInfo> getNodeInfos(Object data);
	List<NodeInfo> parseNodeInfos(byte[] data);
	
	Object getLinksVersion(Object data);
	String getLinksHash(Object data);
	List<Section> getLinkInfos(Object data);
	List<Section> parseLinkInfos(byte[] data);
}
