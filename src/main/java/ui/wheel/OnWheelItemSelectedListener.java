/*
 * Callback receiving the WheelView and the position of the selected item.
 */
package ui.wheel;

import com.tormelin.wheel.widget.WheelView;

public interface OnWheelItemSelectedListener {
	
	void onItemSelected(WheelView wheel, int position);

}
