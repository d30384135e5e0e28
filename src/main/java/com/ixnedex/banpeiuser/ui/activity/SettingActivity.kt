/*
 * Shows the settings screen: a version label, buttons for changing the phone number, clearing the
 * internal cache, rating the app in a market app and cancelling the account, and a list of link
 * rows that each open in a web screen. The RecyclerPActivity base class drives the list.
 * creatAdapter supplies the row binding and click handling, and the SettingP presenter from
 * creatPresenter handles exit. initialize wires the buttons and then reads cacheSize, whose getter
 * writes the current cache size into the clearMemory label.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.content.Intent
import android.net.Uri
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.belsara.Carry
import com.ixnedex.banpeiuser.MyApplication
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.HttpLinkEntity
import com.ixnedex.banpeiuser.ui.presenter.SettingP
import com.ixnedex.banpeiuser.ui.widget.UnsubscribeDialog_User
import com.ixnedex.banpeiuser.utils.ActJump
import com.ixnedex.banpeiuser.utils.DataCleanManager
import com.sky.adapter.RecyclerAdapter
import com.sky.adapter.RecyclerHolder
import com.sky.base.RecyclerPActivity
import com.sky.utils.AppUtils
import kotlinx.android.synthetic.main.activity_setting_user.*

class SettingActivity : RecyclerPActivity<HttpLinkEntity, SettingP>() {
    override fun creatPresenter(): SettingP {
        return SettingP(this)
    }

    override fun initialize() {
        super.initialize()
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        baseTitle.setCenterTitle("设置")

        // Carry.DEBUG picks the label text, and the debug variant marks the build as a test
        // version before the version name.
        if (Carry.DEBUG) {
            setting_version_tv.text = "版本号：(测试版本)" + AppUtils.getVersionName(this)
        } else {
            setting_version_tv.text = "版本号:" + AppUtils.getVersionName(this)
        }
        onClick()
        // Reading the property runs its getter, which fills the cache-size label; the Unit value
        // itself is discarded.
        cacheSize
    }

    fun onClick() {
        change_telnumber.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ActJump.toChangeTelNumber(this@SettingActivity)
            }
        })
        clear_cache.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Re-reading cacheSize after the clean makes the label show the size that remains
                // after cleanup.
                DataCleanManager.cleanInternalCache(MyApplication.getInstance())
                cacheSize
            }
        })
        give_banpei_favourable_comment.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // startActivity throws when no installed app handles market: URIs, so the catch
                // shows a toast instead of crashing.
                try {
                    val uri = Uri.parse("market://details?id=com.ixnedex.banpeiuser")
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                } catch (e: Exception) {
                    showToast("您的手机没有安装应用市场")
                }
            }
        })

        cancellation_the_user_account_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                val dialog = UnsubscribeDialog_User.Builder()

                // The HTML font tag colors the phone number red inside the dialog message.
                var message = Html.fromHtml("为确保您的权益，请联系<font color='#D84141'>4000000000</font>人工客服注销该账号，注销后该帐号将不能使用，请谨慎操作，注销后再起用请联系人工客服操作！")
                dialog.setText(message).build().show(supportFragmentManager, "play")
            }
        })
    }

    override fun getLayoutResId() = R.layout.activity_setting_user

    override fun creatAdapter() {

        // Turns the refresh indicator off before the adapter is built.
        setRefreshing(false)
        adapter = object : RecyclerAdapter<HttpLinkEntity>(R.layout.adapter_setting_new) {
            override fun onAchieveHolder(holder: RecyclerHolder, position: Int) {
                // title and link are asserted non-null here, so a row missing either one throws
                // when it is bound.
                Log.i("aaaaaaa1",adapter.datas[position].title!! +adapter.datas[position].link!!)
                var linearLayout = holder.getView(R.id.adapter_setting_new)as LinearLayout
                var childView = holder.getView(R.id.setting_line)as View

                // Row backgrounds give the list rounded ends: the first row rounds only its top,
                // the last row rounds only its bottom and hides its divider, and middle rows are
                // square. With a single row, position 0 matches first, so that row gets the
                // top-rounded shape and keeps its divider.
                var nums = datas.size - 1
                when {
                    position == 0 -> linearLayout.setBackgroundResource(R.drawable.shape_rect_solid_white_corner_5_no_bottom_corner)
                    position == nums -> {
                        linearLayout.setBackgroundResource(R.drawable.shape_rect_solid_white_corner_5_no_top_corner)
                        childView.visibility = View.GONE
                    }
                    else ->linearLayout.setBackgroundResource(R.drawable.shape_rect_solid_white_no_corner)
                }
                holder.setText(R.id.setting_title, datas[position].title)

            }
        }
        adapter.setOnItemClickListener(object : RecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Opens the row's link in a web screen titled with the row's title; both fields
                // must be non-null.
                ActJump.toWebActivity(this@SettingActivity, adapter.datas[position].title!!, adapter.datas[position].link!!)
            }
        })
    }

    // A Unit property used as a procedure: each read measures cacheDir through DataCleanManager
    // and writes the result into the clearMemory text view. Any exception is only printed, and the
    // old text stays.
    private val cacheSize: Unit
        private get() {
            try {
                val clearMemory = DataCleanManager.getCacheSize(MyApplication.getInstance().cacheDir)
                findViewById<TextView>(R.id.clearMemory).setText("清理缓存(" + clearMemory + ")")
            } catch (ignore: Exception) {
                ignore.printStackTrace()
            }
        }

    // Has the View-parameter shape of a click handler and delegates to the presenter's exit.
    fun exitOnClick(v: View) {
        presenter.exit()
    }
}
