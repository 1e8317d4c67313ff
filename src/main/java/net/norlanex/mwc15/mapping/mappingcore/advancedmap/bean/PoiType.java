package net.norlanex.mwc15.mapping.mappingcore.advancedmap.bean;

import java.io.Serializable;

/**
 * Type of a waiting-times POI ("FOOD", "TRANSPORT", "FACILITIES"...). Two types are the same type
 * when their codes are equal, so POIs can be grouped by type.
 */
public class PoiType implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private String description;
    private String icon;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PoiType && String.valueOf(code).equals(String.valueOf(((PoiType) o).code));
    }

    @Override
    public int hashCode() {
        return String.valueOf(code).hashCode();
    }
}
