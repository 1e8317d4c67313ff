/*
 * A builder whose setters each store one value and return the formatter for chaining; nothing on
 * screen changes until format() runs. format() finds the SearchView's inner views by their
 * framework id names, resolved at run time. It styles only the parts it finds and only those whose
 * setting was given; a resource left at 0 or a hint left null keeps the platform's look.
 */
package net.norlanex.mwc15.utils.customviews;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

/**
 * Styles an android.widget.SearchView in the app's colours: the setters collect the resources and
 * format() applies them to the search view's own parts.
 */
public class SearchViewFormatter {

    private final SearchView searchView;
    private final Context context;
    private int searchCloseIconResource;
    private int searchIconResource;
    /**
     * The two flags decide where the search icon goes; with both false the icon is stored but
     * format() places it nowhere.
     */
    private boolean searchIconInside;
    private boolean searchIconOutside;
    private int searchTextColorResource;
    private int searchHintColorResource;
    private int searchBackGroundResource;
    private String searchHintText;

    public SearchViewFormatter(SearchView searchView, Context context) {
        this.searchView = searchView;
        this.context = context;
    }

    public SearchViewFormatter setSearchCloseIconResource(int resource) {
        searchCloseIconResource = resource;
        return this;
    }

    /** The search icon, shown inside the field and/or as the collapsed view's button. */
    public SearchViewFormatter setSearchIconResource(int resource, boolean inside, boolean outside) {
        searchIconResource = resource;
        searchIconInside = inside;
        searchIconOutside = outside;
        return this;
    }

    public SearchViewFormatter setSearchTextColorResource(int resource) {
        searchTextColorResource = resource;
        return this;
    }

    public SearchViewFormatter setSearchHintColorResource(int resource) {
        searchHintColorResource = resource;
        return this;
    }

    public SearchViewFormatter setSearchBackGroundResource(int resource) {
        searchBackGroundResource = resource;
        return this;
    }

    public SearchViewFormatter setSearchHintText(String hintText) {
        searchHintText = hintText;
        return this;
    }

    public void format() {
        Resources res = context.getResources();
        // The query field: its text colour and hint colour are applied separately, each only when
        // its resource is not 0.
        TextView text = (TextView) part("search_src_text");
        if (text != null) {
            if (searchTextColorResource != 0) {
                // Resources.getColor throws Resources.NotFoundException if the id names no colour
                // resource.
                text.setTextColor(res.getColor(searchTextColorResource));
            }
            if (searchHintColorResource != 0) {
                text.setHintTextColor(res.getColor(searchHintColorResource));
            }
        }
        // The hint is set through the SearchView itself, so it applies even when the inner text
        // field isn't found.
        if (searchHintText != null) {
            searchView.setQueryHint(searchHintText);
        }
        View plate = part("search_plate");
        if (plate != null && searchBackGroundResource != 0) {
            plate.setBackgroundResource(searchBackGroundResource);
        }
        ImageView close = (ImageView) part("search_close_btn");
        if (close != null && searchCloseIconResource != 0) {
            close.setImageResource(searchCloseIconResource);
        }
        // Example: setSearchIconResource(icon, true, false) changes only the magnifier inside the
        // field, while (icon, false, true) changes only the collapsed view's button.
        if (searchIconResource != 0) {
            ImageView button = (ImageView) part("search_button");
            if (button != null && searchIconOutside) {
                button.setImageResource(searchIconResource);
            }
            ImageView mag = (ImageView) part("search_mag_icon");
            if (mag != null && searchIconInside) {
                mag.setImageResource(searchIconResource);
            }
        }
    }

    private View part(String name) {
        // getIdentifier returns 0 when the platform has no id of that name, and findViewById
        // returns null when this SearchView holds no such view. Either way format() skips that
        // part instead of failing.
        int id = context.getResources().getIdentifier("android:id/" + name, null, null);
        return id == 0 ? null : searchView.findViewById(id);
    }
}
