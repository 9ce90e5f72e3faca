/*
 * Lists the saved accounts that have a device login token and lets the user switch to one, delete
 * one, or open the add-account page from a trailing placeholder row. onCreate inflates the layout
 * asynchronously, and onContentCreate then binds the views and calls loadData. loadData reads and
 * sorts accounts on the IO dispatcher and hands them to applyAccountList on the main thread. The
 * manage button toggles an edit mode in which row taps delete instead of log in. A successful
 * switch or add finishes with RESULT_OK for the caller.
 */
package com.tormelin.account

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import account.AccountRepository
import account.AccountService
import account.UserInfo
import account.UserSession
import app.tracking.PayConstants
import app.tracking.TrackingHelper
import com.tormelin.BaseActivity
import com.tormelin.R
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator
import com.tormelin.common.SmartBarUtils
import com.tormelin.databinding.ActMultAccountManageLayoutBinding
import com.tormelin.mainutil.UserInfoHolder
import com.tormelin.share.ShareApiFactory
import com.tormelin.utils.dialog.ToastDialog
import com.tormelin.zone.adapter.AbsRecycleViewHolder
import com.tormelin.zone.adapter.creator.RowClickCallback as ViewHolderCallback
import com.tormelin.zone.sessionmanage.action.SwitchAccountTask
import com.tormelin.zone.sessionmanage.signin.SwitchAccountActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference
import utils.ActivityNavigator
import utils.ActivityUtils
import analytics.AutoUnlockOptions
import analytics.PageIdTrack
import resources.ResourceUtils2

@PageIdTrack(pageId = "100240")
class MultAccountManageActivity : BaseActivity(){
    companion object Launcher{
        fun start(context: Activity) {
            val intent = Intent(context, MultAccountManageActivity::class.java)
            // Request code 1100 is also passed to SwitchAccountActivity and is the only code
            // onActivityResult acts on.
            context.startActivityForResult(intent, 1100)
        }
    }

    private var binding: ActMultAccountManageLayoutBinding? = null
    /**
     * The adapter is built on the first getAdapter call, and its row callback is the single place
     * that routes a tap to add, delete or log in.
     */
    private val adapterLazy = lazy {
        val adapter = AccountManageAdapter(this@MultAccountManageActivity)
        adapter.setHolderCallBack(object : ViewHolderCallback<AccountManageData, AbsRecycleViewHolder<AccountManageData>>{
            override fun onItemClick(holder: AbsRecycleViewHolder<AccountManageData>) {
                // The click is dropped whenever ActivityUtils.isFastClick(10001, 800) returns
                // false; the fixed key 10001 is shared by every row.
                if(!ActivityUtils.isFastClick(10001, 800)) return
                val data=holder.data
                // The current account's row ignores taps, so it can be neither deleted nor
                // re-logged into from here.
                if(data.isCurrent) return
                // the placeholder entry opens the page for adding another account
                if(data == AccountManageAdapter.placeholder()){
                    SwitchAccountActivity.start(this@MultAccountManageActivity,1100)
                }else if(editMode){
                    showDeleteConfirm(data)
                }else{
                    doQuickLogin(data)
                }
            }
            override fun onItemLongClick(holder: AbsRecycleViewHolder<AccountManageData>) {
            }
        })
        return@lazy adapter
    }

    private var editMode = false
    /**
     * This is set only by updateManageButton and controls whether a plain toggle of edit mode is
     * allowed.
     */
    private var hasMultipleAccounts = false

    /**
     * If called before binding exists, no event is sent.
     */
    private fun openElement(pop:Boolean, element: PayConstants.ElementInfo, payload: AutoUnlockOptions? = null) {
        val b= binding?: return
        TrackingHelper.sendElementEvent(b.root.context, element.id, null, null, payload, pop)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding stays null until onContentCreate runs, so every method guarded by binding does
        // nothing before then.
        inflateAsync(R.layout.act_mult_account_manage_layout,null)
    }

    override fun onContentCreate(root: View) {
        val binding = ActMultAccountManageLayoutBinding.bind(root)
        bindViews(binding)
        this.binding=binding
        // loadData runs after binding is assigned, so applyAccountList does not bail out on a null
        // binding.
        loadData()
    }

    private fun loadData() {
        lifecycleScope.launch(SupervisorJob() + Dispatchers.IO) {
            val allAccount = AccountRepository.getAllAccounts()
            // With no stored accounts, no list and no placeholder row are applied, and the manage
            // button keeps its layout default.
            if (allAccount.isNullOrEmpty()) return@launch
            val currentUser = UserSession.current
            // Accounts with a null or empty token are dropped. The rest are sorted by accountType
            // and then accountName, both descending, so type 1 comes before type 0. With a session
            // user, the current row matches on userId; with no session user, any accountType 1 row
            // is marked current.
            val manageDataList = allAccount.filter { !it?.userDeviceLoginToken.isNullOrEmpty() }.sortedWith(
                compareByDescending<UserInfo?>{ it?.accountType }.thenByDescending{ it?.accountName }
            ).map { item->
                val curAccount = (if(currentUser!=null) (currentUser.userId == item.userId) else item.accountType==1)
                AccountManageData(item.userHeadImg,item.nickName, item.account,curAccount,item.userDeviceLoginToken)
            }.toMutableList()
            withContext(Dispatchers.Main){
                // The list is applied only while the activity is still active, which avoids
                // touching views of a finished screen.
                if(this@MultAccountManageActivity.isActive()){
                    applyAccountList(manageDataList)
                }
            }
        }
    }

    fun applyAccountList(list: MutableList<AccountManageData>){
        val b= binding?: return
        getAdapter().items.remove(AccountManageAdapter.placeholder())
        // The placeholder is appended after the real accounts, so the add row is always last.
        list.add(AccountManageAdapter.placeholder())
        getAdapter().setDataArray(list)
        updateManageButton()
    }

