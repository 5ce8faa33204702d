/*
 * Holds a start/end offset pair; equality is identity unless state is set to a non-zero value.
 */
package com.zennonex.memento.widget.editor.range;

/**
 * A start/end offset pair; a non-zero state makes equality compare by value.
 *
 */
public class Range {

    private int start;
    private int end;
    private int state;

    public Range(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public boolean isValid() {
        return start < end && start >= 0 && end >= 0;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public boolean equals(Object o) {
        // With state 0 (the default) super.equals compares identity; otherwise state, start and
        // end must all match.
        if (state == 0 || o == null || !(o instanceof Range)) return super.equals(o);

        Range r = (Range) o;
        return state == r.state && start == r.start && end == r.end;
    }
}
