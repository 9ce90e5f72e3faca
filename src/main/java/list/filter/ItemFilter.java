/*
 * Single-method test on a FilterItem, so a lambda can implement it.
 */
package list.filter;

import model.FilterItem;

public interface ItemFilter {

	boolean test(FilterItem item);

}
