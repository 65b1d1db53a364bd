/*
 * Holds the state of one asynchronous native request: the id the native call returns, a task type,
 * a device id, a timeout value and the caller's callback. startRequest must run first. It asks the
 * supplied IRequestCallback to start the request and stores the returned id. On success it
 * registers the task with NativeInternal under that id; on a negative id it reports ErrorEnum.ERR
 * to the callback instead. cancelRequest later uses the same id to drop that registration and to
 * stop the work through the native module that matches the task type.
 */
package com.evlevio.smarthome.viewer.api.impl;

import android.util.Log;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.business.impl.NativeMedia;
import com.evlevio.smarthome.viewer.business.impl.NativeUser;
import com.evlevio.smarthome.viewer.callback.IBaseCallback;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.internal.callback.IRequestCallback;

/**
 * 使用SDK时获取ITask是通过回调获取,获取后使用ITask对请求行为进行操作
 * 取消请求
 */
public class BaseTask implements ITask {

    /**
     * Task type codes that cancelRequest compares against taskType. Only the video, local image
     * and cloud image download types get their own cancel path; every other code goes to
     * NativeUser.
     */
    static public int TASK_TYPE_COMMON = 1000;
    static public int TASK_TYPE_DOWNLOAD_VIDEO = 1001;
    static public int TASK_TYPE_DOWNLOAD_LOCAL_IMAGE = 1002;
    static public int TASK_TYPE_DOWNLOAD_CLOUD_IMAGE = 1003;
    static public int TASK_TYPE_STREAM = 1004;
    static public int TASK_REMOVE_DEVICE = 1005;
    static public int TASK_TYPE_DOWNLOAD_ALARM_VOICE_FILE = 1006;

    public int timeout = 30;
    //请求返回的唯一标识
    protected int requestId;
    //请求类型
    private int taskType;

    private String deviceId;
    private IBaseCallback baseCallback;

    /**
     * requestId stays 0 until startRequest runs, and the type defaults to TASK_TYPE_COMMON, so
     * cancelling this task goes to NativeUser.
     */
    public BaseTask() {
        this.taskType = TASK_TYPE_COMMON;
    }
    
    /**
     * Takes an id that was already issued instead of starting a request, so nothing is registered
     * with NativeInternal here.
     */
    public BaseTask(int taskId, int taskType, IBaseCallback pCallback) {
        this.requestId = taskId;
        this.taskType = taskType;
        this.baseCallback = pCallback;
    }
    
    public BaseTask(String deviceId, int type){
        this.taskType = type;
        this.deviceId = deviceId;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }
    
    public void setDeviceId(String deviceId){
        this.deviceId = deviceId;
    }

    public String getDeviceId(){
        return this.deviceId;
    }

    public IBaseCallback getBaseCallback() {
        return baseCallback;
    }

    public void setBaseCallback(IBaseCallback baseCallback) {
        this.baseCallback = baseCallback;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public int getTaskId() {
        return requestId;
    }

    /**
     * 取消请求
     */
    @Override
    public void cancelRequest() {
        Log.d("BaseTask", "requestId = " + requestId);
        // Undoes the addCallback done in startRequest for this id, before the type-specific cancel
        // runs.
        NativeInternal.getInstance().removeCallback(requestId);
        // Video downloads are stopped by closing the stream under the same request id, and the
        // shared NativeInternal.downloading flag is cleared.
        if(taskType == TASK_TYPE_DOWNLOAD_VIDEO){
            ZJViewerSdk.getInstance().getStreamInstance().closeStream(requestId);
            NativeInternal.downloading = false;
        }
        else if(taskType == TASK_TYPE_DOWNLOAD_LOCAL_IMAGE){
            NativeMedia.getInstance().cancelDownloadLocalImage(requestId);
        }
        else if (taskType == TASK_TYPE_DOWNLOAD_CLOUD_IMAGE){
            NativeMedia.getInstance().cancelDownloadCloudImage(requestId);
        }
        else{
            // Common, stream, device removal and alarm voice file tasks all end up here.
            NativeUser.getInstance().cancelRequest(requestId);
        }
    }

    /**
     * 发起请求，如果请求发起成功，则将本任务登记到SDK的回调中
     */
    public void startRequest(IRequestCallback request,IBaseCallback callback) {
        // The request starts synchronously here. The id is stored before the check, so getTaskId
        // returns it even when the start fails. Example: a return of 17 registers this task under
        // 17; a return of -1 with a callback reports ErrorEnum.ERR and returns before registering.
        requestId = request.onStartRequest();
        this.baseCallback = callback;
        if (requestId < 0 && null != callback) {
            callback.onError(ErrorEnum.ERR.intValue());
            return;
        }
        //请求成功,通知SDK
        NativeInternal.getInstance().addCallback(requestId, this);
    }

    @Override
    public String toString() {
        return "BaseTask{" +
                "timeout=" + timeout +
                ", requestId=" + requestId +
                ", taskType=" + taskType +
                '}';
    }
}
