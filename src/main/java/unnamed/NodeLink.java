/*
 * Has no members; MenuStore collects item options of this type into lists keyed by item id.
 */
package unnamed;

public class NodeLink {

}
