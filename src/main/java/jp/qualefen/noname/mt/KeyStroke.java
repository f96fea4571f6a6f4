package jp.qualefen.noname.mt;

import android.view.KeyEvent;

import kotlin.jvm.internal.Intrinsics;

/**
 * A key with its modifiers as one shortcut code: the key code times 16 plus the modifier bits,
 * shift 1, alt 2, ctrl 4 and meta 8. For example, Ctrl+Z is 54 * 16 + 4 = 868.
 */
public final class KeyStroke {
    public static final class Companion {
        public static int fromEvent(KeyEvent event) {
            Intrinsics.checkNotNullParameter(event, "event");
            int modifiers = 0;
            if (event.isShiftPressed()) {
                modifiers |= 1;
            }
            if (event.isAltPressed()) {
                modifiers |= 2;
            }
            if (event.isCtrlPressed()) {
                modifiers |= 4;
            }
            if (event.isMetaPressed()) {
                modifiers |= 8;
            }
            return event.getKeyCode() * 16 + modifiers;
        }
    }
}
