package com.ixnedex.banpeiuser.main

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Build
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.View
import android.view.animation.BounceInterpolator

import com.amap.api.location.AMapLocation
import com.gyf.barlibrary.ImmersionBar
import com.ixnedex.banpeiuser.C
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.location.LocationManager
import com.ixnedex.banpeiuser.model.CarGroupDataInfoEntity
import com.ixnedex.banpeiuser.model.CarGroupInfoEntity
import com.ixnedex.banpeiuser.ui.activity.CustomerNewActivity
import com.ixnedex.banpeiuser.ui.fragment.MoveGoodsFragment.MoveGoodsFragment
import com.ixnedex.banpeiuser.ui.fragment.MoveHomeFragment.MoveHomeFragment
import com.ixnedex.banpeiuser.ui.fragment.MoveHomeVipFragment.MoveHomeVipFragment
import com.ixnedex.banpeiuser.ui.widget.AlertFragmentWorkingOrder
import com.ixnedex.banpeiuser.utils.ActJump
import com.ixnedex.banpeiuser.utils.login.LoginContext
import com.sky.ErrorMes
import com.sky.api.OnRequestCallback
import com.sky.base.BasePActivity
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.activity_user_main.*

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * 首页：顶部城市与计价入口，车队标签页（搬运、搬家、VIP搬家），侧滑菜单，广告弹层。
 * Each car group of the start city gets a tab; the tab's page is chosen by the group's iToS
 * (1 搬运 MoveGoodsFragment, 2 搬家 MoveHomeFragment, 3 VIP搬家 MoveHomeVipFragment) and is created
 * the first time the tab is shown, then only hidden and shown again, so what the user entered on a
 * page survives switching tabs. A new group list (another city) rebuilds the tabs; the pages of groups
 * still offered stay with what was entered on them, and the tab shown stays selected.
 */
