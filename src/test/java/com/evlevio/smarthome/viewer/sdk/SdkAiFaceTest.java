/*
 * Drives the AI face features of one camera through the stubbed cloud: groups, face labels,
 * samples, merging, deploying, deleting, the face image and the auto-input flag. Calls are fired
 * in batches, each with a Got or Result as its callback. One runFor(300) after each batch lets the
 * answers arrive. Ids that come back in one batch, such as group and label ids, are used only in a
 * later batch, because the Got values are null until their answers arrive. The second test checks
 * that ids, files and cameras the stub does not know all answer with ERR.
 */
package com.evlevio.smarthome.viewer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evlevio.smarthome.viewer.api.IZJViewerAI;
import com.evlevio.smarthome.viewer.bean.config.AIGroupBean;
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
import com.evlevio.smarthome.viewer.constant.ErrorEnum;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** AI groups, face labels and samples: create, list, set, merge, deploy, delete; face image; auto-input. */
public class SdkAiFaceTest extends CloudSdkTest {

    /**
     * Boxed so that assertEquals compares it with the Integer error fields through equals.
     */
    private static final Integer ERR = ErrorEnum.ERR.intValue();

    @Test
    public void facesAreLabelledMergedDeployedAndDeleted() {
        runFor(300);
        IZJViewerAI ai = sdk.newAIInstance(CAM1);
        Got<String> group = new Got<>();
        ai.createAIGroup("Family", new ICreateAIGroupCallback() {
            @Override public void onSuccess(String id) { group.set(id); }
            @Override public void onError(int code) { group.fail(code); }
        });
        Got<String> second = new Got<>();
        ai.createAIGroup("Visitors", new ICreateAIGroupCallback() {
            @Override public void onSuccess(String id) { second.set(id); }
            @Override public void onError(int code) { second.fail(code); }
        });
        runFor(300);
        Result rename = new Result();
        // second.value is set only by the runFor above. This is why the group creations and this
        // rename are in separate batches.
        ai.setAIGroupInfo(second.value, "Guests", rename);
        Got<List<AIGroupBean>> groups = new Got<>();
        ai.getAIGroupList(new IGetAIGroupListCallback() {
            @Override public void onSuccess(List<AIGroupBean> list) { groups.set(list); }
            @Override public void onError(int code) { groups.fail(code); }
        });
        Got<String> anna = new Got<>();
        Got<String> ann = new Got<>();
        // The labels need group.value from the previous batch. Their ids are read only after the
        // next runFor.
        ai.createFaceLabel(group.value, "Anna", 10, "mother", "rec-1", labelCb(anna));
        ai.createFaceLabel(group.value, "Ann", 10, "", "rec-2", labelCb(ann));
        runFor(300);
        assertTrue(rename.success);
        // Two groups, Family and the renamed Visitors, so the camera's list holds only groups made
        // in this test.
        assertEquals(2, groups.value.size());
        Got<String> face1 = new Got<>();
        Got<String> face2 = new Got<>();
        // Each sample goes to its own label, so after the merge below one label should hold two
        // samples.
        ai.addFaceSampleToLabel(group.value, anna.value, "ff-1", sampleCb(face1));
        ai.addFaceSampleToLabel(group.value, ann.value, "ff-2", sampleCb(face2));
        runFor(300);

        // The two labels are one person: merge, rename, and read back.
        Result merge = new Result();
        // Folds the listed labels (Ann) into the target label (Anna).
        ai.mergeFaceLabel(Collections.singletonList(ann.value), anna.value, merge);
        Got<List<FaceLabelBean>> labels = new Got<>();
        // Lets the merge finish before the labels and samples are listed.
        runFor(300);
        ai.getFaceLabelList(1, 20, group.value, new IFaceLabelCallback() {
            @Override public void onSuccess(List<FaceLabelBean> list) { labels.set(list); }
            @Override public void onError(int code) { labels.fail(code); }
        });
        Got<List<FaceSampleBean>> samples = new Got<>();
        ai.getFaceSampleList(group.value, anna.value, new IFaceSampleCallback() {
            @Override public void onSuccess(List<FaceSampleBean> list) { samples.set(list); }
            @Override public void onError(int code) { samples.fail(code); }
        });
        runFor(300);
        assertTrue(merge.success);
        assertEquals(1, labels.value.size());
        // Anna now holds both ff-1 and ff-2, while the label list is down to one.
        assertEquals(2, samples.value.size());
        FaceLabelBean label = labels.value.get(0);
        label.setFaceLabelName("Anna B.");
        Result set = new Result();
        ai.setFaceLabel(label, set);
        Got<FaceLabelBean> info = new Got<>();
        runFor(300);
        ai.getFaceLabelInfo(anna.value, new IFaceLabelInfoCallback() {
            @Override public void onSuccess(FaceLabelBean l) { info.set(l); }
            @Override public void onError(int code) { info.fail(code); }
        });
        // A sample whose face id the stub does not know. The deploy callback answers with the
        // samples left undeployed, so a list of one means only this ghost failed.
        FaceSampleBean ghost = new FaceSampleBean();
        ghost.setFaceID("face-none");
        Got<List<FaceSampleBean>> notDeployed = new Got<>();
        ai.deployFaceSamples(Arrays.asList(samples.value.get(0), samples.value.get(1), ghost), new IDeployFaceSampleCallback() {
            @Override public void onSuccess(List<FaceSampleBean> list) { notDeployed.set(list); }
            @Override public void onError(int code) { notDeployed.fail(code); }
        });
        Got<String> image = new Got<>();
        ai.getFaceImage("ff-1", imageCb(image));
        Result auto = new Result();
        ai.setAutoInputFaceFlag(true, auto);
        runFor(300);
        assertTrue(set.success && auto.success);
        assertEquals("Anna B.", info.value.getFaceLabelName());
        // The merged label keeps Ann's id as its only sub-label.
        assertEquals(Collections.singletonList(ann.value), info.value.getSubLabelIDList());
        assertEquals(1, notDeployed.value.size());
        // The image comes back as a path to a file that must not be empty.
        assertTrue(new File(image.value).length() > 0);
        assertTrue(ai.getAIInfo().isAutoInputFaceFlag());
        // The picture count is the two samples held by the merged label.
        assertEquals(2, ai.getAIInfo().getCurPicNum());

        Result deleteSample = new Result();
        // Removing one of the two samples drops the count from 2 to 1.
        ai.deleteFaceSamples(Collections.singletonList(samples.value.get(1)), deleteSample);
        runFor(300);
        assertEquals(1, ai.getAIInfo().getCurPicNum());
        Result deleteLabel = new Result();
        // Deleting the label takes its remaining sample with it, so the count reaches 0. Deleting
        // the second group is checked only for success.
        ai.deleteFaceLabels(Collections.singletonList(label), deleteLabel);
        Result deleteGroup = new Result();
        ai.deleteAIGroup(second.value, deleteGroup);
        runFor(300);
        assertTrue(deleteSample.success && deleteLabel.success && deleteGroup.success);
        assertEquals(0, ai.getAIInfo().getCurPicNum());
    }

