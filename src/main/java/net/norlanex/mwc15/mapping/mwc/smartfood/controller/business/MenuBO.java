package net.norlanex.mwc15.mapping.mwc.smartfood.controller.business;

import java.util.List;

import net.norlanex.mwc15.mapping.mwc.smartfood.model.Menu;
import net.norlanex.mwc15.mapping.mwc.smartfood.model.dataaccess.MenuDAO;

/**
 * Passes menu lookups straight to MenuDAO.
 */
public class MenuBO {

    private MenuDAO menuDAO;

    public MenuBO() {
        menuDAO = new MenuDAO();
    }

    /**
     * Retrieves menu given a shop id
     *
     * @param shopId Shop id of the shop menu to retrieve
     * @return Menu of the specified shop
     */
    public List<Menu> retrieveMenu(int shopId) {
        return menuDAO.retrieveMenu(shopId);
    }

}
