/*
 * Ignores repeated clicks using process-wide state in the companion object. A click counts as a
 * repeat when its button id matches the last accepted click and it comes within 3000 ms of that
 * click.
 */
package com.ixnedex.banpeiuser.utils

import android.content.Context

class ButtonUtils {
    companion object {
        private var DIFF: Long = 3000;
        private var lastClickTime: Long = 0;
        private var lastButtonId = -1;

        fun isFastDoubleClick(context: Context): Boolean {
            return isFastDoubleClick(context, -1, DIFF);
        }

        fun isFastDoubleClick(context: Context, buttonId: Int): Boolean {
            return isFastDoubleClick(context, buttonId, DIFF);
        }

        private fun isFastDoubleClick(context: Context, buttonId: Int, diff: Long): Boolean {
            val time = System.currentTimeMillis();
            val timeD = time - lastClickTime;
            // With id 5 accepted at t=1000, a click at t=2500 returns true and keeps the old
            // state, while one at t=4100 (3100 ms later) is accepted.
            if (lastButtonId == buttonId && lastClickTime > 0 && timeD < diff) {
                return true;
            }
            lastClickTime = time;
            lastButtonId = buttonId;
            return false;
        }

    }
}
