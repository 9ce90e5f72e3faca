/*
 * Immutable rectangle of four double edges with value semantics. Equality and hashing use all four
 * edges, and copying always builds a new instance instead of changing this one.
 */
package app.geom;

import org.jetbrains.annotations.NotNull;

import org.jetbrains.annotations.Nullable;

public final class DoubleRect {
    public final double left;
    public final double top;
    public final double right;
    public final double bottom;

    public DoubleRect(double left, double top, double right, double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public final double getLeft() {
        return this.left;
    }

    public final double getTop() {
        return this.top;
    }

    public final double getRight() {
        return this.right;
    }

    public final double getBottom() {
        return this.bottom;
    }

    @NotNull
    public final DoubleRect copy(double left, double top, double right, double bottom) {
        return new DoubleRect(left, top, right, bottom);
    }

    // Fields whose bit is set in mask are taken from rect
    public static DoubleRect copy$default(DoubleRect rect, double left, double top, double right, double bottom, int mask, Object marker) {
        // The bits map to edges as 1 left, 2 top, 4 right and 8 bottom. For example, mask 5 keeps
        // rect's left and right while top and bottom come from the arguments. Mask 0 uses all four
        // arguments.
        if ((mask & 1) != 0) {
            left = rect.left;
        }

        if ((mask & 2) != 0) {
            top = rect.top;
        }

        if ((mask & 4) != 0) {
            right = rect.right;
        }

        if ((mask & 8) != 0) {
            bottom = rect.bottom;
        }

        return rect.copy(left, top, right, bottom);
    }

    @Override
    @NotNull
    public String toString() {
        // Prints the four edges in the order left, top, right, bottom.
        return "Rect(left=" + this.left + ", top=" + this.top + ", right=" + this.right + ", bottom=" + this.bottom + ")";
    }

    @Override
    public int hashCode() {
        // Combines the edges in the same order with multiplier 31, so rectangles that equals
        // treats as equal hash alike.
        return ((((Double.hashCode(this.left) * 31 + Double.hashCode(this.top)) * 31 + Double.hashCode(this.right)) * 31 + Double.hashCode(this.bottom)));
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // The same reference is equal at once. Otherwise each edge is compared with
        // Double.compare, so NaN equals NaN and 0.0 differs from -0.0, which is consistent with
        // Double.hashCode.
        if(this != other) {
            if(!(other instanceof DoubleRect)) {
                return false;
            }

            DoubleRect rect = (DoubleRect)other;
            if(!(Double.compare(this.left, rect.left) == 0)) {
                return false;
            }

            if(!(Double.compare(this.top, rect.top) == 0)) {
                return false;
            }

            if(!(Double.compare(this.right, rect.right) == 0)) {
                return false;
            }

            if(!(Double.compare(this.bottom, rect.bottom) == 0)) {
                return false;
            }
        }

        return true;
    }

    /**
     * A second set of getters that return the same fields as getLeft through getBottom.
     */
    public final double getLeftAlias() {
        return this.left;
    }

    public final double getTopAlias() {
        return this.top;
    }

    public final double getRightAlias() {
        return this.right;
    }

    public final double getBottomAlias() {
        return this.bottom;
    }
}
