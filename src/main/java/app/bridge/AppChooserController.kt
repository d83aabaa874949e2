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
import databinding.AppChooserBinding
import tasks.TaskRunnable

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Drives the chooser panel: an app grid in the default layout, a result list while searching, and
 * the role and unavailable dialogs.
 */
internal class AppChooserController(
    private val binding: AppChooserBinding,
    private val hub: DefaultAppsManager,
    private val mainHandler: Handler,
) {
    private val context = binding.root.context
    private var searchEnabled = false

    /**
     * A single worker thread, so load and filter tasks run one at a time in submission order.
     */
    private val executor = Executors.newSingleThreadExecutor(WorkerThreadFactory(1))
    private val workExecutor: Executor = executor
    private val dispatcher: Function0<*> = ChooserDispatcher
    private var ready = false
    /**
     * Each load or filter bumps its counter and hands the new value to its task as that request's
     * id.
     */
    private var requestCounter = 0
    private var queryCounter = 0
    private var dirty = false
    private var dialog: AlertDialog? = null
    private var lastUpdateTime = 0L
    private val gridAdapter = AppListAdapter(this, 1)
    private val listAdapter = AppListAdapter(this, 0)
    private val hideRunnable = CloseTask(22, this)

    init {
        val grid = binding.appGrid
        grid.adapter = gridAdapter
        grid.layoutManager = GridLayoutManager(context, 3)
        val results = binding.searchResults
        results.adapter = listAdapter
        results.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.closeButton.setOnClickListener(ChooserClickListener(this, 0))
        binding.backButton.setOnClickListener(ChooserClickListener(this, 1))
        binding.searchButton.setOnClickListener(ChooserClickListener(this, 2))
        binding.defaultsSwitch.setOnCheckedChangeListener(ChooserCheckedListener(0, this))
        binding.searchCloseButton.setOnClickListener(ChooserClickListener(this, 3))
        binding.searchClearButton.setOnClickListener(ChooserClickListener(this, 4))
        val field = binding.searchField
        field.addTextChangedListener(SearchTextWatcher(this))
        field.setOnEditorActionListener(SearchActionListener(this))
    }

    private fun dpToPx(i: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i.toFloat(), context.resources.displayMetrics).toInt()

    private fun createLabel(sizeSp: Float, maxLinesCount: Int): TextView =
        TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
            setTextColor(context.getColor(2131034213))
            maxLines = maxLinesCount
            ellipsize = TextUtils.TruncateAt.END
        }

    /**
     * "choose" with reload set loads again instead of opening the picker; "opened" does nothing;
     * any unknown state loads again.
     */
    fun handleState(tile: NativeTile, state: String, reload: Boolean) = when (state) {
        "choose" -> if (reload) requestLoad() else showRolePicker(tile)
        "opened" -> Unit
        "unavailable" -> showUnavailableDialog(tile)
        else -> requestLoad()
    }

    fun reset() {
        // searchEnabled is cleared first, so startFilter returns at once for anything triggered
        // while the search text is cleared below.
        searchEnabled = false
        mainHandler.removeCallbacks(hideRunnable)
        dialog?.dismiss()
        dialog = null
        val imm = context.getSystemService(InputMethodManager::class.java)
        imm?.hideSoftInputFromWindow(binding.searchField.windowToken, 0)
        binding.searchField.setText("")
        binding.chooserPanel.visibility = View.GONE
    }

    fun isSearchVisible(): Boolean = binding.chooserPanel.visibility == View.VISIBLE

    fun startFilter() {
        // Filtering runs only in search mode.
        if (!searchEnabled) return
        queryCounter++
        val cid = queryCounter
        // Null text becomes an empty query, and surrounding spaces are dropped, so "  ab " filters
        // as "ab".
        val q = binding.searchField.text?.toString()?.trim() ?: ""
        val task = FilterTask(this, q, cid)
        // If the executor rejects the task, the request is dropped without running.
        try { workExecutor.execute(TaskRunnable(task, 1)) } catch (e: java.util.concurrent.RejectedExecutionException) { }
    }

    fun requestLoad() {
        requestCounter++
        val cid = requestCounter
        val task = LoadTask(this, cid)
        try { workExecutor.execute(TaskRunnable(task, 1)) } catch (e: java.util.concurrent.RejectedExecutionException) { }
    }

    fun refresh() {
        // Does nothing while the panel is hidden; otherwise repeats the query for the current
        // mode.
        if (!this.isSearchVisible()) return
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
        imm?.hideSoftInputFromWindow(binding.searchField.windowToken, 0)

        binding.searchBar.visibility = View.GONE
        binding.defaultHeader.visibility = View.VISIBLE

        // The switch shows the stored enabled flag, read under the store's lock; any failure shows
        // it off.
        binding.defaultsSwitch.isChecked = try {
            val store = hub.stateStore
            synchronized(store) { store.snapshot().enabled }
        } catch (e: Exception) {
            false
        }
        binding.defaultsSwitch.visibility = View.VISIBLE

        binding.appGrid.visibility = View.VISIBLE
        binding.gridLabel.visibility = View.VISIBLE

        // A font scale above 1.3 gives 2 columns, otherwise 3: 1.5 gives 2, 1.3 gives 3.
        val span = if (context.resources.configuration.fontScale > 1.3f) 2 else 3
        (binding.appGrid.layoutManager as GridLayoutManager).spanCount = span
        requestLoad()
    }

    private fun showRolePicker(tile: NativeTile) {
        // "app:phone" becomes "phone"; ids without the prefix are used unchanged.
        val roleKey = tile.id.removePrefix("app:")
        // An unknown role or a failed lookup gives an empty list, which leads to the unavailable
        // dialog.
        val choices = try {
            val role = DefaultAppsManager.roleFor(roleKey)
            if (role != null) {
                hub.requestRouter.candidatesFor(role).map { PickerEntry(it.key, it.label, false) }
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

        val role_title = if (roleKey == "phone") 2131689696 else 2131689695
        val builder = MaterialAlertDialogBuilder(context).apply {
            setTitle(role_title)
            setItems(
                choices.map { it.label }.toTypedArray(),
                RoleChoiceListener(this@AppChooserController, roleKey, choices, tile),
            )
            setNegativeButton(2131689697, null)
        }
        // Any open dialog is dismissed first, so dialog only ever holds the one being shown.
        dialog?.dismiss()
        dialog = null
        val created = builder.create()
        created.show()
        dialog = created
    }

    private fun showUnavailableDialog(tile: NativeTile) {
        val builder = MaterialAlertDialogBuilder(context).apply {
            setMessage(this@AppChooserController.context.getString(2131689707, tile.label))
            // Role tiles get only a dismiss button; other tiles get two actions plus a dismiss
            // button.
            if (tile.isRole) setNegativeButton(2131689702, null) else {
                setPositiveButton(2131689698, UnavailableActionListener(this@AppChooserController, tile, 0))
                setNeutralButton(2131689704, UnavailableActionListener(this@AppChooserController, tile, 1))
                setNegativeButton(2131689697, null)
            }
        }
        dialog?.dismiss()
        dialog = null
        val created = builder.create()
        created.show()
        dialog = created
    }

}
