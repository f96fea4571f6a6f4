/*
 * Inflates the main layout once and keeps typed references to its root and the two child views
 * that the activity uses, each found by id.
 */
package jp.qualefen.noname.mt.databinding;

import android.view.LayoutInflater;

import androidx.appcompat.widget.Toolbar;

import jp.qualefen.noname.mt.LinearLayoutKeyDispatcher;
import jp.qualefen.noname.mt.MyEditText;
import jp.qualefen.noname.mt.R;

/**
 * The views of res/layout/activity_main.xml, as view binding names them.
 */
public final class ActivityMainBinding {
    public final LinearLayoutKeyDispatcher root;
    public final Toolbar toolbarFind;
    public final MyEditText editTextMain;

    private ActivityMainBinding(LinearLayoutKeyDispatcher root, Toolbar toolbarFind, MyEditText editTextMain) {
        this.root = root;
        this.toolbarFind = toolbarFind;
        this.editTextMain = editTextMain;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent, so the caller must attach root itself; the cast holds only
        // while the layout's root element is a LinearLayoutKeyDispatcher.
        LinearLayoutKeyDispatcher root = (LinearLayoutKeyDispatcher) inflater.inflate(R.layout.activity_main, null, false);
        // findViewById returns null for an id missing from the layout, and the field then holds
        // null.
        return new ActivityMainBinding(root, root.findViewById(R.id.toolbar_find), root.findViewById(R.id.edit_text_main));
    }
}
