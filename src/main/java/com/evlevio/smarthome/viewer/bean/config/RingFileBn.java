/*
 * Carries one ring or sound file's description between components: size and format codes, a ring
 * type, content and name strings, a sound identifier, a download address and a display name. Two
 * int codes are converted on access. The ring type becomes a RingTypeEm through
 * RingTypeEm.valueOfInt, and the sound file type passes through SoundFileType.getSoundFileType.
 * The other fields pass through unchanged. Android Parcel transport uses writeToParcel and the
 * Parcel constructor, which must handle the nine fields in the same order.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.evlevio.smarthome.viewer.constant.RingTypeEm;
import com.evlevio.smarthome.viewer.constant.SoundFileType;

public class RingFileBn implements Parcelable {
    private int fileSize;
    private int fileFormat;
    private int ringType;
    private String fileContent;
    private String fileName;
    /**
     * Starts at 0. It holds the mapped code when set through setSoundfiletype, but the Parcel
     * constructor stores the read value as is, so the getter maps it again on every read.
     */
    private int soundfiletype=0;
    private String soundFileId;
    private String soundDownUrl;
    private String showName;

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getSoundDownUrl() {
        return soundDownUrl;
    }

    public void setSoundDownUrl(String soundDownUrl) {
        this.soundDownUrl = soundDownUrl;
    }

    public int getSoundfiletype() {
        return SoundFileType.getSoundFileType(soundfiletype);
    }

    public void setSoundfiletype(int soundfiletype) {
        this.soundfiletype = SoundFileType.getSoundFileType(soundfiletype);;
    }

    public String getSoundFileId() {
        return soundFileId;
    }

    public void setSoundFileId(String soundFileId) {
        this.soundFileId = soundFileId;
    }

    public RingFileBn() {
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getFileFormat() {
        return fileFormat;
    }

    public void setFileFormat(int fileFormat) {
        this.fileFormat = fileFormat;
    }

    /**
     * The int from setRingType is stored as given and only converted here, so what an unknown code
     * yields depends on RingTypeEm.valueOfInt.
     */
    public RingTypeEm getRingType() {
        return RingTypeEm.valueOfInt(ringType);
    }

    public void setRingType(int ringType) {
        this.ringType = ringType;
    }

    public String getFileContent() {
        return fileContent;
    }

    public void setFileContent(String fileContent) {
        this.fileContent = fileContent;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        return "RingFileBn{" +
                "fileSize=" + fileSize +
                ", fileFormat=" + fileFormat +
                ", ringType=" + ringType +
                ", fileContent='" + fileContent + '\'' +
                ", fileName='" + fileName + '\'' +
                ", soundfiletype=" + soundfiletype +
                ", soundFileId='" + soundFileId + '\'' +
                ", soundDownUrl='" + soundDownUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order of the Parcel constructor below. Adding, removing
        // or moving a field in one without the other shifts every later value: if fileContent were
        // dropped here, the constructor would read fileName into fileContent and every later field
        // would be off by one.
        dest.writeInt(this.fileSize);
        dest.writeInt(this.fileFormat);
        dest.writeInt(this.ringType);
        dest.writeString(this.fileContent);
        dest.writeString(this.fileName);
        dest.writeInt(this.soundfiletype);
        dest.writeString(this.soundFileId);
        dest.writeString(this.soundDownUrl);
        dest.writeString(this.showName);
    }

    /**
     * Reads the nine values back in the order writeToParcel wrote them, without passing the sound
     * file type through SoundFileType.
     */
    protected RingFileBn(Parcel in) {
        this.fileSize = in.readInt();
        this.fileFormat = in.readInt();
        this.ringType = in.readInt();
        this.fileContent = in.readString();
        this.fileName = in.readString();
        this.soundfiletype = in.readInt();
        this.soundFileId = in.readString();
        this.soundDownUrl = in.readString();
        this.showName=in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild RingFileBn objects from a Parcel,
     * including when they sit inside arrays or lists.
     */
    public static final Creator<RingFileBn> CREATOR = new Creator<RingFileBn>() {
        @Override
        public RingFileBn createFromParcel(Parcel source) {
            return new RingFileBn(source);
        }

        @Override
        public RingFileBn[] newArray(int size) {
            return new RingFileBn[size];
        }
    };
}
