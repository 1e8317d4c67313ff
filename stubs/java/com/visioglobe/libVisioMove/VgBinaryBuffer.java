/* Stand-in for the VisioGlobe VisioMove SDK (com.visioglobe.libVisioMove, a native map renderer not
 * served by any registry): the members the app calls, no rendering. */
package com.visioglobe.libVisioMove;

public class VgBinaryBuffer {

    final byte[] data;

    public VgBinaryBuffer(byte[] pData, boolean pCopy) {
        data = pCopy ? pData.clone() : pData;
    }
}
