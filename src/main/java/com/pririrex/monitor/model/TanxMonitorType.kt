package com.pririrex.monitor.model

/**
 * The monitor kinds. One instance per kind, so callers compare by identity; of() maps a stored
 * name back to its instance.
 */
class TanxMonitorType private constructor(val name: String) {

    override fun toString(): String = name

    companion object {
        val CLICK = TanxMonitorType("click")
        val EXPOSE = TanxMonitorType("expose")
        val INTERACT = TanxMonitorType("interact")

        fun of(name: String?): TanxMonitorType? = listOf(CLICK, EXPOSE, INTERACT).firstOrNull { it.name == name }
    }
}
