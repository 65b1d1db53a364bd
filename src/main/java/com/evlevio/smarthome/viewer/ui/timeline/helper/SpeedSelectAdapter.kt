/*
 * Shows SpeedSelectBean entries in a RecyclerView, one row per speed, with a label and a tick icon
 * on the selected row. Binding a selected row also records that bean in curBean, which the helper
 * reads to tell whether a tap hit the current speed. Row taps go to the listener set with
 * setOnClickLisener, together with the row position. The adapter itself never changes which bean
 * is selected.
 */
package com.evlevio.smarthome.viewer.ui.timeline.helper

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evlevio.smarthome.viewer.R
import com.evlevio.smarthome.viewer.ui.timeline.bean.SpeedSelectBean
import com.evlevio.smarthome.viewer.ui.timeline.callback.OnItemClickLisener

class SpeedSelectAdapter(private var context: Context, speedList : List<SpeedSelectBean>) : RecyclerView.Adapter<SpeedSelectAdapter.SppedselectViewHolder>(
) {

    /**
     * May be null, and then getItemCount reports 0 rows.
     */
    var speedList : List<SpeedSelectBean>? = speedList

    private var lisener : OnItemClickLisener<SpeedSelectBean>? = null

    /**
     * Set whenever a selected row is bound or when the helper assigns it. It stays null until one
     * of those happens.
     */
    var curBean : SpeedSelectBean? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SppedselectViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.speed_select_item_layout,parent,false)
        return SppedselectViewHolder(view)
    }

    override fun onBindViewHolder(holder: SppedselectViewHolder, position: Int) {

        speedList?.let { itList->
            var currentBean = itList[position]
            currentBean?.let { bean ->
                var multipleValue : String? = bean.speed.toString()

                // curBean is only overwritten here, never cleared. It is correct only if at most
                // one bean has isSelect set.
                if(bean.isSelect){
                    curBean = bean
                }
                // Speed 1 shows the normal-speed label and 100 shows the smart label. Any other
                // value gets an x suffix, for example 4 becomes "4x".
                when(bean.speed){
                    1 ->{
                        multipleValue = context?.getString(R.string.speed_playback_common_label) ?: ""
                    }
                    100 ->{
                        multipleValue = context?.getString(R.string.speed_playback_smart_tips) ?: ""
                    }
                    else ->{
                        multipleValue += "x"
                    }
                }

                holder.multipleTv.text = multipleValue
                // INVISIBLE keeps the icon's space in the row, unlike GONE.
                holder.selectIcon.visibility = if(bean.isSelect) View.VISIBLE else View.INVISIBLE

                // The listener is replaced on each bind, so it always carries the bean and
                // position of the latest bind.
                holder.itemView.setOnClickListener {
                    lisener?.onItemClick(bean,position)
                }

            }
        }
    }

    override fun getItemCount(): Int {
        return speedList?.size ?: 0
    }

    fun setOnClickLisener(lisener: OnItemClickLisener<SpeedSelectBean>){
        this.lisener = lisener
    }

    class SppedselectViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView){
        var selectIcon = itemView.findViewById<ImageView>(R.id.select_icon)
        var multipleTv = itemView.findViewById<TextView>(R.id.multiple_tv)
    }
}
