/*
 * Loads the customer-center data for a user who is online and hands it to the view. Questions
 * whose questionType is 5 fill three parallel lists: describe, answer and id, all at the same
 * index. Other non-zero types become ChildData rows shown under four fixed group titles.
 * question(position) later reads the parallel lists to open QuestionActivity, so it finds nothing
 * until getNetCustomerInfo has succeeded. setChart opens an external view whose URL carries the
 * user id.
 */
package com.ixnedex.banpeiuser.ui.presenter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.belsara.http.UseCase
import com.ixnedex.banpeiuser.api.presenter.ICustomerPNew
import com.ixnedex.banpeiuser.api.view.ICustomerVNew
import com.ixnedex.banpeiuser.main.bean.Bean
import com.ixnedex.banpeiuser.model.UserEntity
import com.ixnedex.banpeiuser.ui.activity.QuestionActivity
import com.ixnedex.banpeiuser.utils.http.HttpUrl
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.api.OnRequestCallback
import com.sky.base.BasePresenter
import com.sky.utils.JumpAct
import com.sky.utils.ToastUtils

import io.reactivex.Observable

/**
 * 客户中心
 */
class CustomerPNew(mContext: Context) : BasePresenter<ICustomerVNew>(mContext), ICustomerPNew {

    /**
     * Read only by setShangQiao, where its id becomes the cw query parameter.
     */
    var userEntity: UserEntity? = null

    /**
     * Holds each type-5 item's answer text, despite the name, and is passed to QuestionActivity as
     * "content".
     */
    var guessDescribeList = mutableListOf<String>()//关于你 答案
    //保存二级数据
    class Details {
        var details: String = "" //访客历史活动
        var detailsId: Int? = 0 //访客历史活动id
    }

    override fun setListAdapter() {
        //设置列表adapter 配置
        mView.setListAdapterView()
    }

    override fun loadData() {
    }

    //会员信息
    override fun getNetCustomerInfo() {
        // Returns without a request when getUsertOnline() is false, so the lists stay as they
        // were.
        if (!getUsertOnline()) {
            return
        }
        object : UseCase<Bean>() {
            override fun buildObservable(): Observable<Bean> =
                HttpUtils.getInstance().GetCustomerCenterInfo()
        }.subscribe(object : OnRequestCallback<Bean> {
            override fun onSuccess(data: Bean) {
                if (data.toString().isEmpty()) {
                    return
                }
                if (data.result.lastOneOrder != null) {
                    // Missing fields fall back to "00" for the time and "北京市" for both addresses,
                    // so the view always gets non-null strings.
                    mView.setLastOneOrder(
                        data.result.lastOneOrder?.bookTime ?: "00",
                        data.result.lastOneOrder?.starAddress ?: "北京市",
                        data.result.lastOneOrder?.endAddress ?: "北京市",true
                    )
                }
                if (data.result.relatedMember != null) {
                    // All three lists are appended in the same step, so index i in each refers to
                    // the same question.
                    data.result.relatedMember.forEach {
                        if (it.questionType == 5) {
                            guessAnswerList.add(it.describe.toString())
                            guessDescribeList.add(it.answer.toString())
                            guessIdList.add(it.id.toString())
                        }
                    }
                }
                //设置数据 获取数据角标
                mView.setGuessUThink(guessAnswerList, guessDescribeList, data.result.relatedMember?.size ?: 0)
                //设置二级数据
                data.result.relatedMember?.forEach {
                    // Types 5 and 0 are excluded; every other item keeps its questionType in
                    // childId next to its own id.
                    if (it.questionType != 5 && it.questionType != 0) {//不是关于你的问题
                        childData.add(ChildData().apply {
                            childName = it.describe.toString()
                            childAnswer = it.answer
                            childId = it.questionType
                            id = it.id
                        })
                    }
                }
                //设置列表adapter
                setListAdapter()
                //设置列表项
                titleList.apply {
                    // These four titles are added on each successful response, after the adapter
                    // has been configured.
                    add("支付相关")
                    add("查询相关")
                    add("费用相关")
                    add("发票相关")
                }
                mView.setListAdaData(titleList, childData)
            }

            override fun onFail(error: ErrorMes?) {
                ToastUtils.showLong(context, error?.message.toString())
            }
        })
    }

    override fun getPlayCorrelation(positon: Int) {
    }

    override fun getGuessUThink(position: Int) {
    }

    //关于你 ---问题列表
    var guessIdList = mutableListOf<String>()
    /**
     * Holds each type-5 item's describe text and is passed to QuestionActivity as "title".
     */
    var guessAnswerList = mutableListOf<String>()
    /**
     * position is one-based: position 1 reads index 0 of each list, for example.
     */
    fun question(position: Int) {
        // Returns without opening anything when no type-5 questions have been loaded yet.
        if (guessDescribeList.isEmpty() || guessAnswerList.isEmpty()) {
            return
        }
        val intent = Intent(context, QuestionActivity::class.java)
        val bundle = Bundle()
        bundle.putString("title", guessAnswerList[position - 1])
        bundle.putString("content", guessDescribeList[position - 1])
        bundle.putString("id", guessIdList[position - 1])
        intent.putExtras(bundle)
        JumpAct.jumpActivity(context, intent)
    }

    override fun getSelectCorrelation(position: Int) {
    }

    override fun getCostCorrelation(postion: Int) {
    }

    override fun getInvoiceCorrelation(position: Int) {
    }

    //保存一级数据
    class GroupData {
        var groupName: String = ""
        var groupId: Int? = 0
    }

    //保存二级数据
    class ChildData {
        var childId: Int? = 0
        var childName: String = "" //访客历史活动
        var id: String = ""
        var childAnswer: String = ""
    }

    var titleList = mutableListOf<String>() //列表的组列表
    var childData = mutableListOf<ChildData>() //列表子列表

    fun setChart() {
        setShangQiao()
    }

    /**
     * 商桥
     */
    private fun setShangQiao() {
        // Appends "&cw=" and the user id to the base URL, then hands it to whichever app handles
        // ACTION_VIEW.
        val uri = Uri.parse(HttpUrl.BAI_DU_SHANG_QIAO + "&cw=" + userEntity?.id)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        context.startActivity(intent)
    }
}
