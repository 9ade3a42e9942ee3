/*
 * Keeps one Variable per name and creates it on first lookup, applier registration or assignment.
 * Each method holds the cache's lock. Reads of screen_height and screen_width come from the
 * context while it reports a nonzero size. Writes are made on the context's worker thread, and
 * calls from other threads are posted to its handler.
 */
package com.zk.adengine.lk_variable;

import com.zk.adengine.lk_sdk.EngineContext;

import java.util.HashMap;

public class VariableCache {
    public HashMap variables = new HashMap();
    public EngineContext context;

    public VariableCache(EngineContext context) {
        this.context = context;
    }

    public synchronized String getValue(String key) {
        // A zero size falls through to the stored variable of that name.
        if ("screen_height".equals(key) && context.getScreenHeight() != 0) {
            return "" + context.getScreenHeight();
        }
        if ("screen_width".equals(key) && context.getScreenWidth() != 0) {
            return "" + context.getScreenWidth();
        }

        Variable variable = (Variable) variables.get(key);
        if (variable == null) {
            variable = new Variable(context, key);
            addVariable(variable);
        }
        return variable.getValue();
    }

    public synchronized void clear() {
        variables.clear();
    }

    public synchronized void addVariable(Variable variable) {
        // The first registration wins, and a later Variable with the same name is dropped.
        if (variables.get(variable.getName()) == null) {
            variables.put(variable.getName(), variable);
        }
    }

    public synchronized void addApplier(String id, Applier applier) {
        Variable variable = (Variable) variables.get(id);
        if (variable == null) {
            variable = new Variable(context, id);
            addVariable(variable);
        }
        variable.addApplier(applier);
    }

    public synchronized void setValue(final String id, final String value) {
        Runnable runnable = new Runnable() {
            public void run() {
                // The lock is taken again because the runnable may run later on the worker thread,
                // after setValue has returned.
                synchronized (VariableCache.this) {
                    Variable variable = (Variable) variables.get(id);
                    if (variable == null) {
                        variable = new Variable(context, id);
                        addVariable(variable);
                    }
                    variable.setValue(value);
                }
            }
        };

        // Values are applied on the engine's worker thread.
        if (context != null && Thread.currentThread() != this.context.workerThread) {
            this.context.workerHandler.post(runnable);
        } else {
            // With a null context, or when already on the worker thread, the value is set before
            // this call returns.
            runnable.run();
        }
    }

    public synchronized Variable getVariable(String id) {
        return (Variable) variables.get(id);
    }
}
