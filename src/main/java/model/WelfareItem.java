package model;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.data.TaskVo;
import com.tormelin.netprotocol.data.WelfareFullSignRewardInfoVo;
import com.tormelin.netprotocol.data.WelfareSignRewardInfoVo;
import com.tormelin.zone.bookstore.BookStoreItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of the rewards page. type is the row's view type (WelfareAdapter.TYPE_*, or a book
 * store module's type with the 0x1000000 flag); each type reads its own part: the title of a task
 * title, the banners (dataList), the task of a task card, the days of the check-in card with
 * today's state and its full-run reward, or the store module.
 */
public class WelfareItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int STORE_FLAG = 0x1000000;

    public int type;
    public String title;
    public ArrayList<ProtocolData.BannerDto> dataList = new ArrayList<>();
    public TaskVo task;
    public ArrayList<WelfareSignRewardInfoVo> signDays = new ArrayList<>();
    public boolean todaySigned;
    public WelfareFullSignRewardInfoVo fullSignRewardInfo;
    public BookStoreItem storeItem;

    /** Reads one record: the type, the title, then each part, empty where the type has none. */
    public static WelfareItem read(NetReader in) {
        WelfareItem item = new WelfareItem();
        in.recordBegin();
        item.type = in.readInt();
        item.title = in.readString();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            item.dataList.add(ProtocolData.BannerDto.read(in));
        }
        item.task = TaskVo.read(in);
        count = in.readInt();
        for (int i = 0; i < count; i++) {
            item.signDays.add(WelfareSignRewardInfoVo.read(in));
        }
        item.todaySigned = in.readInt() == 1;
        item.fullSignRewardInfo = WelfareFullSignRewardInfoVo.read(in);
        if ((item.type & STORE_FLAG) == STORE_FLAG) {
            item.storeItem = BookStoreItem.read(item.type ^ STORE_FLAG, in);
        }
        in.recordEnd();
        return item;
    }
}
