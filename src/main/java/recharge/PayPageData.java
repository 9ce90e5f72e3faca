package recharge;

import com.tormelin.netprotocol.data.RechargeMixingAreaVo;
import com.tormelin.netprotocol.data.ThirdPayInfo;
import com.tormelin.netprotocol.response.Response_3707;
import com.tormelin.pay.ThirdPayBubbleView;

import java.util.ArrayList;
import java.util.List;

/**
 * What the coin shop shows: its page answer (3707), the mixing areas built for the chosen pay
 * method, that method, whether the reader chose it (then the pay lists keep their state), and
 * the pay bubble that the page offers.
 */
public class PayPageData {
    public Response_3707 response;
    public List<RechargeMixingAreaVo> mixingAreas = new ArrayList<>();
    public ThirdPayInfo payInfo;
    public boolean fromUser;
    public ThirdPayBubbleView.BubbleData serviceData;
}
