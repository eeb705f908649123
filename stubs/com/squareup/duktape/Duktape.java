// Stand-in for duktape-android (com.squareup.duktape, served, but its engine is native code that runs
// only on Android devices): a JavaScript engine that evaluates a script and hands back its value as
// Java (null, Boolean, Double or String; other values as their string form). This one hands the
// script to Rhino (org.mozilla.javascript) in interpreted mode. Create, evaluate and close it on one
// thread, as the crawler's Javascript step does.
package com.squareup.duktape;

import java.io.Closeable;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public final class Duktape implements Closeable {
    private final Context context;
    private final Scriptable scope;

    private Duktape() {
        context = Context.enter();
        context.setOptimizationLevel(-1);
        scope = context.initStandardObjects();
    }

    public static Duktape create() {
        return new Duktape();
    }

    public Object evaluate(String script, String fileName) {
        Object value = context.evaluateString(scope, script, fileName, 1, null);
        if (value == null || value instanceof Undefined || value == Context.getUndefinedValue()) {
            return null;
        }
        if (value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return Context.toString(value);
    }

    public Object evaluate(String script) {
        return evaluate(script, "?");
    }

    @Override
    public void close() {
        Context.exit();
    }
}
