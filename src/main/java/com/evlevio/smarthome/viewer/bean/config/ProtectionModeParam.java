/*
 * Describes arming settings as a tree of Parcelable beans: a top-level int flag plus three
 * sections, home, away and removal, that share one layout of motion, human and face status beans,
 * push and buzzer ints, and a list of HubBean entries. Each class pairs writeToParcel with a
 * Parcel constructor, used by its CREATOR, and a public readFromParcel that refills an existing
 * instance; all three must follow one field order. Sections and status beans go through
 * writeParcelable and may be null, while hub lists use the typed-list calls, which store no class
 * names.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 新布防参数信息
 */
public class ProtectionModeParam implements Parcelable {
    /**
     * 总开关
     */
    private int openFlag;
    /**
     * 在家布防
     */
    private HomeBean home;
    /**
     * 离家布防
     */
    private AwayBean away;
    /**
     * 拆机布防
     */
    private RemovalBean removal;

    public int getOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(int openFlag) {
        this.openFlag = openFlag;
    }

    public HomeBean getHome() {
        return home;
    }

    public void setHome(HomeBean home) {
        this.home = home;
    }

    public AwayBean getAway() {
        return away;
    }

    public void setAway(AwayBean away) {
        this.away = away;
    }

    public RemovalBean getRemoval() {
        return removal;
    }

    public void setRemoval(RemovalBean removal) {
        this.removal = removal;
    }

    /**
     * Settings for one arming section; AwayBean and RemovalBean below are separate classes with
     * the same fields and parcel order, so a field added here is not added to them.
     */
    public static class HomeBean implements Parcelable {

        /**
         * Android finds this field by the name CREATOR, so declaring it before the fields has no
         * effect on parceling.
         */
        public static final Creator<HomeBean> CREATOR = new Creator<HomeBean>() {
            @Override
            public HomeBean createFromParcel(Parcel source) {
                return new HomeBean(source);
            }

            @Override
            public HomeBean[] newArray(int size) {
                return new HomeBean[size];
            }
        };

        /**
         * Each status bean may be null; writeParcelable stores null as a marker and readParcelable
         * returns null for it.
         */
        private MotionBean motion;
        private HumanBean human;
        private FaceBean face;
        /**
         * pushFlag and buzzerFlag are plain ints passed through the parcel unchanged; this class
         * does not check their values.
         */
        private int pushFlag;
        private int buzzerFlag;
        /**
         * 配对枪支接入里列表
         */
        private List<HubBean> hubList;

        public HomeBean() {
        }

        public MotionBean getMotion() {
            return motion;
        }

        public void setMotion(MotionBean motion) {
            this.motion = motion;
        }

        public HumanBean getHuman() {
            return human;
        }

        public void setHuman(HumanBean human) {
            this.human = human;
        }

        public FaceBean getFace() {
            return face;
        }

        public void setFace(FaceBean face) {
            this.face = face;
        }

        public int getPushFlag() {
            return pushFlag;
        }

        public void setPushFlag(int pushFlag) {
            this.pushFlag = pushFlag;
        }

        public int getBuzzerFlag() {
            return buzzerFlag;
        }

        public void setBuzzerFlag(int buzzerFlag) {
            this.buzzerFlag = buzzerFlag;
        }

        public List<HubBean> getHubList() {
            return hubList;
        }

        public void setHubList(List<HubBean> hubList) {
            this.hubList = hubList;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order here is motion, human, face, pushFlag, buzzerFlag, hub list; readFromParcel
            // and the Parcel constructor read in that order, and any mismatch makes every later
            // read take the wrong bytes.
            dest.writeParcelable(this.motion, flags);
            dest.writeParcelable(this.human, flags);
            dest.writeParcelable(this.face, flags);
            dest.writeInt(this.pushFlag);
            dest.writeInt(this.buzzerFlag);
            // writeTypedList writes the list size and then each HubBean's fields without a class
            // name; a null list is written as size -1, which createTypedArrayList turns back into
            // null.
            dest.writeTypedList(this.hubList);
        }

