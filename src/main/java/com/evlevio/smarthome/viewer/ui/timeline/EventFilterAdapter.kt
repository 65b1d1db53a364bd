/*
 * Binds a list of event filters to checkbox rows, each with a colored marker and a name, and lets
 * taps toggle them in place. setData keeps the caller's list itself, so toggles write straight
 * into the caller's beans and getData returns that same list.
 */
package com.evlevio.smarthome.viewer.ui.timeline

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.evlevio.smarthome.viewer.R
import com.evlevio.smarthome.viewer.ui.timeline.bean.EventFilterBean
import android.view.View

//弹出框事件筛选列表适配器
class EventFilterAdapter(_context: Context) : RecyclerView.Adapter<EventFilterAdapter.EventFilterHolder>() {
    private var data: MutableList<EventFilterBean> = mutableListOf()
    private var context: Context? = _context
    fun setData(data: MutableList<EventFilterBean>?) {
        if (data != null) {
            this.data = data
        } else {
            // With null, the stored list is emptied in place, which also empties a list passed by
            // an earlier setData call.
            if (this.data.isNotEmpty()) this.data.clear()
        }
        notifyDataSetChanged()
    }

    fun getData(): MutableList<EventFilterBean> {
        return this.data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventFilterHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.event_filter_item_layout, parent, false)
        return EventFilterHolder(view)
    }

    override fun onBindViewHolder(holder: EventFilterHolder, position: Int) {
        val bean = data[position]
        context?.let {
            holder.view.setBackgroundResource(bean.colorRes)
            holder.event_name.text = bean.eventName
            holder.event_checkbox.isChecked = bean.isChecked
        }
        // Flips the bean and the checkbox together without a notify call; the bean keeps the
        // state, so a later rebind shows it.
        holder.itemView.setOnClickListener {
            bean.isChecked = !bean.isChecked
            holder.event_checkbox.isChecked = bean.isChecked
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }


    /**
     * Looks up the three row views once per holder, so binding doesn't search the layout again.
     */
    class EventFilterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var event_checkbox: CheckBox = itemView.findViewById(R.id.event_checkbox)
        var event_name: AppCompatTextView = itemView.findViewById(R.id.event_name)
        var view: View = itemView.findViewById(R.id.view)
    }
}
