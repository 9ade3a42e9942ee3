package com.pririrex.exposer.achieve;

/**
 * The monitor type names sent with each UT monitor report.
 */
public final class UtMonitorType {
    public static final String CLICK = "click";
    public static final String EXPOSE = "expose";
    public static final String INTERACT = "interact";
}
