/*
 * Holds one template variable's string value and the appliers that follow it. setValue stores the
 * new value, then calls each applier in the order it was added.
 */
package com.zk.adengine.lk_variable;

import com.zk.adengine.lk_sdk.EngineContext;

import java.util.ArrayList;

/**
 * One named template variable. Each new value is handed to the appliers registered on it.
 */
public class Variable {
    public EngineContext context;
    public String name;
    public String value;
    public ArrayList<Applier> appliers = new ArrayList<Applier>();

    public Variable(EngineContext context, String name) {
        this.context = context;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        // The value is stored before the appliers run, so they read the new value back through
        // getValue. Setting an equal value still notifies every applier.
        this.value = value;
        // Iterates a copy, so an applier that adds appliers during the call causes no
        // ConcurrentModificationException. The new appliers are first called on the next set.
        for (Applier applier : new ArrayList<Applier>(appliers)) {
            applier.apply(name, value);
        }
    }

    public void addApplier(Applier applier) {
        appliers.add(applier);
    }
}
