/*
 * Exposes face recognition and AI group operations for one device, with the device id fixed when
 * the object is built. Every method except getAIInfo follows one pattern. It creates a common
 * BaseTask, passes startRequest an IRequestCallback whose onStartRequest makes the native call,
 * and returns the task. Because onStartRequest runs inside startRequest, the task id is already
 * set when the method returns. A refused start is reported to the callback as ErrorEnum.ERR, and
 * cancelling a returned task goes through NativeUser.cancelRequest because of the common type.
 */
package com.evlevio.smarthome.viewer.api.impl;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.IZJViewerAI;
import com.evlevio.smarthome.viewer.bean.config.AIInfoBean;
import com.evlevio.smarthome.viewer.bean.config.FaceLabelBean;
import com.evlevio.smarthome.viewer.bean.config.FaceSampleBean;
import com.evlevio.smarthome.viewer.business.impl.NativeCommand;
import com.evlevio.smarthome.viewer.business.impl.NativeDevice;
import com.evlevio.smarthome.viewer.business.impl.NativeUser;
import com.evlevio.smarthome.viewer.callback.IAddFaceSampleCallback;
import com.evlevio.smarthome.viewer.callback.ICreateAIGroupCallback;
import com.evlevio.smarthome.viewer.callback.ICreateFaceLabelCallback;
import com.evlevio.smarthome.viewer.callback.IDeployFaceSampleCallback;
import com.evlevio.smarthome.viewer.callback.IFaceImageCallback;
import com.evlevio.smarthome.viewer.callback.IFaceLabelCallback;
import com.evlevio.smarthome.viewer.callback.IFaceLabelInfoCallback;
import com.evlevio.smarthome.viewer.callback.IFaceSampleCallback;
import com.evlevio.smarthome.viewer.callback.IGetAIGroupListCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.internal.callback.IRequestCallback;

import java.util.List;

public class ZJViewerAIImpl implements IZJViewerAI {

    /**
     * Set once by the constructor and read inside each request callback at the moment the request
     * starts.
     */
    private String deviceId;

    /**
     * Package-private, so instances come from code in this package, such as UserPluginImpl.
     */
    ZJViewerAIImpl(String deviceId){
        this.deviceId = deviceId;
    }

