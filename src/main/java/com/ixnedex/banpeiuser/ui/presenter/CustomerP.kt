/*
 * Presenter for a help center. When the user is online, getNetCustomerInfo fetches one Bean and
 * sorts its relatedMember items into parallel guess lists (questionType 5) and child rows (other
 * nonzero types). It then sends the last order, the guesses, and four fixed titles with the child
 * rows to the view. question opens QuestionActivity for a 1-based guess position, and setChart
 * opens a web page carrying the user's id.
 */
package com.ixnedex.banpeiuser.ui.presenter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.belsara.http.UseCase
import com.ixnedex.banpeiuser.api.presenter.ICustomerP
import com.ixnedex.banpeiuser.api.view.ICustomerV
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
 *  客服中心
 */
class CustomerP(mContext: Context) : BasePresenter<ICustomerV>(mContext), ICustomerP {

    var userEntity: UserEntity? = null

    /**
     * The three guess lists grow together, with one entry each per questionType 5 item, so the
     * same index refers to one question in all of them.
     */
    var guessDescribeList = mutableListOf<String>() //  猜你想要一级描述
    var guessAnswerList = mutableListOf<String>()// 猜你想要问题描述
    var guessIdList = mutableListOf<String>()// 猜你想要ID

    var titleList = mutableListOf<String>()
    var childData = mutableListOf<ChildData>()

    override fun loadData() {

    }

    override fun setListAdapter() {
        mView.setListAdapterView()
    }

    class GroupData {
        var groupName: String? = "" //父节点名称
        var groupId: Int? = 0 //父节点Id
    }

    //json数据class
    class ChildData {
        var childName: String? = "" //子节点名称
        var childId: Int? = 0 //子节点ID
        var childAnswer: String? = "" //answer
        var id: String? = "" //问题描述ID

    }

    class Details {
        var details: String? = ""
        var detailsId: Int? = 0
    }


    //点击展开自己的-1
    override fun getPlayCorrelation(positon: Int) {

    }

    //点击展开自己的-2
    override fun getSelectCorrelation(position: Int) {

    }

    //点击展开自己的-3
    override fun getCostCorrelation(postion: Int) {

    }

    //点击展开自己的-4
    override fun getInvoiceCorrelation(position: Int) {

    }

    //获取后台猜你想要(猜你想要描述-Id-answer)
    override fun getGuessUThink(position: Int) {

    }

    override fun getNetCustomerInfo() {

        // When usertOnline is false nothing is requested and the view is left unchanged.
        if (usertOnline) {

            //调用客服接口
            object : UseCase<Bean>() {
                override fun buildObservable(): Observable<Bean> {
                    return HttpUtils.getInstance().GetCustomerCenterInfo()
                }
            }.subscribe(object : OnRequestCallback<Bean> {

                override fun onFail(error: ErrorMes?) {
                    ToastUtils.showLong(context, error?.message.toString())
                }

                override fun onSuccess(data: Bean) {

                    if (data.toString().isNotEmpty()) {

                        if (data.result.lastOneOrder != null) {
                            //上次使用订单
                            val lastTime = data.result.lastOneOrder?.bookTime ?: "00"
                            var lastEndAddress = data.result.lastOneOrder?.endAddress ?: "北京市"
                            val lastStartAddress = data.result.lastOneOrder?.starAddress ?: "北京市"

                            // When lastOneOrder is present the view gets it with true, and any
                            // missing field falls back to a fixed string.
                            mView.setLastOneOrder(lastTime, lastEndAddress, lastStartAddress, true)
                        }

                        //猜你想要
                        if (data.result.relatedMember != null) {
                            // The count later passed to setGuessUThink is the size of the whole
                            // relatedMember list, not just the type 5 items collected here.
                            for (i in data.result.relatedMember) {
                                if (i.questionType == 5) {
                                    guessAnswerList.add(i.describe.toString())
                                    // describe goes to guessAnswerList and answer goes to
                                    // guessDescribeList, so question later shows describe as the
                                    // title and answer as the content.
                                    guessDescribeList.add(i.answer.toString()) // 问题描述
                                    guessIdList.add(i.id.toString())
                                }
                            }
                        }

                        //设置猜你想要
                        mView.setGuessUThink(guessAnswerList, guessDescribeList,
                                data.result.relatedMember?.size ?: 0)

                        //记录子cell数据
                        for (i in data.result.relatedMember.orEmpty()) {
                            // Type 0 items are skipped and type 5 items already went to the guess
                            // lists; every other item becomes a child row.
                            if (i.questionType != 5 && i.questionType != 0) {
                                val data = ChildData()
                                data.childName = i.describe.toString()
                                data.childAnswer = i.answer // 问题描述
                                data.childId = i.questionType
                                data.id = i.id

                                childData!!.add(data)
                            }
                        }

                        //设置listView
                        setListAdapter()

                        // None of the lists are cleared first, so each successful fetch appends
                        // again; two fetches leave eight titles.
                        titleList.add("支付相关")
                        titleList.add("查询相关")
                        titleList.add("费用相关")
                        titleList.add("发票相关")

                        //设置ListViewData
                        mView.setListAdaData(titleList, childData)

                    }

                }

            })

        }


    }


    fun question(position: Int) {


        // Returns without navigating until a fetch has filled the guess lists.
        if (guessDescribeList.isEmpty() || guessAnswerList.isEmpty()) {
            return
        }

        val intent = Intent(context, QuestionActivity::class.java)

        //遍历获取猜你想要数据
        val bundle = Bundle()
        // position is 1-based, so position 1 reads index 0. A position of 0, or one past the list
        // size, throws IndexOutOfBoundsException.
        bundle.putString("title", guessAnswerList[position - 1])// 标题
        bundle.putString("content", guessDescribeList[position - 1])// 内容
        bundle.putString("id", guessIdList[position - 1])// ID
        intent.putExtras(bundle)
        JumpAct.jumpActivity(context, intent)

    }


    //上桥客服 百度客服
    fun setChart() {
        setShangQiao()
    }

    //上桥
    private fun setShangQiao() {
        // If userEntity is null, string concatenation appends the text null as the cw value.
        val uri = Uri.parse(HttpUrl.BAI_DU_SHANG_QIAO + "&cw=" + userEntity?.id)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        context.startActivity(intent)
    }
}
