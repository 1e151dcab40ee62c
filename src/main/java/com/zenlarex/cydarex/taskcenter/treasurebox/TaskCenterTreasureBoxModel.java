/*
 * Models a treasure box whose fields Gson fills from JSON. It includes a list of TaskListBean rows
 * and one nested AttachTask object. The whole tree can also be sent through an Android Parcel. The
 * parent writes its own fields positionally, writes the task list with writeTypedList, and writes
 * attachTask with writeParcelable. Each nested class has its own writeToParcel, Parcel constructor
 * and CREATOR, which the parent's read side calls in the same order. Field order on the write side
 * and the read side must match in every class, because a Parcel carries no field names.
 */
package com.zenlarex.cydarex.taskcenter.treasurebox;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.iclicash.advlib.core.IMultiAdObject;

import java.util.List;

public class TaskCenterTreasureBoxModel implements Parcelable {

    @SerializedName("boxIcon")
    private String boxIcon;
    @SerializedName("timeCycle")
    private String timeCycle;
    @SerializedName("title")
    private String title;
    @SerializedName("subTitle")
    private String subTitle;
    @SerializedName("remainTime")
    private int remainTime;
    @SerializedName("extendInfo")
    private String extendInfo;
    /**
     * The JSON key resTaskList fills this list even though the Java name differs. If the key is
     * absent, the field stays null, and that null survives the Parcel round trip.
     */
    @SerializedName("resTaskList")
    private List<TaskListBean> task_list;

    @SerializedName("accomplishTaskNum")
    private int accomplishTaskNum;
    @SerializedName("totalTaskNum")
    private int totalTaskNum;
    @SerializedName("rewardCoinNumInDes")
    private String rewardCoinNumInDes;
    /**
     * This box-level flag is separate from the isTreeReset that each TaskListBean carries, and the
     * two are parceled independently.
     */
    @SerializedName("isTreeReset")
    private boolean isTreeReset;
    /**
     * This field is null when the JSON has no attachTask. Because it is written with
     * writeParcelable, a null also survives the Parcel round trip.
     */
    @SerializedName("attachTask")
    private AttachTask attachTask;

    public AttachTask getAttachTask() {
        return attachTask;
    }

    public void setAttachTask(AttachTask attachTask) {
        this.attachTask = attachTask;
    }

    public boolean isTreeReset() {
        return isTreeReset;
    }

    public void setTreeReset(boolean treeReset) {
        isTreeReset = treeReset;
    }

    public String getRewardCoinNumInDes() {
        return rewardCoinNumInDes;
    }

    public void setRewardCoinNumInDes(String rewardCoinNumInDes) {
        this.rewardCoinNumInDes = rewardCoinNumInDes;
    }

    public int getAccomplishTaskNum() {
        return accomplishTaskNum;
    }

    public void setAccomplishTaskNum(int accomplishTaskNum) {
        this.accomplishTaskNum = accomplishTaskNum;
    }

    public int getTotalTaskNum() {
        return totalTaskNum;
    }

    public void setTotalTaskNum(int totalTaskNum) {
        this.totalTaskNum = totalTaskNum;
    }

    public String getBoxIcon() {
        return boxIcon;
    }

    public void setBoxIcon(String boxIcon) {
        this.boxIcon = boxIcon;
    }

    public String getTimeCycle() {
        return timeCycle;
    }

    public void setTimeCycle(String timeCycle) {
        this.timeCycle = timeCycle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    /**
     * Returns the held list itself, not a copy, so a caller that changes it changes this model.
     */
    public List<TaskListBean> getTask_list() {
        return task_list;
    }

    public void setTask_list(List<TaskListBean> task_list) {
        this.task_list = task_list;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.boxIcon);
        dest.writeString(this.timeCycle);
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeInt(this.remainTime);
        dest.writeString(this.extendInfo);
        // writeTypedList writes the size and then each bean through its own writeToParcel, or -1
        // for a null list. The read side must therefore use createTypedArrayList with
        // TaskListBean.CREATOR.
        dest.writeTypedList(this.task_list);
        dest.writeInt(this.accomplishTaskNum);
        dest.writeInt(this.totalTaskNum);
        dest.writeString(this.rewardCoinNumInDes);
        dest.writeByte(this.isTreeReset ? (byte) 1 : (byte) 0);
        // writeParcelable also records the class name ahead of the fields, so the read side needs
        // a class loader that can resolve AttachTask.
        dest.writeParcelable(this.attachTask, flags);
    }


