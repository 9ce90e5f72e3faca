package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The pop-up after a bonus purchase that invites the reader to sign in for its daily coins: its
 * title and text, the button with the sign-in link it runs, and the sign-in days with what each
 * gives. No file fixes its byte layout:
 * the fields are read in the order they are declared.
 */
public class BonusBuySuccessPopVo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String title;
    public String content;
    public String btnText;
    public String ndAction;
    public ArrayList<BonusSignInfoVo> signInfoList;

    /** Reads the optional record: a count, and with a positive count the record; null otherwise. */
    public static BonusBuySuccessPopVo read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        BonusBuySuccessPopVo vo = new BonusBuySuccessPopVo();
        in.recordBegin();
        vo.title = in.readString();
        vo.content = in.readString();
        vo.btnText = in.readString();
        vo.ndAction = in.readString();
        vo.signInfoList = RecordReader.readList(in, BonusSignInfoVo::read);
        in.recordEnd();
        return vo;
    }
}
