package jp.qualefen.noname.mt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Drives the app as a user does: the launcher, the action bar's menu, keys and the pickers. */
final class Editor {
    private Editor() {
    }

    static ActivityController<MainActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        idle();
        return controller;
    }

    static MainActivity start() {
        return launch().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run until the condition holds, while the IO dispatcher works. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    static String title(MainActivity activity) {
        return String.valueOf(activity.getSupportActionBar().getTitle());
    }

    static boolean enabled(MainActivity activity, int id) {
        return menu(activity).findItem(id).isEnabled();
    }

    /** Presses a button of the dialog shown under the tag "dialog". */
    static void press(FragmentActivity activity, int button) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        idle();
    }

    /** The action bar's own menu, as onPrepareOptionsMenu last left it. */
    static Menu menu(MainActivity activity) {
        idle();
        Toolbar bar = activity.getWindow().getDecorView().findViewById(androidx.appcompat.R.id.action_bar);
        return bar.getMenu();
    }

    static void click(MainActivity activity, int id) {
        Menu menu = menu(activity);
        ((MenuBuilder) menu).performItemAction(menu.findItem(id), 0);
        idle();
    }

    /** A key as the window delivers it: first before the input method, then to the focus. */
    static void key(MainActivity activity, int keyCode, int metaState) {
        View decor = activity.getWindow().getDecorView();
        KeyEvent down = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0, metaState);
        if (!decor.dispatchKeyEventPreIme(down)) {
            decor.dispatchKeyEvent(down);
        }
        KeyEvent up = KeyEvent.changeAction(down, KeyEvent.ACTION_UP);
        if (!decor.dispatchKeyEventPreIme(up)) {
            decor.dispatchKeyEvent(up);
        }
        idle();
    }

    /** Answers the picker that the activity last started with the given document. */
    static Intent pick(MainActivity activity, Uri uri) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, android.app.Activity.RESULT_OK, new Intent().setData(uri));
        idle();
        return request;
    }

    /** A document with the given text, served by the Documents provider under a content: Uri. */
    static Uri document(String name, String text) throws Exception {
        Robolectric.setupContentProvider(Documents.class, "docs");
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return Uri.parse("content://docs/" + name);
    }

    static String read(Uri uri) throws Exception {
        return new String(Files.readAllBytes(Documents.file(uri).toPath()), StandardCharsets.UTF_8);
    }

    /** Serves the files of the cache directory with their names, as a document provider does. */
    public static final class Documents extends ContentProvider {
        static File file(Uri uri) {
            return new File(RuntimeEnvironment.getApplication().getCacheDir(), uri.getLastPathSegment());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_display_name"});
            cursor.addRow(new Object[] {uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            return "text/plain";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