    protected TaskCenterTreasureBoxModel(Parcel in) {
        this.boxIcon = in.readString();
        this.timeCycle = in.readString();
        this.title = in.readString();
        this.subTitle = in.readString();
        this.remainTime = in.readInt();
        this.extendInfo = in.readString();
        // Returns null when the writer recorded a null list. Otherwise it returns an ArrayList
        // whose beans are each rebuilt by TaskListBean.CREATOR.
        this.task_list = in.createTypedArrayList(TaskListBean.CREATOR);
        this.accomplishTaskNum = in.readInt();
        this.totalTaskNum = in.readInt();
        this.rewardCoinNumInDes = in.readString();
        // attachTask follows isTreeReset, so any new field must be read after attachTask and also
        // written after it.
        this.isTreeReset = in.readByte() != 0;
        // Resolves the recorded class name through AttachTask's class loader, and returns null
        // when a null attachTask was written.
        this.attachTask = in.readParcelable(AttachTask.class.getClassLoader());
    }


    @Override
    public int describeContents() {
        // Returns 0 because nothing in this model or its nested objects is a file descriptor.
        return 0;
    }

    public static final Parcelable.Creator<TaskCenterTreasureBoxModel> CREATOR = new Parcelable.Creator<TaskCenterTreasureBoxModel>() {
        @Override
        public TaskCenterTreasureBoxModel createFromParcel(Parcel source) {
            return new TaskCenterTreasureBoxModel(source);
        }

        @Override
        public TaskCenterTreasureBoxModel[] newArray(int size) {
            return new TaskCenterTreasureBoxModel[size];
        }
    };

    /**
     * Represents one task row, filled by Gson from an element of resTaskList. Its Parcel form is
     * nested inside the parent's typed list, so its write order and read order must match exactly.
     */
    public static class TaskListBean implements Parcelable {
        @SerializedName("key")
        private String key;
        @SerializedName("icon")
        private String icon;
        @SerializedName("title")
        private String title;
        @SerializedName("subTitle")
        private String subTitle;
        /**
         * The JSON key goto is a Java keyword, so the field is named gotoX, and the annotation
         * maps it back.
         */
        @SerializedName("goto")
        private String gotoX;
        @SerializedName("button")
        private String button;
        @SerializedName("timesPerDay")
        private int timesPerDay;
        @SerializedName("position")
        private int position;
        @SerializedName("extendInfo")
        private String extendInfo;
        @SerializedName("adScenesId")
        private String adScenesId;
        @SerializedName("completeCond")
        private int completeCond;
        // 任务完成次数
        @SerializedName("completeNum")
        private int completeNum;

        @SerializedName("adSlotId")
        private String adSlotId;
        /**
         * Gson reads the isFinished key into this capitalised field through the annotation. Only
         * the accessors use the name isFinished.
         */
        @SerializedName("isFinished")
        private boolean IsFinished;

        /**
         * adData, isBatch and isTreeReset have no access modifier, so other classes in this
         * package can reach them without the setters. adData is left out of the Parcel form, so a
         * bean rebuilt from a Parcel has it null.
         */
        @SerializedName("adData")
        IMultiAdObject adData;
        @SerializedName("isBatch")
        boolean isBatch;
        @SerializedName("isTreeReset")
        boolean isTreeReset;

        public boolean isFinished() {
            return IsFinished;
        }

        public void setFinished(boolean finished) {
            IsFinished = finished;
        }

        public int getCompleteNum() {
            return completeNum;
        }

        public void setCompleteNum(int completeNum) {
            this.completeNum = completeNum;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getGotoX() {
            return gotoX;
        }

        public void setGotoX(String gotoX) {
            this.gotoX = gotoX;
        }

        public String getButton() {
            return button;
        }

        public void setButton(String button) {
            this.button = button;
        }

        public int getTimesPerDay() {
            return timesPerDay;
        }

        public void setTimesPerDay(int timesPerDay) {
            this.timesPerDay = timesPerDay;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public String getExtendInfo() {
            return extendInfo;
        }

        public void setExtendInfo(String extendInfo) {
            this.extendInfo = extendInfo;
        }

        public String getAdScenesId() {
            return adScenesId;
        }

        public void setAdScenesId(String adScenesId) {
            this.adScenesId = adScenesId;
        }

        public int getCompleteCond() {
            return completeCond;
        }

        public void setCompleteCond(int completeCond) {
            this.completeCond = completeCond;
        }

        public String getAdSlotId() {
            return adSlotId;
        }

        public void setAdSlotId(String adSlotId) {
            this.adSlotId = adSlotId;
        }

        public void setAdData(IMultiAdObject adData) {
            this.adData = adData;
        }

        public IMultiAdObject getAdData() {
            return adData;
        }

        public boolean isBatch() {
            return isBatch;
        }

        public void setBatch(boolean batch) {
            isBatch = batch;
        }

        public boolean isTreeReset() {
            return isTreeReset;
        }

        public void setTreeReset(boolean treeReset) {
            isTreeReset = treeReset;
        }

        public TaskListBean() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.key);
            dest.writeString(this.icon);
            dest.writeString(this.title);
            dest.writeString(this.subTitle);
            dest.writeString(this.gotoX);
            dest.writeString(this.button);
            dest.writeInt(this.timesPerDay);
            dest.writeInt(this.position);
            dest.writeString(this.extendInfo);
            dest.writeString(this.adScenesId);
            dest.writeInt(this.completeCond);
            dest.writeInt(this.completeNum);
            dest.writeString(this.adSlotId);
            // The three booleans are written as single bytes, 1 or 0, in the order IsFinished,
            // isBatch, isTreeReset. They must stay last to match the reads.
            dest.writeByte(this.IsFinished ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isBatch ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isTreeReset ? (byte) 1 : (byte) 0);
        }

