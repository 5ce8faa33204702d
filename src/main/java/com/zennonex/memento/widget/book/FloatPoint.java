/*
 * Mutable pair of float coordinates, horizontal and vertical, held in package-private fields.
 */
package com.zennonex.memento.widget.book;

final class FloatPoint {
    float horizontal;
    float vertical;

    FloatPoint() {
    }

    FloatPoint(float horizontal2, float vertical2) {
        this.horizontal = horizontal2;
        this.vertical = vertical2;
    }
}
