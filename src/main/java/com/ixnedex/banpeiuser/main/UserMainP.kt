/*
 * Presenter for the main screen that drives an IUserMainV view. loadData starts several
 * independent requests: cached and fresh user info, GPS location, in-progress orders, push and
 * device registration, an update check, and unread-message queries. Results are stored in fields
 * (userEntity, city, orderNowList, mAdItemList, cargroupinfo) and pushed to the view. The update
 * check chains into either an APK download and install, or a one-time ad request for the current
 * city. A Handler carries download progress and location retries onto its looper, and bus events
 * re-run the user, order and car-group loads.
 */
package com.ixnedex.banpeiuser.main

import android.app.ProgressDialog
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Message
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import com.belsara.Carry
import com.belsara.http.UseCase
import com.belsara.http.UtilsInstall
import com.belsara.model.ArrayEntity
import com.belsara.model.DeviceParams
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.C
import com.ixnedex.banpeiuser.MyApplication
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.location.LocationManager
import com.ixnedex.banpeiuser.model.AdEntity
import com.ixnedex.banpeiuser.model.CarGroupInfoEntity
import com.ixnedex.banpeiuser.model.CurrentLocationObject
import com.ixnedex.banpeiuser.model.OrderEntity
import com.ixnedex.banpeiuser.model.ReadEntity
import com.ixnedex.banpeiuser.model.UpdateAppEntity
import com.ixnedex.banpeiuser.model.UserEntity
import com.ixnedex.banpeiuser.model.params.MessageParams
import com.ixnedex.banpeiuser.model.pending.ArrayResultEntity
import com.ixnedex.banpeiuser.ui.presenter.AllMessageEntity
import com.ixnedex.banpeiuser.utils.ActJump
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.ixnedex.banpeiuser.utils.login.LoginContext
import com.ixnedex.banpeiuser.utils.login.LoginedState
import com.ixnedex.banpeiuser.utils.login.LogoutState
import com.sky.ErrorMes
import com.sky.api.OnRequestCallback
import com.sky.base.BasePresenter
import com.sky.rxbus.DefaultBus
import com.sky.utils.AppUtils
import com.sky.utils.FileUtils
import com.sky.utils.LogUtils
import com.sky.utils.NetworkUtils
import com.sky.utils.SPUtils
import com.sky.utils.TextUtil
import com.sky.utils.ToastUtils
import com.torvitix.UpdataPer
import io.reactivex.Observable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Methods called from OkHttp's background callback reach the view through handler. Network calls
 * go through UseCase subscriptions, and an error callback leaves the previous view state
 * unchanged.
 */
class UserMainP(mContext: Context) : BasePresenter<IUserMainV>(mContext), IUserMainP {
    /**
     * The calls below run independently and none waits for another. So their results may reach the
     * view in any order, and each one checks login on its own where it needs to.
     */
    override fun loadData() {
        if (getUsertOnline()) {
            LoginContext.setState(LoginedState())
        }
        getUserData()
        // The guide flag defaults to true when nothing is stored under "guide" in the "isFirst"
        // preferences. So a fresh install schedules a FIRST message one second after loading.
        if (SPUtils.getInstance("isFirst").getObject("guide", true) as Boolean)
            handler.sendEmptyMessageDelayed(FIRST, 1000)
        initLocation()
        getWorkingOrderList()
        updateJPushDevice()
        updateBaseInfo()
        checkUpload()
        getHasNoRead()
        getMessage()
    }

