/*
 * Holds one shared UTF-8 Charset; the class cannot be instantiated.
 */
package unnamed;

import java.nio.charset.Charset;

final class CharsetConstants {
    static final Charset UTF_8 = Charset.forName("UTF-8");

    private CharsetConstants() {
    }
}
