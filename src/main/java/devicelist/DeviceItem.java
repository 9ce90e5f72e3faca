package devicelist;

import com.tormelin.netprotocol.response.Response_6011_Item;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the device list: a signed-in device as the server lists it.
 */
public class DeviceItem {
    public final Response_6011_Item data;

    public DeviceItem(Response_6011_Item data) {
        this.data = data;
    }

    /** A row for each device, in the server's order; null items are left out. */
    public static List<DeviceItem> fromItems(List<Response_6011_Item> items) {
        List<DeviceItem> rows = new ArrayList<>();
        if (items != null) {
            for (Response_6011_Item item : items) {
                if (item != null) {
                    rows.add(new DeviceItem(item));
                }
            }
        }
        return rows;
    }
}