class UserMainActivity : BasePActivity<UserMainP>(), IUserMainV, View.OnClickListener,
        EasyPermissions.PermissionCallbacks {

    companion object {
        /**
         * The settings dialog uses this code plus one, so its result is told apart from the
         * permission request.
         */
        private const val USER_MAIN_RC_CAMERA_AND_RECORD_AUDIO = 10002
        // tag of a group page: this prefix followed by the car group id
        private const val PAGE_TAG = "page"
    }

    private var carGroups: List<CarGroupDataInfoEntity> = emptyList()
    // car group id -> its page, filled as the tabs are first shown
    private val pages = HashMap<Int?, Fragment>()
    /**
     * The selected tab's position, which is also handed to the price rule screen.
     */
    private var currentIndex = 0
    /**
     * Starting at 0, the first back press always only shows the toast.
     */
    private var lastBack: Long = 0
    /**
     * Counts failed fixes, and onFail shows its toasts from this count.
     */
    private var mLocationNumber = 0

    override fun creatPresenter(): UserMainP {
        return UserMainP(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_user_main
    }

    override fun initialize() {
        // Runtime permission prompts exist only from API 23 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getPermission()
        }
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.two_fragmen)
                .init()

        // The location service reports every fix here; the presenter reads the last fix itself
        // (LocationManager.aMapLocation), so only failures are shown.
        LocationManager.getInstance().setOnRequestCallBack(object : OnRequestCallback<AMapLocation> {
            override fun onSuccess(data: AMapLocation) {
            }

            override fun onFail(error: ErrorMes) {
                // Toasts on the 5th, 10th and 15th failed fix, then stays silent.
                when (mLocationNumber) {
                    4 -> showToast("定位失败")
                    9, 14 -> showToast("定位失败，请打开定位权限")
                }
                // The count stops at 15, past the last toast value.
                if (mLocationNumber < 15) mLocationNumber += 1
            }
        })

        main_head_left_btn.setImageResource(R.mipmap.nav_drawer)
        main_right_btn.setImageResource(R.mipmap.ic_valuation)
        current_city_text.text = getObject("startPoint", "北京市")
        // Blank user until the presenter sends the real data: the default avatar and no company
        // image.
        setUserView("", 0, "请登录")
        // Pages restored with the activity are taken back, so they are not created a second time.
        for (fragment in supportFragmentManager.fragments.orEmpty()) {
            // Null entries and fragments without a tag are skipped. Fragments whose tag has
            // another prefix are left alone.
            val tag = fragment?.tag ?: continue
            // A suffix that is not a number, such as "pagenull" from a null id, maps to key null,
            // matching a group with a null id.
            if (tag.startsWith(PAGE_TAG)) pages[tag.removePrefix(PAGE_TAG).toIntOrNull()] = fragment
        }

        tablayout_car_group_name.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                showPage(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        bannerLayout.setOnBannerItemClickListener { presenter.clickAdItem(it) }

        registerOnClick(
                main_head_left_btn,
                current_city_text,
                main_right_btn,
                imgClose,
                imgUser,
                tvmainName,
                tvOrder,
                my_message,
                tvCoupon,
                tvRecommend,
                tvCustomer,
                tvFeedback,
                tvSetting,
                tvAdvertising
        )
    }

    override fun registerView(v: View) {
        // Every registered view sends its taps to onClick, which dispatches by view id.
        v.setOnClickListener(this)
    }

    /**
     * Drawer entries go through LoginContext, so a logged-out user is sent to login instead.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.main_head_left_btn -> {
                // Only a logged-in user can open the drawer.
                if (presenter.getUsertOnline())
                    drawerLayout.openDrawer(Gravity.START)
                else
                    ActJump.toLoginActivity(this)
            }
            R.id.current_city_text -> ActJump.toSelectCity(this, C.MAINADDRESS)
            R.id.main_right_btn -> ActJump.toPriceRuleNew(this, currentIndex)
            R.id.imgClose -> setAdLayoutVisible(false)
            else -> {
                // Every other id is a drawer entry, so the drawer closes before leaving the
                // screen.
                drawerLayout.closeDrawers()
                when (v.id) {
                    R.id.imgUser, R.id.tvmainName -> LoginContext.toUserData(this)
                    R.id.tvOrder -> LoginContext.toMyOrder(this, false)
                    R.id.my_message -> LoginContext.toMessage(this)
                    R.id.tvCoupon -> presenter.toCoupon()
                    R.id.tvRecommend -> ActJump.toRecommend(this)
                    R.id.tvCustomer -> ActJump.toMakeCustomer(this, CustomerNewActivity::class.java)
                    R.id.tvFeedback -> LoginContext.toFeedback(this)
                    R.id.tvSetting -> LoginContext.toSetting(this)
                    R.id.tvAdvertising -> LoginContext.toAdvertising(this)
                }
            }
        }
    }

    override fun setTablayoutByCarGroupName(cargrouplist: CarGroupInfoEntity) {
        // Read before carGroups is replaced. Otherwise currentIndex would point into the new list.
        val shownId = carGroups.getOrNull(currentIndex)?.id
        carGroups = cargrouplist.carGroupDataInfo ?: emptyList()
        // Pages of dropped groups go before the tabs are rebuilt, so the showPage run by the new
        // selection never touches them. An empty list removes every page and leaves no tabs.
        removePages(carGroups.map { it.id })
        // The group shown before stays selected, else the first; selecting a tab shows its page.
        val selected = maxOf(0, carGroups.indexOfFirst { it.id == shownId })
        tablayout_car_group_name.removeAllTabs()
        for ((i, entity) in carGroups.withIndex()) {
            tablayout_car_group_name.addTab(tablayout_car_group_name.newTab().setText(entity.cName), i == selected)
        }
        // More than four groups switch the tabs to scrollable, and four or fewer stay fixed width.
        tablayout_car_group_name.tabMode = if (carGroups.size > 4) TabLayout.MODE_SCROLLABLE else TabLayout.MODE_FIXED
    }

    private fun showPage(position: Int) {
        // Stored even when the position has no group, so the price rule screen gets the tab
        // actually chosen.
        currentIndex = position
        val group = carGroups.getOrNull(position) ?: return
        val transaction = supportFragmentManager.beginTransaction()
        // Every known page is hidden first, so at most one page is visible afterwards.
        for (page in pages.values) {
            transaction.hide(page)
        }
        var page = pages[group.id]
        if (page == null) {
            // No page for an unknown type. Nothing is stored, so the next selection of this tab
            // tries again.
            page = creatPage(group.iToS)
            if (page != null) {
                pages[group.id] = page
                // A newly added page is visible without show(). The tag lets initialize() map it
                // back after a restore.
                transaction.add(R.id.main_page_layout, page, PAGE_TAG + group.id)
            }
        } else {
            transaction.show(page)
        }
        // A tab change after the state is saved does not throw, but it may be lost on restore.
        transaction.commitAllowingStateLoss()
    }

    /**
     * A group of an unknown type has no page; its tab then shows nothing.
     */
    private fun creatPage(iToS: Int?): Fragment? {
        return when (iToS) {
            1 -> MoveGoodsFragment()
            2 -> MoveHomeFragment()
            3 -> MoveHomeVipFragment()
            else -> null
        }
    }

    /** Removes the pages of groups no longer offered (ids not in [offered]). */
    private fun removePages(offered: List<Int?>) {
        // The ids are collected into a new list first, so the map is not changed while it is being
        // iterated.
        val gone = pages.keys.filter { it !in offered }
        if (gone.isEmpty())
            return
        val transaction = supportFragmentManager.beginTransaction()
        for (id in gone) {
            // Every id comes from pages, so remove always finds its page.
            transaction.remove(pages.remove(id)!!)
        }
        transaction.commitAllowingStateLoss()
    }

    /**
     * 设置头像 公司名称等数据
     */
    override fun setUserView(imgUrl: String, map: Int, userName: String) {
        // A resource id of 0 clears the company image.
        if (map != 0) {
            imgCompany.setImageResource(map)
        } else {
            imgCompany.setImageDrawable(null)
        }
        // Picasso refuses an empty path, so the placeholder is shown directly then.
        if (imgUrl.isEmpty()) {
            imgUser.setImageResource(R.mipmap.touxiang_yellow_icon)
        } else {
            // The default avatar shows while loading and also after a failed load.
            Picasso.with(this).load(imgUrl)
                    .placeholder(R.mipmap.touxiang_yellow_icon)
                    .error(R.mipmap.touxiang_yellow_icon)
                    .into(imgUser)
        }
        tvmainName.text = userName
    }

    override fun setStartAddressCityName(locationCity: String) {
        current_city_text.text = locationCity
    }

    override fun setAdList(adItemImgList: List<String>) {
        bannerLayout.setViewUrls(adItemImgList)
        // The page indicator is shown only when there is more than one banner image.
        bannerLayout.setIndicatorVisible(adItemImgList.size > 1)
    }

    override fun setAdLayoutVisible(flag: Boolean) {
        // Hiding leaves the panel moved, scaled to 0 and at alpha 0.2, so showing must reset every
        // property.
        if (flag) {
            rlAdList.translationX = 0f
            rlAdList.translationY = 0f
            rlAdList.scaleX = 1f
            rlAdList.scaleY = 1f
            rlAdList.alpha = 1f
            rlAdList.visibility = View.VISIBLE
            return
        }
        // The ad panel shrinks and fades toward main_right_btn while the button pulses, and is
        // hidden when the 1 s animation ends.
        val targetX = main_right_btn.pivotX - rlAdList.pivotX
        val targetY = main_right_btn.pivotY - rlAdList.pivotY
        val set = AnimatorSet()
        // The bounce applies to every animator in the set, the button's pulse included.
        set.interpolator = BounceInterpolator()
        set.playTogether(
                ObjectAnimator.ofFloat(rlAdList, "translationX", 0f, targetX),
                ObjectAnimator.ofFloat(rlAdList, "translationY", 0f, targetY),
                ObjectAnimator.ofFloat(rlAdList, "scaleX", 1f, 0f),
                ObjectAnimator.ofFloat(rlAdList, "scaleY", 1f, 0f),
                ObjectAnimator.ofFloat(rlAdList, "alpha", 1f, 0.2f),
                ObjectAnimator.ofFloat(main_right_btn, "scaleX", 1f, 2f, 1f),
                ObjectAnimator.ofFloat(main_right_btn, "scaleY", 1f, 2f, 1f)
        )
        set.duration = 1000
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The panel keeps its shrunk properties until the next show resets them.
                rlAdList.visibility = View.GONE
            }
        })
        set.start()
    }

    /**
     * The presenter passes View.VISIBLE (0) when the user has orders in progress; the dialog then
     * offers to open the current order.
     */
    override fun showOrderingDialog(isShow: Int) {
        // GONE, INVISIBLE or any other value shows nothing.
        if (isShow != View.VISIBLE)
            return
        AlertFragmentWorkingOrder.Builder()
                .setImage(R.mipmap.ic_ordercheck)
                .setText("您有正在进行中的订单")
                .setTextGravity(Gravity.CENTER)
                .showLine()
                .showLineHor()
                .setLeft("查看订单") { presenter.toWorkingOrder() }
                .setRight("知道了")
                .build()
                .show(supportFragmentManager, "ordering")
    }

    override fun onBackPressed() {
        // Each back press closes one thing first: the drawer, then the ad panel. Only then does a
        // second press within 3 s leave the app.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers()
            return
        }
        // The panel stays VISIBLE during its hide animation, so another press starts the animation
        // again.
        if (rlAdList.visibility == View.VISIBLE) {
            setAdLayoutVisible(false)
            return
        }
        val now = System.currentTimeMillis()
        // Example: a press at t shows the toast, a press at t+2 s leaves, and a press at t+4 s
        // shows the toast again.
        if (now - lastBack > 3000) {
            showToast(resources.getString(R.string.toast_exit))
            lastBack = now
        } else {
            super.onBackPressed()
        }
    }

    /***************权限处理*************************************************/

    override fun getPermission() {
        easyRequestPermission()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    }

    /**
     * Once a permission is permanently denied the system shows no prompt any more, so the user is
     * pointed to the app settings.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == USER_MAIN_RC_CAMERA_AND_RECORD_AUDIO
                && EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this)
                    .setTitle("权限已经被您拒绝")
                    .setRationale("如果不打开权限则无法使用该功能,点击确定去打开权限")
                    .setRequestCode(USER_MAIN_RC_CAMERA_AND_RECORD_AUDIO + 1)
                    .build()
                    .show()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // super runs first, then EasyPermissions gets the result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding lets EasyPermissions call onPermissionsGranted/Denied and rerun the
        // @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * EasyPermissions calls this again once every requested permission has been granted; with all
     * of them held nothing is asked.
     */
    @AfterPermissionGranted(USER_MAIN_RC_CAMERA_AND_RECORD_AUDIO)
    private fun easyRequestPermission() {
        val perms = arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // If any one of the five is missing, all of them are requested. The system prompts only
        // for those not yet granted.
        if (!EasyPermissions.hasPermissions(this, *perms)) {
            EasyPermissions.requestPermissions(
                    this,
                    "由于手机有定位和拍照的功能，所以要获取您的权限。",
                    USER_MAIN_RC_CAMERA_AND_RECORD_AUDIO,
                    *perms
            )
        }
    }
}
