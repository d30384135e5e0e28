/*
 * Holds one lazily created shared instance; the class has no other behavior yet.
 */
package com.ixnedex.banpeiuser.utils

class ShareWeiXinHelper {

    companion object {

        val intstance by lazy {
            ShareWeiXinHelper()
        }

    }


}
