/*
 * Shows the pricing and service rules of each vehicle type for a city as a swipeable pager of
 * vehicle cards, with a details panel below it. Setup reads the cached rule list, builds one
 * InvoEntity card per rule in the same order, then attaches the adapter. Because both lists share
 * indexes, a selected page index picks the matching RuleEntity for setResult. The first rule is
 * shown on start, and each page change rewrites the title and every price field.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.belsara.Carry
import com.ixnedex.banpeiuser.MyApplication
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.main.utils.InvoEntity
import com.ixnedex.banpeiuser.model.RuleEntity
import com.sky.base.BaseNoPActivity
import com.sky.utils.FileUtils
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_invoicing_service.*

class InvoicingServiceActivity : BaseNoPActivity(), View.OnClickListener, ViewPager.OnPageChangeListener {

    // Built in initData and read by initViewPager, so initialize must call initData first. Card i
    // here matches rule i of invoResutl.
    lateinit var list: MutableList<InvoEntity>
    // Index of the rule shown when the data is first loaded. It stays 0, so the first rule fills
    // the panel.
    var position: Int = 0
    var positionID: Int = 0
    var invoResutl: List<RuleEntity>? = null
    var carTypeName: String? = null
    var mCar: ImageView? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_invoicing_service
    }

    override fun initialize() {
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        getBaseTitle().setLeftButton(R.mipmap.left_arrow)
        initData()
        initViewPager()
        invoic_imgLeft.setOnClickListener(this)
        invoic_imgRight.setOnClickListener(this)
    }


    override fun onPageScrollStateChanged(state: Int) {
        if (state == 3) {
            Log.d("ViewPager", "onPageScrollStateChanged")
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        Log.d("ViewPager", "onPageScrolled")
    }

    // Page indexes equal rule indexes, so the page number selects the rule directly. For example,
    // with three rules, selecting page 1 is neither the first nor the last page, so both arrows
    // are made visible and rule 1 is shown.
    override fun onPageSelected(position: Int) {
        if (position == 0) {
            invoic_imgLeft.visibility = View.INVISIBLE
        } else if (position == invoResutl!!.size - 1) {
            invoic_imgRight.visibility = View.INVISIBLE
        } else {
            invoic_imgLeft.visibility = View.VISIBLE
            invoic_imgRight.visibility = View.VISIBLE
        }
        setResult(invoResutl!!.get(position))
    }

    private fun initViewPager() {
        // With no rules, no adapter is set, so the pager has no pages to select.
        if (list.size > 0) {
            val adapter = invoicPagerAdapter(this, list)
            invoic_viewpager_car.adapter = adapter
        }
        invoic_viewpager_car.setOnPageChangeListener(this)//设置监听
    }

    private fun initData() {
        // The rule list is read from a serialized cache file named after Carry.CITY. If the file
        // gives null, it is handled the same way as an empty rule list.
        invoResutl = FileUtils.fileToSerialObj(MyApplication.instance.getFileCacheDir() + Carry.CITY) as List<RuleEntity>?
        list = ArrayList<InvoEntity>()
        // Returning here leaves list empty and skips setResult, so the panel keeps whatever text
        // the layout gives it.
        if (invoResutl == null || invoResutl!!.isEmpty()) {
            return
        }
        for (entity in invoResutl!!) {
            // Length, width and height fill the three placeholders of R.string.lwh, and capacity
            // fills R.string.weight.
            val format = String.format(getString(R.string.lwh), entity.lengath, entity.width, entity.height)
            val weiht = String.format(getString(R.string.weight), entity.capacity)
            val invoEntity = InvoEntity(entity.picture, format, weiht)
            list.add(invoEntity)
        }
        setResult(invoResutl!!.get(position))
    }

    /**
     * 设置参数
     *
     * @param result
     */
    fun setResult(result: RuleEntity) {
        // A null or empty city on the rule falls back to Carry.CITY, the same key that names the
        // cache file.
        val city = if (result.city.isNullOrEmpty()) Carry.CITY else result.city
        getBaseTitle().setCenterTitle("计价/服务 (" + city + ")")
        invoic_type_car_tv.text = result.carTypeName
        invoic_start_cast_value_tv.text = result.startMileagePrice.toString() + "元"
        invoic_overtime_value_tv.text = result.overStartMileagePrice.toString() + "元/公里"
        invoic_worker_cast_value_tv.text = result.manpowerPrice.toString() + "元/每人"
        invoic_worker_overtime_cast_tv.text = result.manpowerTimeOutPrice.toString() + "元/20分钟(不满20分钟按20分钟计算)"
        invoic_free_time_value_tv.text = result.loadUnloadFreeTime.toString() + "分钟"
        invoic_wait_time_value_tv.text = "每超10分钟加收" + result.loadUnloadTimeOutPrice.toString() + "元"
    }

    override fun onClick(v: View) {
        v.id
    }

    class invoicPagerAdapter(private val mContext: Context, private val mData: List<InvoEntity>) : PagerAdapter() {

        var context: Context = mContext


        /**
         * Each page is a freshly inflated view added to the container and returned as its own key.
         * isViewFromObject matches that view and destroyItem removes it.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = View.inflate(mContext, R.layout.invo_viewpger, null)

            //加载item对应资源id
            container.addView(view)
            //加载item控件

            val carImg = view.findViewById(R.id.invoic_car_img) as ImageView
            val weight = view.findViewById(R.id.invoic_weight_tv) as TextView
            val lwh = view.findViewById(R.id.invoice_lwh_tv) as TextView
            val picasso = Picasso.with(context)
            // Picasso rejects an empty path, so a null or empty image is swapped for a fixed
            // non-empty string. If the load then fails, the default mipmap set as the error image
            // is shown.
            val url: String? = if (mData.get(position).carImage.isNullOrEmpty()) "http" else mData.get(position).carImage
            picasso.load(url).placeholder(R.mipmap.ic_user_default).error(R.mipmap.ic_user_default).into(carImg)
            //设置item内容
            lwh.text = mData[position].weight.toString()
            weight.text = mData[position].lwh.toString()
            return view
        }


        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        /**
         * One page per card, so the count follows the list built in initData.
         */
        override fun getCount(): Int {
            return mData.size
        }

    }

}
