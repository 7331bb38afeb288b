/*
 * Plain mutable holder of four integers: start, end, count and total. All are 0 until set, and
 * nothing here checks that start precedes end or that count fits within total.
 */
package com.quanevan.tyty.inst.ui.realdialogue.stats;

public class TimeRange {
    private int start;
    private int end;
    private int count;
    private int total;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
