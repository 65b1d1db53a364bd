/*
 * Shows the currently selected event filters as removable chips, each styled from the bean's own
 * background, text color and close icon. Tapping a chip unchecks its bean, reports it through the
 * OnItemClickCallback, then redraws the list from the beans still checked.
 */
package com.evlevio.smarthome.viewer.ui.timeline

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evlevio.smarthome.viewer.R
import com.evlevio.smarthome.viewer.ui.timeline.bean.EventFilterBean
import com.evlevio.smarthome.viewer.ui.timeline.callback.OnItemClickCallback

//事件筛选列表选中项适配器
class SelectEventFilterAdapter(private var context: Context) :
    RecyclerView.Adapter<SelectEventFilterAdapter.SelectEventFilterHolder>() {
    /**
     * Optional; when unset, taps still remove the chip but no callback is told.
     */
    private var listener: OnItemClickCallback<EventFilterBean>? = null
    private var data: MutableList<EventFilterBean> = mutableListOf()
    fun setData(data: List<EventFilterBean>) {
        // Copies the elements into the adapter's own list, so later changes to the caller's list
        // don't alter what is shown, though the bean objects are shared.
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    fun getData(): MutableList<EventFilterBean> {
        return this.data;
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectEventFilterHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.select_event_filter_item_layout, parent, false)
        return SelectEventFilterHolder(view)
    }

    override fun onBindViewHolder(holder: SelectEventFilterHolder, position: Int) {
        val bean = data[position]
        holder.itemView.setBackgroundResource(bean.selectEventBGRes)
        holder.event_name.text = bean.eventName
        holder.event_name.setTextColor(bean.selectTextColorRes)
        holder.close_event_im.setImageResource(bean.selectCloseImgRes)
        holder.itemView.setOnClickListener {
            // Example: chips [A,B,C] are all checked and B is tapped, so B.isChecked becomes
            // false, the callback receives B, and the filter leaves [A,C]. The callback runs
            // before the list shrinks.
            bean.isChecked = false
            if (listener != null) {
                listener!!.onItemClick(bean)
            }
            val dataList = getData().filter {
                it.isChecked
            }
            setData(dataList)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setOnItemClickListener(listener: OnItemClickCallback<EventFilterBean>) {
        this.listener = listener
    }

    class SelectEventFilterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var event_name: TextView = itemView.findViewById(R.id.event_name)
        var close_event_im: ImageView = itemView.findViewById(R.id.close_event_im)
    }
}
