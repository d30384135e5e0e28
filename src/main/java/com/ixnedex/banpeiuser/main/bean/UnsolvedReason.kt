package com.ixnedex.banpeiuser.main.bean

import com.belsara.model.BaseEntity

/**
 * The reasons a user can give when an answer did not solve the question.
 */
class UnsolvedReason : BaseEntity() {
    var result: ResultBean = ResultBean()

    class ResultBean {
        // Stays an empty list, not null, when the answer has no reasons.
        var unsolvedReason: List<String> = ArrayList()
    }
}
