/*
 * Node kinds with fixed numeric codes, plus a lookup from code back to kind that the static block
 * builds once.
 */
package unnamed;

import java.util.HashMap;

public enum NodeType {

    root(9), category(4), product(3), menu(1), selection(5), subproduct(6);

    private static HashMap<Integer, NodeType> byCode;
    protected int code;

    NodeType(int pc) {
        this.code= pc;
    }

    public final int getCode(){
        return this.code;
    }

    /**
     * Unknown codes give null: fromCode(4) is category, while fromCode(2) is null.
     */
    public static NodeType fromCode(int pc) {
        return byCode.get(Integer.valueOf(pc));
    }

    static {
        byCode = new HashMap<Integer, NodeType>();
        byCode.put(root.getCode(), root);
        byCode.put(category.getCode(), category);
        byCode.put(product.getCode(), product);
        byCode.put(menu.getCode(), menu);
        byCode.put(selection.getCode(), selection);
        byCode.put(subproduct.getCode(), subproduct);
    }
}
