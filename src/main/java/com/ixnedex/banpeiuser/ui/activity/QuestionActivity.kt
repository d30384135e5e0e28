/*
 * Shows one help-centre question passed in through the launching Intent and lets the user rate it
 * once, either as solved or as unsolved with reasons. initialize calls three setup steps in a
 * fixed order: initView copies the "id" extra into questId, initData uses questId to fetch the
 * unsolved reasons into solveReason, and initDialog builds the dialog that fills up to six
 * checkboxes from solveReason. Both rating paths end in addCustomerCenterQuestionReocrd. The
 * shared isUses flag lets only one rating through, unless the request fails.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.belsara.http.UseCase
import com.belsara.model.BaseEntity
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.main.bean.UnsolvedReason
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.ly.genjidialog.GenjiDialog
import com.ly.genjidialog.listener.ViewConvertListener
import com.ly.genjidialog.other.DialogGravity
import com.ly.genjidialog.other.ViewHolder
import com.sky.ErrorMes
import com.sky.api.OnRequestCallback
import com.sky.base.BaseNoPActivity
import com.sky.utils.LogUtils
import com.sky.utils.ToastUtils
import io.reactivex.Observable

class QuestionActivity : BaseNoPActivity() {

    /**
     * Both rating paths set this to true and both click handlers check it. Only onFail of the
     * record request sets it back to false.
     */
    var isUses = false
    /**
     * Stays null until initDialog runs. The unsolved click handler and both record callbacks
     * dereference it with !!, so initDialog must run before any of them.
     */
    var genji: GenjiDialog? = null
    /**
     * Holds the texts of the checked reasons in the order they were checked. It is created in
     * convertView, so no checkbox listener can reach it before then.
     */
    lateinit var list:MutableList<String>
    var questId:String = ""
    /**
     * Starts empty and is replaced only when the reason request succeeds. The dialog reads its
     * size to decide how many boxes to fill.
     */
    var  solveReason: List<String> = ArrayList()

    override fun getLayoutResId(): Int {
        return R.layout.activity_question
    }



    override fun initialize() {
        super.initialize()
        // initView must come before initData because initData sends questId, which initView fills
        // from the Intent.
        initView()
        initData()
        initDialog()


    }

//    initView 主要初始化控件
    fun initView(){
        ImmersionBarUtils(R.color.two_fragmen,R.id.toolbar,R.color.two_fragmen)
        baseTitle.centerTitle="问题详情"

        var title=intent.getStringExtra("title")
        var content=intent.getStringExtra("content")
        var id =intent.getStringExtra("id")
        // questId keeps the empty default only until this line runs. Both requests send whatever
        // value it holds at that point.
        questId=id
        var questTitleTv=findViewById(R.id.question_title_tv) as TextView
        questTitleTv.setText(title)
        var questContentTv=findViewById(R.id.question_content_tv) as TextView
        questContentTv.setText(content)
        //控制活动问题是否解决
        (findViewById<View>(R.id.question_no_user) as RelativeLayout).setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                // The dialog opens only while no rating is recorded. After a rating, this handler
                // shows the "already rated" toast instead.
                if (!isUses){
                    genji!!.showOnWindow(getSupportFragmentManager(), DialogGravity.CENTER_BOTTOM, R.style.BottomTransAlphaAcceAnimation)
                }else{
                    ToastUtils.showShort(this@QuestionActivity,"您已经评价过了")
                }
            }

        })
        (findViewById<View>(R.id.question_user) as RelativeLayout).setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                if (!isUses){
                    // Tapping "solved" marks the question as rated and sends the solved record.
                    // The "unsolved" dialog is blocked afterwards.
                    isUses=true
                    (findViewById<View>(R.id.question_user_img) as ImageView).setImageDrawable(resources.getDrawable(R.mipmap.user_customer_heart_red_icon))
                    // The solved record carries an empty reason text.
                    addCustomerCenterQuestionReocrd(questId,"",true)
                }else{
                    ToastUtils.showShort(this@QuestionActivity,"您已经评价过了")
                }
            }
        })

    }
