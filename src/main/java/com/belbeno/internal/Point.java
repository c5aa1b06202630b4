/*
 * Immutable grid position of one cell, given as a row and a column.
 */
package com.belbeno.internal;

public class Point {

    public final int row;
    public final int column;

    public Point(int row, int column) {
        this.row = row;
        this.column = column;
    }
}
