/*
 * Supplies a fixed list of map shortcuts, one per hall or area. Each is built from an id, a
 * display label and three numbers handed to Shortcut. The list is rebuilt on every call, so
 * callers may change their copy freely.
 */
package net.norlanex.mwc15.mapping.mappingcore.advancedmap.util;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.mwc15.mapping.mappingcore.advancedmap.IMapDrawerShortcutsProvider;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.bean.Shortcut;

public class FiraHallsShortcutsProvider implements IMapDrawerShortcutsProvider {

    @Override
    public List<Shortcut> getAll() {
        List<Shortcut> shortcutList = new ArrayList<>();

        // CC1 and Hall 8.1 use 62.0 for the last value, Montjuïc uses 67.0, and all other entries
        // use 57.0.
        shortcutList.add(new Shortcut(
                        "hallcc1",
                        "CC1",
                        41.35457,
                        2.12809,
                        62.0d
        ));

        shortcutList.add(new Shortcut(
                        "hall1",
                        "Hall 1",
                        41.35345,
                        2.12912,
                        57.0d
        ));

        shortcutList.add(new Shortcut(
                        "hall2",
                        "Hall 2",
                        41.35446,
                        2.12986,
                        57.0d
        ));

        shortcutList.add(new Shortcut(
                        "hall3",
                        "Hall 3",
                        41.35521,
                        2.13119,
                        57.0d
        ));

        shortcutList.add(new Shortcut(
                        "hall4",
                        "Hall 4 \u2013 Conference Village",
                        41.35488,
                        2.13326,
                        57.0d
        ));

        shortcutList.add(new Shortcut(
                        "hall5",
                        "Hall 5",
                        41.35681,
                        2.13200,
                        57.0d
        ));

        shortcutList.add(new Shortcut(
                        "hall6",
                        "Hall 6",
                        41.35546,
                        2.13453,
                        57.0d
        ));

        shortcutList.add(new Shortcut(
                        "hall7",
                        "Hall 7",
                        41.35725,
                        2.13328,
                        57.0d
        ));

        shortcutList.add(new Shortcut(
                        "hall8",
                        "Hall 8.0",
                        41.35595,
                        2.13689,
                        57.0d
        ));

        // Shares its two middle values with the Hall 8.0 entry and differs only in the last one,
        // 62.0 against 57.0, besides its id and label.
        shortcutList.add(new Shortcut(
                        "hall81",
                        "Hall 8.1 - App Planet",
                        41.35595,
                        2.13689,
                        62.0d
        ));

        shortcutList.add(new Shortcut(
                        "congresssquare",
                        "Congress Square",
                        41.35596,
                        2.13304,
                        57.0d
        ));

        shortcutList.add(new Shortcut(
                        "montjuic",
                        "Hall M8 - Fira Montju\u00efc",
                        41.35422,
                        2.12667,
                        67.0d
        ));

        // Twelve entries in all, each with a distinct id.
        return  shortcutList;
    }
}
