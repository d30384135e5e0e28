/*
 * A shared no-argument action object whose invocation does no work.
 */
package com.ixnedex.banpeiuser.main

internal object MainPCheckDriverAction: () -> Unit {

    override fun invoke() {

    }

}
