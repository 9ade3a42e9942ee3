package com.zk.adengine.lk_command;

import com.zk.adengine.lk_expression.Expression;
import com.zk.adengine.lk_sdk.EngineContext;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * The commands of one Trigger element, run in document order by execute. The action attribute
 * names the event that runs it: "load", "resume", "pause", "click", or an event sent to the
 * engine. Commands:
 * VariableCommand name expression: sets a variable to the expression's value;
 * EventCommand name: reports an event to the ad's listener;
 * SoundCommand sound volume loop: plays a sound of the template folder;
 * VibrateCommand duration: vibrates for that many milliseconds.
 */
public class Trigger {
    public EngineContext context;
    public String action;
    public ArrayList<String[]> commands = new ArrayList<String[]>();

    public Trigger(EngineContext context) {
        this.context = context;
    }

    /**
     * Returns true at the closing tag named end; false if the document ends first or parsing
     * throws. Unknown commands are skipped.
     */
    public boolean parse(XmlPullParser parser, String end) {
        action = parser.getAttributeValue(null, "action");
        try {
            for (int evt = parser.next(); evt != XmlPullParser.END_DOCUMENT; evt = parser.next()) {
                if (evt == XmlPullParser.END_TAG && parser.getName().equals(end)) {
                    return true;
                }
                if (evt != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if (tag.equals("VariableCommand")) {
                    // Checked here so that a bad expression fails the template, not the run.
                    new Expression(context, null, parser.getAttributeValue(null, "expression"), 0, null, true);
                    commands.add(new String[]{tag, parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "expression")});
                } else if (tag.equals("EventCommand")) {
                    commands.add(new String[]{tag, parser.getAttributeValue(null, "name")});
                } else if (tag.equals("SoundCommand")) {
                    String path = context.resourcePath + parser.getAttributeValue(null, "sound");
                    context.delegate.loadSound(path);
                    commands.add(new String[]{tag, path, parser.getAttributeValue(null, "volume"), parser.getAttributeValue(null, "loop")});
                } else if (tag.equals("VibrateCommand")) {
                    commands.add(new String[]{tag, parser.getAttributeValue(null, "duration")});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void execute() {
        for (String[] command : commands) {
            try {
                if (command[0].equals("VariableCommand")) {
                    float value = new Expression(context, null, command[2], 0, null, true).getValue();
                    context.setVariable(command[1], value == (int) value ? "" + (int) value : "" + value);
                } else if (command[0].equals("EventCommand")) {
                    context.delegate.onEvent(command[1], 0, context.resourcePath);
                } else if (command[0].equals("SoundCommand")) {
                    float volume = command[2] == null ? 1f : Float.parseFloat(command[2]);
                    context.delegate.playSound(command[1], volume, "true".equals(command[3]), false);
                } else {
                    context.delegate.vibrate(Long.parseLong(command[1]));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