        /**
         * Overwrites every field of this existing object, reading raw fields only, so the parcel
         * must be positioned at the motion entry and not at a class-name header written by
         * writeParcelable.
         */
        public void readFromParcel(Parcel source) {
            this.motion = source.readParcelable(MotionBean.class.getClassLoader());
            this.human = source.readParcelable(HumanBean.class.getClassLoader());
            this.face = source.readParcelable(FaceBean.class.getClassLoader());
            this.pushFlag = source.readInt();
            this.buzzerFlag = source.readInt();
            // Needs HubBean.CREATOR because typed lists store no class names to resolve with a
            // class loader.
            this.hubList = source.createTypedArrayList(HubBean.CREATOR);
        }

        /**
         * Same reads as readFromParcel, but into a new object; CREATOR reaches this through
         * readParcelable in the enclosing class.
         */
        protected HomeBean(Parcel in) {
            this.motion = in.readParcelable(MotionBean.class.getClassLoader());
            this.human = in.readParcelable(HumanBean.class.getClassLoader());
            this.face = in.readParcelable(FaceBean.class.getClassLoader());
            this.pushFlag = in.readInt();
            this.buzzerFlag = in.readInt();
            this.hubList = in.createTypedArrayList(HubBean.CREATOR);
        }
    }

    /**
     * Away section with the same fields and the same parcel order as HomeBean.
     */
    public static class AwayBean implements Parcelable {

        public static final Creator<AwayBean> CREATOR = new Creator<AwayBean>() {
            @Override
            public AwayBean createFromParcel(Parcel source) {
                return new AwayBean(source);
            }

            @Override
            public AwayBean[] newArray(int size) {
                return new AwayBean[size];
            }
        };

        private MotionBean motion;
        private HumanBean human;
        private FaceBean face;
        private int pushFlag;
        private int buzzerFlag;
        /**
         * 配对枪支接入里列表
         */
        private List<HubBean> hubList;

        public AwayBean() {
        }

        public MotionBean getMotion() {
            return motion;
        }

        public void setMotion(MotionBean motion) {
            this.motion = motion;
        }

        public HumanBean getHuman() {
            return human;
        }

        public void setHuman(HumanBean human) {
            this.human = human;
        }

        public FaceBean getFace() {
            return face;
        }

        public void setFace(FaceBean face) {
            this.face = face;
        }

        public int getPushFlag() {
            return pushFlag;
        }

        public void setPushFlag(int pushFlag) {
            this.pushFlag = pushFlag;
        }

        public int getBuzzerFlag() {
            return buzzerFlag;
        }

        public void setBuzzerFlag(int buzzerFlag) {
            this.buzzerFlag = buzzerFlag;
        }

        public List<HubBean> getHubList() {
            return hubList;
        }

        public void setHubList(List<HubBean> hubList) {
            this.hubList = hubList;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same write order as HomeBean: three status beans, two ints, then the hub list.
            dest.writeParcelable(this.motion, flags);
            dest.writeParcelable(this.human, flags);
            dest.writeParcelable(this.face, flags);
            dest.writeInt(this.pushFlag);
            dest.writeInt(this.buzzerFlag);
            dest.writeTypedList(this.hubList);
        }

        /**
         * Refills this object in the order writeToParcel used, from a parcel positioned at the
         * first field rather than at a class-name header.
         */
        public void readFromParcel(Parcel source) {
            this.motion = source.readParcelable(MotionBean.class.getClassLoader());
            this.human = source.readParcelable(HumanBean.class.getClassLoader());
            this.face = source.readParcelable(FaceBean.class.getClassLoader());
            this.pushFlag = source.readInt();
            this.buzzerFlag = source.readInt();
            this.hubList = source.createTypedArrayList(HubBean.CREATOR);
        }

        protected AwayBean(Parcel in) {
            this.motion = in.readParcelable(MotionBean.class.getClassLoader());
            this.human = in.readParcelable(HumanBean.class.getClassLoader());
            this.face = in.readParcelable(FaceBean.class.getClassLoader());
            this.pushFlag = in.readInt();
            this.buzzerFlag = in.readInt();
            this.hubList = in.createTypedArrayList(HubBean.CREATOR);
        }
    }

