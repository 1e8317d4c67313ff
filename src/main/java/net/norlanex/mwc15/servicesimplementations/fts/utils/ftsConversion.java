/*
 * Prepares free text for full-text indexing: processValue keeps only words made purely of ASCII
 * letters and digits, expands each kept word of seven or more characters through getNGram, and
 * appends the original text after a marker.
 */
package net.norlanex.mwc15.servicesimplementations.fts.utils;

import java.util.regex.Pattern;

public class ftsConversion {

    public static String processValue (String value){
        String tokens = "";
        String processedDescription = "";

        if (value == null){
            processedDescription =  "";
        }
        else{
            String delimiters = "\\s+|(?<=[,.:;-])|(?=[,.:;-])"; // Comas, puntos, dos puntos, punto y comas, guiones, espacios.
            Pattern pattern = Pattern.compile("[^a-zA-Z0-9]");

            String[] words = value.split(delimiters);

            for(int i=0;i<words.length;i++) {
                String word = words[i];
                // Split-off punctuation pieces and words holding accented letters or other symbols
                // are dropped here.
                boolean hasSpecialChar = pattern.matcher(word).find();
                if (!hasSpecialChar){
                    tokens = tokens.concat(" ").concat(word);
                        if (word.length() >= 7){
                            processedDescription = processedDescription.concat(" ").concat(getNGram(word));
                        } else {
                            processedDescription = processedDescription.concat(" ").concat(word);
                        }
                }
            }

            // Each term carries a leading space, and the marker separates the terms from the
            // input: "Hi keyboard" becomes " Hi keyboard yboard boardñçHi keyboard".
            processedDescription = processedDescription.concat("ñç").concat(value);

        }
        return processedDescription;
    }

    /**
     * Returns the word followed by its suffixes from index 2 onward for as long as they exceed
     * four characters; "keyboard" gives "keyboard yboard board".
     */
    private static String getNGram (String word){
        int start = 2;
        String nGrams = word;
        String aux = word.substring(start);
        while (aux.length() > 4){
            nGrams = nGrams.concat(" ").concat(aux);
            start ++;
            aux = word.substring(start);
        }
        return nGrams;
    }
}
