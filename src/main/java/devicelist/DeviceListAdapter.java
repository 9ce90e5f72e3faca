/*
 * Keeps its own copy of the device rows and rebuilds each row view from it: name, last sign-in, a
 * VIP badge when the device's guid matches vipDeviceGuid, and block and sign-out buttons. Both
 * buttons carry their row's DeviceItem as tag and share one click listener, which finds the row
 * from the clicked view's tag. Each change to the rows or to the VIP guid calls
 * notifyDataSetChanged.
 */
package devicelist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormelin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the device list: each device's name, last sign-in and whether it holds the VIP
 * rights, with a block (or unblock) and a sign-out button that carry the row's DeviceItem as
 * their tag to the click listener.
 */
public class DeviceListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * A copy of the caller's list, so later changes to that list do not reach the adapter.
     */
    private final List<DeviceItem> items = new ArrayList<>();
    private View.OnClickListener itemClickListener;
    private String vipDeviceGuid;

    public DeviceListAdapter(Context context, List<DeviceItem> items) {
        this.context = context;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setVipDeviceGuid(String vipDeviceGuid) {
        this.vipDeviceGuid = vipDeviceGuid;
        notifyDataSetChanged();
    }

    public void setDataArray(List<DeviceItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void removeDevice(DeviceItem item) {
        // DeviceItem does not override equals, so only the same instance is found. Nothing is
        // refreshed when the item was not listed.
        if (items.remove(item)) {
            notifyDataSetChanged();
        }
    }

    public void updateBlockState(boolean isBlock, DeviceItem item) {
        if (item != null && items.contains(item)) {
            // Changes the response object in place, so anyone else holding this item sees the new
            // state too.
            item.data.isBlock = isBlock;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DeviceItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row has every field set again below, so nothing from its previous device
        // remains.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.w5_g7_device_item, parent, false);
        DeviceItem item = getItem(position);
        ((TextView) row.findViewById(R.id.device_name)).setText(item.data.deviceName);
        ((TextView) row.findViewById(R.id.device_login_time)).setText(item.data.loginTime);
        // When no VIP guid is set, no row shows the badge.
        boolean vip = !TextUtils.isEmpty(vipDeviceGuid) && vipDeviceGuid.equals(item.data.deviceGuid);
        row.findViewById(R.id.device_vip).setVisibility(vip ? View.VISIBLE : View.GONE);
        TextView block = row.findViewById(R.id.block);
        block.setText(item.data.isBlock ? R.string.w5_g7_device_unblock : R.string.w5_g7_device_block);
        block.setTag(item);
        block.setOnClickListener(itemClickListener);
        View logout = row.findViewById(R.id.logout);
        logout.setTag(item);
        logout.setOnClickListener(itemClickListener);
        return row;
    }
}
