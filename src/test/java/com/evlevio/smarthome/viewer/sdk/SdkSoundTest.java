package com.evlevio.smarthome.viewer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evlevio.smarthome.viewer.api.IZJViewerSound;
import com.evlevio.smarthome.viewer.bean.config.RingFileBn;
import com.evlevio.smarthome.viewer.callback.IGetSoundListCallback;
import com.evlevio.smarthome.viewer.callback.IUploadFileCallback;
import com.evlevio.smarthome.viewer.callback.IVoiceFileCallback;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.SoundType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import stubs.cloud.CloudAreas;

/** Cloud sound files (upload, list, rename, delete, device download) and text to voice. */
public class SdkSoundTest extends CloudSdkTest {

    /**
     * ErrorEnum.ERR's numeric code, which each failing call in the second test must report.
     */
    private static final Integer ERR = ErrorEnum.ERR.intValue();

    @Test
    public void soundsAreUploadedSpokenListedRenamedAndDeleted() throws Exception {
        runFor(300);
        IZJViewerSound sound = sdk.newSoundInstance(CAM1);
        File wav = new File(RuntimeEnvironment.getApplication().getCacheDir(), "welcome.wav");
        // Only the four RIFF bytes are written: the upload here just needs an existing file.
        Files.write(wav.toPath(), new byte[]{'R', 'I', 'F', 'F'});
        Got<String> uploaded = new Got<>();
        sound.uploadSoundFile(wav.getAbsolutePath(), SoundType.CUSTOMIZE_PROMPT_TONE, uploadCb(uploaded));
        Got<List<RingFileBn>> spoken = new Got<>();
        sound.turnTextToVoice("female", "Please leave the parcel at the door", listCb(spoken, new int[2]));
        // Rename and notice below need the ids that arrive through the upload and voice callbacks,
        // so their results must be in first.
        runFor(300);
        assertEquals(1, spoken.value.size());
        Result rename = new Result();
        sound.modifyCloudSoundInfo(uploaded.value, "Welcome", rename);
        Result notice = new Result();
        sound.noticeDevDownloadSound(CAM1, spoken.value.get(0).getSoundFileId(), notice);
        // the spoken sound comes to the app as the camera's alarm WAV
        Got<String> alarmWav = new Got<>();
        sdk.newDeviceInstance(CAM1).downloadAlarmWavByFileId(spoken.value.get(0).getSoundFileId(), voiceCb(alarmWav));
        Got<List<RingFileBn>> list = new Got<>();
        int[] capacity = new int[2];
        // Waits for rename, notice and alarm download to finish, so the listing shows the new
        // name.
        runFor(300);
        sound.getCloudSoundList(listCb(list, capacity));
        runFor(300);
        assertTrue(rename.success && notice.success);
        // Two files, the upload and the spoken one; the renamed upload comes first and keeps its
        // prompt-tone type as content.
        assertEquals(2, list.value.size());
        assertEquals("Welcome", list.value.get(0).getShowName());
        assertEquals("{\"SoundType\":\"1\"}", list.value.get(0).getFileContent());
        // Each file uses SOUND_FILE_KB, so two stored files leave SOUND_CAPACITY_KB minus twice
        // that as free space.
        assertEquals(CloudAreas.SOUND_CAPACITY_KB - 2 * CloudAreas.SOUND_FILE_KB, capacity[1]);
        // The camera was told to download the spoken file exactly once.
        assertEquals(Collections.singletonList(spoken.value.get(0).getSoundFileId()), CloudAreas.more(CAM1).soundDownloads);
        byte[] alarm = Files.readAllBytes(new File(alarmWav.value).toPath());
        assertEquals("RIFF", new String(alarm, 0, 4, "US-ASCII"));
        // A WAV has RIFF at offset 0 and WAVE at offset 8, and more than 44 bytes means data
        // follows the standard header.
        assertEquals("WAVE", new String(alarm, 8, 4, "US-ASCII"));
        assertTrue(alarm.length > 44);

        Result delete = new Result();
        // Deletes only the renamed upload, leaving the spoken file.
        sound.delCloudSoundFile(Collections.singletonList(list.value.get(0)), delete);
        runFor(300);
        Got<List<RingFileBn>> after = new Got<>();
        sound.getCloudSoundList(listCb(after, new int[2]));
        runFor(300);
        assertTrue(delete.success);
        assertEquals(1, after.value.size());
    }

    @Test
    public void missingFilesEmptyTextAndUnknownIdsAnswerErr() {
        runFor(300);
        IZJViewerSound sound = sdk.newSoundInstance(CAM1);
        Got<String> upload = new Got<>();
        // The path does not exist, so the upload has nothing to send.
        sound.uploadSoundFile("/no/such.wav", SoundType.LOCAL_TONE, uploadCb(upload));
        Got<List<RingFileBn>> tts = new Got<>();
        sound.turnTextToVoice("female", "", listCb(tts, new int[2]));
        Result rename = new Result();
        sound.modifyCloudSoundInfo("snd-none", "x", rename);
        Result notice = new Result();
        sound.noticeDevDownloadSound("cam-x", "snd-1", notice);
        Got<String> alarm = new Got<>();
        sdk.newDeviceInstance(CAM1).downloadAlarmWavByFileId("snd-none", voiceCb(alarm));
        // One wait covers all five calls, since none depends on another's result.
        runFor(300);
        assertEquals(ERR, upload.error);
        assertEquals(ERR, tts.error);
        assertEquals(ERR, rename.error);
        assertEquals(ERR, notice.error);
        assertEquals(ERR, alarm.error);
    }

    private static IUploadFileCallback uploadCb(Got<String> got) {
        return new IUploadFileCallback() {
            @Override public void onSuccess(String fileId) { got.set(fileId); }
            @Override public void onError(int code) { got.fail(code); }
        };
    }

    private static IVoiceFileCallback voiceCb(Got<String> got) {
        return new IVoiceFileCallback() {
            // Only the local path is kept; the device id is not checked.
            @Override public void onSuccess(String deviceId, String localPath) { got.set(localPath); }
            @Override public void onError(int code) { got.fail(code); }
        };
    }

    private static IGetSoundListCallback listCb(Got<List<RingFileBn>> got, int[] capacity) {
        return new IGetSoundListCallback() {
            @Override
            public void onGetSoundList(int total, int free, List<RingFileBn> files) {
                // Slot 0 gets the total capacity and slot 1 the free capacity, read by the caller
                // after the wait.
                capacity[0] = total;
                capacity[1] = free;
                got.set(files);
            }

            @Override public void onError(int code) { got.fail(code); }
        };
    }
}
