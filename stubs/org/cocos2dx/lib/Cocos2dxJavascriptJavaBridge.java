// Stand-in for the Cocos game engine's JS bridge (org.cocos2dx.lib): the engine and the game's
// scripts are not here. It keeps, in order, the scripts the app hands to the game's JS.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> evaluated = new ArrayList<>();

    public static int evalString(String script) {
        evaluated.add(script);
        return 0;
    }
}
