/*
 * Backs a RecyclerView list of timeline events, where each row shows a type label, creation time,
 * duration and thumbnail. The adapter keeps its own list, filled by setEventList, which also
 * supplies the TimeLineView used to name local thumbnails. setDeviceId provides the device and
 * timeline mode that thumbnail requests need when rows bind. In normal mode a tap highlights one
 * row by position and reports it. In download mode checkboxes show and taps toggle each event's
 * select flag. Thumbnail loads are skipped while isScrolling is set and are requested again when a
 * row is re-attached.
 */
package com.evlevio.smarthome.viewer.ui.timeline;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlevio.smarthome.viewer.R;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.glide.GlideImageManager;
import com.evlevio.smarthome.viewer.util.ZJUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class EventRecyclerAdapter extends RecyclerView.Adapter<EventRecyclerAdapter.ViewHolder> {
    /**
     * The contents are replaced in place and the field is never reassigned, so getEventList hands
     * out this same list object.
     */
    private List<EventBean> eventList = new ArrayList<EventBean>();

    /**
     * This is the adapter position of the highlighted row, or -1 for none, and onBindViewHolder
     * compares it against each bind position.
     */
    private int selectedItem = -1;
    private OnItemClickListener onItemClickListener;
    private Context context;
    protected boolean isScrolling = false;
    private boolean isDownload = false;
    private TimeLineView timeLineView;
    private String deviceId;
    private int curTimeLineMode;


    public EventRecyclerAdapter(Context context) {
        this.context = context;
    }
    public boolean isDownload() {
        return isDownload;
    }

    public List<EventBean> getEventList() {
        return eventList;
    }

    /**
     * Leaving download mode clears every event's select flag, so re-entering starts with no
     * checked rows. The full rebind then shows or hides the checkboxes.
     */
    public void setDownload(boolean download) {
        isDownload = download;
        if(!download){
            for(EventBean each : eventList){
                each.setSelect(false);
            }
        }
        notifyDataSetChanged();

    }

    public boolean getDownload() {
        return isDownload;
    }

    public void setDeviceId(String deviceId, int curTimeLineMode){
        this.deviceId = deviceId;
        this.curTimeLineMode = curTimeLineMode;
    }

    /**
     * A null list is ignored, leaving both the old events and the old TimeLineView in place. The
     * TimeLineView has to be set before any row binds, because showImage calls it on every load.
     */
    public void setEventList(List<EventBean> list, TimeLineView timeLineView) {
        if (list == null) {
            return;
        }
        eventList.clear();
        eventList.addAll(list);
        this.timeLineView = timeLineView;
        notifyDataSetChanged();
    }

    /**
     * Rebinding every row removes the old highlight and applies the new one.
     */
    public void setSelectedItem(int position) {
        this.selectedItem = position;
        notifyDataSetChanged();
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * This only gates later showImage calls, so rows bound while it is true get no thumbnail until
     * they are re-attached or rebound.
     */
    public void setScrolling(boolean scrolling) {
        isScrolling = scrolling;
    }

    public void clear() {
        try {
            eventList.clear();
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView event_icon_iv;
        TextView event_type_tv;
        TextView event_duration_tv;
        TextView event_createtime_tv;
        CheckBox select_box;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView.findViewById(R.id.item_view);
            event_icon_iv = this.itemView.findViewById(R.id.event_icon_iv);
            event_type_tv = this.itemView.findViewById(R.id.event_type_tv);
            event_createtime_tv = this.itemView.findViewById(R.id.event_createtime_tv);
            event_duration_tv = this.itemView.findViewById(R.id.event_duration_tv);
            select_box = this.itemView.findViewById(R.id.select_box);
        }
    }

    /**
     * Splits a count of seconds and picks one of three formats. For example, 3725 gives hour 1,
     * min 62 - 60 = 2 and sec 5, using the hour format. 75 gives the minute and second format, and
     * 42 gives the seconds-only format.
     */
    private void parseTime(ViewHolder holder,int time) {
        Log.d("TimeLineViewEventList", "time = " + time);
        int hour = time / 3600;
        int min = time / 60 - hour * 60;
        int sec = time - time / 60 * 60;
        if (hour != 0) {
            holder.event_duration_tv.setText(String.format(Locale.US, context.getString(R.string.record_video_hour_min_sec), hour, min, sec));
        }else{
            if(min == 0){
                holder.event_duration_tv.setText(String.format(Locale.US, context.getString(R.string.video_list_video_time_duration_label_sec), sec));
            }else{
                holder.event_duration_tv.setText(String.format(Locale.US, context.getString(R.string.video_list_video_time_duration_label), min, sec));
            }
        }
    }
    private void initItemClickListener(ViewHolder holder){
        // Replaces the holder's listener on every bind. The row is looked up by adapter position at
        // click time, not by the bind-time position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // A position outside the list, such as a row that is still shown after clear,
                // makes the tap do nothing.
                if (position == RecyclerView.NO_POSITION || position >= eventList.size()) {
                    return;
                }
                EventBean eventBean = eventList.get(position);
                ZJLog.d("skdlfjskdjfk","eventBean:"+eventBean + "   isDownload:"+isDownload+ "  position:"+position);
                if(isDownload){
                    // The bean flag is set from the checkbox state before the box flips, so both
                    // end up with the same new value.
                    eventBean.setSelect(!holder.select_box.isChecked());
                    holder.select_box.setChecked(!holder.select_box.isChecked());
                    onItemClickListener.onItemClick(holder.itemView, eventList.get(position));
                }else{
                    if (onItemClickListener != null) {
                        // Highlighting goes through setSelectedItem, which rebinds all rows before
                        // the listener hears of the tap.
                        setSelectedItem(position);
                        onItemClickListener.onItemClick(holder.itemView, eventList.get(position));
                    }

                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        initItemClickListener(holder);
        EventBean eventBean = eventList.get(position);
        holder.select_box.setVisibility(isDownload ? View.VISIBLE : View.GONE);
        // Outside download mode each bound event loses its select flag, matching the hidden
        // checkbox.
        if(!isDownload){
            eventBean.setSelect(false);
        }
        holder.select_box.setChecked(isDownload ? eventBean.isSelect() : isDownload);
        // Any event id not matched below falls back to the motion detection label.
        if (eventBean.getEventId() == 200002) {
            holder.event_type_tv.setText(R.string.bird_recognition);
        } else if (eventBean.getEventId() == 200003) {
            holder.event_type_tv.setText(R.string.squirrel_detection);
        } else if (eventBean.getEventId() == 100001) {
            holder.event_type_tv.setText(R.string.push_body_detected_alert_title);
        } else if (eventBean.getEventId() == 100002) {
            holder.event_type_tv.setText(R.string.alarm_face_detect_label);
        } else if (eventBean.getEventId() == 100100) {
            holder.event_type_tv.setText(R.string.alarm_click_doorbell_label);
        } else if(eventBean.getEventId() == 103700){
            holder.event_type_tv.setText(R.string.timeline_voice_calls);
        } else if (eventBean.getEventId() == 108300) {
            holder.event_type_tv.setText(R.string.car_detection);
        }else if (eventBean.getEventId() == 102900){
            holder.event_type_tv.setText(R.string.pets_detection);
        }else if(eventBean.getEventId()==100400){
            holder.event_type_tv.setText(R.string.voice_detection);
        }else{
            holder.event_type_tv.setText(R.string.alarm_motion_detect_label);
        }
        String createTime = ZJUtil.dateDisplayString2dateString(eventBean.getCreateTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
        holder.event_createtime_tv.setText(createTime);
        parseTime(holder, eventBean.getDuration());
        showImage(eventBean, holder);

        // Every bind sets the background explicitly, so a recycled holder does not keep a previous
        // row's highlight.
        if (position == selectedItem) {
            holder.itemView.setBackgroundResource(R.color.camera_list_btn);
        } else {
            holder.itemView.setBackgroundResource(R.color.white);
        }
    }

    @Override
    public int getItemCount() {

        return eventList == null ? 0 : eventList.size();
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Cancels any pending Glide load and releases the thumbnail for a row leaving the window.
        Glide.with(context).clear(holder.event_icon_iv);
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The thumbnail is cleared on detach, so it is requested again when the row comes back.
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION && position < eventList.size()) {
            showImage(eventList.get(position), holder);
        }
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);

    }


    /**
     * In cloud mode the image is loaded by the event's picture file id. Otherwise the file name
     * comes from the TimeLineView lookup on the creation time, or from the event's local id when
     * the SDK reports an older device. Both requests pass hm_snap_default as the default drawable.
     */
    private void showImage(EventBean eventBean, ViewHolder holder) {
        if (isScrolling) {
            return;
        }
        String createTime = eventBean.getCreateTime();
        String imageName = timeLineView.getImageNameByTime(createTime, false);
        // 1003: cloud timeline mode
        if(curTimeLineMode == HMTimeLineView.TIME_LINE_MODE_CLOUD) {
            GlideImageManager.getInstance().requestCloudEventImage(context, deviceId,
                    eventBean.getPicFileID(),
                    createTime, holder.event_icon_iv, R.drawable.hm_snap_default);
        }else{
            String imageFileName = ZJViewerSdk.getInstance().getOldInstance().isOldDevice(deviceId) ? eventBean.getLocalEid() : imageName;
            GlideImageManager.getInstance().requestRecordEventImage(context, deviceId, imageFileName, holder.event_icon_iv, R.drawable.hm_snap_default);
        }
    }

    /**
     * Receives the tapped row's view and its event in both modes.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, EventBean event);
    }

}
