package recharge;

import com.tormelin.netprotocol.data.RechargeMixingAreaVo;

import java.util.List;

import rechargegroup.RechargeGroupItem;

/**
 * A row of the coin panel's list that the panel makes itself (not one entry of the answer): the
 * view type it is drawn with (styleTag; -1 until the list decides it), for a row that shows a
 * list of its own the entries of that list, and for the activity zone row its zone (cardInfo).
 */
public class ChargeRowItem extends RechargeMixingAreaVo {
    private static final long serialVersionUID = 1L;
    public int styleTag = -1;
    public List<RechargeMixingAreaVo> rows;
    public RechargeGroupItem cardInfo;
    /** The row's kind, by which the panel tracks it (see RowData.type). */
    public RowData rowData = new RowData();

    /**
     * The kind of a row: type 0 a row that reports no element, 1 a row of one offer (its element
     * follows the offer's style), 2 a row that shows a list of its own.
     */
    public static class RowData implements java.io.Serializable {
        private static final long serialVersionUID = 1L;
        public int type;
    }
}
