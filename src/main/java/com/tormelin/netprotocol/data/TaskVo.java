package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A task of the rewards page: its id and type, its texts, the coins it gives, how far the user got
 * (currValue of needValue), its state (STATUS_*), its button's label and link, its analytics data,
 * the books a reading task offers or the games a game task lists, and what a browse task asks.
 */
public class TaskVo implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int STATUS_DOING = 0;
    /** Finished: its reward waits to be taken. */
    public static final int STATUS_FINISHED = 1;
    /** Its reward was taken. */
    public static final int STATUS_RECEIVED = 2;

    public int taskId;
    public int taskType;
    public String title;
    public String subhead;
    public int reward;
    public int currValue;
    public int needValue;
    public int status;
    public String btnText;
    public String btnNdaction;
    public String sensorsData;
    public ArrayList<ProtocolData.BookInfoViewDto> books = new ArrayList<>();
    public ArrayList<GameTaskInfoVo> games = new ArrayList<>();
    /** A browse task (taskType 122): the seconds to stay on its page, its tip's count-down, the back end's key for it. */
    public int browsingSeconds;
    public int guideSeconds;
    public String fireFlyTaskInfo;

    /** Reads the optional record: a count, and with a positive count the record; null otherwise. */
    public static TaskVo read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        TaskVo vo = new TaskVo();
        in.recordBegin();
        vo.taskId = in.readInt();
        vo.taskType = in.readInt();
        vo.title = in.readString();
        vo.subhead = in.readString();
        vo.reward = in.readInt();
        vo.currValue = in.readInt();
        vo.needValue = in.readInt();
        vo.status = in.readInt();
        vo.btnText = in.readString();
        vo.btnNdaction = in.readString();
        vo.sensorsData = in.readString();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            vo.books.add(ProtocolData.BookInfoViewDto.read(in));
        }
        count = in.readInt();
        for (int i = 0; i < count; i++) {
            vo.games.add(GameTaskInfoVo.read(in));
        }
        vo.browsingSeconds = in.readInt();
        vo.guideSeconds = in.readInt();
        vo.fireFlyTaskInfo = in.readString();
        in.recordEnd();
        return vo;
    }
}