//   initData 主要初始化数据 与请求网络获取数据
    fun initData(){
        //获取未解决的原因
        GetCustomerCenterUnsolvedReason(questId)
    }

    /**
     * Sets the dialog to use quesion_dialog at full width and content height. The views inside are
     * bound later, in convertView, not here.
     */
    fun initDialog(){
        genji = GenjiDialog();
        var diaOption=genji!!.getDialogOptions();
        diaOption.layoutId=R.layout.quesion_dialog
        diaOption.width=WindowManager.LayoutParams.MATCH_PARENT
        diaOption.height=WindowManager.LayoutParams.WRAP_CONTENT

        diaOption.setConvertListener(object : ViewConvertListener(){
            override fun convertView(holder: ViewHolder, dialog: GenjiDialog) {
                // The confirm handler sets this when any box is checked. Nothing in this binding
                // clears it again, so once true it stays true while this binding's views are in
                // use.
                var istrue=false
                // Each run of convertView starts a new list, which drops the selections made in
                // any earlier binding.
                list= mutableListOf()
//              确认按钮
                var questConfire:TextView = holder?.getView(R.id.question_confire)as TextView
//              取消按钮
                var questCancle:TextView=holder?.getView(R.id.question_cancle) as TextView
//              其他
                var questShits:TextView=holder?.getView(R.id.question_shits) as TextView


                var questOne:CheckBox=holder?.getView(R.id.question_1) as CheckBox
                var questTow:CheckBox=holder?.getView(R.id.question_2) as CheckBox
                var questThree:CheckBox=holder?.getView(R.id.question_3) as CheckBox
                var questFour:CheckBox=holder?.getView(R.id.question_4) as CheckBox
                var questFive:CheckBox=holder?.getView(R.id.question_5) as CheckBox
                var questSix:CheckBox=holder?.getView(R.id.question_6) as CheckBox
                // Maps the reason count onto the six boxes. For example, with 3 reasons, indexes
                // 0, 1 and 2 go to boxes 1, 2 and 4, and boxes 3, 5 and 6 are left as they are. A
                // size of 0 or above 6 matches no branch, so no box gets text. That happens when
                // the reason request has not yet succeeded at the time this runs.
                when(solveReason.size){
                    1->{
                        questOne.text= solveReason.get(0).toString()
                        questOne.visibility=View.VISIBLE

                    }
                    2->{
                        questOne.text= solveReason.get(0).toString()
                        questFour.text= solveReason.get(1).toString()
                        questOne.visibility=View.VISIBLE
                        questFour.visibility=View.VISIBLE

                    }
                    3->{
                        questOne.text= solveReason.get(0).toString()
                        questTow.text= solveReason.get(1).toString()
                        questFour.text= solveReason.get(2).toString()
                        questOne.visibility=View.VISIBLE
                        questTow.visibility=View.VISIBLE
                        questFour.visibility=View.VISIBLE

                    }
                    4->{

                        questOne.text= solveReason.get(0).toString()
                        questTow.text= solveReason.get(1).toString()
                        // With four reasons, index 3 goes to box 4 and index 2 goes to box 5, so
                        // box 5 shows the third reason.
                        questFour.text= solveReason.get(3).toString()
                        questFive.text= solveReason.get(2).toString()
                        questOne.visibility=View.VISIBLE
                        questTow.visibility=View.VISIBLE
                        questFour.visibility=View.VISIBLE
                        questFive.visibility=View.VISIBLE
                    }
                    5->{
                        questOne.text= solveReason.get(0).toString()
                        questTow.text= solveReason.get(1).toString()
                        questThree.text= solveReason.get(2).toString()
                        questFour.text= solveReason.get(3).toString()
                        questFive.text= solveReason.get(4).toString()
                        questOne.visibility=View.VISIBLE
                        questTow.visibility=View.VISIBLE
                        questThree.visibility=View.VISIBLE
                        questFour.visibility=View.VISIBLE
                        questFive.visibility=View.VISIBLE

                    }
                    6->{
                        questOne.text= solveReason.get(0).toString()
                        questTow.text= solveReason.get(1).toString()
                        questThree.text= solveReason.get(2).toString()
                        questFour.text= solveReason.get(3).toString()
                        questFive.text= solveReason.get(4).toString()
                        questSix.text= solveReason.get(5).toString()
                        questOne.visibility=View.VISIBLE
                        questTow.visibility=View.VISIBLE
                        questThree.visibility=View.VISIBLE
                        questFour.visibility=View.VISIBLE
                        questFive.visibility=View.VISIBLE
                        questSix.visibility=View.VISIBLE
                    }
                }

                // Each checkbox listener keeps list in step with its box. Checking appends the box
                // text, and unchecking removes the first entry equal to that text.
                questOne.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(p0: View?) {
                        if (questOne.isChecked()){
                            list.add(questOne.text.toString())
                        }else{
                            list.remove(questOne.text.toString())

                        }
                    }

                })
                questTow.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(p0: View?) {
                        if (questTow.isChecked()){
                            list.add(questTow.text.toString())
                        }else{
                            list.remove(questTow.text.toString())
                        }
                    }

                })
                questThree.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(p0: View?) {

                        if (questThree.isChecked){
                            list.add(questThree.text.toString())
                        }else{
                            list.remove(questThree.text.toString())
                        }
                    }
                })
                questFour.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(p0: View?) {

                        if (questFour.isChecked){
                            list.add(questFour.text.toString())
                        }else{
                            list.remove(questFour.text.toString())
                        }
                    }
                })
                questFive.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(p0: View?) {

                        if (questFive.isChecked){
                            list.add(questFive.text as String)
                        }else{
                            list.remove(questFive.text.toString())
                        }
                    }
                })
                questSix.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(p0: View?) {

                        if (questSix.isChecked){
                            list.add(questSix.text as String)
                        }else{
                            list.remove(questSix.text.toString())
                        }
                    }
                })


                questConfire.setOnClickListener(object: View.OnClickListener{

                    // The form is accepted when at least one box is checked or the questShits text
                    // is not empty. Otherwise a toast asks the user to choose at least one.
                    override fun onClick(p0: View?) {

                       //确认按钮
                        if (questOne.isChecked){
                            istrue=true
                        }
                        if (questTow.isChecked){
                            istrue=true
                        }
                        if (questThree.isChecked){
                            istrue=true
                        }
                        if (questFour.isChecked){
                            istrue=true
                        }
                        if (questFive.isChecked){
                            istrue=true
                        }
                        if (questSix.isChecked){
                            istrue=true
                        }
                        if (istrue||questShits.text.length>0){
                            // Entries are joined with no separator, and the questShits text is
                            // added last. For example, list ["A","B"] with other text "C" gives
                            // "ABC".
                            var conts:String=""
                            for (str in list){
                                LogUtils.d("MutableList"+str.toString())
                                conts+=str.toString()
                            }
                            conts+=questShits.text.toString()
                            // The dialog is closed before the request starts. The record callbacks
                            // also call genji.dismiss() once the request ends.
                            dialog.dismiss()
                            // The vote is locked before the request goes out. A failed request
                            // clears isUses so the vote can be sent again.
                            isUses=true
                            (findViewById<View>(R.id.question_no_user_img) as ImageView).setImageDrawable(resources.getDrawable(R.mipmap.user_customer_heart_break_red_icon))

                            // The false flag records this as the unsolved answer. The solved tap
                            // sends true.
                            addCustomerCenterQuestionReocrd(questId,conts,false)

                        }else{
                            ToastUtils.showShort(this@QuestionActivity,"请您至少选择一个。")

                        }
                    }
                })

                // Cancel only closes the dialog. isUses, list and the box states stay as they are.
                questCancle.setOnClickListener(object: View.OnClickListener{
                    override fun onClick(p0: View?) {
                        dialog.dismiss()
                    }
                })

            }
        })

    }
    /**
     * Sends the question id, the reason text and the solved flag through HttpUtils, wrapped in a
     * UseCase. Success and failure both dismiss genji and show a toast.
     */
    fun addCustomerCenterQuestionReocrd(quesId:String,cont: String,isUse:Boolean){
        object : UseCase<BaseEntity>(){
            public override fun buildObservable(): Observable<BaseEntity> {
                // isUse is true for the solved tap and false for the unsolved dialog. cont is
                // empty for the solved tap.
                return HttpUtils.getInstance().AddCustomerCenterQuestionReocrd(quesId,cont,isUse)
            }
        }.subscribe(object : OnRequestCallback<BaseEntity>{
            override fun onSuccess(data: BaseEntity?) {
                LogUtils.d("QuestionA"+data)
                genji!!.dismiss()
                // The toast shows the msg field that the server returned in the BaseEntity.
                ToastUtils.showShort(this@QuestionActivity,data!!.msg)

            }

            override fun onFail(error: ErrorMes?) {
                genji!!.dismiss()
                LogUtils.d("error="+error)
                // Clearing the flag lets either button send a rating again. The heart image set
                // before the request is not reset here.
                isUses=false
                ToastUtils.showShort(this@QuestionActivity,"提交失败，请重试")
            }
        })
    }
//   获取未解决的原因
    private fun GetCustomerCenterUnsolvedReason(quesId:String) {
        // Fetches the unsolved reasons for quesId. Its result is stored only when the request
        // succeeds.
        object : UseCase<UnsolvedReason>(){
            public override fun buildObservable(): Observable<UnsolvedReason> {
               return  HttpUtils.getInstance().GetCustomerCenterUnsolvedReason(quesId)
            }
        }.subscribe(object : OnRequestCallback<UnsolvedReason>{
            override fun onSuccess(data: UnsolvedReason) {
                // The whole list is replaced. The dialog reads it only when convertView next runs,
                // so later changes do not reach boxes that are already bound.
                solveReason= data.result.unsolvedReason;
                LogUtils.d("solveReason="+solveReason.toString())
            }


            // On failure, solveReason keeps its earlier value, which is empty at first. In that
            // case the dialog fills no reason boxes, and only the questShits text can satisfy the
            // confirm check.
            override fun onFail(error: ErrorMes?) {
                LogUtils.d("error="+error)
            }
        })
    }
}
