package ui.wheel;

/**
 * Tells WheelViewRecycler whether the item with the given number stays in the wheel's layout.
 */
public interface ItemCondition {
    boolean test(int itemNumber);
}
