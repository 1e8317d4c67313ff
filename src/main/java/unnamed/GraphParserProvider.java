/*
 * Creates a GraphJsonParser on the first getParser call and returns that same instance afterwards.
 */
package unnamed;

public class GraphParserProvider extends MenuDataParserHolder {

    private MenuDataParser graphParser;

    @Override
    public MenuDataParser getParser() {
        if (this.graphParser == null) {
            this.graphParser = new GraphJsonParser();
        }
        return graphParser;
    }
}
