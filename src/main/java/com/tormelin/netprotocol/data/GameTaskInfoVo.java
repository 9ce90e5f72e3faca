package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * One game of a game task: its id, name, picture, how many play it (as shown), its button's label,
 * its state (TaskVo.STATUS_*: to play, reward waiting, done), whether it carries a red dot, the
 * link that opens it and the coins it gives. A record with no name is a "coming soon" place.
 */
public class GameTaskInfoVo implements Serializable {
    private static final long serialVersionUID = 1L;
    public int gameId;
    public String gameName;
    public String gameImg;
    public String playUserStr;
    public String btnText;
    public int taskStatus;
    public boolean hasRed;
    public String ndaction;
    public int reward;

    /** Reads one record, fields in declared order. */
    public static GameTaskInfoVo read(NetReader in) {
        GameTaskInfoVo vo = new GameTaskInfoVo();
        in.recordBegin();
        vo.gameId = in.readInt();
        vo.gameName = in.readString();
        vo.gameImg = in.readString();
        vo.playUserStr = in.readString();
        vo.btnText = in.readString();
        vo.taskStatus = in.readInt();
        vo.hasRed = in.readInt() == 1;
        vo.ndaction = in.readString();
        vo.reward = in.readInt();
        in.recordEnd();
        return vo;
    }
}
