package model;

/**
 * An item that a filter of a list tests (list.filter.ItemFilter); its test reads no member of it.
 */
public class FilterItem {
}
