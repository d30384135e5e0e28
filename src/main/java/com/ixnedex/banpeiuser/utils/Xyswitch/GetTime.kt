/*
 * Formats today's date, shifted by a number of days, as year-month-day text.
 */
package com.ixnedex.banpeiuser.utils.Xyswitch

import com.sky.utils.LogUtils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 获取相对今天偏移 distanceDay 天的日期
 */
fun getOldDate(distanceDay: Int): String {
    val dft = SimpleDateFormat("yyyy-MM-dd")
    val beginDate = Date()
    val date = Calendar.getInstance()
    date.setTime(beginDate)
    // Calendar is lenient by default, so the day can pass the month end, e.g. Jan 30 plus 5 gives
    // Feb 4.
    date.set(Calendar.DATE, date.get(Calendar.DATE) + distanceDay)
    var endDate: Date? = null
    try {
        endDate = dft.parse(dft.format(date.getTime()))
    } catch (e: ParseException) {
        e.printStackTrace()
    }

    // If parsing failed, endDate is still null when it is formatted here.
    LogUtils.d("前7天==" + dft.format(endDate))
    return dft.format(endDate)


}
