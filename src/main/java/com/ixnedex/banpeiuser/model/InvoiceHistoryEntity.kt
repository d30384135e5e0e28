/*
 * Records one submitted invoice request: status, title, content, tax code, remarks, email and
 * postal recipient details, paper or electronic category, total amount and the orders it covers.
 * orderNo and orderDate are parallel lists, and nothing here checks that their sizes match.
 */
package com.ixnedex.banpeiuser.model

/*发票历史*/
class InvoiceHistoryEntity {
    /*发票Id*/
    private var id: String? = null

    fun getId(): String? {
        return this.id
    }

    /*状态 0申请中 1已开票 2开票失败*/
    @JvmField var status: Int = 0

    fun getStatus(): Int {
        return this.status
    }

    /*发票抬头*/
    @JvmField var title: String? = null

    fun getTitle(): String? {
        return this.title
    }

    /*发票内容*/
    @JvmField var content: String? = null

    fun getContent(): String? {
        return this.content
    }

    /*纳税人注册号*/
    @JvmField var taxCode: String? = null

    fun getTaxCode(): String? {
        return this.taxCode
    }

    /*备注*/
    private var remorks: String? = null

    fun getRemorks(): String? {
        return this.remorks
    }

    /*邮箱*/
    @JvmField var email: String? = null

    fun getEmail(): String? {
        return this.email
    }

    /*收件人*/
    @JvmField var userName: String? = null

    fun getUserName(): String? {
        return this.userName
    }

    /*电话*/
    @JvmField var userTel: String? = null

    fun getUserTel(): String? {
        return this.userTel
    }

    /*地址*/
    @JvmField var userAddress: String? = null

    fun getUserAddress(): String? {
        return this.userAddress
    }

    /*发票类型 2--电子 1--纸质*/
    @JvmField var category: Int = 0

    fun getCategory(): Int {
        return this.category
    }

    /*开票总金额*/
    @JvmField var amount: Int = 0

    fun getAmount(): Int {
        return this.amount
    }

    /*订单号*/
    @JvmField var orderNo: List<String>? = null

    fun getOrderNo(): List<String>? {
        return this.orderNo
    }

    /*订单日期*/
    @JvmField var orderDate: List<String>? = null

    fun getOrderDate(): List<String>? {
        return this.orderDate
    }
}
