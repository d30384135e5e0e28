/*
 * Settings screen backed by SettingP: a list of titled links opens each in a web page, and fixed
 * actions change the phone number, clear the cache, open the app's store page and log out. The
 * cache-size label is filled at start and refreshed after each clear.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.content.Intent
import android.net.Uri
import android.view.View

import com.ixnedex.banpeiuser.MyApplication
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.HttpLinkEntity
import com.ixnedex.banpeiuser.ui.presenter.SettingP
import com.ixnedex.banpeiuser.utils.ActJump
import com.ixnedex.banpeiuser.utils.DataCleanManager
import com.sky.base.RecyclerPActivity
import kotlinx.android.synthetic.main.activity_setting_new.*

class SettingNewActivity : RecyclerPActivity<HttpLinkEntity, SettingP>() {
    override fun creatPresenter(): SettingP {
        return SettingP(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_setting_new
    }

    override fun initialize() {
        super.initialize()
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen);
        baseTitle.setCenterTitle("设置")
        onClick()
        getCacheSize()
    }

    fun onClick() {
        // 更换手机号
        change_telnumber.setOnClickListener {
            ActJump.toChangeTelNumber(this@SettingNewActivity)
        }
        //清理缓存
        clear_cache.setOnClickListener {
            // The size is read again right after cleaning, so the label shows what remains.
            DataCleanManager.cleanInternalCache(MyApplication.instance)
            getCacheSize()
        }
        //给班配点个赞
        give_banpei_favourable_comment.setOnClickListener {
            // If no activity handles the market URI, startActivity throws and the catch shows a
            // toast instead of crashing; NEW_TASK starts the store in its own task.
            try {
                val uri = Uri.parse("market://details?id=com.ixnedex.banpeiuser")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } catch (e: Exception) {
                showToast("您的手机没有安装应用市场")
            }
        }
    }

    override fun creatAdapter() {
        setRefreshing(false)
        adapter = SettingAdapter(R.layout.adapter_setting_new)
        // A tap opens the row's link in the web screen under its title; a null title or link makes
        // the !! throw.
        adapter.setOnItemClickListener { view, i ->
            ActJump.toWebActivity(
                this@SettingNewActivity,
                adapter.datas[i].title!!,
                adapter.datas[i].link!!
            )
        }

    }
    private fun getCacheSize(){
        try {
            // Failures while reading the size are only logged, and the label keeps its previous
            // text.
            val cacheSize = DataCleanManager.getCacheSize(MyApplication.instance.getCacheDir())
            clearMemory.setText("清理缓存(${cacheSize})")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    // Logout is left entirely to the presenter; the view argument is not used.
    fun exitOnClick(v:View){
        presenter.exit()
    }
}
