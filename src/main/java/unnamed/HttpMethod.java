/*
 * HTTP verbs, each tagged with a code from 0 to 3 in declaration order.
 */
package unnamed;

public enum HttpMethod{

    GET(0), POST(1), PUT(2), DELETE(3);

    protected int code;

    HttpMethod(int pc) {
        code = pc;
    }
}
