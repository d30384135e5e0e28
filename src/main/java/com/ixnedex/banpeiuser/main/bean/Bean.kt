package com.ixnedex.banpeiuser.main.bean

import com.belsara.model.BaseEntity

/**
 * The customer center answer: the last order and the frequent questions.
 */
class Bean : BaseEntity() {
    /**
     * These defaults keep result and its list non-null when the answer leaves them out.
     */
    var result: ResultBean = ResultBean()

    class ResultBean {
        var lastOneOrder: LastOneOrder? = null
        var relatedMember: List<RelatedMemberBean> = ArrayList()
    }

    class RelatedMemberBean {
        var questionType: Int = 0
        var describe: String? = null
        var answer: String = ""
        var id: String = ""
    }
}