    /**
     * Removal section with the same fields and the same parcel order as HomeBean and AwayBean.
     */
    public static class RemovalBean implements Parcelable {

        public static final Creator<RemovalBean> CREATOR = new Creator<RemovalBean>() {
            @Override
            public RemovalBean createFromParcel(Parcel source) {
                return new RemovalBean(source);
            }

            @Override
            public RemovalBean[] newArray(int size) {
                return new RemovalBean[size];
            }
        };

        private MotionBean motion;
        private HumanBean human;
        private FaceBean face;
        private int pushFlag;
        private int buzzerFlag;
        /**
         * 配对枪支接入里列表
         */
        private List<HubBean> hubList;

        public RemovalBean() {
        }

        public MotionBean getMotion() {
            return motion;
        }

        public void setMotion(MotionBean motion) {
            this.motion = motion;
        }

        public HumanBean getHuman() {
            return human;
        }

        public void setHuman(HumanBean human) {
            this.human = human;
        }

        public FaceBean getFace() {
            return face;
        }

        public void setFace(FaceBean face) {
            this.face = face;
        }

        public int getPushFlag() {
            return pushFlag;
        }

        public void setPushFlag(int pushFlag) {
            this.pushFlag = pushFlag;
        }

        public int getBuzzerFlag() {
            return buzzerFlag;
        }

        public void setBuzzerFlag(int buzzerFlag) {
            this.buzzerFlag = buzzerFlag;
        }

        public List<HubBean> getHubList() {
            return hubList;
        }

        public void setHubList(List<HubBean> hubList) {
            this.hubList = hubList;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same write order as the other two sections, so a parcel written by one section's
            // layout lines up with the others' reads.
            dest.writeParcelable(this.motion, flags);
            dest.writeParcelable(this.human, flags);
            dest.writeParcelable(this.face, flags);
            dest.writeInt(this.pushFlag);
            dest.writeInt(this.buzzerFlag);
            dest.writeTypedList(this.hubList);
        }

        /**
         * Reads in the writeToParcel order; the hub list again comes back null if it was written
         * as null.
         */
        public void readFromParcel(Parcel source) {
            this.motion = source.readParcelable(MotionBean.class.getClassLoader());
            this.human = source.readParcelable(HumanBean.class.getClassLoader());
            this.face = source.readParcelable(FaceBean.class.getClassLoader());
            this.pushFlag = source.readInt();
            this.buzzerFlag = source.readInt();
            this.hubList = source.createTypedArrayList(HubBean.CREATOR);
        }

        protected RemovalBean(Parcel in) {
            this.motion = in.readParcelable(MotionBean.class.getClassLoader());
            this.human = in.readParcelable(HumanBean.class.getClassLoader());
            this.face = in.readParcelable(FaceBean.class.getClassLoader());
            this.pushFlag = in.readInt();
            this.buzzerFlag = in.readInt();
            this.hubList = in.createTypedArrayList(HubBean.CREATOR);
        }
    }

    /**
     * One entry of a section's hub list, with int status and type, a long id and a name; in this
     * file it is written only through writeTypedList, so it is rebuilt only through CREATOR, never
     * via a class loader.
     */
    public static class HubBean implements Parcelable {

