/*
 * Supplies the Shortcut entries for the map drawer through one call.
 */
package net.norlanex.mwc15.mapping.mappingcore.advancedmap;

import java.util.List;

import net.norlanex.mwc15.mapping.mappingcore.advancedmap.bean.Shortcut;

public interface IMapDrawerShortcutsProvider {
	public List<Shortcut> getAll();
}
