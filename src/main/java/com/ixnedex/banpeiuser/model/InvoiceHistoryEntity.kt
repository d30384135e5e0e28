package com.ixnedex.banpeiuser.model

/*发票历史*/
class InvoiceHistoryEntity {
    /*发票Id*/
    private var id: String? = null

    fun getId(): String? {
        return this.id
    }

    /*状态 0申请中 1已开票 2开票失败*/
    private var status: Int = 0

    fun getStatus(): Int {
        return this.status
    }

    /*发票抬头*/
    private var title: String? = null

    fun getTitle(): String? {
        return this.title
    }

    /*发票内容*/
    private var content: String? = null

    fun getContent(): String? {
        return this.content
    }

    /*纳税人注册号*/
    private var taxCode: String? = null

    fun getTaxCode(): String? {
        return this.taxCode
    }

    /*备注*/
    private var remorks: String? = null

    fun getRemorks(): String? {
        return this.remorks
    }

    /*邮箱*/
    private var email: String? = null

    fun getEmail(): String? {
        return this.email
    }

    /*收件人*/
    private var userName: String? = null

    fun getUserName(): String? {
        return this.userName
    }

    /*电话*/
    private var userTel: String? = null

    fun getUserTel(): String? {
        return this.userTel
    }

    /*地址*/
    private var userAddress: String? = null

    fun getUserAddress(): String? {
        return this.userAddress
    }

    /*发票类型 2--电子 1--纸质*/
    private var category: Int = 0

    fun getCategory(): Int {
        return this.category
    }

    /*开票总金额*/
    private var amount: Int = 0

    fun getAmount(): Int {
        return this.amount
    }

    /*订单号*/
    private var orderNo: List<String>? = null

    fun getOrderNo(): List<String>? {
        return this.orderNo
    }

    /*订单日期*/
    private var orderDate: List<String>? = null

    fun getOrderDate(): List<String>? {
        return this.orderDate
    }
}
