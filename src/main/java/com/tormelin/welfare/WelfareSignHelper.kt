/*
 * Interprets action strings and turns a full sign-in reward state into reward display data,
 * choosing the button text and whether the button can be pressed. Both functions are stateless
 * companion functions.
 */
package com.tormelin.welfare

import com.tormelin.R
import com.tormelin.netprotocol.data.WelfareFullSignRewardInfoVo
import com.tormelin.netprotocol.data.WelfareSignGetRewardDataVo
import com.tormelin.zone.ndaction.NdActionHandler
import resources.ResourceUtils as ResourceUtils2

class WelfareSignHelper {

    companion object {
        /**
         * Parses the action and matches its action name exactly against four names. A null or
         * empty string, or one for which parse returns null, yields false.
         */
        public fun isOpenInBrowser(action: String?): Boolean =
            if (action.isNullOrEmpty()) false
            else NdActionHandler.ActionParams.parse(action, null)?.let {
                when {
                    it.action == "tobrowser" -> true
                    it.action == "toinappbrowser" -> true
                    it.action == "toinwebwithtp" -> true
                    it.action == "toinweb" -> true
                    else -> false
                }
            } ?: false

        /**
         * A task's action that sends the user to a page (isOpenInBrowser): the task waits for the
         * user to come back.
         */
        public fun isRequired(action: String?): Boolean = isOpenInBrowser(action)

        /**
         * Always builds and returns a new object, never null.
         */
        public fun buildRewardData(fullData: WelfareFullSignRewardInfoVo): WelfareSignGetRewardDataVo? {
            val data = WelfareSignGetRewardDataVo()
            data.rewardList = fullData.rewardList
            // Not finished gives the signed_pop_button_no text. Finished and already collected
            // gives rewards_get_title. Finished and not yet collected gives signed_pop_button_get.
            data.btnTitle =
                if (fullData.hasFinish) if (fullData.hasGet) ResourceUtils2.getString(R.string.rewards_get_title)
                else ResourceUtils2.getString(R.string.signed_pop_button_get)
                else ResourceUtils2.getString(R.string.signed_pop_button_no)
            data.remark =
                ResourceUtils2.formatString(R.string.signed_pop_schedule, fullData.currValue, fullData.needValue)
            data.title = ResourceUtils2.getString(R.string.signed_pop_title)
            // The button is enabled only in that last case: finished but not yet collected.
            data.btnEnable = fullData.hasFinish && !fullData.hasGet
            data.stauts = 0
            return data
        }
    }
}
