/*
 * Runs a single-document plain-text editor screen: an editable text view, a find toolbar, an
 * options menu and document open and save through the system document picker. Menu items, the find
 * toolbar and hardware keys mapped in keyActions all end in performAction, which handles each
 * EditorCommand against the editor's text, history list and historyIndex. openUri is the one path
 * that reads or writes a document; it runs in main-thread coroutines that switch to
 * Dispatchers.IO, and it sets currentUri. onPause stores currentUri and the cursor offset, and
 * onCreate reopens them. Whenever history changes, onFirstEdit refreshes the menu so
 * onPrepareOptionsMenu can enable or disable undo, redo and save.
 */
package jp.qualefen.noname.mt

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts.CreateDocument
import androidx.activity.result.contract.ActivityResultContracts.OpenDocument
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.edit
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import app.shortcut.EditorCommand
import app.shortcut.ReadTextFromUri
import app.shortcut.ServiceLocator
import app.shortcut.WriteTextToUri
import jp.qualefen.noname.mt.R
import jp.qualefen.noname.mt.databinding.ActivityMainBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Calendar

/**
 * Registers itself with the editor as its history listener and with the root layout as its key
 * callback in onCreate, so edits and key presses reach onFirstEdit and onKey.
 */
class MainActivity : AppCompatActivity(),
    MyEditText.HistoryListener, LinearLayoutKeyDispatcher.KeyCallback {

    /**
     * Assigned first thing in onCreate; every other member reads views through it.
     */
    lateinit var binding: ActivityMainBinding

    /**
     * Null means an untitled buffer: SAVE then falls through to SAVE_AS, and onPause removes the
     * stored document keys instead of writing them.
     */
    var currentUri: Uri? = null
    /**
     * Time in milliseconds of the last find submit that was acted on, used to drop rapid repeats.
     */
    var lastFindTime: Long = 0
    /**
     * Launchers are created during construction because the Activity Result API requires
     * registration before the activity is started.
     */
    val settingsLauncher = registerForActivityResult(StartActivityForResult()) {
        // When returning from the settings activity, apply preferences.
        applyPreferences()
    }
    /**
     * Key code to command table, loaded by applyPreferences; while it is null, onKey handles no
     * key.
     */
    var keyActions: Map<Int, EditorCommand>? = null

    /**
     * The picker passes null when the user backs out, and then nothing changes.
     */
    val openLauncher = registerForActivityResult(OpenDocument()) { uri ->
        if (uri != null) {
            // A persistable read and write grant lets onCreate reopen this URI from the stored
            // preference on a later launch, and SAVE write to it then.
            contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // Opens at offset 0, so the cursor starts at the top of the newly chosen file.
            CoroutineScope(Job() + Dispatchers.Main).launch { openUri(uri, 0) }
        }
    }

    /**
     * CreateDocument is launched with the suggested file name from SAVE_AS; the created document
     * gets the editor's text and becomes the current document.
     */
    val saveLauncher = registerForActivityResult(CreateDocument()) { outUri ->
        if (outUri != null) {
            // Takes the same grant as opening, so later SAVE calls can write to this URI without
            // showing the picker again.
            contentResolver.takePersistableUriPermission(outUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            CoroutineScope(Job() + Dispatchers.Main).launch { openUri(outUri, 0, save = true) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setTitle(R.string.label_untitled)

        // The cancel item hides the bar and removes highlights; next and previous go through
        // performAction like the menu items do.
        binding.toolbarFind.apply {
            inflateMenu(R.menu.menu_find)
            setOnMenuItemClickListener { item ->
                if (item.itemId == R.id.menu_find_cancel) {
                    binding.toolbarFind.visibility = View.GONE
                    binding.editTextMain.clearHighlight() // Cancels highlighting
                    return@setOnMenuItemClickListener true
                }
                // Items other than next and previous return false and are left unhandled.
                val command = when(item.itemId) {
                    R.id.menu_find_next -> EditorCommand.FIND_NEXT
                    R.id.menu_find_prev -> EditorCommand.FIND_PREV
                    else -> return@setOnMenuItemClickListener false
                }
                performAction(command)
                false
            }
        }

        // Keeps the search field expanded, so it can take focus as soon as FIND shows the bar.
        val searchmenu_item = binding.toolbarFind.findViewById<SearchView>(R.id.menu_find_searchview)
        searchmenu_item.setIconifiedByDefault(false)
        searchmenu_item.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Each non-empty change replaces all highlights with the new matches and moves to one
            // of them; an empty query returns false and leaves the previous highlights in place.
            override fun onQueryTextChange(newText: String): Boolean {
                if (newText.isNotEmpty()) {
                    binding.editTextMain.apply {
                        clearHighlight()
                        if (newText.isNotEmpty()) {
                            val sText = text
                            sText?.also {
                                var l = mutableListOf<Int>()
                                var i = -1
                                // Matching ignores case and may overlap, since each search
                                // restarts one past the last hit: text "aaa" with query "aa" finds
                                // 0, then 1, then -1 from 2, so both positions are highlighted.
                                while (i <= sText.lastIndex) {
                                    i++
                                    i = it.indexOf(newText, i, true)
                                    if (i == -1) break
                                    l.add(i)
                                }
                                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of a
                                // match outside its highlight.
                                for (pos in l) {
                                    it.setSpan(BackgroundColorSpan(0xFFFFFF00.toInt()), pos, pos + newText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                }
                            }
                        }
                        if (selectionStart > 0) {
                            setSelection(selectionStart - 1) // so that a match at the cursor is found again
                        }
                        // Passes true, the same direction FIND_NEXT uses.
                        moveToHighlight(true)
                    }
                    return true
                }
                return false
            }

            // Submitting with Enter acts as find next and returns true for a non-empty query.
            override fun onQueryTextSubmit(query: String): Boolean {
                if (query.isNotEmpty()) {
                    // Ignore repeated submits within 500 ms.
                    val now = Calendar.getInstance().timeInMillis
                    // With submits at 1000 and 1300 ms, the second is ignored because 1300 is not
                    // above 1500; a submit at 1600 would be accepted.
                    if (now > lastFindTime + 500) {
                        performAction(EditorCommand.FIND_NEXT)
                        lastFindTime = now
                    }
                    return true
                }
                return false
            }
        })

        // The editor reports history changes to onFirstEdit, and the root layout forwards key
        // codes to onKey.
        binding.editTextMain.callback = this
        binding.root.callback = this

        // Load the previous state, if any.
        val lastUri = ServiceLocator.getInstance().run { prefs.getString(resources.getString(R.string.prefkey_last_uri), null) }
        lastUri?.also {
            val uri = Uri.parse(it)
            // A stale offset past the end of a file that has since shrunk is clamped by openUri to
            // the text length.
            val offset = ServiceLocator.getInstance().run { prefs.getInt(resources.getString(R.string.prefkey_last_offset), 0) }
            // openUri suspends while it reads, so the text arrives after onCreate has returned and
            // after applyPreferences below has run.
            CoroutineScope(Job() + Dispatchers.Main).launch { openUri(uri, offset) }
        }
        applyPreferences()

        // Back asks about unsaved changes first; choosing Save runs SAVE and keeps the activity
        // open, and only Don't save or an unchanged buffer finishes it.
        onBackPressedDispatcher.addCallback(this, object: OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                confirmSaveThen(this@MainActivity::finish)
            }
        })
    }

    /**
     * When enabled, hides the status and navigation bars and lets a swipe show them for a short
     * time; when disabled, shows them again.
     */
    fun setFullscreen(enabled: Boolean) {
        val window = window
        val lc: LinearLayoutKeyDispatcher = binding.root
        // WindowInsetsControllerCompat picks the window controller by API level.
        val windowController = WindowInsetsControllerCompat(window, lc)

        if (enabled) {
            windowController.hide(WindowInsetsCompat.Type.systemBars())
            windowController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        } else {
            windowController.show(WindowInsetsCompat.Type.systemBars())
        }
    }

    /**
     * The check marks come from stored preferences, with the same defaults applyPreferences uses:
     * line numbers on and fullscreen off.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        menu.findItem(R.id.menu_main_show_line_numbers).isChecked =
            ServiceLocator.getInstance().run { prefs.getBoolean(resources.getString(R.string.prefkey_show_line_numbers), true) }
        menu.findItem(R.id.menu_main_fullscreen).isChecked =
            ServiceLocator.getInstance().run { prefs.getBoolean(resources.getString(R.string.prefkey_fullscreen), false) }

        return true
    }

    /**
     * Every branch ends with the superclass result, not with true.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_find_next -> performAction(EditorCommand.FIND_NEXT)
            R.id.menu_find_prev -> performAction(EditorCommand.FIND_PREV)
            R.id.menu_main_bottom -> performAction(EditorCommand.GOTO_BOTTOM)
            R.id.menu_main_close -> performAction(EditorCommand.CLOSE)
            R.id.menu_main_count -> {
                val len = binding.editTextMain.length()
                // Lines are newlines plus one: "a\nb" gives 3 characters and 2 lines, and an empty
                // buffer gives 0 characters and 1 line.
                val lines = binding.editTextMain.text?.count { it == '\n' }?.plus(1) ?: 1
                MessageDialogFragment.Companion.newInstance(
                    getString(R.string.message_count, len, lines)
                ).show(supportFragmentManager, "dialog")
            }
            R.id.menu_main_copy -> performAction(EditorCommand.COPY)
            R.id.menu_main_cut -> performAction(EditorCommand.CUT)
            R.id.menu_main_cut_line -> performAction(EditorCommand.CUT_LINE)
            R.id.menu_main_fullscreen -> {
                // The new check state is applied at once and saved; applyPreferences only ever
                // turns fullscreen on, so the saved false takes effect through this branch.
                item.isChecked = !item.isChecked
                setFullscreen(item.isChecked)
                ServiceLocator.getInstance().run {
                    prefs.edit {
                        putBoolean(
                            resources.getString(R.string.prefkey_fullscreen),
                            item.isChecked
                        )
                    }
                }
            }
            R.id.menu_main_find -> performAction(EditorCommand.FIND)
            R.id.menu_main_line_beginning -> performAction(EditorCommand.GOTO_LINE_BEGINNING)
            R.id.menu_main_line_end -> performAction(EditorCommand.GOTO_LINE_END)
            R.id.menu_main_open -> performAction(EditorCommand.OPEN)
            R.id.menu_main_paste -> performAction(EditorCommand.PASTE)
            // Read-only state is shown as a "(RO) " title prefix; with no action bar, the editor
            // still changes mode but no title is updated.
            R.id.menu_main_read_only -> {
                item.isChecked = !item.isChecked
                binding.editTextMain.setReadonly(item.isChecked)
                val title = supportActionBar?.title ?: return super.onOptionsItemSelected(item)
                supportActionBar?.title = if (item.isChecked) {
                    "(RO) $title"
                } else {
                    // This strips the "(RO) " prefix that the checked branch adds, if there is one.
                    title.removePrefix("(RO) ")
                }
            }
            R.id.menu_main_redo -> performAction(EditorCommand.REDO)
            R.id.menu_main_save, R.id.menu_main_save2 -> performAction(EditorCommand.SAVE)
            R.id.menu_main_save_as -> performAction(EditorCommand.SAVE_AS)
            R.id.menu_main_settings -> {
                val intent = Intent(this, SettingsActivity::class.java)
                settingsLauncher.launch(intent)
            }
            // Not saved here; onPause writes the editor's current showLineNumbers value.
            R.id.menu_main_show_line_numbers -> {
                item.isChecked = !item.isChecked
                binding.editTextMain.showLineNumbers = item.isChecked
            }
            R.id.menu_main_top -> performAction(EditorCommand.GOTO_TOP)
            R.id.menu_main_undo -> performAction(EditorCommand.UNDO)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Stores the current document and cursor offset, or removes both keys from the default shared
     * preferences when the buffer is untitled; the line-number setting is stored either way.
     */
    override fun onPause() {
        currentUri?.let {
            ServiceLocator.getInstance().run {
                prefs.edit { putString(resources.getString(R.string.prefkey_last_uri), it.toString()) }
            }
            ServiceLocator.getInstance().run {
                prefs.edit { putInt(resources.getString(R.string.prefkey_last_offset), binding.editTextMain.selectionStart) }
            }
        } ?: run {
            PreferenceManager.getDefaultSharedPreferences(this).edit {
                remove(getString(R.string.prefkey_last_uri))
                remove(getString(R.string.prefkey_last_offset))
            }
        }
        ServiceLocator.getInstance().run {
            prefs.edit { putBoolean(resources.getString(R.string.prefkey_show_line_numbers), binding.editTextMain.showLineNumbers) }
        }
        super.onPause()
    }

    /**
     * Runs again after each invalidateOptionsMenu; items other than undo, save and redo hit
     * continue, so their enabled state is left as it is.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        for (index in 0 until menu.size()) {
            val i = menu.getItem(index)
            i.isEnabled = when (i.itemId) {
                R.id.menu_main_undo -> binding.editTextMain.canUndo()
                R.id.menu_main_save -> binding.editTextMain.canUndo()
                // Redo is available while entries remain past historyIndex: with 3 entries, index
                // 2 enables it and index 3 disables it.
                R.id.menu_main_redo -> binding.editTextMain.historyIndex < binding.editTextMain.history.size
                else -> continue
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Save, Don't save and Cancel are offered; Cancel and tapping outside the dialog only dismiss
     * it.
     */
    class ConfirmSaveDialog : DialogFragment() {
        interface ConfirmSaveListener {
            fun onSave()
            fun onDontSave()
        }

        /**
         * A plain field set by confirmSaveThen before show; while it is null, both action buttons
         * only close the dialog.
         */
        @JvmField
        var listener: ConfirmSaveListener? = null

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val builder = AlertDialog.Builder(requireContext())
            builder.setMessage(R.string.message_confirm_save)
                .setCancelable(true)
                .setPositiveButton(R.string.label_do_save) { _, _ -> listener?.onSave() }
                .setNegativeButton(R.string.label_dont_save) { _, _ -> listener?.onDontSave() }
                .setNeutralButton(android.R.string.cancel) { _, _ -> }

            return builder.create()
        }
    }

    /**
     * Uses canUndo as the sign of unsaved changes: with none, onAccepted runs at once. Otherwise
     * Don't save runs onAccepted, and Save only runs SAVE, so the requested action is not carried
     * out after saving.
     */
    fun confirmSaveThen(onAccepted: (() -> Unit)) {
        if (!binding.editTextMain.canUndo()) {
            onAccepted()
            return
        }
        val dialog = ConfirmSaveDialog()
        dialog.listener = object : ConfirmSaveDialog.ConfirmSaveListener {
            override fun onSave() {
                performAction(EditorCommand.SAVE)
            }

            override fun onDontSave() {
                onAccepted()
            }
        }
        dialog.show(supportFragmentManager, "dialog")
    }

    // Applies the stored preferences to the editor and the layout.
    fun applyPreferences() {
        binding.editTextMain.apply {
            // The stored size is an integer that setTextSize(float) reads in scaled pixels.
            setTextSize(
                ServiceLocator.getInstance().run {
                    prefs.getInt(
                        resources.getString(R.string.prefkey_font_size),
                        resources.getInteger(R.integer.pref_value_font_size_default)
                    )
                }.toFloat()
            )
            // Line spacing is stored in tenths: a stored 12 becomes a 1.2 multiplier with no extra
            // spacing.
            setLineSpacing(
                0f,
                (ServiceLocator.getInstance().run {
                    prefs.getInt(
                        resources.getString(R.string.prefkey_line_spacing),
                        resources.getInteger(R.integer.pref_value_line_spacing_default)
                    )
                } / 10f)
            )
            // Only switches fullscreen on; turning it off happens through the menu toggle.
            if (ServiceLocator.getInstance().run { prefs.getBoolean(resources.getString(R.string.prefkey_fullscreen), false) }) {
                setFullscreen(true)
            }

            // The custom font is a file in the app's private files directory; if the option is off
            // or the file cannot be read, typeface is null, which gives the default font.
            typeface = if (ServiceLocator.getInstance().run { prefs.getBoolean(resources.getString(R.string.prefkey_use_custom_font), false) }) {
                val fn = ServiceLocator.getInstance().run { prefs.getString(resources.getString(R.string.prefkey_custom_font_name), null) } ?: ""
                val file = File(filesDir, fn)
                if (file.canRead()) {
                    Typeface.createFromFile(file)
                } else {
                    null
                }
            } else {
                null
            }

            setBackgroundColor(ServiceLocator.getInstance().run { prefs.getInt(resources.getString(R.string.prefkey_color_background), Color.WHITE) })
            setTextColor(ServiceLocator.getInstance().run { prefs.getInt(resources.getString(R.string.prefkey_color_text), Color.BLACK) })
            setCurrentLineHighlightColor(ServiceLocator.getInstance().run { prefs.getInt(resources.getString(R.string.prefkey_color_currentline), Color.LTGRAY) })
            showLineNumbers = ServiceLocator.getInstance().run { prefs.getBoolean(resources.getString(R.string.prefkey_show_line_numbers), true) }
            // Line numbers are redrawn only once the view has a layout; before the first layout
            // pass, layout is null and this is skipped.
            text?.toString()?.let { text ->
                layout?.let {
                    updateLineNumbers(it, text)
                }
            }
        }
        binding.root.apply {
            setBackgroundColor(ServiceLocator.getInstance().run { prefs.getInt(resources.getString(R.string.prefkey_color_background), Color.WHITE) })
        }

        // Reloaded on each call, so shortcut changes made in settings take effect when that
        // activity returns.
        keyActions = ServiceLocator.getInstance().loadShortcuts()
    }

    // Reads the document into the editor, or with save writes the editor's text to it. Either way
    // it becomes the current document, with no history and its file name as title. A document
    // that cannot be read or written leaves everything as it was.
    suspend fun openUri(uri: Uri, offset: Int, save: Boolean = false) {
        val edit = binding.editTextMain
        if (save) {
            // The worker's result is cast to a nullable return; null returns here, before history,
            // currentUri or the title change.
            withContext(Dispatchers.IO, WriteTextToUri(this, uri, null) as suspend CoroutineScope.() -> Unit?) ?: return
        } else {
            val text = withContext(Dispatchers.IO, ReadTextFromUri(this, uri, null) as suspend CoroutineScope.() -> String?) ?: return
            edit.setText(text)
            // Clamping keeps the cursor inside the new text: an offset of 500 in a 120-character
            // file becomes 120.
            edit.setSelection(offset.coerceIn(0, text.length))
        }
        // Emptying the history makes canUndo false, so save and undo are disabled and
        // confirmSaveThen stops asking; the onFirstEdit call refreshes the menu to show this.
        edit.history.clear()
        edit.historyIndex = 0
        edit.callback?.onFirstEdit()
        currentUri = uri
        supportActionBar?.title = (application as MainApplication).resolveFileName(uri)
    }

    /**
     * Puts the text on the system clipboard as a plain-text clip labeled "clip", replacing what
     * was there.
     */
    fun copyToClipboard(text: CharSequence?) {
        val clipboard = (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager)
        val clip = ClipData.newPlainText("clip", text)
        clipboard.setPrimaryClip(clip)
    }

    /**
     * Handles every command from the menu, the find toolbar and shortcut keys; clip holds text
     * taken by the cut and copy branches until it is sent to the clipboard.
     */
    fun performAction(action: EditorCommand) {
        var clip: CharSequence? = null
        val edit = binding.editTextMain
        when (action) {
            EditorCommand.UNDO -> {
                if (!edit.canUndo()) return
                // historyIndex counts applied entries, so the latest one is at historyIndex - 1.
                // Undo swaps its inserted text back for the removed text; an entry at position 4
                // with before "ab" and after "xyz" replaces 4..7 with "ab".
                val ed = edit.history[edit.historyIndex - 1]
                // Recording is off during the replace, so undoing does not add a new history
                // entry; it is turned back on right after.
                edit.recordHistory = false
                edit.text?.replace(ed.position, ed.position + ed.after.length, ed.before)
                edit.recordHistory = true
                edit.historyIndex--
                edit.callback?.onFirstEdit()
            }
            EditorCommand.REDO -> {
                if (!(edit.historyIndex < edit.history.size)) return
                // Redo reapplies the entry just past the applied ones, replacing its before text
                // with its after text, then moves the index forward.
                val ed = edit.history[edit.historyIndex]
                edit.recordHistory = false
                edit.text?.replace(ed.position, ed.position + ed.before.length, ed.after)
                edit.recordHistory = true
                edit.historyIndex++
                edit.callback?.onFirstEdit()
            }
            EditorCommand.GOTO_TOP -> edit.setSelection(0)

            EditorCommand.GOTO_BOTTOM -> edit.setSelection(edit.text?.length ?: 0)

            EditorCommand.GOTO_LINE_BEGINNING -> edit.setSelection(edit.findLineStart(edit.selectionStart))

            EditorCommand.GOTO_LINE_END -> edit.setSelection(edit.findLineEnd(edit.selectionStart))

            // The selected text is read before it is deleted; with an empty selection, an empty
            // clip is still copied and nothing is removed.
            EditorCommand.CUT -> {
                binding.editTextMain.text?.let {
                    clip = it.subSequence(binding.editTextMain.selectionStart, binding.editTextMain.selectionEnd)
                    it.delete(binding.editTextMain.selectionStart, binding.editTextMain.selectionEnd)
                }
                // clip stays null only when the editor has no text, and then the command ends
                // without touching the clipboard.
                clip?.let { copyToClipboard(it) } ?: return
            }
            EditorCommand.COPY -> {
                binding.editTextMain.text?.let {
                    clip = it.subSequence(binding.editTextMain.selectionStart, binding.editTextMain.selectionEnd)
                }
                clip?.let { copyToClipboard(it) } ?: return
            }
            // Only the first clip item is used; coerceToText turns non-text items into text. The
            // paste is inserted at selectionStart and does not replace a selection.
            EditorCommand.PASTE -> {
                val clipboard = (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager)
                var item = clipboard.primaryClip?.getItemAt(0) ?: return
                val charSequence = item.coerceToText(this) ?: return
                binding.editTextMain.text?.insert(binding.editTextMain.selectionStart, charSequence)
            }
            // Cuts the whole line around the cursor; unless the line runs to the end of the text,
            // the end is moved one character further, so the line break goes with the line.
            EditorCommand.CUT_LINE -> {
                val tempEditText = binding.editTextMain
                tempEditText.text?.let {
                    val startOffset = tempEditText.findLineStart(tempEditText.selectionStart)
                    var endOffset = tempEditText.findLineEnd(tempEditText.selectionStart)
                    if (endOffset != it.length) {
                        endOffset++
                    } // including final newline
                    clip = it.subSequence(startOffset, endOffset)
                    it.delete(startOffset, endOffset)
                }
                clip?.let { copyToClipboard(it) } ?: return
            }
            // The picker is limited to text MIME types and opens only after any unsaved changes
            // are dealt with.
            EditorCommand.OPEN -> confirmSaveThen { openLauncher.launch(arrayOf("text/*")) }

            EditorCommand.SAVE -> {
                // Without a file yet, do SaveAs.
                val uri = currentUri ?: run {
                    performAction(EditorCommand.SAVE_AS)
                    return
                }
                // Writes to the current document with no picker; openUri then clears the history,
                // so the buffer counts as saved.
                CoroutineScope(Job() + Dispatchers.Main).launch { openUri(uri, 0, save = true) }
            }

            EditorCommand.SAVE_AS -> {
                edit.text?.let { text ->
                    val uri = currentUri
                    val nlIndex = text.indexOf('\n')
                    // Suggests the current file name; otherwise the first line plus ".txt"
                    // ("notes\nmore" gives "notes.txt"); otherwise the whole text plus ".txt" when
                    // there is no newline at index 1 or later; otherwise the untitled name from
                    // resources.
                    val suggested = if (uri != null) (application as MainApplication).resolveFileName(uri)
                        else if (nlIndex > 0) "${text.subSequence(0, nlIndex)}.txt"
                        else if (text.isNotEmpty()) "$text.txt"
                        else getString(R.string.filename_untitled)
                    saveLauncher.launch(suggested)
                }
            }

            // After the save check, empties the buffer and its history, drops the document and
            // restores the untitled title; clearing history after setText also drops anything the
            // emptying recorded.
            EditorCommand.CLOSE -> confirmSaveThen {
                binding.editTextMain.apply {
                    setText("")
                    history.clear()
                    historyIndex = 0
                    callback?.onFirstEdit()
                }
                currentUri = null
                supportActionBar?.setTitle(R.string.label_untitled)
            }

            // Toggles the find bar: showing it focuses the search field, and hiding it removes all
            // highlights.
            EditorCommand.FIND -> {
                binding.toolbarFind.apply {
                    if (visibility == View.GONE) {
                        visibility = View.VISIBLE
                        findViewById<SearchView>(R.id.menu_find_searchview).requestFocus()
                    } else {
                        visibility = View.GONE
                        edit.clearHighlight()
                    }
                }
            }

            // Does nothing until a query has produced highlights; after that it moves forward, and
            // FIND_PREV below moves backward.
            EditorCommand.FIND_NEXT -> {
                if (edit.hasHighlight()) {
                    edit.moveToHighlight(true)
                }
            }

            EditorCommand.FIND_PREV -> {
                if (edit.hasHighlight()) {
                    edit.moveToHighlight(false)
                }
            }
        }
    }

    // HistoryListener callback.
    override fun onFirstEdit() {
        // Rebuilds the options menu, so onPrepareOptionsMenu recomputes undo, redo and save;
        // openUri, undo, redo and close also call this path.
        invalidateOptionsMenu()
    }

    // KeyCallback callback.
    override fun onKey(keyCode: Int): Boolean {
        // An unmapped key, or no table loaded yet, returns false, so the key is not marked as
        // consumed.
        val command = keyActions?.get(keyCode) ?: return false
        performAction(command)
        return true
    }

}
