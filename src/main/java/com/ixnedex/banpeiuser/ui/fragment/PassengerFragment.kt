/*
 * Shows the referral screen: bonus totals, share actions, a cash-out link and a rules page.
 * PassengerFP is created with this fragment as its IPassengerFV view and reports data back through
 * setMyBonus. setMyBonus stores the endorser tel and uniqcode and builds the share link in result.
 * It also writes the total amount, user count and finished-order count into their text views. The
 * click handlers set up in initialize read those fields when tapped, so shares made before
 * setMyBonus has run use the initial empty values.
 */
package com.ixnedex.banpeiuser.ui.fragment

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import com.belsara.Carry
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.api.view.IPassengerFV
import com.ixnedex.banpeiuser.model.ArrayEndorser
import com.ixnedex.banpeiuser.model.UserCorrelation
import com.ixnedex.banpeiuser.model.UserEntity
import com.ixnedex.banpeiuser.ui.presenter.PassengerFP
import com.ixnedex.banpeiuser.utils.ActJump
import com.ixnedex.banpeiuser.utils.ShareHelper
import com.sky.base.BaseFragment
import com.sky.utils.ToastUtils
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

class PassengerFragment : BaseFragment<PassengerFP>(),IPassengerFV {

    var userEntity: UserEntity? = null

    /**
     * setTvCode and setTvCodeEnable reach this button through safe calls, so they do nothing while
     * it is null.
     */
    var codeBtn: Button?=null

    /**
     * Full invite link, built in setMyBonus. It is passed to the invite-code screen and to the
     * WeChat moments share.
     */
    var result: String? = ""

    /**
     * Endorser phone from setMyBonus, placed in the mini-program path as endorserTel.
     */
    var sharetel: String? = ""

    /**
     * Endorser unique code from setMyBonus, placed in the mini-program path as uniqCode.
     */
    var shareuniqcode: String? = ""

    override fun setTvCode(text: String) {
        codeBtn?.text=text
    }

    override fun setTvCodeEnable(clickable: Boolean) {
        codeBtn?.isClickable=clickable
    }

    override fun getLayoutResId(): Int = R.layout.passenger_fragment_new

    override fun creatPresenter(): PassengerFP = PassengerFP(activity!!,this)

    override fun initialize() {
        // Opens the invite-code share screen with result. A toast reports a missing code in the
        // else branch.
        view.findViewById<ImageView>(R.id.passenger_qr_lin).setOnClickListener{
            //分享邀请码
            if(result!=null)
                ActJump.toSharedCode(activity!!,result!!)
            else{
                ToastUtils.showShort(activity,"您没有获取到邀请码")
            }
        }
        // Shares only when Carry.tokens_user is not empty. The page path carries sharetel and
        // shareuniqcode as query parameters.
        view.findViewById<ImageView>(R.id.passenger_share_lin).setOnClickListener{
            //分享小程序页面
            if(!Carry.tokens_user.equals("")) {
                ShareHelper.sendMiniApps(activity, "", "pages/H5/dyr/dyr?endorserTel=" + sharetel + "&uniqCode=" + shareuniqcode)
            }
        }
        // Shares result to WeChat moments. The listener toasts on success and cancel, and ignores
        // start and error.
        view.findViewById<ImageView>(R.id.passenger_share_pengyouquan).setOnClickListener {
            //分享朋友圈
            ShareHelper.shareWXChatFriends(activity,result,object : UMShareListener {
                override fun onStart(p0: SHARE_MEDIA?) {
                }

                override fun onResult(p0: SHARE_MEDIA?) {
                    showToast("分享成功")
                }

                override fun onCancel(p0: SHARE_MEDIA?) {
                    showToast("取消分享")
                }

                override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                }
            })
        }
        view.findViewById<TextView>(R.id.passenger_money_lin).setOnClickListener{
            ActJump.toRecommendPriceCashOut(activity!!)
        }
        // Opens the reward-rules page in the in-app web activity under a fixed title.
        view.findViewById<TextView>(R.id.activity_rule).setOnClickListener {
            ActJump.toWebActivity(activity!!,"奖励规则","http://admin.sample-host.example/a.aspx?id=08857984-e908-47dd-a6c2-2c4483cfc95c")
        }
        // Starts the ViewFlipper cycling through its child views automatically.
        view.findViewById<ViewFlipper>(R.id.filpper).startFlipping()
    }




    override fun setMyBonus(data: ArrayEndorser<UserCorrelation>) {
        sharetel=data.tel

        shareuniqcode=data.uniqcode

        // The base from Carry.getUrl() is joined with no separator added. For tel 100 and uniqcode
        // ab, the suffix is "h5/dyr/index.html?endorserTel=100&uniqCode=ab".
        result=Carry.getUrl() +"h5/dyr/index.html?endorserTel="+data.tel+"&uniqCode="+data.uniqcode

        val totalAmountView=view.findViewById<TextView>(R.id.totalAmount_text)
        // Counts and amount are shown with toString, with no number formatting applied.
        totalAmountView.text=data.totalAmount.toString()

        val userCountView=view.findViewById<TextView>(R.id.userCount_text)
        userCountView.text=data.userCount.toString()

        val finishedOrderCountView=view.findViewById<TextView>(R.id.finishedOrderCount_text)
        finishedOrderCountView.text=data.finishedOrderCount.toString()
    }

}
