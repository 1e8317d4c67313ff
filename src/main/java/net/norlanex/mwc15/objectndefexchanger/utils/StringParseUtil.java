/*
 * Converts a list of key-value pairs to and from one delimited string used as the NFC payload
 * text. toString writes each pair as the key, the key separator, the value and the value
 * separator. It drops pairs whose value is null and leaves out the key part when the key is null.
 * fromString walks the string back into pairs.
 */
package net.norlanex.mwc15.objectndefexchanger.utils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

public class StringParseUtil {

    private static final String KEY_SEPARATOR = "|#|";
    private static final String VALUE_SEPARATOR = "#|#";

    private static final int KEY_SEPARATOR_LENGTH = KEY_SEPARATOR.length();
    private static final int VALUE_SEPARATOR_LENGTH = VALUE_SEPARATOR.length();


    /**
     * Example: [("a","1"), (null,"2")] becomes "a|#|1#|#2#|#". A key or value that contains either
     * separator is split differently when parsed.
     */
    public static String toString(List<AbstractMap.SimpleEntry<String,String>> objectData){
        StringBuilder ans = new StringBuilder();

        for(AbstractMap.SimpleEntry<String,String> entry: objectData){
            if(entry.getValue() != null){
                if(entry.getKey() != null){
                    ans.append(entry.getKey());
                    ans.append(KEY_SEPARATOR);
                }
                ans.append(entry.getValue());
                ans.append(VALUE_SEPARATOR);
            }
        }

        return ans.toString();
    }


    /**
     * Tracing "a|#|1#|#2#|#": the first pass finds the key separator at 1, before the value
     * separator at 5, which gives ("a","1") and resumes at 8. The second pass finds no key
     * separator, gives (null,"2") and stops at 12. Null input returns null, and empty input
     * returns an empty list.
     */
    public static List<AbstractMap.SimpleEntry<String,String>> fromString(String string){
        List<AbstractMap.SimpleEntry<String,String>> ans = null;

        if(string != null){
            ans = new ArrayList<AbstractMap.SimpleEntry<String,String>>();

            int currentIndex;
            int currentGlobalIndex = 0;
            while (currentGlobalIndex >= 0 && currentGlobalIndex < string.length()) {
                String currentKey = null;
                String currentValue;
                currentIndex = string.indexOf(KEY_SEPARATOR,currentGlobalIndex);
                // A key separator past the entry's value separator belongs to a later entry.
                if(currentIndex >= 0 && currentIndex < string.indexOf(VALUE_SEPARATOR, currentGlobalIndex)){
                    currentKey = string.substring(currentGlobalIndex,currentIndex);
                    currentGlobalIndex = currentIndex + KEY_SEPARATOR_LENGTH;
                }
                currentIndex = string.indexOf(VALUE_SEPARATOR, currentGlobalIndex);
                if(currentIndex >=0){
                    currentValue = string.substring(currentGlobalIndex, currentIndex);
                    currentGlobalIndex = currentIndex + VALUE_SEPARATOR_LENGTH;
                    if(currentValue != null) {
                        ans.add(new AbstractMap.SimpleEntry<String, String>(currentKey, currentValue));
                    }
                } else {
                    // Trailing text without a value separator: nothing more to parse
                    break;
                }
            }
        }

        return ans;
    }
}
