/* Stand-in for the VisioGlobe VisioMove SDK (com.visioglobe.libVisioMove, a native map renderer not
 * served by any registry): the members the app calls, no rendering. */
package com.visioglobe.libVisioMove;

import java.util.ArrayList;

public class VgStringVector {

    private final ArrayList<String> strings = new ArrayList<String>();

    public long size() {
        return strings.size();
    }

    public String get(int i) {
        return strings.get(i);
    }

    void add(String s) {
        strings.add(s);
    }
}