        private int status;
        private int type;
        private long id;
        private String name;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.status);
            dest.writeInt(this.type);
            // id is a long (eight bytes), so the reader must use readLong at this point; readInt
            // would shift name and every later entry in the list.
            dest.writeLong(this.id);
            dest.writeString(this.name);
        }

        /**
         * Refills an existing HubBean in the order status, type, id, name, matching writeToParcel.
         */
        public void readFromParcel(Parcel source) {
            this.status = source.readInt();
            this.type = source.readInt();
            this.id = source.readLong();
            this.name = source.readString();
        }

        public HubBean() {
        }

        protected HubBean(Parcel in) {
            this.status = in.readInt();
            this.type = in.readInt();
            this.id = in.readLong();
            this.name = in.readString();
        }

        public static final Creator<HubBean> CREATOR = new Creator<HubBean>() {
            @Override
            public HubBean createFromParcel(Parcel source) {
                return new HubBean(source);
            }

            @Override
            public HubBean[] newArray(int size) {
                return new HubBean[size];
            }
        };
    }

    /**
     * Single-int status wrapper; FaceBean, HumanBean and MotionBean have identical code and differ
     * only by class, and the class name that writeParcelable records is what tells them apart in a
     * parcel.
     */
    public static class FaceBean implements Parcelable {

        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The whole parcel form is one int, so a null bean and a bean with status 0 are told
            // apart only by the null marker in the enclosing section.
            dest.writeInt(this.status);
        }

        public void readFromParcel(Parcel source) {
            this.status = source.readInt();
        }

        public FaceBean() {
        }

        protected FaceBean(Parcel in) {
            this.status = in.readInt();
        }

        public static final Creator<FaceBean> CREATOR = new Creator<FaceBean>() {
            @Override
            public FaceBean createFromParcel(Parcel source) {
                return new FaceBean(source);
            }

            @Override
            public FaceBean[] newArray(int size) {
                return new FaceBean[size];
            }
        };
    }

    /**
     * Same single-int status layout as FaceBean, held in the human field of each section.
     */
    public static class HumanBean implements Parcelable {

        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.status);
        }

        public void readFromParcel(Parcel source) {
            this.status = source.readInt();
        }

        public HumanBean() {
        }

        protected HumanBean(Parcel in) {
            this.status = in.readInt();
        }

        public static final Creator<HumanBean> CREATOR = new Creator<HumanBean>() {
            @Override
            public HumanBean createFromParcel(Parcel source) {
                return new HumanBean(source);
            }

            @Override
            public HumanBean[] newArray(int size) {
                return new HumanBean[size];
            }
        };
    }

    /**
     * Same single-int status layout as FaceBean, held in the motion field of each section.
     */
    public static class MotionBean implements Parcelable {

        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.status);
        }

        public void readFromParcel(Parcel source) {
            this.status = source.readInt();
        }

        public MotionBean() {
        }

        protected MotionBean(Parcel in) {
            this.status = in.readInt();
        }

        public static final Creator<MotionBean> CREATOR = new Creator<MotionBean>() {
            @Override
            public MotionBean createFromParcel(Parcel source) {
                return new MotionBean(source);
            }

            @Override
            public MotionBean[] newArray(int size) {
                return new MotionBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes openFlag first, then home, away and removal, each with its class name or a null
     * marker; the constructor and readFromParcel read in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.openFlag);
        dest.writeParcelable(this.home, flags);
        dest.writeParcelable(this.away, flags);
        dest.writeParcelable(this.removal, flags);
    }

    /**
     * Refills this object from a parcel positioned at openFlag; sections are read with
     * readParcelable, so each must have been written with writeParcelable rather than with its own
     * writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        this.openFlag = source.readInt();
        // The section's class loader resolves the class name stored before each section's fields.
        this.home = source.readParcelable(HomeBean.class.getClassLoader());
        this.away = source.readParcelable(AwayBean.class.getClassLoader());
        this.removal = source.readParcelable(RemovalBean.class.getClassLoader());
    }

    public ProtectionModeParam() {
    }

    protected ProtectionModeParam(Parcel in) {
        this.openFlag = in.readInt();
        this.home = in.readParcelable(HomeBean.class.getClassLoader());
        this.away = in.readParcelable(AwayBean.class.getClassLoader());
        this.removal = in.readParcelable(RemovalBean.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild the whole tree: the Parcel constructor reads each section, and
     * readParcelable passes each one to that section's own CREATOR.
     */
    public static final Creator<ProtectionModeParam> CREATOR = new Creator<ProtectionModeParam>() {
        @Override
        public ProtectionModeParam createFromParcel(Parcel source) {
            return new ProtectionModeParam(source);
        }

        @Override
        public ProtectionModeParam[] newArray(int size) {
            return new ProtectionModeParam[size];
        }
    };
}
