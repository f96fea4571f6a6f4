/*
 * Boots the app through the launcher intent and checks the title and the stored shortcut defaults.
 * It then renders the window to a PNG and scans the rendered pixels to confirm that the
 * line-number gutter draws something.
 */
package jp.qualefen.noname.mt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the launcher intent, as the home screen sends it, opens the untitled editor. Run
 * alone, it is the README's start command and leaves a picture of the window in
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void launcherOpensTheUntitledEditorWithGutter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The shortcut string checked below is present only if the manifest's application class is
        // MainApplication.
        assertTrue(app instanceof MainApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Drains the main looper so work posted during setup has run before the window is drawn.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.label_untitled), activity.getSupportActionBar().getTitle().toString());
        // Only the first 18 characters, the first two entries, are compared, so further defaults
        // after them do not affect the check.
        assertEquals("868,UNDO:852,REDO:", PreferenceManager.getDefaultSharedPreferences(app)
                .getString(app.getString(R.string.prefkey_shortcuts), null).substring(0, 18));

        View decor = activity.getWindow().getDecorView();
        // Native graphics mode makes this draw produce real pixels. The bitmap is both saved and
        // reused for the gutter scan.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream(new File("target", "screen.png"))) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The gutter, left of the text, holds the dark "1" of the first line.
        MyEditText edit = activity.binding.editTextMain;
        int[] at = new int[2];
        edit.getLocationInWindow(at);
        int dark = 0;
        // Scans the left padding from the edit's top through its top padding plus one line height,
        // counting pixels with red below 128 as dark.
        for (int x = at[0]; x < at[0] + edit.getPaddingLeft(); x++) {
            for (int y = at[1]; y < at[1] + edit.getPaddingTop() + edit.getLineHeight(); y++) {
                if (Color.red(screen.getPixel(x, y)) < 128) {
                    dark++;
                }
            }
        }
        // A positive left padding shows space was reserved, and a dark pixel count shows something
        // was drawn there.
        assertTrue(edit.getPaddingLeft() > 0 && dark > 0);
    }
}
