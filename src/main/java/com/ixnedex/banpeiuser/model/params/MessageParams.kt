/*
 * Message page query that defaults to page 1, page size 10 and categary 1.
 */
package com.ixnedex.banpeiuser.model.params

class MessageParams {
        private var page: Int = 1
        private val pageSize: Int = 10

        /**
         * 消息类型
         */
        private var categary: Int = 1
    }
