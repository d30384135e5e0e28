/*
 * Shows the price rules for vehicles in the current city. Car groups come from a per-city
 * serialized cache file, or from a network request whose result is then written to that file.
 * Selecting a group tab rebuilds the car tab row from that group's car list, which is kept in
 * carVolumeDataInfoList. Selecting a car tab fills the image and price fields from that list.
 * cargroupinfo must be set before any group tab is selected, and carVolumeDataInfoList must be set
 * before any car tab is selected.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.widget.LinearLayout
import com.belsara.Carry
import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.MyApplication
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.CarGroupInfoEntity
import com.ixnedex.banpeiuser.model.CarVolumeDataInfoEntity
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.api.OnRequestCallback
import com.sky.base.BaseNoPActivity
import com.sky.utils.FileUtils
import com.squareup.picasso.Picasso
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_price_rule.*

//	标题：规则价格
class PriceRuleActivity : BaseNoPActivity() {
	// Null until the cache is read or the request succeeds; the group tab listener dereferences it
	// with !!.
	var cargroupinfo: CarGroupInfoEntity? = null
	// Car list of the selected group; setCarInfo reads it by car tab position, so it must match
	// the car tabs on screen.
	var carVolumeDataInfoList: List<CarVolumeDataInfoEntity>? = null

	override fun getLayoutResId(): Int {
		return R.layout.activity_price_rule
	}

	override fun initialize() {
		ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
		// Child 0 of the TabLayout is the LinearLayout holding the tabs, so a divider set on it
		// draws a vertical line between neighbouring group tabs.
		var mLinearLayout = tablayout_car_group_name.getChildAt(0) as LinearLayout
		mLinearLayout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
		mLinearLayout!!.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.layout_tab_vertical_red));
		//	车组名称点击事件
		tablayout_car_group_name.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
			override fun onTabReselected(tab: TabLayout.Tab) {

			}

			override fun onTabUnselected(tab: TabLayout.Tab) {

			}

			override fun onTabSelected(tab: TabLayout.Tab) {
				// Tab position equals the index into carGroupDataInfo because tabs are added in
				// list order.
				setCarGroupNameCarNameTabLayout(cargroupinfo!!, tab.position)
			}
		});
		//	车名称点击事件
		tablayout_car_name.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
			override fun onTabReselected(tab: TabLayout.Tab) {

			}

			override fun onTabUnselected(tab: TabLayout.Tab) {

			}

			override fun onTabSelected(tab: TabLayout.Tab) {
				setCarInfo(tab.position)
			}
		});
	}

	override fun loadData() {

		getCarGroupInfo(Carry.CITY);
	}
	private fun getCarGroupInfo(startCity: String){
		// Cache path is per city, fileCacheDir + city + "cargroup-info-list", so each city keeps
		// its own file.
		cargroupinfo = FileUtils.fileToSerialObj(MyApplication.getInstance().fileCacheDir + startCity + "cargroup-info-list") as CarGroupInfoEntity?
		Carry.CITY = startCity
		if (cargroupinfo == null) {
			object : UseCase<ObjectEntity<CarGroupInfoEntity>>() {
				override fun buildObservable(): Observable<ObjectEntity<CarGroupInfoEntity>> {
					return HttpUtils.getInstance().GetCarGroupAndCarTypeByCity(startCity)
				}
			}.subscribe(object : OnRequestCallback<ObjectEntity<CarGroupInfoEntity>> {

				override fun onFail(error: ErrorMes) {
					showToast("获取失败，请检查网络")
				}

				override fun onSuccess(data: ObjectEntity<CarGroupInfoEntity>) {
					cargroupinfo = data.result
					FileUtils.serialToFile(MyApplication.getInstance().fileCacheDir + startCity + "cargroup-info-list", cargroupinfo)
					// The field is assigned first because adding the first tab to an emptied
					// TabLayout selects it, and the listener then reads cargroupinfo for position
					// 0.
					setCarGroupNameTabLayout(cargroupinfo!!);
					setCarGroupNameCarNameTabLayout(cargroupinfo!!, 0);
				}
			})
			return
		}
		// When the cache file is missing, onSuccess fills the cache and builds the tabs once the
		// request returns.
		setCarGroupNameTabLayout(cargroupinfo!!);
		setCarGroupNameCarNameTabLayout(cargroupinfo!!, 0);
	}
	//	设置车组名称的tab
	fun setCarGroupNameTabLayout(cargroupinfo: CarGroupInfoEntity) {
		// Clearing first makes repeated calls replace the tabs instead of appending to them.
		tablayout_car_group_name.removeAllTabs()
		cargroupinfo.carGroupDataInfo!!.forEach({
			tablayout_car_group_name.addTab(tablayout_car_group_name.newTab().setText(it.cName))
		});
		// More than three groups scroll: 4 groups give MODE_SCROLLABLE, while 3 give MODE_FIXED.
		if (cargroupinfo.carGroupDataInfo.size > 3) {
			tablayout_car_group_name.tabMode = TabLayout.MODE_SCROLLABLE
		} else {
			tablayout_car_group_name.tabMode = TabLayout.MODE_FIXED
		}
	}

	//	设置车名称的tab
	fun setCarGroupNameCarNameTabLayout(cargroupinfo: CarGroupInfoEntity, index: Int) {
		tablayout_car_name.removeAllTabs()
		// A null group or car list leaves this null, and the !! on the next line then throws.
		carVolumeDataInfoList = cargroupinfo.carGroupDataInfo?.get(index)?.carVolumeDataInfo
		carVolumeDataInfoList!!.forEach({
			tablayout_car_name.addTab(tablayout_car_name.newTab().setText(it.carDataInfo?.carTypeName))
		});
		// The car row allows one more fixed tab than the group row: 5 cars scroll, 4 stay fixed.
		if (carVolumeDataInfoList!!.size > 4) {
			tablayout_car_name.tabMode = TabLayout.MODE_SCROLLABLE
		} else {
			tablayout_car_name.tabMode = TabLayout.MODE_FIXED
		}
	}

	//	设置车辆信息
	fun setCarInfo(i: Int) {
		//加载图片
		var picturestr = carVolumeDataInfoList?.get(i)?.carDataInfo?.picture
		if (picturestr.isNullOrEmpty()) {
			// Picasso rejects an empty path, so a missing picture is replaced by a non-empty
			// string.
			picturestr = "http"
		}
		Picasso.with(this).load(picturestr).into(car_image)
		//	容积
		rongji_text.text = "容积:" + carVolumeDataInfoList?.get(i)?.carDataInfo?.fVolume + "方";
		//	载重
		zaizhong_text.text = "载重:" + carVolumeDataInfoList?.get(i)?.carDataInfo?.capacity + "公斤"
		//长宽高
		changkuangao_text.text = "长宽高:" + carVolumeDataInfoList?.get(i)?.carDataInfo?.lengath + "*" + carVolumeDataInfoList?.get(i)?.carDataInfo?.width + "*" + carVolumeDataInfoList?.get(i)?.carDataInfo?.height + "m"
		//起步价
		start_money.text = carVolumeDataInfoList?.get(i)?.carDataInfo?.startMileagePrice.toString() + "元"
		//超里程费用
		beyond_the_distance_money.text = carVolumeDataInfoList?.get(i)?.carDataInfo?.overStartMileagePrice.toString() + "元/公里"
		//	人工费用
		labor_cost_money.text = carVolumeDataInfoList?.get(i)?.carDataInfo?.manpowerPrice.toString() + "元/小时"
		//	操作加时费
		every_more_hour_money.text = carVolumeDataInfoList?.get(i)?.carDataInfo?.manpowerTimeOutPrice.toString() + "元/20分钟(不满20分钟按20分钟计算)"
		//	免费等待时长
		free_wait_time.text = carVolumeDataInfoList?.get(i)?.carDataInfo?.loadUnloadFreeTime.toString() + "分钟"
		//	等待超时费用
		wait_over_time_money.text = "每10分钟加收" + carVolumeDataInfoList?.get(i)?.carDataInfo?.loadUnloadTimeOutPrice.toString() + "元"
	}
}
