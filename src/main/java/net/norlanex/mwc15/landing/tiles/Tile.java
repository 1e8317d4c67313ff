package net.norlanex.mwc15.landing.tiles;

import android.content.Context;
import android.view.View;

/**
 * Clase abstracta que define la estructura de un tile del home landing.
 * La implementación concreta de esta clase se encargaran de capturar informacion, procesarla y construir el tile con el que deban lucir.
 *
 */
public abstract class Tile {
    /**
     * Subclasses use this context to get the layout inflater service and string resources while
     * building their views.
     */
    protected Context context;

    /**
     * Constructor basico
     *
     * @param context
     */
    protected Tile(Context context) {
        // Nothing here checks for null.
        this.context = context;
    }

    /**
     * Devuelve el tile del home listo para ser pintado
     *
     * @return View, el {@link View} root of the tile page
     */
    public abstract View getTileView();

}
