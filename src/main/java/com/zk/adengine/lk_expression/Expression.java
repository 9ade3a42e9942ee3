/*
 * Evaluates an attribute's numeric text with a recursive descent parser: sum handles + and -,
 * product handles *, / and %, and unary handles minus, parentheses, #variables and literals. All
 * of them advance the cursor pos, which belongs to the instance. The constructor evaluates the
 * text once and, unless live, registers the expression as an applier on each variable the text
 * names. A later change to any of those variables calls apply, which evaluates the whole text
 * again and passes the result to the bound view.
 */
package com.zk.adengine.lk_expression;

import com.zk.adengine.lk_sdk.EngineContext;
import com.zk.adengine.lk_variable.Applier;
import com.zk.adengine.lk_view.ContainerView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A numeric expression of a template attribute: numbers, variables written #name, + - * / %,
 * unary minus and parentheses, for example "#screen_width/2 - 10". A variable that is unset or
 * not a number counts as 0.
 *
 * With live set the value is evaluated on every getValue; otherwise it is kept and evaluated
 * again when a variable it uses changes. A bound view gets onValueChanged(name, value) when it is
 * bound and after each change.
 */
public class Expression implements Applier {
    /**
     * This pattern is used only to find the variables to register. A name that appears twice
     * registers the expression twice, so one change to that variable runs apply twice.
     */
    public static final Pattern VARIABLE = Pattern.compile("#([A-Za-z_][A-Za-z0-9_.]*)");

    public EngineContext context;
    public String name;
    public String text;
    public float value;
    public ContainerView view;
    public boolean live;

    // Parser state of one evaluation.
    private int pos;

    /**
     * A missing or empty text keeps defaultValue. Text that does not parse throws
     * IllegalArgumentException.
     */
    public Expression(EngineContext context, String name, String text, float defaultValue, ContainerView view, boolean live) {
        this.context = context;
        this.name = name;
        this.text = text == null || text.trim().isEmpty() ? null : text;
        this.view = view;
        this.live = live;
        value = defaultValue;
        if (this.text == null) {
            return;
        }
        // A parse error is an IllegalArgumentException, and it propagates out of the constructor.
        // ContainerView.parseContainer catches it and fails the element.
        value = evaluate();
        // A live expression registers as no applier, because getValue evaluates it anew on every
        // call.
        if (live) {
            return;
        }
        Matcher m = VARIABLE.matcher(this.text);
        while (m.find()) {
            context.variables.addApplier(m.group(1), this);
        }
    }

    /**
     * Pushes the current value at once, so the view does not wait for the first variable change.
     */
    public void bindView(ContainerView view) {
        this.view = view;
        view.onValueChanged(name, getValue());
    }

    public float getValue() {
        if (live && text != null) {
            return evaluate();
        }
        return value;
    }

    @Override
    public void apply(String variable, String newValue) {
        // The variable and newValue arguments are not used. evaluate reads every variable again,
        // so an expression such as "#a+#b" sees both current values.
        value = evaluate();
        if (view != null && name != null) {
            view.onValueChanged(name, getValue());
        }
    }

    /**
     * pos is shared by every parse method of this instance, and synchronized keeps two threads
     * from moving the one cursor at the same time.
     */
    public final synchronized float evaluate() {
        pos = 0;
        float result = sum();
        skipSpaces();
        // Catches trailing text. For "2 3", the parse stops after "2" and skips the space, so pos
        // is 2 while the length is 3, and the text is rejected.
        if (pos != text.length()) {
            throw new IllegalArgumentException("bad expression: " + text);
        }
        return result;
    }

    /**
     * The loop makes the operators left-associative: "10-4-3" is (10-4)-3 = 3.
     */
    private float sum() {
        float result = product();
        while (true) {
            if (eat('+')) {
                result += product();
            } else if (eat('-')) {
                result -= product();
            } else {
                return result;
            }
        }
    }

    /**
     * Called from sum, so * / % bind tighter than + and -: "2+3*4" gives 14.
     */
    private float product() {
        float result = unary();
        while (true) {
            if (eat('*')) {
                result *= unary();
            } else if (eat('/')) {
                // Float division never throws: "#w/0" gives Infinity, and % by 0 gives NaN.
                result /= unary();
            } else if (eat('%')) {
                result %= unary();
            } else {
                return result;
            }
        }
    }

    private float unary() {
        if (eat('-')) {
            // Recursion allows a repeated sign: "--5" gives 5.
            return -unary();
        }
        if (eat('(')) {
            float result = sum();
            if (!eat(')')) {
                throw new IllegalArgumentException("missing ) in " + text);
            }
            return result;
        }
        if (eat('#')) {
            int start = pos;
            // A name runs over letters, digits, '_' and '.'. It stops at the first other
            // character, such as a space or an operator.
            while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_' || text.charAt(pos) == '.')) {
                pos++;
            }
            if (start == pos) {
                throw new IllegalArgumentException("missing variable name in " + text);
            }
            return number(context.variables.getValue(text.substring(start, pos)));
        }
        int start = pos;
        // Only digits and dots are scanned, so "1.2.3" passes the scan. Float.parseFloat then
        // throws NumberFormatException, which is a subclass of IllegalArgumentException.
        while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
            pos++;
        }
        if (start == pos) {
            throw new IllegalArgumentException("bad expression: " + text);
        }
        return Float.parseFloat(text.substring(start, pos));
    }

    private static float number(String s) {
        try {
            // Both a missing value and a value that is not a number read as 0, so "#unset+1" gives
            // 1.
            return s == null ? 0 : Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Spaces are skipped before each token. Only the ' ' character counts, so a tab in the text
     * makes it fail to parse.
     */
    private boolean eat(char c) {
        skipSpaces();
        if (pos < text.length() && text.charAt(pos) == c) {
            pos++;
            return true;
        }
        return false;
    }

    private void skipSpaces() {
        while (pos < text.length() && text.charAt(pos) == ' ') {
            pos++;
        }
    }
}
