package app.bridge

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.launch.NativeTile
import app.launch.PickerEntry

/**
 * The chooser's two lists: kind 1 is the grid of launcher tiles, kind 0 the search results. A tap
 * on a tile opens it; a tap on a result adds the app to the tiles, or opens it once added.
 */
internal class AppListAdapter(
    private val controller: AppChooserController,
    private val kind: Int,
) : RecyclerView.Adapter<AppListAdapter.Holder>() {

    internal class Holder(val label: TextView) : RecyclerView.ViewHolder(label)

    private var items: List<Any> = emptyList()

    fun submit(newItems: List<Any>) {
        items = newItems
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val label = if (kind == 1) controller.createLabel(14f, 2) else controller.createLabel(17f, 1)
        val pad = controller.dpToPx(12)
        label.setPadding(pad, pad, pad, pad)
        if (kind == 1) {
            label.gravity = Gravity.CENTER
            label.minHeight = controller.dpToPx(72)
        }
        label.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return Holder(label)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        if (item is NativeTile) {
            holder.label.text = item.label
            // Tiles that cannot open now are dimmed.
            holder.label.alpha = if (item.status == "ready" || item.status == "get") 1f else 0.5f
        } else if (item is PickerEntry) {
            holder.label.text = item.label
            holder.label.alpha = if (item.added) 0.5f else 1f
        }
        holder.label.setOnClickListener { open(item) }
    }

    private fun open(item: Any) {
        val appsManager = controller.appsManager
        val tile = if (item is PickerEntry) {
            if (!item.added) {
                // Adding changes the tiles: both lists are read again.
                appsManager.addApp(item.key)
                controller.startFilter()
                controller.requestLoad()
                return
            }
            NativeTile("app:" + item.key, item.label, "ready", false)
        } else {
            item as NativeTile
        }
        val state = appsManager.openTile(tile.id)
        // Once an app is in front, the panel closes behind it.
        if (state == "opened") controller.mainHandler.postDelayed(controller.hideRunnable, 1000L)
        controller.handleState(tile, state, false)
    }
}