    /**
     * Two-stage load for logged-in users. The serialized cache file "userInfo" is shown at once,
     * then the server copy replaces both the cache file and the view. If the request fails, the
     * cached view stays as it was.
     */
    private fun getUserData() {
        if (!getUsertOnline())
            return

        // fileToSerialObj's result is cast as nullable, so a missing cache falls through to the
        // network request.
        userEntity = FileUtils.fileToSerialObj(MyApplication.getInstance().getFileCacheDir() + "userInfo") as UserEntity?
        if (userEntity != null) {
            setUserInfo(userEntity!!)
        }

        object : UseCase<ObjectEntity<UserEntity>>() {
            override fun buildObservable(): Observable<ObjectEntity<UserEntity>> {
                return HttpUtils.getInstance().getUserInfo()
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<UserEntity>> {

            override fun onSuccess(data: ObjectEntity<UserEntity>) {
                userEntity = data.result
                FileUtils.serialToFile(MyApplication.getInstance().getFileCacheDir() + "userInfo", userEntity)
                setUserInfo(userEntity!!)
                if (userEntity?.tel?.length ?: 0 <= 0) {
                }
            }

            override fun onFail(error: ErrorMes) {
            }
        })
    }

    /**
     * avatarUrl and isEnterpriseUser must be non-null, or the !! throws. Enterprise users get the
     * company menu icon, and everyone else gets 0 in place of the resource id.
     */
    private fun setUserInfo(userEntity: UserEntity) {
        mView.setUserView(
                userEntity.avatarUrl!!,
                if (userEntity.isEnterpriseUser!!) R.mipmap.ic_slidmenu_company else 0,
                userEntity.name)
    }

    /**
     * If the location manager has no fix yet, a LOCATION_NOTNULL message re-enters this method
     * after 500 ms. This repeats until a fix exists. Once a fix exists, city is stored in the
     * field (later used by executeGetCoupon), written to several preference keys, and snapshotted
     * to a cache file, and then car groups are loaded for that city.
     */
    fun getCurrentLocation() {
        var aMapLocation = LocationManager.getInstance().aMapLocation
        if (aMapLocation == null) {
            LogUtils.d("测试1", "没有定位对象")
            handler.sendEmptyMessageDelayed(LOCATION_NOTNULL, 500)
        } else {
            LogUtils.d("测试2", "有定位对象")
            // This field is what executeGetCoupon sends with a coupon request, so coupons can only
            // be claimed after a fix.
            this.city = aMapLocation.city
            setObject("current_location", aMapLocation.address)
            setObject("current_location_city", aMapLocation.city)
            val currentLocationObject = CurrentLocationObject()
            currentLocationObject.latitude = aMapLocation.latitude
            currentLocationObject.longitude = aMapLocation.longitude
            currentLocationObject.address = aMapLocation.address
            currentLocationObject.city = aMapLocation.city
            currentLocationObject.cityCode = aMapLocation.cityCode
            currentLocationObject.country = aMapLocation.country
            currentLocationObject.district = aMapLocation.district
            currentLocationObject.street = aMapLocation.street
            currentLocationObject.streetNum = aMapLocation.streetNum
            currentLocationObject.province = aMapLocation.province
            currentLocationObject.adCode = aMapLocation.adCode
            currentLocationObject.aoiName = aMapLocation.aoiName
            currentLocationObject.poiName = aMapLocation.poiName
            // locationType is numeric on the location object but stored as text in the snapshot.
            currentLocationObject.locationType = aMapLocation.locationType.toString()
            FileUtils.serialToFile(MyApplication.getInstance().getFileCacheDir() + "current_location_amaplocation", currentLocationObject)
            setObject(Carry.CITY, aMapLocation.city)
            // "startPoint" is the same key the bus handlers overwrite and TO_WAITING_FOR_ORDER
            // reads back.
            setObject("startPoint", aMapLocation.city)
            var city = aMapLocation.city
            mView.setStartAddressCityName(city)
            getCarGrounpByCity(aMapLocation.city)
        }
    }

    private var city: String? = null

    /**
     * A missing GPS setting only produces a toast; the lookup still proceeds and may fall into the
     * retry loop.
     */
    private fun initLocation() {
        if (!NetworkUtils.isGpsEnabled(context))
            mView.showToast("Gprs定位未打开")
        getCurrentLocation()

    }

    /**
     * Stores in-progress orders in orderNowList. Any non-empty result opens the ordering dialog.
     */
    private fun getWorkingOrderList() {
        if (getUsertOnline()) {
            object : UseCase<ObjectEntity<ArrayResultEntity<OrderEntity>>>() {
                override fun buildObservable(): Observable<ObjectEntity<ArrayResultEntity<OrderEntity>>> {
                    return HttpUtils.getInstance().GetWorkingOrderList()
                }
            }.subscribe(object : OnRequestCallback<ObjectEntity<ArrayResultEntity<OrderEntity>>> {
                override fun onSuccess(data: ObjectEntity<ArrayResultEntity<OrderEntity>>) {
                    orderNowList = data.result.items
                    if (orderNowList!!.isNotEmpty())
                        mView.showOrderingDialog(0)
                }

                override fun onFail(error: ErrorMes) {

                }
            })
        }
    }

    /**
     * Requires a successful getWorkingOrderList first, or orderNowList!! throws. It navigates only
     * when exactly one order exists; for example, two orders do nothing here.
     */
    override fun toWorkingOrder() {
        if (orderNowList!!.size == 1)
            ActJump.toOrderNavi(context, orderNowList!![0].orderNo!!)
    }

    override fun toCoupon() {
        LoginContext.toCoupon(context, null)
    }

    /**
     * Returns early when logged out or when JPush has no registration ID yet. The subscription
     * passes a null callback, so the outcome is not observed.
     */
    private fun updateJPushDevice() {
        if (!getUsertOnline())
            return
        val mobileId = JPushInterface.getRegistrationID(context)
        if (TextUtils.isEmpty(mobileId))
            return
        object : UseCase<ObjectEntity<Any>>() {
            override fun buildObservable(): Observable<ObjectEntity<Any>> {
                return HttpUtils.getInstance().setMobileId(mobileId) as Observable<ObjectEntity<Any>>
            }
        }.subscribe(null)
    }

    /**
     * Reports device details for logged-in users. The device id is read only when READ_PHONE_STATE
     * is granted, otherwise devicesId stays unset.
     */
    fun updateBaseInfo() {
        if (getUsertOnline()) {
            Log.i("型号", "ID:" + Build.ID + "+BOARD:" + Build.BOARD + "+BOOTLOADER:" + Build.BOOTLOADER)
            Log.i("型号", "ID:" + Build.MODEL)
            Log.i("型号", "ID:" + Build.VERSION.RELEASE)
            Log.i("型号", "ID:" + Build.VERSION.SDK_INT)
            val entity = DeviceParams()

            if (AppUtils.isPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val id = tm.deviceId
                entity.devicesId = id
            }

            // For example, release "8.1.0" becomes "android8.1.0".
            entity.devicesSysVersion = "android" + Build.VERSION.RELEASE
            entity.appVersion = AppUtils.getVersionCode(context).toString()
            entity.appType = "1"
            entity.flag = Build.MODEL

            object : UseCase<ObjectEntity<Any>>() {
                override fun buildObservable(): Observable<ObjectEntity<Any>> {
                    return HttpUtils.getInstance().UpdateBaseInfo(entity) as Observable<ObjectEntity<Any>>
                }
            }.subscribe(null)

        }
    }

    /**
     * Update check and ad loading are exclusive. For example, a local versionCode of 12 against a
     * server ver of 13 opens the update dialog and skips ads. Equal or newer local versions load
     * ads once, for the location's city, which may be null.
     */
    private fun checkUpload() {
        object : UseCase<ObjectEntity<UpdateAppEntity>>() {
            override fun buildObservable(): Observable<ObjectEntity<UpdateAppEntity>> {
                return HttpUtils.getInstance().checkUpdate()
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<UpdateAppEntity>> {
            override fun onSuccess(data: ObjectEntity<UpdateAppEntity>) {
                val updateAppEntity = data.result
                if (AppUtils.getVersionCode(context) < updateAppEntity.ver) {
                    creatDialog(updateAppEntity)
                } else {
                    if (isShowAd) {
                        val locationManager = LocationManager.getInstance()
                        val aMapLocation = locationManager.aMapLocation
                        getAdList(aMapLocation?.city)
                    }
                }
            }

            override fun onFail(error: ErrorMes) {
            }
        })
    }

    /**
     * The context must be an AppCompatActivity, because its layoutInflater is used. When
     * isNeedUpdate is set, the dialog cannot be cancelled and the close button only shows a toast.
     */
    fun creatDialog(entity: UpdateAppEntity) {
        val inflater = (context as AppCompatActivity).layoutInflater
        val dialogCompany: View = inflater.inflate(R.layout.dialog_update, null)
        val mCTextName = dialogCompany.findViewById<View>(R.id.txt_update_content) as TextView
        mCTextName.text = entity.desc
        val mCImageClose = dialogCompany.findViewById<View>(R.id.close_button) as ImageView
        var mCButtonSubmit = dialogCompany.findViewById<View>(R.id.txt_update_download)
        val mDialog = AlertDialog.Builder(context)
                .setView(dialogCompany)
                .create()
        mDialog.setCancelable(!entity.isNeedUpdate)
        mDialog.setCanceledOnTouchOutside(!entity.isNeedUpdate)
        mDialog.window.setBackgroundDrawableResource(android.R.color.transparent)
        mCImageClose.setOnClickListener({
            if (entity.isNeedUpdate) {
                mView.showToast("此版本有重大更新，请更新App，谢谢合作")
            } else {
                mDialog.dismiss()
            }
        })
        mCButtonSubmit.setOnClickListener({
            val dirPath = MyApplication.getInstance().getFileCacheDir()
            mDialog.dismiss()
            //设置保存路径
            val path = UpdataPer.makeFilePath(dirPath, "/byb_b_" + entity.ver + ".apk")
            // The download's progress dialog is cancellable exactly when the update is optional.
            getApp(entity.url!!, !entity.isNeedUpdate, path)
            mDialog.dismiss()
        })
        mDialog.show()
    }


    /**
     * Created with the presenter and shared by getApp, which configures it, and the handler, which
     * shows and updates it.
     */
    internal var progressDialog = ProgressDialog(context)
    /**
     * Downloads the APK asynchronously with OkHttp, so onResponse runs off the UI thread. The
     * progress dialog is not shown here: it first appears when the handler receives an UPDATE
     * message. A download that jumps straight to 100 therefore never shows it.
     */
    private fun getApp(url: String, cancel: Boolean, file: File) {
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        progressDialog.setTitle("正在下载")
        progressDialog.setMax(100)
        progressDialog.setCancelable(cancel)
        progressDialog.setCanceledOnTouchOutside(cancel)
        progressDialog.setProgress(0)

        val mOkHttpClient = OkHttpClient().newBuilder().build()
        val request = Request.Builder()
                .url(url)
                .build()
        val call = mOkHttpClient.newCall(request)
        call.enqueue(object : Callback {


            override fun onFailure(call: Call, e: IOException) {
                ToastUtils.showShort(context, "下载失败!!!")

            }

            // Streams the body in 2048-byte chunks. When the loop ends, it hands the file to the
            // installer, runs the install permission check, and finishes the view.
            override fun onResponse(call: Call, response: Response) {

                var `is`: InputStream? = null
                val buf = ByteArray(2048)
                var len: Int
                var fos: FileOutputStream? = null

                try {
                    `is` = response.body()!!.byteStream()
                    val fileMax = response.body()!!.contentLength()
                    fos = FileOutputStream(file)
                    var total: Long = 0
                    len = 1
                    while (len != -1) {
                        len = `is`!!.read(buf)
                        if (len != -1) {
                            fos.write(buf, 0, len)
                            total += len.toLong()
                            // Percentage from bytes so far over contentLength; for example, 1024
                            // of 4096 bytes gives (1024/4096)*100 = 25.
                            val progress = (total * 1.0f / fileMax * 100).toInt()

                            if (progress == 100) {
                                progressDialog.dismiss()
                            } else {
                                // progress updates go through the handler to reach the UI thread
                                val message = handler.obtainMessage()
                                message.what = UPDATE
                                message.arg1 = progress
                                handler.sendMessage(message)
                            }
                        }
                    }
                    fos.flush()

                    AppUtils.installApp(context, file)
                    val utilsInstall = UtilsInstall.getUtilsInstall(context, file)
                    utilsInstall.isPermission()
                    mView.finish()

                } catch (e: Exception) {
                    LogUtils.d("下载", e.toString())
                    handler.post {
                        progressDialog.dismiss()
                        ToastUtils.showShort(context, "下载失败!!!")
                    }
                } finally {
                    // Close failures are swallowed so that one failing stream does not stop the
                    // other from closing.
                    try {
                        if (`is` != null)
                            `is`.close()
                        fos?.close()
                    } catch (e: IOException) {
                    }

                }
            }
        })
    }

    /**
     * A null or empty city only shows a toast and leaves isShowAd true. Otherwise isShowAd is
     * cleared before the request, so ads are fetched at most once per presenter. The ad area
     * becomes visible only for a non-empty list, and each pictureUrl must be non-null.
     */
    private fun getAdList(city: String?) {
        if (city.isNullOrEmpty()) {
            mView.showToast("GPS信号弱，请移步到信号好的位置，重新定位！")
            return
        }
        isShowAd = false
        mView.showLoading()
        object : UseCase<ArrayEntity<AdEntity>>() {
            override fun buildObservable(): Observable<ArrayEntity<AdEntity>> {
                return HttpUtils.getInstance().getAdItemList(city)
            }
        }.subscribe(object : OnRequestCallback<ArrayEntity<AdEntity>> {
            override fun onFail(error: ErrorMes) {
                mView.disLoading()
            }

            override fun onSuccess(data: ArrayEntity<AdEntity>) {
                mView.disLoading()
                mAdItemList = data.result
                if (mAdItemList != null) {
                    if (mAdItemList!!.isNotEmpty()) {
                        mView.setAdLayoutVisible(true)
                        mView.setAdList(mAdItemList!!.map { it.pictureUrl!! })
                    }
                }

            }
        })
    }

    /**
     * Needs a loaded ad list and a logged-in user, or it returns silently. position indexes
     * mAdItemList directly. Type 1 opens the link in a web page when the link is non-empty, type 2
     * requests a coupon, and other types do nothing.
     */
    override fun clickAdItem(position: Int) {
        if (mAdItemList == null)
            return
        val loginResultEntity = LoginContext.getUsertOnline(context) ?: return
        val item = mAdItemList!![position]
        if (item.type == 1) {
            if (!TextUtils.isEmpty(item.link)) {
                ActJump.toWebActivity(context, item.title!!, item.link!!, "message")
            }
        } else if (item.type == 2) {
            executeGetCoupon(item.id!!)
        }
    }

    /**
     * Filled by getAdList and read by clickAdItem, so position values refer to this list's order.
     */
    private var mAdItemList: List<AdEntity>? = null
    private var orderNowList: List<OrderEntity>? = null

    /**
     * Cleared by getAdList so that later update checks do not request ads again.
     */
    private var isShowAd = true


    /**
     * Asks the server for the unread count. Only failure has a visible effect, a network toast.
     */
    private fun getHasNoRead() {
        object : UseCase<ObjectEntity<ReadEntity>>() {
            override fun buildObservable(): Observable<ObjectEntity<ReadEntity>> {
                return HttpUtils.getInstance().GetHasNoRead(MessageParams())
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<ReadEntity>> {
            override fun onFail(error: ErrorMes) {
                mView.showToast("获取失败，请检查网络")
            }

            override fun onSuccess(data: ObjectEntity<ReadEntity>) {
                data.result.count
            }
        })
    }

    fun getMessage() {
        object : UseCase<ObjectEntity<AllMessageEntity>>() {
            override fun buildObservable(): Observable<ObjectEntity<AllMessageEntity>> {
                return HttpUtils.getInstance().GetAllMessageList()
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<AllMessageEntity>> {
            override fun onSuccess(data: ObjectEntity<AllMessageEntity>) {
                data.result.systeamNote!!.isRead
                data.result.orderInfo!!.isRead
            }

            override fun onFail(error: ErrorMes) {
            }
        })
    }

    var cargroupinfo: CarGroupInfoEntity? = null
    var userEntity: UserEntity? = null

    /**
     * Skips the request when TextUtil.notNull returns true for city, passing it the
     * location-failure message. city is set only by getCurrentLocation. The server's error message
     * is shown as-is on failure.
     */
    private fun executeGetCoupon(id: String) {
        if (TextUtil.notNull(city, "定位失败，请稍后再试"))
            return
        object : UseCase<ObjectEntity<Any>>() {
            override fun buildObservable(): Observable<ObjectEntity<Any>> {
                return HttpUtils.getInstance().getCoupon(city, id) as Observable<ObjectEntity<Any>>
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<Any>> {
            override fun onFail(error: ErrorMes) {
                mView.showToast(error.message)
            }

            override fun onSuccess(data: ObjectEntity<Any>) {
                mView.showToast("您获得了一张优惠券")
            }
        })
    }

    //确认车辆列表,通过城市名
    fun getCarGrounpByCity(startCity: String) {
        object : UseCase<ObjectEntity<CarGroupInfoEntity>>() {
            override fun buildObservable(): Observable<ObjectEntity<CarGroupInfoEntity>> {
                return HttpUtils.getInstance().GetCarGroupAndCarTypeByCity(startCity)
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<CarGroupInfoEntity>> {
            override fun onFail(error: ErrorMes) {
                mView.showToast("获取失败，请检查网络")
            }

            override fun onSuccess(data: ObjectEntity<CarGroupInfoEntity>) {
                cargroupinfo = data.result
                FileUtils.serialToFile(MyApplication.getInstance().getFileCacheDir() + startCity + "cargroup-info-list", cargroupinfo)
                mView.setTablayoutByCarGroupName(cargroupinfo!!)
            }
        })
    }


    /**
     * The event must be non-null, because event!! throws otherwise. Code 1001 clears the stored
     * token and moves LoginContext to LogoutState. LOGIN re-runs the three logged-in loads. The
     * three city-choice codes each update the view, reload car groups, and persist startPoint, and
     * each expects the event object to be a String.
     */
    override fun onReceiveEvent(event: DefaultBus<*>?) {
        when (event!!.code) {
            1001 -> {
                setObject("token", "")
                LoginContext.setState(LogoutState())
            }
            C.LOGIN -> {
                getUserData()
                getWorkingOrderList()
                updateJPushDevice()
            }
            C.REUSERINFO -> getUserData()
            C.MAINADDRESS -> {
                mView.setStartAddressCityName(event.`object` as String)
                getCarGrounpByCity(event.`object` as String)
                setObject("startPoint", event.`object` as String)
            }
            C.MOVE_HOME_CHOICE_START_CITY -> {
                mView.setStartAddressCityName(event.`object` as String)
                getCarGrounpByCity(event.`object` as String)
                setObject("startPoint", event.`object` as String)
            }
            C.MOVE_GOODS_CHOICE_START_CITY -> {
                mView.setStartAddressCityName(event.`object` as String)
                getCarGrounpByCity(event.`object` as String)
                setObject("startPoint", event.`object` as String)
            }
            C.TO_WAITING_FOR_ORDER -> {
                // Falls back to a fixed default city name when no startPoint has been stored yet.
                getCarGrounpByCity(getObject("startPoint", "北京市"))
            }
            C.AGREE_PRIVACY_POLICY -> {
                mView.getPermission()
            }
            C.EXIT -> {
                // Resets the header to a placeholder avatar string, no icon, and a prompt name.
                mView.setUserView("http", 0, "请登录")
            }
        }
    }

    /**
     * UPDATE and LOCATION_NOTNULL are the codes the handler dispatches on. UPDATE carries the
     * download percentage in arg1.
     */
    companion object {
        const val ADDRESSSTART = 1
        const val ADDRESSEND = 3
        const val UPDATE = 510
        const val PUSH = 511
        const val FIRST = 512
        const val RECYCLE = 513
        const val TAB = 514
        const val LOCATION_NOTNULL = 515
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread
     * constructing the presenter. Posts from the download thread and the location retry run there.
     */
    internal var handler: Handler = object : Handler() {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                UPDATE -> {

                    // Shows the dialog lazily on the first progress update, so getApp never needs
                    // to touch it from the network thread.
                    if (!progressDialog.isShowing)
                        progressDialog.show()
                    val progress = msg.arg1
                    progressDialog.setProgress(progress)
                }
                // Each retry either finds a fix or schedules another 500 ms retry.
                LOCATION_NOTNULL -> getCurrentLocation()
            }
        }
    }
}
