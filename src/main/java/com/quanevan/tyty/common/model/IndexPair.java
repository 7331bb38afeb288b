/*
 * Holds a column and row pair as a value, with equals and hashCode both built from the two fields,
 * so instances work as keys in hash-based collections.
 */
package com.quanevan.tyty.common.model;

public class IndexPair {
    public int column;
    public int row;

    public IndexPair() {
    }

    /**
     * Arguments come in column-then-row order, even though row is assigned first.
     */
    public IndexPair(int column, int row) {
        this.row = row;
        this.column = column;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof IndexPair) {
            IndexPair p = (IndexPair) o;
            return p.column == column && p.row == row;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // For example, (2, 3) hashes to 31*2+3 = 65; (1, 0) and (0, 31) both hash to 31 but are
        // still unequal.
        return 31 * column + row;
    }
}
