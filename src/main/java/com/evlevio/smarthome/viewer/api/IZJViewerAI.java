/*
 * Every request takes a callback and returns an ITask whose id identifies the request and whose
 * cancelRequest cancels it; getAIInfo alone returns its bean directly, with no callback. Most
 * calls address groups, labels, samples and face files by string ids.
 */
package com.evlevio.smarthome.viewer.api;

import com.evlevio.smarthome.viewer.bean.config.AIInfoBean;
import com.evlevio.smarthome.viewer.bean.config.FaceLabelBean;
import com.evlevio.smarthome.viewer.bean.config.FaceSampleBean;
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

import java.util.List;

/**
 * Face labels, face samples and AI groups of one device.
 */
public interface IZJViewerAI {

    /**
     * Paged by pageNo and pageSize within one AIGroupId.
     */
    ITask getFaceLabelList(int pageNo, int pageSize, String AIGroupId, IFaceLabelCallback pCallback);

    ITask getFaceSampleList(String AIGroupId, String labelId, IFaceSampleCallback pCallback);

    ITask setFaceLabel(FaceLabelBean faceLabel, IResultCallback pCallback);

    /**
     * Takes the whole sample list together with a single labelID.
     */
    ITask setFaceSamplesLabel(List<FaceSampleBean> faceSampleList, String labelID, IResultCallback pCallback);

    ITask deleteFaceSamples(List<FaceSampleBean> faceSampleList, IResultCallback pCallback);

    ITask deleteFaceLabels(List<FaceLabelBean> faceLabelList, IResultCallback pCallback);

    ITask getFaceImage(String faceFileID, IFaceImageCallback pCallback);

    ITask createAIGroup(String groupName, ICreateAIGroupCallback pCallback);

    ITask deleteAIGroup(String AIGroupId, IResultCallback pCallback);

    ITask setAIGroupInfo(String AIGroupId, String newGroupName, IResultCallback pCallback);

    ITask getAIGroupList(IGetAIGroupListCallback pCallback);

    /**
     * Takes the group, name, capacity, description and a fileId in one call, and reports through
     * ICreateFaceLabelCallback.
     */
    ITask createFaceLabel(String AIGroupId, String labelName, int capacity, String desc, String fileId, ICreateFaceLabelCallback pCallback);

    ITask addFaceSampleToLabel(String AIGroupId, String labelId, String fileId, IAddFaceSampleCallback pCallback);

    ITask deployFaceSamples(List<FaceSampleBean> faceSampleList, IDeployFaceSampleCallback pCallback);

    AIInfoBean getAIInfo();

    ITask setAutoInputFaceFlag(boolean autoFlag, IResultCallback pCallback);

    ITask getFaceLabelInfo(String labelId, IFaceLabelInfoCallback pCallback);

    /**
     * Takes several source label ids and one destLabel.
     */
    ITask mergeFaceLabel(List<String> srcLabelList, String destLabel, IResultCallback pCallback);

    /**
     * The only method here that takes a deviceId argument.
     */
    ITask delPeerAllAIData(String deviceId, IResultCallback pCallback);
}
