/*
 * Binds playback event rows in a vertical list, using the same hour-header and event-row item
 * types as the grid variant. Event rows show a localized event-type label instead of an icon, plus
 * a horizontal strip of face avatars. Each bind builds a fresh nested adapter for the faces, which
 * loads every avatar as a circle using the row's device id. Here downloadFlag only toggles the
 * download marker, and the type label is always shown.
 */
package com.evlevio.smarthome.viewer.ui.playback.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evlevio.smarthome.viewer.R
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import com.evlevio.smarthome.viewer.bean.config.EventBean
import com.evlevio.smarthome.viewer.constant.EventTypeID
import com.evlevio.smarthome.viewer.glide.GlideImageManager
import com.evlevio.smarthome.viewer.ui.playback.data.HourEventModel

class PBVideoListLinearAdapter : BaseMultiItemQuickAdapter<HourEventModel, BaseViewHolder>(null) {

    /**
     * Read only in convert, so rows reflect a change only after they are bound again.
     */
    var downloadFlag = false

    init {
        addItemType(0, R.layout.item_pb_linear_event_layout)
        addItemType(1, R.layout.item_pb_event_hour_layout)
    }

    override fun convert(holder: BaseViewHolder, item: HourEventModel) {
        when(item.itemType){
            1->{
                // Single-digit hours are zero-padded: hour 9 gives "09:00".
                holder.setText(R.id.hourTv, "${if(item.hour<10) "0" else ""}${item.hour}:00")
            }
            else->{
                // Event rows must carry an eventBean; a null here throws.
                val eventBean = item.eventBean!!
                GlideImageManager.getInstance()
                    .requestCloudEventImageWithCorner(context,eventBean.deviceId, eventBean.picFileID, eventBean.createTime,holder.getView(R.id.eventIv),R.mipmap.playback_pic_d)
                // Shows the text after the first space of createTime; a value with no space makes
                // the index lookup throw.
                holder.getView<TextView>(R.id.eventTimeTv).text = "${eventBean.createTime.split(" ")[1]}"
                // Labels come from the application's string resources. Any eventId not matched
                // below falls back to the motion-detection label.
                holder.getView<TextView>(R.id.eventTypeTv).text =  when(eventBean.eventId){
                    //人形事件
                    EventTypeID.HUMAN_DETECT->{
                        ApplicationProxy.getApplication().getString(R.string.push_body_detected_alert_title)
                    }
                    //人脸事件
                    EventTypeID.FACE->{
                        ApplicationProxy.getApplication().getString(R.string.alarm_face_detect_label)
                    }
                    //鸟识别
                    EventTypeID.BIRD_RECOGNITION->{
                        ApplicationProxy.getApplication().getString(R.string.bird_recognition)
                    }
                    //松鼠检测
                    EventTypeID.SQUIRREL_DETECTION->{
                        ApplicationProxy.getApplication().getString(R.string.squirrel_detection)
                    }
                    else->{
                        ApplicationProxy.getApplication().getString(R.string.alarm_motion_detect_label)
                    }
                }
                holder.getView<RecyclerView>(R.id.eventFaceRv).run {
                    // A new list is built on each bind, so the nested adapter never holds another
                    // row's faces.
                    val list = mutableListOf<EventBean.FaceInfo>()
                    eventBean.faceInfoList.apply {
                        if(isNotEmpty()){
                            // Five or more faces show the first three, because the subList end
                            // index is exclusive; one to four faces show all of them.
                            if(size > 4){
                                list.addAll(subList(0,3))
                            }else{
                                list.addAll(this)
                            }
                            // Here visibility resolves to the RecyclerView from the run receiver,
                            // since the apply receiver is the face list.
                            visibility = View.VISIBLE
                            // The labelled this picks the outer adapter's context rather than the
                            // RecyclerView's.
                            layoutManager = LinearLayoutManager(this@PBVideoListLinearAdapter.context,RecyclerView.HORIZONTAL,false)
                            adapter = object :
                                BaseQuickAdapter<EventBean.FaceInfo, BaseViewHolder>(R.layout.dp_24_iv,list){
                                override fun convert(holder: BaseViewHolder, item: EventBean.FaceInfo) {
                                   val iv =  holder.getView<ImageView>(R.id.imageView)
                                    val params =  iv.layoutParams as ViewGroup.MarginLayoutParams
                                    // The first avatar gets no left margin, and each later one
                                    // gets a negative margin of dp_3 so the avatars overlap. Both
                                    // branches assign the margin because nested item views are
                                    // reused.
                                    if(holder.adapterPosition == 0) {
                                        params.leftMargin = 0
                                    }else{
                                        params.leftMargin = -context.resources.getDimension(R.dimen.dp_3).toInt()
                                    }
                                    iv.layoutParams = params
                                    GlideImageManager.getInstance()
                                        .requestCloudFaceImageCircle(context,  eventBean.deviceId, item.faceFileID, iv, R.mipmap.user_icon)
                                }
                            }
                        }else{
                            // Hiding the strip when there are no faces stops a reused row from
                            // showing the previous row's avatars.
                            visibility = View.GONE
                        }
                    }
                }
                val downloadIv = holder.getView<ImageView>(R.id.eventDownloadIv)
                // The marker is visible only in download mode, and its enabled state follows the
                // row's selection.
                downloadIv.visibility = if(downloadFlag) View.VISIBLE else View.GONE
                downloadIv.isEnabled = item.isSelected
            }
        }
    }
}
