/*
 * Supplies HttpUtils' GetInvoiceRule request as this UseCase's observable, so subscribers receive
 * its ObjectEntity<String> response unchanged.
 */
package com.ixnedex.banpeiuser.ui.activity

import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.utils.http.HttpUtils

import io.reactivex.Observable

/**
 * 获取开票规则
 */
class InvoiceRuleUseCase : UseCase<ObjectEntity<String>>() {

    override fun buildObservable(): Observable<ObjectEntity<String>> {
        return HttpUtils.getInstance().GetInvoiceRule()
    }
}
