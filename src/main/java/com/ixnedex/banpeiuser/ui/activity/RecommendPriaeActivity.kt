/*
 * Shows two swipeable pages under a tab bar, one for passenger referrals and one for driver
 * referrals. The titles and the page count come from focus. The tab bar is bound to the ViewPager
 * first, and the pager's adapter is assigned afterwards in setViewPager. The adapter creates a
 * PassengerFragment for page 0 and a DriverFragment for page 1.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.widget.LinearLayout

import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.api.view.IRecommendPriaeV
import com.ixnedex.banpeiuser.ui.fragment.DriverFragment
import com.ixnedex.banpeiuser.ui.fragment.PassengerFragment
import com.ixnedex.banpeiuser.ui.presenter.RecommendPriaeP
import com.sky.base.BasePActivity

class RecommendPriaeActivity : BasePActivity<RecommendPriaeP>(), IRecommendPriaeV {
    /**
     * The order fixes page order and tab titles, and the size fixes the page count.
     */
    val focus = arrayOf("推荐用户", "推荐司机")
    override fun getLayoutResId(): Int {
        return R.layout.activity_recommend_priae
    }

    override fun creatPresenter(): RecommendPriaeP {
        return RecommendPriaeP(this)
    }

    override fun initialize() {
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        baseTitle.toolbar.setBackgroundResource(R.color.two_fragmen)
        // The TabLayout's first child is the strip that holds the tab views, and dividers are
        // drawn only between adjacent tabs.
        var layout = findViewById<TabLayout>(R.id.recommend_tab).getChildAt(0) as LinearLayout
        layout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE)
        layout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.layout_tab_vertical))
        // This binding also follows later adapter changes, so the tabs appear once setViewPager
        // assigns the adapter.
        findViewById<TabLayout>(R.id.recommend_tab).setupWithViewPager(findViewById<ViewPager>(R.id.recommend_viewpager))
        setViewPager()
    }
    private fun setViewPager() {
        val fragments = arrayOfNulls<Fragment>(focus.size)
        findViewById<ViewPager>(R.id.recommend_viewpager).adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                // FragmentPagerAdapter asks for an item only when its FragmentManager holds no
                // fragment for that position.
                return fragments[position] ?: let {
                    var fragment: Fragment? = null
                    if (position == 0) {
                        fragment = PassengerFragment()
                    } else if (position == 1) {
                        fragment = DriverFragment()
                    }
                    // getCount is 2, so only positions 0 and 1 are requested and the null
                    // assertion holds.
                    return fragment!!
                }
            }

            override fun getCount(): Int {
                return focus.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return focus[position]
            }
        }
    }
    override fun setAdLayoutVisible(flag: Boolean) {
        TODO("not implemented")
    }

    override fun setAdList(adItemImgList: List<String>) {
        TODO("not implemented")
    }
}
