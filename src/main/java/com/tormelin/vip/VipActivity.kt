package com.tormelin.vip

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import account.UserSession
import com.tormelin.BaseActivity
import com.tormelin.R

/**
 * The VIP centre that the VIP links open: the signed-in account's VIP level and score, or a
 * request to sign in.
 */
class VipActivity : BaseActivity() {

    companion object {
        fun start(activity: Activity?) {
            activity?.startActivity(Intent(activity, VipActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.w5_g6_page)
        requireViewById<TextView>(R.id.g6_page_title).setText(R.string.w7_p4_vip)
        val user = UserSession.current
        val message = requireViewById<TextView>(R.id.g6_page_message)
        message.text = if (user == null) getString(R.string.w7_p4_vip_sign_in)
        else getString(R.string.w7_p4_vip_level, user.getVipLevel(), user.getVipScore())
        message.visibility = View.VISIBLE
    }
}
