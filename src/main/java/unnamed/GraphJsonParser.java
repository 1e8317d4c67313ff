/*
 * Reads menu graph JSON into node and section objects. The input is either a response object
 * (getNodeInfos, getLinkInfos) or array text saved earlier (parseNodeInfos, parseLinkInfos).
 * getNodesVersion and getLinksVersion produce that array text from a response, so their output,
 * turned into bytes, can be parsed back by the two parse methods. When the input lacks the array,
 * the list methods return an empty list rather than null. An element that fails to parse is logged
 * and left out, while the rest are kept.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphJsonParser implements MenuDataParser {

    /**
     * Missing fields fall back to 0 from optInt and "" from optString, and the type code goes
     * through NodeType.fromCode. An element that is not an object throws and is skipped.
     */
    @Override
    public List<NodeInfo> getNodeInfos(Object nodesObject) {
        JSONArray nodeJsonArray;
        NodeInfo nodeInfo;
        List<NodeInfo> nodesInfo = new ArrayList<>();
        nodeJsonArray = ((JSONObject) nodesObject).optJSONArray("nodes");
        if (nodeJsonArray != null) {
            for (int i = 0; i < nodeJsonArray.length(); i++) {
                try {
                    JSONObject nodeJson = nodeJsonArray.getJSONObject(i);
                    nodeInfo = new NodeInfo(
                            nodeJson.optInt("id"),
                            NodeType.fromCode(nodeJson.optInt("type")),
                            nodeJson.optString("name"),
                            nodeJson.optString("desc"),
                            nodeJson.optString("img")
                    );

                    nodesInfo.add(nodeInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return nodesInfo;
    }

    /**
     * Each link needs an int "i" and an array "c", and without either the whole link is skipped. A
     * child that is not an object also drops its whole link, because the exception leaves the
     * inner loop. For example, {"i":3,"c":[{"i":1,"p":2,"u":5}]} gives Section 3 holding
     * SectionItem(1, 2, 5, null).
     */
    @Override
    public List<Section> getLinkInfos(Object object) {
        List<Section> linkInfos = new ArrayList<>();
        JSONArray linksJsonArray;

        linksJsonArray = ((JSONObject) object).optJSONArray("links");
        if (linksJsonArray != null) {
            for (int i = 0; i < linksJsonArray.length(); i++) {
                try {
                    JSONObject linkJson = linksJsonArray.getJSONObject(i);
                    int index = linkJson.getInt("i");
                    Section sectionInfo;
                    List<SectionItem> sectionItemList = new ArrayList<>();
                    JSONArray sectionJsonArray = linkJson.getJSONArray("c");
                    for (int j = 0; j < sectionJsonArray.length(); j++) {
                        JSONObject sectionJson = sectionJsonArray.getJSONObject(j);
                        SectionItem sectionItem = new SectionItem(
                                sectionJson.optInt("i"),
                                sectionJson.optInt("p"),
                                sectionJson.optInt("u"),
                                null
                        );
                        sectionItemList.add(sectionItem);
                    }
                    sectionInfo = new Section(index, sectionItemList.toArray(new SectionItem[sectionItemList.size()]));
                    linkInfos.add(sectionInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return linkInfos;
    }

    /**
     * Yields "" when "nhash" is absent, and getLinksHash does the same for "lhash".
     */
    @Override
    public String getNodesHash(Object object) {
        return ((JSONObject) object).optString("nhash");
    }

    @Override
    public String getLinksHash(Object object) {
        return ((JSONObject) object).optString("lhash");
    }

    /**
     * Yields the "nodes" array as JSON text, or "[]" when it is absent. The value is a String even
     * though the declared type is Object.
     */
    @Override
    public Object getNodesVersion(Object object) {
        JSONArray nodesJsonArray = ((JSONObject) object).optJSONArray("nodes");
        return (nodesJsonArray != null ? nodesJsonArray : new JSONArray()).toString();
    }

    @Override
    public Object getLinksVersion(Object object) {
        JSONArray linksJsonArray = ((JSONObject) object).optJSONArray("links");
        return (linksJsonArray != null ? linksJsonArray : new JSONArray()).toString();
    }

    /**
     * Decodes the bytes with the platform default charset. If the whole text is not a JSON array
     * the result is empty; otherwise bad elements are skipped one by one, as in getNodeInfos.
     */
    @Override
    public List<NodeInfo> parseNodeInfos(byte[] nodesJson) {
        JSONArray nodeJsonArray;
        NodeInfo nodeInfo;
        List<NodeInfo> nodesInfo = new ArrayList<>();
        String json = new String(nodesJson);

        try {
            nodeJsonArray = new JSONArray(json);

            for (int i = 0; i < nodeJsonArray.length(); i++) {
                try {
                    JSONObject nodeJson = nodeJsonArray.getJSONObject(i);
                    nodeInfo = new NodeInfo(
                            nodeJson.optInt("id"),
                            NodeType.fromCode(nodeJson.optInt("type")),
                            nodeJson.optString("name"),
                            nodeJson.optString("desc"),
                            nodeJson.optString("img")
                    );

                    nodesInfo.add(nodeInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return nodesInfo;
    }

    /**
     * Applies the same per-link rules as getLinkInfos to array text such as getLinksVersion
     * produces; input that is not an array yields an empty list.
     */
    @Override
    public List<Section> parseLinkInfos(byte[] linksJson) {
        String json = new String(linksJson);
        List<Section> linkInfos = new ArrayList<>();
        JSONArray linksJsonArray;
        try {
            linksJsonArray = new JSONArray(json);
            for (int i = 0; i < linksJsonArray.length(); i++) {
                try {
                    JSONObject linkJson = linksJsonArray.getJSONObject(i);
                    int index = linkJson.getInt("i");
                    Section sectionInfo;
                    List<SectionItem> sectionItemList = new ArrayList<>();
                    JSONArray sectionJsonArray = linkJson.getJSONArray("c");
                    for (int j = 0; j < sectionJsonArray.length(); j++) {
                        JSONObject sectionJson = sectionJsonArray.getJSONObject(j);
                        SectionItem sectionItem = new SectionItem(
                                sectionJson.optInt("i"),
                                sectionJson.optInt("p"),
                                sectionJson.optInt("u"),
                                null
                        );
                        sectionItemList.add(sectionItem);
                    }
                    sectionInfo = new Section(index, sectionItemList.toArray(new SectionItem[sectionItemList.size()]));
                    linkInfos.add(sectionInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return linkInfos;
    }
}
