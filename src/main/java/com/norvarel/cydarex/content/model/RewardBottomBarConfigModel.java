/*
 * Models a reward bottom bar configuration as a tree of Gson-mapped beans. The top-level model
 * holds int switches and positions plus one RewardBottombarBean. That bean holds tip texts and an
 * AuthorFeedbackTipsBean, which holds two lists of description and image items. Gson fills the
 * tree from the keys in @SerializedName. Every level is also Parcelable and writes its nested bean
 * or lists into the same parcel, so the top-level CREATOR rebuilds the whole tree. Each level's
 * Parcel constructor must read in the same order its writeToParcel writes.
 */
package com.norvarel.cydarex.content.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RewardBottomBarConfigModel implements Parcelable {

    /**
     * May be null when the key is absent; writeParcelable and readParcelable carry a null through
     * as null.
     */
    @SerializedName("reward_bottombar")
    private RewardBottombarBean rewardBottombar;
    /**
     * Gson maps the JSON key onto this int. When the key is missing, the field keeps the Java
     * default of 0, as do the other int settings below.
     */
    @SerializedName("likeRewardSwitch")
    private int likeRewardSwitch;
    @SerializedName("reward_new_icon")
    private int rewardNewIcon;

    @SerializedName("share_position")
    private int sharePosition;

    @SerializedName("video_ue")
    private int videoUe;
    @SerializedName("content_ue")
    private int contentUe;

    public RewardBottomBarConfigModel() {
    }

    /**
     * Reads in the order writeToParcel writes: the nested bean first, then likeRewardSwitch,
     * rewardNewIcon, sharePosition, videoUe and contentUe. The five values are all ints, so a
     * mismatch would not throw; it would silently swap settings.
     */
    protected RewardBottomBarConfigModel(Parcel in) {
        // Passing the bean's class loader lets the nested Parcelable's class be found when the
        // parcel is unmarshalled.
        rewardBottombar = in.readParcelable(RewardBottombarBean.class.getClassLoader());
        likeRewardSwitch = in.readInt();
        rewardNewIcon = in.readInt();
        sharePosition = in.readInt();
        videoUe = in.readInt();
        contentUe = in.readInt();
    }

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
        // flags are forwarded so the nested bean is written in the same context as this object.
        dest.writeParcelable(this.rewardBottombar, flags);
        dest.writeInt(this.likeRewardSwitch);
        dest.writeInt(this.rewardNewIcon);
        dest.writeInt(this.sharePosition);
        dest.writeInt(this.videoUe);
        dest.writeInt(this.contentUe);
    }

    public static final Creator<RewardBottomBarConfigModel> CREATOR = new Creator<RewardBottomBarConfigModel>() {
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
     * Bottom bar settings: an enable int, two tip strings and the nested author feedback tips.
     */
    public static class RewardBottombarBean implements Parcelable {

        @SerializedName("enable")
        private int enable;
        @SerializedName("free_coin_tips")
        private String freeCoinTips;
        @SerializedName("free_num_tips")
        private String freeNumTips;
        @SerializedName("author_feedback_tips")
        private AuthorFeedbackTipsBean authorFeedbackTips;

        public RewardBottombarBean() {
        }

        /**
         * The nested tips bean is read first here, unlike the field declaration order, because
         * writeToParcel writes it first.
         */
        protected RewardBottombarBean(Parcel in) {
            authorFeedbackTips = in.readParcelable(AuthorFeedbackTipsBean.class.getClassLoader());
            enable = in.readInt();
            freeCoinTips = in.readString();
            freeNumTips = in.readString();
        }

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
            // Keep this order in step with the Parcel constructor: tips bean, enable, then the two
            // strings.
            dest.writeParcelable(this.authorFeedbackTips, flags);
            dest.writeInt(this.enable);
            dest.writeString(this.freeCoinTips);
            dest.writeString(this.freeNumTips);
        }

        public static final Creator<RewardBottombarBean> CREATOR = new Creator<RewardBottombarBean>() {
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
         * Holds two lists of the same item type, items and combo_items, under one enable int.
         */
        public static class AuthorFeedbackTipsBean implements Parcelable {

            @SerializedName("enable")
            private int enable;
            @SerializedName("items")
            private List<ItemsBean> items;
            @SerializedName("combo_items")
            private List<ItemsBean> comboItems;

            /**
             * Both lists are rebuilt with ItemsBean.CREATOR. A list written as null comes back
             * null, and an empty list comes back empty, so callers must handle both cases.
             */
            protected AuthorFeedbackTipsBean(Parcel in) {
                enable = in.readInt();
                items = in.createTypedArrayList(ItemsBean.CREATOR);
                comboItems = in.createTypedArrayList(ItemsBean.CREATOR);
            }

            public AuthorFeedbackTipsBean() {
            }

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
                // writeTypedList stores a length and then each element's own fields, without class
                // names. This is why the reader must name ItemsBean.CREATOR explicitly.
                dest.writeTypedList(this.items);
                dest.writeTypedList(this.comboItems);
            }

            public static final Creator<AuthorFeedbackTipsBean> CREATOR = new Creator<AuthorFeedbackTipsBean>() {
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
             * One tip entry: a description text and an image string, either of which may be null.
             */
            public static class ItemsBean implements Parcelable {

                @SerializedName("desc")
                private String desc;
                @SerializedName("img")
                private String img;

                protected ItemsBean(Parcel in) {
                    desc = in.readString();
                    img = in.readString();
                }

                public ItemsBean() {
                }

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
                    // desc before img; the Parcel constructor reads them back in this order.
                    dest.writeString(this.desc);
                    dest.writeString(this.img);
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