    /**
     * pageNo and pageSize are passed to the native call unchanged; no range check is made here.
     */
    @Override
    public ITask getFaceLabelList(final int pageNo, final int pageSize, final String AIGroupId, final IFaceLabelCallback pCallback){
        // A fresh task for each call, so each returned task carries only its own request id and
        // cancels only that request.
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The parameters are final so the anonymous callback can capture them.
                return NativeUser.getInstance().getFaceLabelList(deviceId, pageNo, pageSize, AIGroupId);
            }
        }, pCallback);
        return task;
    }

    @Override
    public ITask getFaceSampleList(final String AIGroupId, final String labelId, final IFaceSampleCallback pCallback) {
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Samples are requested per label, within the given AI group.
                return NativeUser.getInstance().getFaceSampleListByLabel(deviceId, AIGroupId, labelId);
            }
        }, pCallback);
        return task;
    }

    @Override
    public ITask setFaceLabel(final FaceLabelBean faceLabel, final IResultCallback pCallback){
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeUser.getInstance().setFaceLabel(deviceId, faceLabel);
            }
        }, pCallback);
        return task;
    }

    @Override
    public ITask setFaceSamplesLabel(final List<FaceSampleBean> faceSampleList, final String labelID, final IResultCallback pCallback){
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The list and label id are handed over as given; an empty or null list is not
                // checked here.
                return NativeUser.getInstance().setFaceSamplesLabel(deviceId, faceSampleList, labelID);
            }
        }, pCallback);
        return task;
    }

    @Override
    public ITask deleteFaceSamples(final List<FaceSampleBean> faceSampleList, final IResultCallback pCallback){
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The sample list goes to the native call as given, with no filtering of
                // duplicates or empty input.
                return NativeUser.getInstance().deleteFaceSamples(deviceId, faceSampleList);
            }
        }, pCallback);
        return task;
    }

    @Override
    public ITask deleteFaceLabels(final List<FaceLabelBean> faceLabelList, final IResultCallback pCallback){
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeUser.getInstance().deleteFaceLabels(deviceId, faceLabelList);
            }
        }, pCallback);
        return task;
    }

    @Override
    public ITask getFaceImage(final String faceFileID, final IFaceImageCallback pCallback){
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Starts a native face image download for faceFileID; the image itself is not
                // returned by this method.
                return NativeUser.getInstance().downloadFaceImage(deviceId, faceFileID, "");
            }
        }, pCallback);
        return task;
    }

    @Override
    public ITask createAIGroup(final String groupName, final ICreateAIGroupCallback pCallback){
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The group name is passed through without validation.
                return NativeUser.getInstance().createAIGroup(deviceId, groupName);
            }
        }, pCallback);
        return task;
    }

    @Override
    public ITask deleteAIGroup(final String AIGroupId, final IResultCallback pCallback){
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeUser.getInstance().deleteAIGroup(deviceId, AIGroupId);
            }
        }, pCallback);
        return task;
    }

    @Override
    public ITask setAIGroupInfo(final String AIGroupId, final String newGroupName, final IResultCallback pCallback){
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeUser.getInstance().setAIGroupInfo(deviceId, AIGroupId, newGroupName);
            }
        }, pCallback);
        return task;
    }

    @Override
    public ITask getAIGroupList(final IGetAIGroupListCallback pCallback){
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeUser.getInstance().getAIGroupList(deviceId);
            }
        }, pCallback);
        return task;
    }

    @Override
    public ITask createFaceLabel(final String AIGroupId, final String labelName, final int capacity, final String desc, final String fileId, final ICreateFaceLabelCallback pCallback){
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // All six values go to the native call unchanged; capacity and desc are not
                // validated here.
                return NativeUser.getInstance().createFaceLabel(deviceId, AIGroupId, labelName, capacity, desc, fileId);
            }
        }, pCallback);
        return task;
    }

    @Override
    public ITask addFaceSampleToLabel(final String AIGroupId, final String labelId, final String fileId, final IAddFaceSampleCallback pCallback){
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeUser.getInstance().addFaceSampleToLabel(deviceId, AIGroupId, labelId, fileId);
            }
        }, pCallback);
        return task;
    }

    @Override
    public ITask deployFaceSamples(final List<FaceSampleBean> faceSampleList, final IDeployFaceSampleCallback pCallback){
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Deployment uses only the sample list and this object's device id.
                return NativeUser.getInstance().deployFaceSamples(deviceId, faceSampleList);
            }
        }, pCallback);
        return task;
    }

    /**
     * Returns straight from NativeDevice with no task or callback, so it runs on the caller's
     * thread and cannot be cancelled through an ITask.
     */
    @Override
    public AIInfoBean getAIInfo(){
        return NativeDevice.getInstance().getAIInfo(deviceId);
    }

    @Override
    public ITask setAutoInputFaceFlag(final boolean autoFlag, final IResultCallback pCallback){
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Goes through NativeCommand rather than NativeUser, unlike the other requests
                // here.
                return NativeCommand.getInstance().setAutoInputFaceFlag(deviceId, autoFlag);
            }
        }, pCallback);
        return task;
    }

    @Override
    public ITask getFaceLabelInfo(final String labelId, final IFaceLabelInfoCallback pCallback){
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeUser.getInstance().getFaceLabelInfo(deviceId, labelId);
            }
        }, pCallback);
        return task;
    }

    @Override
    public ITask mergeFaceLabel(final List<String> srcLabelList, final String destLabel, final IResultCallback pCallback){
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The source list and destination label go to the native call as given;
                // duplicates, or destLabel appearing inside the list, are not filtered here.
                return NativeUser.getInstance().mergeFaceLabel(deviceId, srcLabelList, destLabel);
            }
        }, pCallback);
        return task;
    }

    /**
     * The deviceId parameter shadows the field, so this request targets the device passed in, not
     * the one this object was created for.
     */
    @Override
    public ITask delPeerAllAIData(final String deviceId, final IResultCallback pCallback){
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeUser.getInstance().delPeerAllAIData(deviceId);
            }
        }, pCallback);
        return task;
    }
}
