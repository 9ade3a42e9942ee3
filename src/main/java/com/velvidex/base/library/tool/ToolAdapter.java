package com.velvidex.base.library.tool;

/**
 * 适配 {@link ToolAdapter}
 */
public abstract class ToolAdapter {
}
