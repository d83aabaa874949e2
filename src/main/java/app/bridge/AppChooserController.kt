/*
 * Runs the home screen's app panel, which has a three-column favorites grid, a vertical results
 * list, header buttons and a search field, all wired up in the constructor. Loading and filtering
 * go to one worker thread as LoadTask and FilterTask. Each task carries a new id taken from
 * requestCounter or queryCounter. handleState sends a tile's state to a reload, a role picker or
 * an unavailable-app dialog. The controller keeps at most one dialog in dialog, and each new
 * dialog dismisses the one before it.
 */
package app.bridge

import android.os.Handler
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import app.home.status.CloseTask
import app.launch.DefaultAppsManager
import app.launch.NativeTile
import app.launch.PickerEntry
import databinding.HomeBinding
import net.raldatix.rundellos.R
import tasks.TaskRunnable

import java.util.concurrent.Executor
import java.util.concurrent.Executors

internal class AppChooserController(
    @JvmField val binding: HomeBinding,
    internal val appsManager: DefaultAppsManager,
    @JvmField val mainHandler: Handler,
) {
    internal val context = binding.root.context
    internal var searchEnabled = false

    /**
     * The executor has a single thread, so loads and filters run one at a time in the order they
     * were submitted.
     */
    @JvmField val executor = Executors.newSingleThreadExecutor(WorkerThreadFactory(1))
    private val workExecutor: Executor = executor
    internal val clock: Function0<*> = ChooserClock
    internal var ready = false
    /**
     * Each counter is incremented before a task is submitted, and the new value becomes that
     * task's id, so later requests always carry larger ids until the Int wraps.
     */
    internal var requestCounter = 0
    internal var queryCounter = 0
    private var dirty = false
    /**
     * Set by showRolePicker and showUnavailableDialog, and cleared by reset.
     */
    @JvmField var dialog: AlertDialog? = null
    internal var lastUpdateTime = 0L
    internal val gridAdapter = AppListAdapter(this, 1)
    internal val listAdapter = AppListAdapter(this, 0)
    @JvmField val hideRunnable = CloseTask(22, this)
    @JvmField var destroyed = false

    init {
        val grid = binding.appsFavoritesList
        grid.adapter = gridAdapter
        // Starts at three columns; showDefaultLayout may drop this to two.
        grid.layoutManager = GridLayoutManager(context, 3)
        val results = binding.appsList
        results.adapter = listAdapter
        results.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Every button shares one listener class, and only the index argument tells the buttons
        // apart.
        binding.appsCloseButton.setOnClickListener(ChooserClickListener(this, 0))
        binding.appsBackButton.setOnClickListener(ChooserClickListener(this, 1))
        binding.appsSearchButton.setOnClickListener(ChooserClickListener(this, 2))
        binding.appsHiddenCheck.setOnCheckedChangeListener(ChooserCheckedListener(0, this))
        binding.appsDefaultsButton.setOnClickListener(ChooserClickListener(this, 3))
        binding.appsRefreshButton.setOnClickListener(ChooserClickListener(this, 4))
        val field = binding.appsSearchField
        field.addTextChangedListener(SearchTextWatcher(this))
        field.setOnEditorActionListener(SearchActionListener(this))
    }

    /**
     * applyDimension returns a float and toInt truncates it; at a density of 2.625, 10 dp gives
     * 26.25, which becomes 26 px.
     */
    internal fun dpToPx(dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()

    /**
     * The text size is in sp, so it follows the user's font scale; text longer than maxLinesCount
     * lines is cut off with an ellipsis at the end.
     */
    internal fun createLabel(sizeSp: Float, maxLinesCount: Int): TextView =
        TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
            setTextColor(context.getColor(R.color.label_text))
            maxLines = maxLinesCount
            ellipsize = TextUtils.TruncateAt.END
        }

    /**
     * "choose" reloads the list when reload is true and opens the role picker otherwise; any state
     * not listed, including an unknown string, falls through to a load.
     */
    fun handleState(tile: NativeTile, state: String, reload: Boolean) = when (state) {
        "choose" -> if (reload) requestLoad() else showRolePicker(tile)
        "opened" -> Unit
        "unavailable" -> showUnavailableDialog(tile)
        else -> requestLoad()
    }

    /**
     * searchEnabled is cleared before the field is emptied, so if startFilter is called in
     * response it returns at once.
     */
    fun reset() {
        searchEnabled = false
        mainHandler.removeCallbacks(hideRunnable)
        dialog?.dismiss()
        dialog = null
        val imm = context.getSystemService(InputMethodManager::class.java)
        imm?.hideSoftInputFromWindow(binding.appsSearchField.windowToken, 0)
        binding.appsSearchField.setText("")
        binding.appsPanel.visibility = View.GONE
    }

    fun isPanelVisible(): Boolean = binding.appsPanel.visibility == View.VISIBLE

    fun startFilter() {
        // When search mode is off, nothing is submitted and queryCounter does not change.
        if (!searchEnabled) return
        queryCounter++
        val requestId = queryCounter
        // A null text gives an empty query, and surrounding spaces are dropped, so "  mail "
        // becomes "mail".
        val query = binding.appsSearchField.text?.toString()?.trim() ?: ""
        val task = FilterTask(this, query, requestId)
        // If the executor rejects the task, the request is dropped, but queryCounter has already
        // been advanced.
        try { workExecutor.execute(TaskRunnable(task, 1)) } catch (e: java.util.concurrent.RejectedExecutionException) { }
    }

    fun requestLoad() {
        requestCounter++
        val requestId = requestCounter
        val task = LoadTask(this, requestId)
        try { workExecutor.execute(TaskRunnable(task, 1)) } catch (e: java.util.concurrent.RejectedExecutionException) { }
    }

    /**
     * Does nothing while the panel is hidden; otherwise it repeats whichever request matches the
     * current mode.
     */
    fun refresh() {
        if (!this.isPanelVisible()) return
        if (searchEnabled) {
            this.startFilter()
        } else {
            requestLoad()
        }
    }

    fun showDefaultLayout() {
        searchEnabled = false
        mainHandler.removeCallbacks(hideRunnable)
        val imm = context.getSystemService(InputMethodManager::class.java)
        imm?.hideSoftInputFromWindow(binding.appsSearchField.windowToken, 0)

        binding.appsContent.visibility = View.GONE
        binding.appsHeader.visibility = View.VISIBLE

        // keepOwnLayout is read while holding the store's lock, and any exception leaves the box
        // unchecked.
        binding.appsHiddenCheck.isChecked = try {
            val store = appsManager.stateStore
            synchronized(store) { store.snapshot().keepOwnLayout }
        } catch (e: Exception) {
            false
        }
        binding.appsHiddenCheck.visibility = View.VISIBLE

        binding.appsFavoritesList.visibility = View.VISIBLE
        binding.appsRecentRow.visibility = View.VISIBLE

        // A font scale above 1.3 gives two columns: 1.5 gives 2, while exactly 1.3 keeps 3.
        val span = if (context.resources.configuration.fontScale > 1.3f) 2 else 3
        (binding.appsFavoritesList.layoutManager as GridLayoutManager).spanCount = span
        // The load is requested after the grid's span is set.
        requestLoad()
    }

    private fun showRolePicker(tile: NativeTile) {
        // "app:phone" becomes "phone"; an id without the prefix is used unchanged.
        val roleKey = tile.id.removePrefix("app:")
        // An unknown role, or an exception while listing targets, leaves choices empty, which
        // leads to the unavailable dialog instead.
        val choices = try {
            val role = DefaultAppsManager.roleFromName(roleKey)
            if (role != null) {
                appsManager.launcher.listTargets(role).map { PickerEntry(it.key, it.label, false) }
            } else {
                emptyList()
            }
        } catch (e: Exception) {
            emptyList()
        }
        if (choices.isEmpty()) {
            showUnavailableDialog(tile)
            return
        }

        // Only "phone" gets the phone title; every other role key gets the messages title.
        val titleRes = if (roleKey == "phone") R.string.chooser_role_phone else R.string.chooser_role_messages
        val builder = MaterialAlertDialogBuilder(context).apply {
            setTitle(titleRes)
            setItems(
                choices.map { it.label }.toTypedArray(),
                RoleChoiceListener(this@AppChooserController, roleKey, choices, tile),
            )
            setNegativeButton(R.string.chooser_cancel, null)
        }
        // The previous dialog is dismissed before the new one is shown, which keeps a single
        // dialog referenced.
        dialog?.dismiss()
        dialog = null
        val created = builder.create()
        created.show()
        dialog = created
    }

    private fun showUnavailableDialog(tile: NativeTile) {
        val builder = MaterialAlertDialogBuilder(context).apply {
            setMessage(this@AppChooserController.context.getString(R.string.chooser_unavailable, tile.label))
            // Role tiles offer only a dismiss button; other tiles get get-app and remove actions,
            // which share a listener class told apart by index, plus cancel.
            if (tile.isRole) setNegativeButton(R.string.chooser_dismiss, null) else {
                setPositiveButton(R.string.chooser_get_app, UnavailableActionListener(this@AppChooserController, tile, 0))
                setNeutralButton(R.string.chooser_remove, UnavailableActionListener(this@AppChooserController, tile, 1))
                setNegativeButton(R.string.chooser_cancel, null)
            }
        }
        dialog?.dismiss()
        dialog = null
        val created = builder.create()
        created.show()
        dialog = created
    }

}
