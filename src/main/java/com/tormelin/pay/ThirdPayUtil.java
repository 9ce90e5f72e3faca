/*
 * Decides whether a list of third-party payment options offers a usable choice. An empty or null
 * list is unusable, and so is a single entry with code 12.
 */
package com.tormelin.pay;

import com.tormelin.netprotocol.data.ThirdPayInfo;

import java.util.List;

public class ThirdPayUtil {

    /**
     * 判断 ThirdPayInfo 是否可用
     * 规则：
     * 1. 列表为空 → 不可用
     * 2. 只有一个且 code = 12 → 不可用
     */
    public static boolean hasUsableThirdPay(List<ThirdPayInfo> payList) {
        if (payList == null || payList.isEmpty()) {
            return false;
        }

        // A list of two or more entries is always usable, even when every entry has code 12. For
        // example, [12, 12] returns true.
        if (payList.size() == 1) {
            ThirdPayInfo info = payList.get(0);
            return info.code != 12;
        }

        return true;
    }
}