    fun updateManageButton(){
        val b= binding?: return
        // Only real accounts are counted. One account plus the placeholder gives a size of 1, so
        // the button is hidden.
        val allAccount = getAdapter().items.filter {it != AccountManageAdapter.placeholder() }
        hasMultipleAccounts = allAccount.size>1
        if(!hasMultipleAccounts){
            b.manageButton.visibility = View.GONE
        }else{
            b.manageButton.visibility = View.VISIBLE
        }
    }

    fun setEditMode(mode:Boolean?=null){
        val b= binding?: return
        // A null mode means toggle, and toggling needs at least two accounts. An explicit mode is
        // always applied.
        if(!hasMultipleAccounts&&mode==null){
            return
        }
        editMode = mode ?:!editMode
        b.backButton.visibility = if(editMode) View.GONE else View.VISIBLE
        b.manageButton.text = ResourceUtils2.getString(if(editMode)R.string.cancel else R.string.switch_account_management)
        b.titleView.text = ResourceUtils2.getString(if(!editMode)R.string.switch_account_click else R.string.switch_account_delete_title)
        getAdapter().setEditable(editMode)
        // The placeholder is taken out while editing so the add row cannot be tapped, and it is
        // appended again on leaving edit mode.
        if(editMode){
            getAdapter().removeItem(AccountManageAdapter.placeholder())
        }else{
            getAdapter().addItem(AccountManageAdapter.placeholder())
        }
    }

    fun getAdapter():AccountManageAdapter{
        return adapterLazy.value
    }
    fun showDeleteConfirm(accountManageData: AccountManageData){
        // The listener holds the activity weakly. If the activity is gone when OK is pressed,
        // nothing is deleted.
        val weakSelf=WeakReference(this@MultAccountManageActivity)
        ToastDialog.showConfirm(
            this@MultAccountManageActivity,
            ResourceUtils2.getString(R.string.switch_account_delete_confirm),
            ResourceUtils2.getString(R.string.switch_account_delete_describe),
            ResourceUtils2.getString(R.string.cancel),
            ResourceUtils2.getString(R.string.ok),
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    if(which!=DialogInterface.BUTTON_POSITIVE) return
                    val self = weakSelf.get() ?: return
                    self.removeLocalData(accountManageData)
                }
            })
    }

    private fun removeLocalData(accountManageData: AccountManageData?) {
        val it = accountManageData ?: return
        lifecycleScope.launch(SupervisorJob() + Dispatchers.IO) {
            val removeResult = AccountRepository.deleteAccount(it)
            // Only a positive result from deleteAccount updates the list; otherwise the UI is left
            // unchanged.
            if(removeResult>0){
                withContext(Dispatchers.Main){
                    getAdapter().removeItem(it)
                    updateManageButton()
                    val allAccount = getAdapter().items.filter {it != AccountManageAdapter.placeholder() }
                    // Edit mode is kept only while two or more accounts remain. Going from 3 to 2
                    // stays in edit mode, while going from 2 to 1 leaves it and restores the
                    // placeholder.
                    setEditMode(allAccount.size > 1)
                    openElement(false, PayConstants.ELEMENT_100378)
                }
            }
        }
    }

    fun doQuickLogin(accountManageData: AccountManageData?){
        val accData=accountManageData ?: return
        // The waiting indicator is always hidden by the final runOnMain, whatever the login code.
        showWaiting(0)
        lifecycleScope.launch(SupervisorJob() + Dispatchers.IO) {
            val loginResult = AccountService().loginByDeviceToken(
                accData.account,
                accData.deviceLoginToken
            )
            // applyResult receives the result before the code is checked, so it also sees failed
            // logins.
            SwitchAccountTask.applyResult(loginResult,true)
            val errorCode = loginResult.code
            // Code 0 is success. The cached user info is cleared and the screen closes with
            // RESULT_OK, while the tracking event is sent from the IO coroutine.
            if (errorCode == 0) {
                ActivityNavigator.runOnMain {
                    UserInfoHolder.clear()
                    setResult(Activity.RESULT_OK, Intent())
                    this@MultAccountManageActivity.finish()
                }
                openElement(false, PayConstants.ELEMENT_100375)
            }
            ActivityNavigator.runOnMain {
                this@MultAccountManageActivity.hideWaiting()
            }
        }
    }

    private fun bindViews(b: ActMultAccountManageLayoutBinding) {
        val context = this@MultAccountManageActivity
        // The top bar is padded by the value from SmartBarUtils so its content sits below the
        // system bar area.
        b.topBar.setPadding(0, SmartBarUtils.getNavigationBarPaddingTop(context), 0, 0)
        b.recyclerView.adapter = getAdapter()
        b.recyclerView.addItemDecoration(SimpleHGapItemDecorator(0, ActivityUtils.dpToPx(10f), 0))
        b.backButton.setOnClickListener {
            if(!ActivityUtils.isFastClick(it.id, 800)) return@setOnClickListener
            this.finish()
        }
        b.manageButton.setOnClickListener {
            if(!ActivityUtils.isFastClick(it.id, 800)) return@setOnClickListener
            setEditMode()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to the share API first, before the request code is checked.
        val api = ShareApiFactory.getApi(this)
        api.onActivityResult(requestCode, resultCode, data)
        // A successful add from SwitchAccountActivity forwards its data intent to this screen's
        // caller and closes this screen.
        if (requestCode == 1100 && resultCode == Activity.RESULT_OK&&data!=null) {
            openElement(false, PayConstants.ELEMENT_100376)
            setResult(Activity.RESULT_OK,data)
            finish()
        }
    }
}
