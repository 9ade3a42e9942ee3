package com.velvidex.b.base.clip

/**
 * One row of the cash list: the time and money of a record as the banner wrote them. The detail
 * screen shows the time as given and puts its digits into the order number.
 */
class MCash(val time: String, val money: String) {
    val dateTime: String
        get() = time

    val dateByLong: String
        get() = time.filter { it.isDigit() }
}