        /**
         * Reads the fields in exactly the order writeToParcel wrote them. A field added to only
         * one side would shift every later read and corrupt the rows that follow it in the
         * parent's list.
         */
        protected TaskListBean(Parcel in) {
            this.key = in.readString();
            this.icon = in.readString();
            this.title = in.readString();
            this.subTitle = in.readString();
            this.gotoX = in.readString();
            this.button = in.readString();
            this.timesPerDay = in.readInt();
            this.position = in.readInt();
            this.extendInfo = in.readString();
            this.adScenesId = in.readString();
            this.completeCond = in.readInt();
            this.completeNum = in.readInt();
            this.adSlotId = in.readString();
            this.IsFinished = in.readByte() != 0;
            this.isBatch = in.readByte() != 0;
            // A nonzero byte counts as true for each of the three flags.
            this.isTreeReset = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<TaskListBean> CREATOR = new Parcelable.Creator<TaskListBean>() {
            @Override
            public TaskListBean createFromParcel(Parcel source) {
                return new TaskListBean(source);
            }

            @Override
            public TaskListBean[] newArray(int size) {
                return new TaskListBean[size];
            }
        };
    }

    /**
     * Represents the object read from the attachTask key. It reaches a Parcel only through the
     * parent's writeParcelable call, and it is rebuilt by this class's CREATOR.
     */
    public static class AttachTask implements Parcelable {
        @SerializedName("isShow")
        private boolean isShow;
        /**
         * Despite its name, isComplete is an int taken straight from the JSON number and parceled
         * with writeInt, so it is not limited to 0 and 1.
         */
        @SerializedName("isComplete")
        private int isComplete;
        @SerializedName("flushAd")
        private boolean flushAd;
        @SerializedName("reward")
        private String reward;
        @SerializedName("adSlotId")
        private String adSlotId;
        /**
         * Like in TaskListBean, adData is not part of the Parcel form, so an AttachTask rebuilt
         * from a Parcel has it null.
         */
        @SerializedName("adData")
        IMultiAdObject adData;


        public IMultiAdObject getAdData() {
            return adData;
        }

        public void setAdData(IMultiAdObject adData) {
            this.adData = adData;
        }

        public String getAdSlotId() {
            return adSlotId;
        }

        public void setAdSlotId(String adSlotId) {
            this.adSlotId = adSlotId;
        }

        public boolean isIsShow() {
            return isShow;
        }

        public void setIsShow(boolean show) {
            isShow = show;
        }

        public int getIsComplete() {
            return isComplete;
        }

        public void setIsComplete(int complete) {
            isComplete = complete;
        }

        public boolean isFlushAd() {
            return flushAd;
        }

        public void setFlushAd(boolean flushAd) {
            this.flushAd = flushAd;
        }

        public String getReward() {
            return reward;
        }

        public void setReward(String reward) {
            this.reward = reward;
        }

        public AttachTask() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Parcel order begins with adSlotId rather than following the declaration order:
            // adSlotId, isShow, isComplete, flushAd, reward. The Parcel constructor reads in this
            // same sequence.
            dest.writeString(this.adSlotId);
            // isShow and flushAd each take one byte: 1 for true, 0 for false.
            dest.writeByte(this.isShow ? (byte) 1 : (byte) 0);
            dest.writeInt(this.isComplete);
            dest.writeByte(this.flushAd ? (byte) 1 : (byte) 0);
            dest.writeString(this.reward);
        }

        protected AttachTask(Parcel in) {
            this.adSlotId = in.readString();
            this.isShow = in.readByte() != 0;
            this.isComplete = in.readInt();
            this.flushAd = in.readByte() != 0;
            // reward is read last to match the write. A null reward written by writeString comes
            // back as null.
            this.reward = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * readParcelable in the parent reaches this creator through the class name that
         * writeParcelable recorded.
         */
        public static final Parcelable.Creator<AttachTask> CREATOR = new Parcelable.Creator<AttachTask>() {
            @Override
            public AttachTask createFromParcel(Parcel source) {
                return new AttachTask(source);
            }

            @Override
            public AttachTask[] newArray(int size) {
                return new AttachTask[size];
            }
        };
    }
}