    @Test
    public void unknownGroupsLabelsAndFilesAnswerErr() {
        runFor(300);
        IZJViewerAI ai = sdk.newAIInstance(CAM1);
        Got<String> label = new Got<>();
        // The group, the label pair, the face file and the camera are all unknown to the stub.
        // Each answers ERR rather than an id or path.
        ai.createFaceLabel("aig-none", "X", 1, "", "", labelCb(label));
        Got<String> sample = new Got<>();
        ai.addFaceSampleToLabel("aig-none", "lbl-none", "ff-9", sampleCb(sample));
        Got<String> image = new Got<>();
        ai.getFaceImage("ff-none", imageCb(image));
        Result merge = new Result();
        ai.mergeFaceLabel(Collections.singletonList("lbl-a"), "lbl-b", merge);
        Result unknownCam = new Result();
        sdk.newAIInstance("cam-x").setAutoInputFaceFlag(true, unknownCam);
        runFor(300);
        assertEquals(ERR, label.error);
        assertEquals(ERR, sample.error);
        assertEquals(ERR, image.error);
        assertEquals(ERR, merge.error);
        assertEquals(ERR, unknownCam.error);
        // getAIInfo answers at once without a callback. For an unknown camera it reports no face
        // support.
        assertFalse(sdk.newAIInstance("cam-x").getAIInfo().isSupportAIFace());
    }

    /**
     * Shared by both tests to route a created label id or its error into a Got.
     */
    private static ICreateFaceLabelCallback labelCb(Got<String> got) {
        return new ICreateFaceLabelCallback() {
            @Override public void onSuccess(String id) { got.set(id); }
            @Override public void onError(int code) { got.fail(code); }
        };
    }

    /**
     * Routes the id of an added sample, or its error, into a Got.
     */
    private static IAddFaceSampleCallback sampleCb(Got<String> got) {
        return new IAddFaceSampleCallback() {
            @Override public void onSuccess(String id) { got.set(id); }
            @Override public void onError(int code) { got.fail(code); }
        };
    }

    /**
     * Routes the local path of a fetched face image, or its error, into a Got.
     */
    private static IFaceImageCallback imageCb(Got<String> got) {
        return new IFaceImageCallback() {
            @Override public void onSuccess(String path) { got.set(path); }
            @Override public void onError(int code) { got.fail(code); }
        };
    }
}
