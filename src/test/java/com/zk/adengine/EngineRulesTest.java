/*
 * Robolectric tests of the template's building blocks, run without rendering: Expression
 * evaluation, UnlockPath interpolation, and the parse() methods of UnlockPath, Trigger and
 * BinderParser. setUp builds one EngineContext with an AdSdk proxy that records every call. This
 * lets the commands a Trigger runs be checked through calls. parser() hands each parse() a pull
 * parser that is already on the element's start tag.
 */
package com.zk.adengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Xml;

import com.zk.adengine.lk_command.Trigger;
import com.zk.adengine.lk_expression.Expression;
import com.zk.adengine.lk_interfaces.AdSdk;
import com.zk.adengine.lk_sdk.EngineContext;
import com.zk.adengine.lk_unlock.UnlockPath;
import com.zk.adengine.lk_variable.BinderParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The rules the template's jobs rest on: expressions, the unlock path, and the element parsers.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineRulesTest {
    EngineContext engine;
    List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() {
        AdSdk sdk = (AdSdk) Proxy.newProxyInstance(AdSdk.class.getClassLoader(), new Class[]{AdSdk.class},
                (proxy, method, args) -> {
                    // Each call is kept as its name and its first argument, as in onEvent:done or
                    // vibrate:40.
                    calls.add(method.getName() + ":" + args[0]);
                    return null;
                });
        engine = new EngineContext(RuntimeEnvironment.getApplication(), "/nowhere", sdk, null);
    }

    /**
     * The first next() moves from START_DOCUMENT to the root START_TAG, which is where every
     * parse() here expects to begin.
     */
    static XmlPullParser parser(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        parser.next();
        return parser;
    }

    /**
     * A live expression, with null in the name slot and 0 as the default.
     */
    float eval(String text) {
        return new Expression(engine, null, text, 0, null, true).getValue();
    }

    @Test
    public void expressionsKeepPrecedenceParenthesesAndSigns() {
        // *, / and % bind tighter than + and - and run left to right: 2 + 12 - (3 % 4) = 2 + 12 -
        // 3 = 11.
        assertEquals(11f, eval("2 + 3 * 4 - 6 / 2 % 4"), 0);
        // Unary minus applies to a group and to a literal alike: -3 times -2 is 6.
        assertEquals(6f, eval("-(1 + 2) * -2"), 0);
        // Division is done in floats, so 5/2 gives 2.5 rather than 2.
        assertEquals(2.5f, eval("5/2"), 0);
        // Blank text falls back to the default, here 7.
        assertEquals(7f, new Expression(engine, null, "  ", 7, null, false).getValue(), 0);
    }

    @Test
    public void expressionVariablesCountAsZeroUntilSetToANumber() {
        // An unset variable counts as 0, so the result is 1.
        assertEquals(1f, eval("#unset + 1"), 0);
        engine.setVariable("word", "abc");
        // A value that is not a number also counts as 0.
        assertEquals(0f, eval("#word"), 0);
        // #screen_width is answered from engine.screenWidth rather than from the variable of that
        // name: 720 / 2 = 360, although the variable holds 999.
        engine.setVariable("screen_width", "999");
        engine.screenWidth = 720;
        assertEquals(360f, eval("#screen_width / 2"), 0);
    }

    @Test
    public void badExpressionsThrow() {
        // Each text is malformed in a different way; fail() reports any text that parsed without
        // throwing.
        for (String text : new String[]{"1 +", "(1 + 2", "# + 1", "2 3", "1..2"}) {
            try {
                eval(text);
                fail(text);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void aKeptExpressionFollowsItsVariablesAndALiveOneReadsThemEachTime() {
        engine.setVariable("a", "1");
        // Both read #a * 10 and differ only in the last argument: false for the kept one, true for
        // the live one.
        Expression kept = new Expression(engine, "v", "#a * 10", 0, null, false);
        Expression live = new Expression(engine, "v", "#a * 10", 0, null, true);
        // Writing value directly skips setVariable, so the kept expression is not told: it still
        // gives 10, while the live one reads 2 and gives 20.
        engine.variables.getVariable("a").value = "2";
        assertEquals(10f, kept.getValue(), 0);
        assertEquals(20f, live.getValue(), 0);
        // setVariable does reach the kept expression, which now gives 30.
        engine.setVariable("a", "3");
        assertEquals(30f, kept.getValue(), 0);
    }

    /**
     * Parses a Path and fails the test at once if parse() returns false.
     */
    UnlockPath path(String xml) throws Exception {
        UnlockPath path = new UnlockPath(engine);
        assertTrue(path.parse(parser(xml), "Path"));
        return path;
    }

    @Test
    public void theUnlockPathInterpolatesClampsAndExtends() throws Exception {
        // Offsets x 5 and y 1, through points (0,0), (100,40) and (200,100); the path is wider
        // than it is tall, so it is not vertical.
        UnlockPath path = path("<Path x=\"5\" y=\"1\"><Position x=\"0\" y=\"0\"/><Position x=\"100\" y=\"40\"/>"
                + "<Position x=\"200\" y=\"100\"/></Path>");
        assertFalse(path.vertical);
        // A horizontal path follows x and ignores y. 150 is half way from 100 to 200, so y = 40 +
        // 0.5 × 60 = 70, and adding the offsets gives 155, 71.
        path.update(150, 999, false);
        assertEquals(155f, path.getOutX(), 0.001f);
        assertEquals(71f, path.getOutY(), 0.001f);
        // Beyond the last point x clamps to 200, which gives 205, 101.
        path.update(500, 0, false);
        assertEquals(205f, path.getOutX(), 0.001f);
        assertEquals(101f, path.getOutY(), 0.001f);
        // Before the first point x clamps to 0, which gives 5.
        path.update(-50, 0, false);
        assertEquals(5f, path.getOutX(), 0.001f);
        // With the flag true the last segment is extended: 300 is 100 past 200, so y = 100 + 60 =
        // 160, which gives 305, 161.
        path.update(300, 0, true);
        assertEquals(305f, path.getOutX(), 0.001f);
        assertEquals(161f, path.getOutY(), 0.001f);
    }

    @Test
    public void aTallPathFollowsTheVerticalDrag() throws Exception {
        // This path is 40 wide and 100 tall, so it follows y. At y 50, half way, x is 20; there
        // are no offsets.
        UnlockPath path = path("<Path><Position x=\"0\" y=\"0\"/><Position x=\"40\" y=\"100\"/></Path>");
        assertTrue(path.vertical);
        path.update(999, 50, false);
        assertEquals(20f, path.getOutX(), 0.001f);
        assertEquals(50f, path.getOutY(), 0.001f);
    }

    @Test
    public void parsersFailOnAnUnfinishedElement() throws Exception {
        // Each input stops before its closing tag, and each parse() returns false for it.
        assertFalse(new UnlockPath(engine).parse(parser("<Path><Position x=\"0\" y=\"0\"/>"), "Path"));
        assertFalse(new Trigger(engine).parse(parser("<Trigger><EventCommand name=\"a\"/>"), "Trigger"));
        assertFalse(new BinderParser(engine).parse(parser("<VariableBinders><SensorBinder type=\"light\">"), "VariableBinders"));
    }

    @Test
    public void sensorBindersPassTheirIndexedNamesAndRejectABadIndex() throws Exception {
        List<String> bound = new ArrayList<String>();
        // An AdManager built with null arguments whose bind() records the type and names instead
        // of binding a sensor.
        engine.sensorBinder = new com.zk.adengine.lk_sdk.AdManager(null, null) {
            @Override
            public void bind(String type, String[] names) {
                bound.add(type + java.util.Arrays.toString(names));
            }
        };
        assertTrue(new BinderParser(engine).parse(parser("<VariableBinders><SensorBinder type=\"light\">"
                + "<Variable index=\"1\" name=\"lux\"/></SensorBinder></VariableBinders>"), "VariableBinders"));
        // Index 1 puts lux in the second of four slots, and the other slots stay null.
        assertEquals("[light[null, lux, null, null]]", bound.toString());
        // Index 4 falls outside the four slots: parse() still returns true, but bind() is not
        // called, so the list keeps one entry.
        assertTrue(new BinderParser(engine).parse(parser("<VariableBinders><SensorBinder type=\"light\">"
                + "<Variable index=\"4\" name=\"lux\"/></SensorBinder></VariableBinders>"), "VariableBinders"));
        assertEquals(1, bound.size());
    }

    @Test
    public void aTriggerRunsItsCommandsInOrder() throws Exception {
        Trigger trigger = new Trigger(engine);
        // The Unknown element is passed over without failing the parse.
        assertTrue(trigger.parse(parser("<Trigger action=\"click\"><VariableCommand name=\"n\" expression=\"#n + 2\"/>"
                + "<Unknown/><EventCommand name=\"done\"/><VibrateCommand duration=\"40\"/></Trigger>"), "Trigger"));
        assertEquals("click", trigger.action);
        // Two runs take n from 0 to 2 to 4, and each run sends onEvent and then vibrate, in
        // document order.
        trigger.execute();
        trigger.execute();
        assertEquals("4", engine.variables.getValue("n"));
        assertEquals("[onEvent:done, vibrate:40, onEvent:done, vibrate:40]", calls.toString());
    }
}
