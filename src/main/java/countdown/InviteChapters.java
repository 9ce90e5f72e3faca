package countdown;

import com.tormelin.netprotocol.data.HalfSendChapterInfoVo;
import com.tormelin.netprotocol.response.Response204;

/**
 * The chapters given on a first invitation, as the reward dialog shows them: how many and the
 * chapter they were offered at, from the pay answer's half screen or from protocol 204.
 */
public class InviteChapters {
    public final int sendNum;
    public final String sendChapterId;

    public InviteChapters(HalfSendChapterInfoVo info) {
        this(info.sendNum, info.sendChapterId);
    }

    public InviteChapters(Response204 response) {
        this(response.sendNum, response.sendChapterId);
    }

    public InviteChapters(int sendNum, String sendChapterId) {
        this.sendNum = sendNum;
        this.sendChapterId = sendChapterId;
    }
}
