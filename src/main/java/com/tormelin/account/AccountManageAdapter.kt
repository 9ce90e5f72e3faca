/*
 * One holder type binds every row. It tells the add-account entry from real accounts by comparing
 * each item with the shared placeholder. The editable flag lives on the adapter and the inner
 * holder reads it at bind time, so setEditable has to rebind all rows.
 */
package com.tormelin.account

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tormelin.R
import com.tormelin.zone.adapter.AbsRecycleViewAdapter
import com.tormelin.zone.adapter.AbsRecycleViewHolder

/**
 * The accounts on the switch-account screen, the current one marked, and last an entry that adds
 * another account. In edit mode each account but the current one shows that a tap deletes it.
 */
class AccountManageAdapter(context: Context) :
    AbsRecycleViewAdapter<AccountManageData, AbsRecycleViewHolder<AccountManageData>>(context) {
    companion object {
        /**
         * bindData compares items with == against this value; because AccountManageData is a data
         * class, that comparison is field-by-field equality, not identity.
         */
        private val PLACEHOLDER = AccountManageData(null, null, null, false, null)

        /** The entry that adds an account; it stands for no account. */
        fun placeholder(): AccountManageData = PLACEHOLDER
    }

    private var editable = false

    fun setEditable(editable: Boolean) {
        this.editable = editable
        // The delete hint is chosen in bindData, so rows already on screen would keep their old
        // text without a full rebind.
        notifyDataSetChanged()
    }

    override fun createAbsViewHolder(parent: ViewGroup, viewType: Int): AbsRecycleViewHolder<AccountManageData> {
        return AccountHolder(inflateView(R.layout.item_mult_account_manage, parent))
    }

    inner class AccountHolder(itemView: View) : AbsRecycleViewHolder<AccountManageData>(itemView) {
        private val nameView: TextView = itemView.findViewById<TextView>(R.id.name)!!
        private val accountView: TextView = itemView.findViewById<TextView>(R.id.account)!!
        private val stateView: TextView = itemView.findViewById<TextView>(R.id.state)!!

        override fun bindData(item: AccountManageData, index: Int) {
            if (item == PLACEHOLDER) {
                nameView.setText(R.string.switch_account_add)
                // The add entry hides both extra views; the account branch below makes them
                // visible again, so a reused view shows them for accounts.
                accountView.visibility = View.GONE
                stateView.visibility = View.GONE
                return
            }
            // Falls back to the account when the nickname is null or empty: nickName "" with
            // account "reader01" shows "reader01".
            nameView.text = if (item.nickName.isNullOrEmpty()) item.account else item.nickName
            accountView.visibility = View.VISIBLE
            accountView.text = item.account
            // The current account is checked first, so it keeps its marker in edit mode and never
            // shows the delete hint.
            when {
                item.isCurrent -> {
                    stateView.visibility = View.VISIBLE
                    stateView.setText(R.string.switch_account_current)
                }
                editable -> {
                    stateView.visibility = View.VISIBLE
                    stateView.setText(R.string.switch_account_delete)
                }
                else -> stateView.visibility = View.GONE
            }
        }
    }
}
