/*
 * Shows a full-width dialog at the bottom of the screen that lists event filter types in a flexbox
 * grid and lets the user toggle them before confirming. setFilterEventTypeData may run before or
 * after onCreate: it copies the beans into eventFilterList and saves each (eventId, isSelected)
 * pair in recordEventTypeList. Tapping an unlocked item flips isSelected on its copy, while a tap
 * on a locked item goes to the listener instead. Confirm compares the copies with the saved pairs,
 * calls filterEventType only if some selection differs, and then dismisses either way.
 */
package com.evlevio.smarthome.viewer.ui.playback.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evlevio.smarthome.viewer.R
import com.evlevio.smarthome.viewer.ui.playback.data.OnFilterEventTypeListener
import com.evlevio.smarthome.viewer.ui.playback.data.PBEventFilterBean
import com.evlevio.smarthome.viewer.ui.playback.ui.adapter.EventFilterTypeAdapter
import com.google.android.flexbox.FlexboxLayoutManager

class FilterEventTypeDialog(context: Context, private val onFilterEventTypeListener: OnFilterEventTypeListener) : Dialog(context, R.style.FullWidthBottomDialog) {

    /**
     * Holds the selection state at load time, in the same order as eventFilterList, so
     * checkHasChanged can compare the two by index.
     */
    private var recordEventTypeList: MutableList<Pair<Int, Boolean>> = mutableListOf()
    private var eventFilterList: MutableList<PBEventFilterBean> = mutableListOf()
    private lateinit var filterCloseBtn: ImageView
    private lateinit var filterEventTypeRv: RecyclerView
    private lateinit var filterEventTypeAdapter: EventFilterTypeAdapter
    private lateinit var filterDialogConfirmBtn: TextView

    /**
     * Set only after initView, so setFilterEventTypeData leaves the lateinit adapter alone until
     * it exists; data set earlier reaches the adapter through setNewInstance in initView.
     */
    private var isCreated: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        setContentView(R.layout.pb_filter_event_type_layout)
        window?.run {
            setWindowAnimations(android.R.style.Animation_Dialog)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
        }
        initView()
        isCreated = true
    }

    private fun initView() {
        filterCloseBtn = findViewById(R.id.filterCloseBtn)
        filterCloseBtn.setOnClickListener {
            dismiss()
        }

        filterEventTypeRv = findViewById(R.id.filterEventTypeRv)
        filterEventTypeRv.layoutManager = FlexboxLayoutManager(context)
        filterEventTypeAdapter = EventFilterTypeAdapter()
        filterEventTypeAdapter.setOnItemClickListener { _, _, position: Int ->
            val selectItem = eventFilterList[position]
            // Locked items never change selection; the listener decides what a tap on a locked
            // item does.
            if(selectItem.isLock) {
                onFilterEventTypeListener.onLockItemClick(selectItem.eventId)
            } else {
                selectItem.isSelected = !selectItem.isSelected
                filterEventTypeAdapter.notifyItemChanged(position)
            }
        }
        filterEventTypeRv.adapter = filterEventTypeAdapter
        // Passes the dialog's own list, so data set before onCreate is shown; the click handler
        // assumes adapter positions match this list's indexes.
        filterEventTypeAdapter.setNewInstance(eventFilterList)

        filterDialogConfirmBtn = findViewById(R.id.filterDialogConfirmBtn)
        filterDialogConfirmBtn.setOnClickListener {
            if(checkHasChanged()) onFilterEventTypeListener.filterEventType(eventFilterList)
            dismiss()
        }
    }

    fun setFilterEventTypeData(eventFilterList: List<PBEventFilterBean>) {
        this.eventFilterList.clear()
        this.recordEventTypeList.clear()
        eventFilterList.forEach {
            // Toggling edits these copies, not the caller's beans.
            this.eventFilterList.add(it.copy())
            this.recordEventTypeList.add(Pair(it.eventId, it.isSelected))
        }
        if(isCreated) {
            filterEventTypeAdapter.setNewInstance(this.eventFilterList)
            filterEventTypeAdapter.notifyDataSetChanged()
        }
    }

    private fun checkHasChanged(): Boolean {
        var hasChanged = false
        // Example: saved pairs [(1,true),(2,false)] and current selections [true,true] differ at
        // index 1, so the result is true. Two empty lists give false, so no callback fires.
        // hasChanged only goes from false to true, so later matching entries don't reset it.
        if(eventFilterList.isNotEmpty() && eventFilterList.size == recordEventTypeList.size) {
            eventFilterList.forEachIndexed { index, eventFilter ->
                if(eventFilter.isSelected != recordEventTypeList[index].second) {
                    hasChanged = true
                    return@forEachIndexed
                }
            }
        } else if(eventFilterList.size != recordEventTypeList.size) hasChanged = true
        return hasChanged
    }
}
