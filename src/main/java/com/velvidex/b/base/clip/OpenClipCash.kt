package com.velvidex.b.base.clip

/** Told when a cash banner is tapped, with the records as a JSON array of {"time","money"}. */
fun interface OpenClipCash {
    fun onClickOpen(jsonArray: String)
}
