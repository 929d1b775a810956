/*
 * Orders A–Z list entries by sort letters: "@" first, "#" last, all other letters by natural
 * string order.
 */
package com.tordefen.lib_common.view.azlist;

import java.util.Comparator;

public class LettersComparator<T> implements Comparator<AZItemEntity<T>> {
    @Override
    public int compare(AZItemEntity<T> o1, AZItemEntity<T> o2) {
        // Equality is tested first so two "@" or two "#" entries tie instead of each claiming to
        // come first.
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        } else if (o1.getSortLetters().equals("@")
                || o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#")
                || o2.getSortLetters().equals("@")) {
            return 1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }
}
