/*
 * Screen where the user rates a driver: it shows the driver's avatar and name, a price line, an ad
 * banner, a star rating, a two-column grid of toggleable tag options and a free-text note with a
 * 60-character counter. The EvaluateP presenter loads the data and pushes it back through the
 * IEvaluateV callbacks (setAdList, setPrice, setDriver, setEvaluateList). The score field is
 * shared state: it starts at 5, picks the first tag request in initialize, is overwritten by the
 * rating bar and is sent with the note when the evaluate button is clicked.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import android.support.v7.widget.StaggeredGridLayoutManager

import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.api.view.IEvaluateV
import com.ixnedex.banpeiuser.model.DriverEntity
import com.ixnedex.banpeiuser.model.params.CancelEntity
import com.ixnedex.banpeiuser.ui.presenter.EvaluateP
import com.ixnedex.banpeiuser.ui.widget.BannerLayout
import com.sky.adapter.RecyclerAdapter
import com.sky.adapter.RecyclerHolder
import com.sky.api.TextWatcherAdapter
import com.sky.base.BasePActivity
import com.sky.utils.TextUtil
import com.sky.widget.MyRecyclerView
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

class EvaluateActivity : BasePActivity<EvaluateP>(), IEvaluateV {
    override fun setAdList(adItemImagList: List<String>) {
        // Indicators only appear for two or more images, and a tap passes just the position to the
        // presenter.
        findViewById<BannerLayout>(R.id.banner).setViewUrls(adItemImagList)
        //根据图片数量，确定是否显示导航按钮
        findViewById<BannerLayout>(R.id.banner).setIndicatorVisible(adItemImagList.size>1)
        //设置图片点击事件
        findViewById<BannerLayout>(R.id.banner).setOnBannerItemClickListener(object :BannerLayout.OnBannerItemClickListener {
            override fun onItemClick(position: Int) {
                presenter.clickAdItem(position)
            }
        })
    }

    override fun setPrice(text: String) {
        // indexOf returns -1 when the full-width colon is missing, so start becomes 0 and the
        // method returns without changing tvPrice.
        val start=text.indexOf("：",0,false)+1
        if (start==0) return
        val string =SpannableString(text)
        // Example "价格：12元": the colon is at index 2, so start is 3 and length is 6. The large size
        // covers [3,5) ("12"), red covers [3,6), and the small size covers from "元" at index 5 to
        // the end. This layout expects the text to end with the single unit character.
        string.setSpan(AbsoluteSizeSpan(resources.getDimension(R.dimen.text_large).toInt()),start,text.length-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        string.setSpan(ForegroundColorSpan(resources.getColor(R.color.red)),
                text.indexOf("：",0,false)+1,text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        string.setSpan(AbsoluteSizeSpan(resources.getDimension(R.dimen.text_small).toInt()),
                text.indexOf("元",0,false),text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tvPrice).text=string
    }

    override fun creatPresenter(): EvaluateP {
        return EvaluateP(this)
    }
    override fun getLayoutResId()=R.layout.activity_evaluate

    override fun initialize() {
        ImmersionBarUtils(R.color.two_fragmen,R.id.toolbar,R.color.two_fragmen)
        baseTitle.setLeftButton(R.mipmap.left_arrow)

        findViewById<TextView>(R.id.tvNumber).text="0/60"
        // Each option's background comes only from its isCheck flag, so the selected state lives
        // on the CancelEntity objects, not in the views.
        adapter =object : RecyclerAdapter<CancelEntity>(R.layout.adapter_text){
            override fun onAchieveHolder(holder: RecyclerHolder, position: Int) {
                val item=holder.itemView
                val data=datas.get(position)
                item.findViewById<TextView>(R.id.tv).text =data.getContent()
                if (data.isCheck){
                    item.findViewById<TextView>(R.id.tv)
                            .setBackgroundResource(R.drawable.shape_rect_stroke_solid_yellow)
                }else{
                    item.findViewById<TextView>(R.id.tv)
                            .setBackgroundResource(R.drawable.shape_rect_stroke_solid_white_66)
                }
            }
        }
        findViewById<MyRecyclerView>(R.id.recycler).layoutManager=
                StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL)
        findViewById<MyRecyclerView>(R.id.recycler).adapter=adapter
        adapter?.setOnItemClickListener(object : RecyclerAdapter.OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {
                // Tapping flips the flag on the entity and redraws the whole list, so options
                // toggle independently and any number can be selected.
                adapter!!.datas[position].isCheck=!adapter!!.datas[position].isCheck
                adapter?.notifyDataSetChanged()
            }
        })
        // This first request uses the default score, so with 5f it asks for level 5.
        presenter.getEvaluateList(score.toInt())

        findViewById<RatingBar>(R.id.ratingBar).rating=score
        findViewById<RatingBar>(R.id.ratingBar).setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
            score =rating
            // toInt truncates, so a half-star value such as 3.5 is treated as 3. Ratings 0 and 1
            // both request level 1 with the same label.
            when(rating.toInt()){
                0->{presenter.getEvaluateList(1)
                    findViewById<TextView>(R.id.evaluate_tv).text="非常失望"}
                1->{presenter.getEvaluateList(1)
                    findViewById<TextView>(R.id.evaluate_tv).text="非常失望"}
                2->{presenter.getEvaluateList(2)
                    findViewById<TextView>(R.id.evaluate_tv).text="失望"}
                3->{presenter.getEvaluateList(3)
                    findViewById<TextView>(R.id.evaluate_tv).text="一般"}
                4->{presenter.getEvaluateList(4)
                    findViewById<TextView>(R.id.evaluate_tv).text="满意"}
                5->{presenter.getEvaluateList(5)
                    findViewById<TextView>(R.id.evaluate_tv).text="非常满意"}
            }
        }

        findViewById<TextView>(R.id.tvEvaluate).setOnClickListener {
            // The submitted score is the raw float from the rating bar, which may be fractional,
            // together with the current note text.
            presenter.evaluate(score,TextUtil.getText(findViewById<EditText>(R.id.etOther)))
        }
        findViewById<EditText>(R.id.etOther).addTextChangedListener(object :TextWatcherAdapter(){
            override fun afterTextChanged(editable: Editable?) {
                // The toast repeats on every edit while the text is at 60 or more characters, and
                // the counter is updated either way.
                if (editable!!.length>=60) showToast(R.string.toast_max_text)
                findViewById<TextView>(R.id.tvNumber).text=editable.length.toString()+"/60"//已输入字数/最大字数 60
            }
        })
    }

    override fun setDriver(entity: DriverEntity) {
        Picasso.with(this).load(entity.avatarUrl).into(findViewById<CircleImageView>(R.id.image))
        findViewById<TextView>(R.id.tvName).text=entity.name
    }

    override fun setEvaluateList(list: List<CancelEntity>) {
        // If initialize has not yet created the adapter, the list is dropped.
        adapter?.datas=list
    }

    var adapter : RecyclerAdapter<CancelEntity>?=null
    var score=5f  //评价分数
}
