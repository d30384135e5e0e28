/*
 * Loads a list of cancellation reasons for the city stored under Carry.CITY, shows them as a
 * checkable list, and sends the checked reasons with optional free text to cancel the order whose
 * number comes from extras. loadData fetches the reasons and hands them to setCancelList, which
 * builds the adapter and keeps the same list in cancelEntityList; the tvCancel click passes that
 * field to cancelOrder. Check state lives on the CancelNewEntity objects themselves, so list taps
 * and cancelOrder see the same flags.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.text.Editable
import android.view.View
import com.belsara.Carry
import com.belsara.http.UseCase
import com.belsara.model.ArrayEntity
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.C
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.params.CancelNewEntity
import com.ixnedex.banpeiuser.model.params.CancelParams
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.adapter.RecyclerAdapter
import com.sky.adapter.RecyclerHolder
import com.sky.api.OnRequestCallback
import com.sky.api.TextWatcherAdapter
import com.sky.base.BaseNoPActivity
import com.sky.utils.TextUtil
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_cancel.*

class OrderCancelNewActivity : BaseNoPActivity() {
   internal var orderNo = ""
    var list: List<CancelNewEntity>? = ArrayList()
    // Null until setCancelList runs, and then the same list object the adapter shows, so isCheck
    // toggles from taps are visible here.
    var cancelEntityList: List<CancelNewEntity>?=null
    private var adapter: RecyclerAdapter<CancelNewEntity>? = null
    internal var selectedCancelEntityList: MutableList<CancelNewEntity>? = ArrayList()


    override fun getLayoutResId(): Int = R.layout.activity_cancel

    override fun loadData() {
        // If extras is null, orderNo stays empty and the cancel request still goes out with that
        // empty number.
        orderNo = extras?.toString() ?: ""
        object : UseCase<ArrayEntity<CancelNewEntity>>() {

            override fun buildObservable(): Observable<ArrayEntity<CancelNewEntity>>? {
                return HttpUtils.getInstance().GetOrderDictionaryContentList(getObject(Carry.CITY, "北京市") as String, 1);
            }
        }.subscribe(object : OnRequestCallback<ArrayEntity<CancelNewEntity>> {


            override fun onFail(error: ErrorMes) {
                showToast(error.message)
            }

            override fun onSuccess(data: ArrayEntity<CancelNewEntity>) {
                list = data.result
                // On a null or empty result setCancelList is never called, so no reason can be
                // checked and every cancel tap ends at the toast asking for a reason.
                if (list == null || list!!.isEmpty()) {
                    showToast("请求错误")
                    return
                }
                setCancelList( list!!)
            }


        })
    }

    override fun initialize() {
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        tvNumber.text = "0/60"
        editOther.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable?) {
                // The toast fires once the text reaches 60 characters, but the counter below is
                // still updated, e.g. 12 characters show "12/60".
                if (s!!.length >= 60) {
                    showToast(R.string.toast_max_text);
                }
                tvNumber.text = "${s.length}/60"
            }
        })

        tvCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Reads the field at click time rather than capturing it, so taps made after the
                // reasons load see the loaded list.
                cancelOrder(TextUtil.getText(editOther), cancelEntityList)
            }
        })

        tvNotCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    fun setCancelList(list: List<CancelNewEntity>) {
        adapter = object : RecyclerAdapter<CancelNewEntity>(R.layout.order_cancel_item) {

            override fun onAchieveHolder(holder: RecyclerHolder, position: Int) {
                holder.setText(R.id.order_cancel_text, this.datas[position].content)
                // The icon is chosen from the entity's isCheck flag on every bind, so redrawing
                // after a toggle is enough to update it.
                if (datas[position].isCheck) {
                    holder.setImage(R.id.order_cancel_img, R.mipmap.ic_check)
                } else {
                    holder.setImage(R.id.order_cancel_img, R.mipmap.ic_checknor)
                }
            }
        }
        if (adapter != null){
            adapter!!.setOnItemClickListener(object : RecyclerAdapter.OnItemClickListener{
                override fun onItemClick(view: View?, i: Int) {
                    // Flips the flag on the shared entity itself, then notifyDataSetChanged
                    // redraws every row.
                    if (list[i].isCheck){
                        list[i].isCheck = false
                    }else{
                        list[i].isCheck = true
                    }
                    (adapter as RecyclerAdapter<CancelNewEntity>).notifyDataSetChanged()
                }

            })
        }
        recycler.adapter = adapter
        cancelEntityList = list
        adapter?.datas = list
    }

    fun cancelOrder(text: String, cancelEntityList: List<CancelNewEntity>?) {
        val params = CancelParams()
        params.orderNo = orderNo
        // Before loadData's request has succeeded cancelEntityList is null, so no reason is found.
        selectedCancelEntityList!!.clear()
        for (entity in cancelEntityList.orEmpty()) {
            if (entity.isCheck) {
                selectedCancelEntityList!!.add(entity)
            }
        }
        // Matches are appended to selectedCancelEntityList, which is cleared first, so each tap of
        // tvCancel sends only the reasons checked at that time.
        if (selectedCancelEntityList != null && selectedCancelEntityList!!.size == 0) {
            showToast("请选择取消原因")
            return
        }

        showLoading()
        // The last selected entity and its original content are kept so onFail can undo the text
        // appended below. E.g. with reasons A and B checked and text "late", B is sent as
        // "B,late"; on failure B goes back to "B", so a retry does not send "B,late,late".
        val lastEntity = selectedCancelEntityList!![selectedCancelEntityList!!.size - 1]
        val lastContent = lastEntity.content
        if (selectedCancelEntityList != null) {
            // The free text is appended to the last selected reason
            selectedCancelEntityList!![selectedCancelEntityList!!.size - 1].content =
                    selectedCancelEntityList!![selectedCancelEntityList!!.size - 1].content + "," + text
        }

        params.orderCancelInfoList = selectedCancelEntityList
        object : UseCase<ObjectEntity<*>>() {

            override fun buildObservable(): Observable<ObjectEntity<*>>? {
                return HttpUtils.getInstance().cancelOrder(params)
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<*>> {
            override fun onFail(error: ErrorMes) {
                // Restores the content changed before the request so the next tap starts from the
                // original reason text.
                lastEntity.content = lastContent
                showToast(error.message)
                disLoading()
            }

            override fun onSuccess(data: ObjectEntity<*>) {
                disLoading()
                showToast("取消订单成功")
                // The stored "orderNo" value is cleared only when it matches the order just
                // cancelled; any other stored number is left as is.
                if (orderNo == getObject("orderNo", "") as String) {
                    setObject("orderNo", "")
                }
                // The event goes out before finish, so listeners learn of the cancellation while
                // this screen is closing.
                sendEvent(C.CANCEL)
                finish()
            }


        })

    }
}
