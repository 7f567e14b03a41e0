// Stand-in for the game's JavaScript side (see Cocos2dxActivity): prints and keeps every string it is given to
// evaluate, so a run or test can read what the game received.
package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> EVALUATED = new CopyOnWriteArrayList<>();

    /**
     * Cocos2d-x runs the string as JavaScript; this stub runs nothing.
     */
    public static void evalString(String value) {
        System.out.println("[game] " + value);
        EVALUATED.add(value);
    }
}
