/*
 * Hosts a panel of a day's events that switches between a three-column grid and a list, plus a
 * download selection mode. Both adapters are handed hourEventList, which handleData refills in
 * place, and currMode picks the adapter in use. A tap on a type-0 row either goes to
 * clickEventItem or, in download mode, toggles selection, with positions kept in
 * downloadIndexList. Confirming collects those rows' EventBeans for downloadEventList.
 */
package com.evlevio.smarthome.viewer.ui.playback.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evlevio.smarthome.viewer.R
import com.evlevio.smarthome.viewer.bean.config.EventBean
import com.evlevio.smarthome.viewer.ui.playback.data.HourEventModel
import com.evlevio.smarthome.viewer.ui.playback.ui.adapter.PBVideoListGridAdapter
import com.evlevio.smarthome.viewer.ui.playback.ui.adapter.PBVideoListLinearAdapter

class PBVideoListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val hourEventList: MutableList<HourEventModel> = ArrayList()
    /**
     * Holds the positions in hourEventList selected for download, in tap order; it is emptied
     * whenever download mode is switched.
     */
    private val downloadIndexList: MutableList<Int> = ArrayList()
    var onVideoListCallback: OnVideoListCallback? = null

    private val videoListCloseBtn: View
    private val videoListCountTv: TextView
    private val videoListDownloadIv: ImageView
    private val videoListModeIv: ImageView
    private val videoListRV: RecyclerView
    private val cancelBtn: TextView
    private val downloadBtn: TextView

    private val gridAdapter = PBVideoListGridAdapter()
    private val linearAdapter = PBVideoListLinearAdapter()

    //0宫格 1列表
    private var currMode = 0

    //点击下载
    private var downloadFlag = false

    init {
        LayoutInflater.from(context).inflate(R.layout.play_back_video_list_layout, this)
        videoListCloseBtn = findViewById(R.id.videoListCloseBtn)
        videoListCountTv = findViewById(R.id.videoListCountTv)
        videoListDownloadIv = findViewById(R.id.videoListDownloadIv)
        videoListModeIv = findViewById(R.id.videoListModeIv)
        videoListRV = findViewById(R.id.videoListRV)
        cancelBtn = findViewById(R.id.cancelBtn)
        downloadBtn = findViewById(R.id.downloadBtn)

        // grid
        gridAdapter.apply {
            // Rows of view type 1 span all three grid columns; every other type takes one cell.
            setGridSpanSizeLookup { gridLayoutManager, viewType, position ->
                if (viewType == 1) {
                    3//占满一行
                } else {
                    1
                }
            }

            setOnItemClickListener { adapter, _, position ->
                val hourEventModel = hourEventList[position]
                // Taps on any item type other than 0 are ignored.
                if (hourEventModel.itemType == 0) {
                    if (downloadFlag) {
                        //切换Download状态
                        downloadSelectedIndex(position, hourEventModel)
                    } else {
                        onVideoListCallback?.clickEventItem(hourEventModel.eventBean)
                    }
                }
            }
        }

        // linear
        linearAdapter.setOnItemClickListener { adapter, _, position ->
            val hourEventModel = hourEventList[position]
            if (hourEventModel.itemType == 0) {
                if (downloadFlag) {
                    //切换Download状态
                    downloadSelectedIndex(position, hourEventModel)
                } else {
                    onVideoListCallback?.clickEventItem(hourEventModel.eventBean)
                }
            }
        }
        loadGridAdapter()

        // 关闭列表
        videoListCloseBtn.setOnClickListener {
            // Closing leaves download mode and empties both adapters before hiding the panel;
            // hourEventList keeps its rows until handleData runs again.
            changeDownloadFlag(false)
            gridAdapter.setNewInstance(ArrayList())
            linearAdapter.setNewInstance(ArrayList())
            visibility = View.GONE
        }

        // 切换模式
        videoListModeIv.setOnClickListener {
            changeMode()
        }
        // 点击下载
        videoListDownloadIv.setOnClickListener {
            changeDownloadFlag(true)
        }
        // 取消下载
        cancelBtn.setOnClickListener {
            changeDownloadFlag(false)
        }
        // 确定下载
        downloadBtn.setOnClickListener {
            val downloadHourList: MutableList<EventBean> = ArrayList()
            // The size check skips positions that no longer exist, e.g. after handleData shrank
            // the list.
            downloadIndexList.forEach { index ->
                if (index < hourEventList.size) {
                    downloadHourList.add(hourEventList[index].eventBean)
                }
            }
            // Download mode is left before the callback fires, so selections are already cleared
            // when the receiver runs; the list built above is unaffected.
            changeDownloadFlag(false)
            onVideoListCallback?.downloadEventList(downloadHourList)
        }
        // The empty listener makes the panel clickable, so it takes taps instead of letting them
        // reach views beneath it.
        setOnClickListener {}
    }


    // 加载grid adapter
    private fun loadGridAdapter() {
        videoListRV.apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = gridAdapter
        }
        gridAdapter.setNewInstance(hourEventList)
    }

    // 加载linear adapter
    private fun loadLinearAdapter() {
        videoListRV.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = linearAdapter
        }
        linearAdapter.setNewInstance(hourEventList)
    }

    // 切换列表模式
    private fun changeMode() {
        // Flips currMode between 0 and 1 and rebuilds the RecyclerView with the matching layout
        // manager and adapter, fed the current hourEventList.
        if (currMode == 0) {
            currMode = 1
            videoListModeIv.setImageResource(R.mipmap.playback_ic_cell_l)
            loadLinearAdapter()
        } else {
            currMode = 0
            videoListModeIv.setImageResource(R.mipmap.playback_ic_list)
            loadGridAdapter()
        }
    }

    /**
     * eventSize is only shown in the count text and may differ from eventList's size. The list is
     * refilled in place, then pushed to the active adapter.
     */
    fun handleData(eventList: List<HourEventModel>, eventSize: Int) {
        hourEventList.clear()
        hourEventList.addAll(eventList)
        videoListCountTv.text = "包含${eventSize}段录像"
        if (currMode == 0) {
            gridAdapter.setNewInstance(hourEventList)
        } else {
            linearAdapter.setNewInstance(hourEventList)
        }
    }

    // 切换下载模式
    private fun changeDownloadFlag(isOpen: Boolean) {
        downloadFlag = isOpen
        gridAdapter.downloadFlag = downloadFlag
        linearAdapter.downloadFlag = downloadFlag
        // Every selected row has isSelected cleared before the index list is emptied, on both
        // opening and closing.
        downloadIndexList.forEach { index ->
            //取消选中，清除下点击Download
            if (index < hourEventList.size) {
                hourEventList[index].isSelected = false
            }
        }
        downloadIndexList.clear()
        if (isOpen) {
            videoListModeIv.visibility = View.GONE
            videoListDownloadIv.visibility = View.GONE
            cancelBtn.visibility = View.VISIBLE
            downloadBtn.visibility = View.VISIBLE
        } else {
            videoListModeIv.visibility = View.VISIBLE
            videoListDownloadIv.visibility = View.VISIBLE
            cancelBtn.visibility = View.GONE
            downloadBtn.visibility = View.GONE
        }
        // Only the adapter in use is refreshed; the other gets the new downloadFlag when
        // changeMode loads it.
        if (currMode == 0) {
            gridAdapter.notifyDataSetChanged()
        } else {
            linearAdapter.notifyDataSetChanged()
        }
    }

    // 下载选择
    private fun downloadSelectedIndex(index: Int, hourEventModel: HourEventModel) {
        // Toggles the row and records or drops its position. Because the list holds Int,
        // remove(index) removes that value rather than the element at that position; e.g. removing
        // 5 from [2, 5] leaves [2].
        hourEventModel.isSelected = !hourEventModel.isSelected
        if (hourEventModel.isSelected) {
            //选中
            downloadIndexList.add(index)
        } else {
            //取消选中
            downloadIndexList.remove(index)
        }
        if (currMode == 0) {
            gridAdapter.notifyItemChanged(index)
        } else {
            linearAdapter.notifyItemChanged(index)
        }
    }
}
