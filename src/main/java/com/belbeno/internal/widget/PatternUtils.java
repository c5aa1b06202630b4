/*
 * Encodes a pattern as a digit string: cells (0,0), (1,0), (2,0) give "036", and an empty pattern
 * gives an empty string.
 */
package com.belbeno.internal.widget;

import com.belbeno.internal.Point;

import java.util.List;

public class PatternUtils {

    // One character per cell in the order drawn: row * 3 + column
    public static String patternToString(List<Point> pattern) {
        StringBuilder s = new StringBuilder();
        for (Point p : pattern)
            s.append(p.row * 3 + p.column);
        return s.toString();
    }
}
