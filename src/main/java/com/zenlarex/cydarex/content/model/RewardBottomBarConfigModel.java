/*
 * Holds the server configuration for the reward bottom bar as a tree of beans: the root carries
 * integer switches plus a nested bottom-bar bean, which nests a feedback-tips bean, which nests
 * two lists of text-and-image items. Gson fills every level from JSON through the @SerializedName
 * keys, and any int whose key is absent stays 0. Each level also implements Parcelable by hand.
 * Its writeToParcel and its Parcel constructor must handle the same fields in the same order, and
 * each parent delegates to the child's own writeToParcel and CREATOR. This lets the whole tree
 * cross an Intent or Bundle and be rebuilt intact.
 */
package com.zenlarex.cydarex.content.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Parcel layout of this level is the nested bottom-bar bean, then five ints in the order
 * likeRewardSwitch, rewardNewIcon, sharePosition, videoUe, contentUe.
 */
public class RewardBottomBarConfigModel implements Parcelable {

    /**
     * 底部控制
     */
    @SerializedName("reward_bottombar")
    private RewardBottombarBean rewardBottombar;
    /**
     * 点赞打赏开关控制
     */
    @SerializedName("likeRewardSwitch")
    private int likeRewardSwitch;
    /**
     * 打赏图标控制(0,1)
     */
    @SerializedName("reward_new_icon")
    private int rewardNewIcon;
    /**
     * 分享按钮控制
     */
    @SerializedName("share_position")
    private int sharePosition;
    /**
     * 短视频是否发起招募UE
     */
    @SerializedName("video_ue")
    private int videoUe;
    /**
     * 图文是否发起招募UE
     */
    @SerializedName("content_ue")
    private int contentUe;

    public int getVideoUe() {
        return videoUe;
    }

    public void setVideoUe(int videoUe) {
        this.videoUe = videoUe;
    }

    public int getContentUe() {
        return contentUe;
    }

    public void setContentUe(int contentUe) {
        this.contentUe = contentUe;
    }

    public int getSharePosition() {
        return sharePosition;
    }

    public void setSharePosition(int sharePosition) {
        this.sharePosition = sharePosition;
    }

    public int getLikeRewardSwitch() {
        return likeRewardSwitch;
    }

    public void setLikeRewardSwitch(int likeRewardSwitch) {
        this.likeRewardSwitch = likeRewardSwitch;
    }

    public int getRewardNewIcon() {
        return rewardNewIcon;
    }

    public void setRewardNewIcon(int rewardNewIcon) {
        this.rewardNewIcon = rewardNewIcon;
    }

    public RewardBottombarBean getRewardBottombar() {
        return rewardBottombar;
    }

    public void setRewardBottombar(RewardBottombarBean rewardBottombar) {
        this.rewardBottombar = rewardBottombar;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the bean's class name before its fields, so a null
        // rewardBottombar is also written and comes back as null.
        dest.writeParcelable(this.rewardBottombar, flags);
        dest.writeInt(this.likeRewardSwitch);
        dest.writeInt(this.rewardNewIcon);
        dest.writeInt(this.sharePosition);
        dest.writeInt(this.videoUe);
        dest.writeInt(this.contentUe);
    }

    public RewardBottomBarConfigModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Swapping any two readInt
     * calls would silently assign values to the wrong switches, because every value is an untagged
     * int.
     */
    protected RewardBottomBarConfigModel(Parcel in) {
        // The nested bean's class loader resolves the class name that writeParcelable stored,
        // which is how the reader finds RewardBottombarBean.CREATOR.
        this.rewardBottombar = in.readParcelable(RewardBottombarBean.class.getClassLoader());
        this.likeRewardSwitch = in.readInt();
        this.rewardNewIcon = in.readInt();
        this.sharePosition = in.readInt();
        this.videoUe = in.readInt();
        this.contentUe = in.readInt();
    }

    /**
     * Android finds this public static CREATOR by name when unparcelling, so it must keep this
     * exact field name and type.
     */
    public static final Parcelable.Creator<RewardBottomBarConfigModel> CREATOR = new Parcelable.Creator<RewardBottomBarConfigModel>() {
        @Override
        public RewardBottomBarConfigModel createFromParcel(Parcel source) {
            return new RewardBottomBarConfigModel(source);
        }

        @Override
        public RewardBottomBarConfigModel[] newArray(int size) {
            return new RewardBottomBarConfigModel[size];
        }
    };

    /**
     * Bottom-bar settings: an enable flag, two tip strings and the feedback-tips bean. Its Parcel
     * layout is the feedback bean, the enable int, then freeCoinTips and freeNumTips.
     */
    public static class RewardBottombarBean implements Parcelable {
        /**
         * 反馈弹窗
         */
        @SerializedName("author_feedback_tips")
        private AuthorFeedbackTipsBean authorFeedbackTips;
        /**
         * 功能开关
         */
        @SerializedName("enable")
        private int enable;
        /**
         * 限制文案
         */
        @SerializedName("free_coin_tips")
        private String freeCoinTips;
        /**
         * 免费数量文案
         */
        @SerializedName("free_num_tips")
        private String freeNumTips;

