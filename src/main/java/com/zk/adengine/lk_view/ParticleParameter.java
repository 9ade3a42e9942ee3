package com.zk.adengine.lk_view;

import com.zk.adengine.lk_expression.Expression;

/**
 * The settings particles move by: range in pixels, and spread, speed and decay expressions.
 */
public class ParticleParameter {
    public int range;
    public Expression spreadFactor;
    public Expression speed;
    public Expression decay;
}
