/*
 * Builds a token, a timestamp in seconds and an MD5 sign once, at construction.
 */
package com.ixnedex.banpeiuser.model.params

import com.ixnedex.banpeiuser.MyApplication
import com.sky.utils.MD5Utils

class DefaultParams {
    val token: String
    val time: Long //当前时间得时间戳
    val sign: String //签名字符串
    private var key = "YOUR_API_KEY" //接口秘钥

    init {
        token = MyApplication.instance.getObject("token", "")!! as String
        // Integer division turns milliseconds into whole seconds, so 1234567890123 becomes
        // 1234567890.
        time = System.currentTimeMillis() / 1000
        sign = MD5Utils.encrypt("key=$key&time=$time&token=$token")!!
    }

    companion object {
        /**
         * Returns a new instance on every access, so each caller gets a fresh time and sign.
         */
        val instance: DefaultParams
            get() = DefaultParams()
    }
}