        public AuthorFeedbackTipsBean getAuthorFeedbackTips() {
            return authorFeedbackTips;
        }

        public void setAuthorFeedbackTips(AuthorFeedbackTipsBean authorFeedbackTips) {
            this.authorFeedbackTips = authorFeedbackTips;
        }

        public int getEnable() {
            return enable;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }

        public String getFreeCoinTips() {
            return freeCoinTips;
        }

        public void setFreeCoinTips(String freeCoinTips) {
            this.freeCoinTips = freeCoinTips;
        }

        public String getFreeNumTips() {
            return freeNumTips;
        }

        public void setFreeNumTips(String freeNumTips) {
            this.freeNumTips = freeNumTips;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.authorFeedbackTips, flags);
            dest.writeInt(this.enable);
            // writeString accepts null, so a tip missing from the JSON round-trips as null rather
            // than an empty string.
            dest.writeString(this.freeCoinTips);
            dest.writeString(this.freeNumTips);
        }

        public RewardBottombarBean() {
        }

        /**
         * Must mirror writeToParcel field for field. The two strings are told apart only by
         * position, so their order matters.
         */
        protected RewardBottombarBean(Parcel in) {
            this.authorFeedbackTips = in.readParcelable(AuthorFeedbackTipsBean.class.getClassLoader());
            this.enable = in.readInt();
            this.freeCoinTips = in.readString();
            this.freeNumTips = in.readString();
        }

        public static final Parcelable.Creator<RewardBottombarBean> CREATOR = new Parcelable.Creator<RewardBottombarBean>() {
            @Override
            public RewardBottombarBean createFromParcel(Parcel source) {
                return new RewardBottombarBean(source);
            }

            @Override
            public RewardBottombarBean[] newArray(int size) {
                return new RewardBottombarBean[size];
            }
        };

        /**
         * Feedback popup settings: an enable int plus two lists of ItemsBean, the unselected items
         * and the combo items.
         */
        public static class AuthorFeedbackTipsBean implements Parcelable {
            /**
             * 反馈弹窗开关
             */
            @SerializedName("enable")
            private int enable;
            /**
             * 默认没选中状态流文案
             */
            @SerializedName("items")
            private List<ItemsBean> items;
            /**
             * 默认选中状态文案
             */
            @SerializedName("combo_items")
            private List<ItemsBean> comboItems;

            public int getEnable() {
                return enable;
            }

            public void setEnable(int enable) {
                this.enable = enable;
            }

            public List<ItemsBean> getItems() {
                return items;
            }

            public void setItems(List<ItemsBean> items) {
                this.items = items;
            }

            public List<ItemsBean> getComboItems() {
                return comboItems;
            }

            public void setComboItems(List<ItemsBean> comboItems) {
                this.comboItems = comboItems;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.enable);
                // writeTypedList writes the list size and then each item's fields without class
                // names. A null list is written as a size of -1.
                dest.writeTypedList(this.items);
                dest.writeTypedList(this.comboItems);
            }

            public AuthorFeedbackTipsBean() {
            }

            protected AuthorFeedbackTipsBean(Parcel in) {
                this.enable = in.readInt();
                // createTypedArrayList builds each element through ItemsBean.CREATOR, matching the
                // name-free writeTypedList format, and turns a size of -1 back into a null list.
                // The items list must be read before comboItems.
                this.items = in.createTypedArrayList(ItemsBean.CREATOR);
                this.comboItems = in.createTypedArrayList(ItemsBean.CREATOR);
            }

            public static final Parcelable.Creator<AuthorFeedbackTipsBean> CREATOR = new Parcelable.Creator<AuthorFeedbackTipsBean>() {
                @Override
                public AuthorFeedbackTipsBean createFromParcel(Parcel source) {
                    return new AuthorFeedbackTipsBean(source);
                }

                @Override
                public AuthorFeedbackTipsBean[] newArray(int size) {
                    return new AuthorFeedbackTipsBean[size];
                }
            };

            /**
             * One entry of a feedback list, holding a description string and an image string.
             */
            public static class ItemsBean implements Parcelable {
                @SerializedName("desc")
                private String desc;
                @SerializedName("img")
                private String img;

                public String getDesc() {
                    return desc;
                }

                public void setDesc(String desc) {
                    this.desc = desc;
                }

                public String getImg() {
                    return img;
                }

                public void setImg(String img) {
                    this.img = img;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // Writes desc before img. The ItemsBean Parcel constructor reads them back in
                    // the same order.
                    dest.writeString(this.desc);
                    dest.writeString(this.img);
                }

                public ItemsBean() {
                }

                protected ItemsBean(Parcel in) {
                    this.desc = in.readString();
                    this.img = in.readString();
                }

                public static final Creator<ItemsBean> CREATOR = new Creator<ItemsBean>() {
                    @Override
                    public ItemsBean createFromParcel(Parcel source) {
                        return new ItemsBean(source);
                    }

                    @Override
                    public ItemsBean[] newArray(int size) {
                        return new ItemsBean[size];
                    }
                };
            }
        }
    }
}
