/*
 * Holds one feed entry and moves it between three formats. The first is Gson-style field
 * annotations, the second is the hand-written fromJson/toJson pair on the project's JSON reader
 * and writer, and the third is writeToParcel with the Parcel constructor for Android component
 * hand-offs. Each format keeps its own list of fields in its own order, so a field reaches a
 * format only when that format's method names it, and the Parcel writer and reader must stay in
 * exact lockstep. Beside the wire data the class holds transient UI state: a recommended-video
 * playlist and play position that derived items read through the item they are based on, a
 * rotating cursor for the interest card, and lazily parsed tip colors. It also acts as an ad
 * holder, exposing a bound ad result and a Bundle of slot parameters, and its equality goes by id
 * except that ad, operation and question cards only ever equal themselves.
 */
package com.zenlarex.cydarex.content.model;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.NumberUtils;
import com.norvarel.cydarex.ad.AdDataHolder;
import com.norvarel.cydarex.ad.feeds.AdFeedResult;
import com.norvarel.cydarex.ad.feeds.CpcFeedAd;
import com.norvarel.cydarex.content.model.InterestModel;
import com.norvarel.cydarex.content.model.FeedHotSaleModel;
import com.norvarel.cydarex.objectreader.object.AbsJsonObjectAdapter;
import com.norvarel.cydarex.objectreader.object.IJsonObjectAdapter;
import com.norvarel.cydarex.objectreader.object.IJsonReader;
import com.norvarel.cydarex.objectreader.object.IJsonWriter;
import com.norvarel.cydarex.objectreader.object.QkJsonReader;
import com.norvarel.cydarex.objectreader.object.QkJsonWriter;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Keep
public class NewsItemModel extends AbsJsonObjectAdapter implements Parcelable, AdDataHolder, IJsonObjectAdapter, Serializable {
    /**
     * Fixed stream id for Java serialization; changing it makes previously serialized items
     * unreadable. That path skips transient fields, and because this class is itself Serializable
     * its field initializers are not rerun on read, so the play positions come back as 0 rather
     * than -1 after such a read.
     */
    private static final long serialVersionUID = -1065013127846923609L;
    public static final String IS_PRELOADED = "1";
    /**
     * Sentinel ids stored as text in the same String id field that server items use. Since equals
     * and hashCode depend on id, an item given one of these ids matches only another item with the
     * same sentinel, and never when its type is one of the excluded card types.
     */
    public static final String UPDATE_POSITION_ID = "-10086";
    public static final String FANCY_WEB_ID = "-10088";
    public static final String WEATHER_ID = "-10089";

    /**
     * Transient and absent from writeToParcel and toJson, so a copy made through a Parcel or JSON
     * starts again at -1 with no playlist; only the original instance keeps this state. While
     * mRecommendBasedOn is set, the getters read the base item instead of these fields.
     */
    private transient int mRecommendPlayPosition = -1;//this variable is used for recommend video playing channel
    private transient int mRecommendLastPlayPosition = -1;//this variable is used for recommend video playing channel
    private transient List<NewsItemModel> mRecommendVideos;//this variable is used for recommend video playing channel
    private transient NewsItemModel mRecommendBasedOn;//this variable is used for recommend video playing channel
    /**
     * Ad refresh and origin flags: transient, reachable only through their setters and not carried
     * by the Parcel or JSON paths, so every copied item starts with all three false.
     */
    private transient boolean mForceRefreshAD;
    private transient boolean mHasRefreshAD;
    private transient boolean isFromMultiRecommend;

    /**
     * Defaults to 0, and fromJson writes 0 back when share_level is missing, so reading JSON into
     * an existing item clears an earlier value.
     */
    @SerializedName("share_level") public int shareLevel = 0;

    /**
     * Both fields are known only to the Gson annotations; fromJson, toJson and the Parcel layout
     * never touch them, so they stay null on items built by the hand-written reader or restored
     * from a Parcel.
     */
    @SerializedName("bg_color") public String bgColor;
    @SerializedName("list") public List<NewsItemModel> list;
    /**
     * Plain field with no JSON name, not written to the Parcel, so it is null after any copy.
     */
    public String mPageFrom;

    /**
     * The flag itself is declared near the end of the class, is not transient, and is not part of
     * the Parcel or JSON layouts, so only the instance it was set on keeps it.
     */
    public void setDelayLoadAd(boolean isDelayLoadAd) {
        this.isDelayLoadAd = isDelayLoadAd;
    }

    public boolean isDelayLoadAd() {
        return isDelayLoadAd;
    }

    /**
     * Cover layout codes. The server sends them as text in cover_show_type; getItemType parses
     * that text and treats only 3 (three small pictures) specially, and only when at least three
     * cover URLs are present.
     */
    public static final int COVER_SHOW_TYPE_LEFT = 1;          // 图文左-1
    public static final int COVER_SHOW_TYPE_RIGHT = 2;         // 图文右-2
    public static final int COVER_SHOW_TYPE_MORE_PIC = 3;      // 小三图-3
    public static final int COVER_SHOW_TYPE_BIG_PIC = 4;       // 大图-4
    public static final int COVER_SHOW_TYPE_LONG_PIC = 5;      // 长图-5
    public static final int COVER_SHOW_TYPE_NO_PIC = 6;        // 无图-6
    public static final int COVER_SHOW_TYPE_PURE_PIC = 10;

    /**
     * Content kinds for contentType. The value 5 makes equals return false, 13 is what
     * isShortVideo checks, and 1 makes toJson leave out detail and preload_image_list.
     */
    public static final int CONTENT_TYPE_ARTICLE = 1;      // 图文
    public static final int CONTENT_TYPE_GALLERY = 2;      // 图集
    public static final int CONTENT_TYPE_VIDEO = 3;        // 视频
    public static final int CONTENT_TYPE_ALBUM = 4;        // 专辑
    public static final int CONTENT_TYPE_AD = 5;           // 广告
    public static final int CONTENT_TYPE_OPINION = 6;      // 网友说
    public static final int CONTENT_TYPE_VOTE = 7;         // 答题卡
    public static final int CONTENT_TYPE_SMALL_VIDOE = 11; // 小视频
    public static final int CONTENT_TYPE_SMALL_ATLAS = 12; // 小图集
    public static final int CONTENT_TYPE_SHORT_VIDEO = 13; // 短视频

    /**
     * Number of interest entries getRealDatas takes per call; an interest list shorter than this
     * makes it return null.
     */
    private static final int MAX_SHOW = 11;

    /**
     * Ad result bound at runtime through bindAdModel; transient and not parceled, so it has to be
     * bound again on any copy.
     */
    private transient AdFeedResult adModel;

    /**
     * 提供基本信息 Start
     */
    @SerializedName("id") public String id;
    /**
     * Gson accepts either source_name or source. fromJson reads source first and then lets
     * source_name override it, while toJson writes the value back under source only.
     */
    @SerializedName(value = "source_name", alternate = "source") private String source;
    /**
     * getTitle turns a null title into an empty string and stores it here; getOriTitle returns the
     * field untouched.
     */
    @SerializedName("title") public String title;

    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }

    public String getShareCount() {
        return shareCount;
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    /**
     * Item kind as text, compared against the TYPE_ constants. It decides isADType and, in equals,
     * whether the item can equal anything other than itself.
     */
    @SerializedName("type") private String type;
    @SerializedName("group") private String group;
    /**
     * Counts are kept as strings exactly as received; nothing in this class parses them.
     */
    @SerializedName("read_count") private String readCount;
    @SerializedName("read_count_show") private String readCountShow;
    @SerializedName("share_count") private String shareCount;
    @SerializedName("comment_count") private int commentCount;
    /**
     * isGoodArticles treats only the value 1 as boutique; 0, the default when the key is absent,
     * and any other number read as false.
     */
    @SerializedName("is_boutique") private int isBoutique;
    /**
     * 提供基本信息 End
     */

    /**
     * 提供跳转信息 Start
     */
    @SerializedName("url") public String url;
    @SerializedName("detail_url") public String detailUrl;
    @SerializedName("share_url") private String shareUrl;
    /**
     * 提供跳转信息 End
     */

    /**
     * 提供UI控制信息 Start
     */
    @SerializedName("is_hot") private String isHot;
    /**
     * Hot and top flags stay as raw text; this class does not interpret them.
     */
    @SerializedName("is_top") private String isTop;
    @SerializedName("description") private String description;
    /**
     * Cover image URLs. getItemType needs at least three entries for the three-picture layout, and
     * when fromJson leaves this null or empty, the cover key is read again as a single string into
     * newCoverImage.
     */
    @SerializedName("cover") private String[] cover;
    @SerializedName("tag") private String[] tag;
    /**
     * Kept as text; getItemType runs Integer.parseInt on it whenever it is non-empty, so any
     * non-numeric value, including one with surrounding spaces, throws NumberFormatException
     * there.
     */
    @SerializedName("cover_show_type") private String coverShowType;
    /**
     * A single string, not a list, in all three formats.
     */
    @SerializedName("image_list") private String imageList;
    @SerializedName("can_comment") private String canComment;
    @SerializedName("show_comment") private int showComment;
    @SerializedName("show_time") private int showTime;
    /**
     * Carried as a JSON boolean and as a 1/0 byte in the Parcel.
     */
    @SerializedName("is_favorite") private boolean isFavorite;
    @SerializedName("introduction") private String introduction;
    /**
     * Read and written in JSON under is_complain but not part of the Parcel layout, so a parceled
     * copy reads false.
     */
    @SerializedName("is_complain") private boolean isComplain;
    /**
     * canShare returns false only for the value 3; every other value, including the default 0,
     * allows sharing.
     */
    @SerializedName("share_type") public int shareType;
    /**
     * Drives isShortVideo, the ad exclusion in equals and the article condition in toJson.
     */
    @SerializedName("content_type") public int contentType;
    /**
     * Restored from a Parcel with GalleryModel's class loader, which readParcelable needs to find
     * the class named in the stream.
     */
    @SerializedName("gallery") private GalleryModel gallery;
    /**
     * Nested item of the same class, so JSON and Parcel handling recurse into it with the same
     * rules, each level carrying its own vajra if present.
     */
    @SerializedName("vajra") private NewsItemModel vajra;

    /**
     * Read from shorttext_info; its Parcel slot sits directly after vajra.
     */
    @SerializedName("shorttext_info") public TopicDetailModel topicDetail;

    /**
     * 是否隐藏掉"点踩"按钮
     */
    @SerializedName("unlike_enable") private int unlikeEnable;

    /**
     * 在列表中显示的标题颜色
     */
    @SerializedName("font_color") private String fontColor;

    /**
     * 标题是否加黑显示，1：加黑，0：不加黑
     */
    @SerializedName("font_bold") private String fontBold;

    /**
     * 阅读量字段
     */
    @SerializedName("hot_index") private String hotIndex;

    /**
     * 资讯来源标签
     */
    @SerializedName("tips") private String tips;

    /**
     * 资讯来源标签字体颜色
     */
    @SerializedName("tips_color") private String tipsColor;

    /**
     * 资讯来源标签背景颜色
     */
    @SerializedName("tips_bg_color") private String tipsBgColor;

    /**
     * 详情类型，该内容用于在详情上端展示
     */
    @SerializedName("type_show") private String typeShow;

    /**
     * 收藏时间
     */
    @SerializedName("fav_time") private String favTime;

    /**
     * 视频时长显示
     */
    @SerializedName("play_time") private String videoTime;

    /**
     * 点踩数量
     */
    @SerializedName("unlike_num") private String disLikeNum;

    /**
     * 显示点踩数量
     */
    @SerializedName("unlike_num_show") private String disLikeNumShow;

    /**
     * 话题id
     */
    @SerializedName("topic_id") private String topic_id;

    /**
     * 点赞数量
     */
    @SerializedName("like_num") private String likeNum;

    /**
     * 是否点赞
     */
    @SerializedName("is_like") private boolean isLike;

    /**
     * 显示点赞数量
     */
    @SerializedName("like_num_show") private String likeNumShow;

    /**
     * 视频来源
     */
    @SerializedName("video_type") private String videoSourceType;

    /**
     * 视频vid
     */
    @SerializedName("video_value") public String videoVid;

    /**
     * 算法id（推荐）
     */
    @SerializedName("algorithm_id") public int algorithmId = 0;

    /**
     * Both lists go through the Parcel as typed lists, which keep null distinct from empty, and
     * through JSON under atlas_list and relate_topics.
     */
    @SerializedName("atlas_list") public List<ImageItemModel> imageItemModels;
    @SerializedName("relate_topics") public List<RelatedTopicModel> relatedTopics;

    /**
     * Plain display text, carried by the Parcel and by JSON under show_time_desc.
     */
    @SerializedName("show_time_desc") private String showTimeDesc;


    /**
     * 提供UI控制信息 End
     */

    private String adTag;

    /**
     * Native ad object supplied by the two-argument constructor or its setter. It is neither
     * parceled nor written to JSON, so copies lose it.
     */
    private CpcFeedAd cpcADNativeModel;

    /**
     * 提供UI指令信息 Start
     */
    public int refreshOp;
    /**
     * Refresh bookkeeping is written to the Parcel and to JSON under the Java names refreshOp,
     * refreshTimes and refreshPosition, so it survives a round trip through either format.
     */
    public int refreshTimes;
    public int refreshPosition;

    /**
     * 业务字段 Start
     */


    public int channelId;//频道id
    /**
     * Source-page fields travel through the Parcel and, under their Java names, through JSON.
     */
    public String fromPage;//来源页面
    public String fromPvId;//详情来源页面pvId
    /**
     * Parceled as a long but never written to JSON, so a JSON round trip resets it to 0.
     */
    public long bindViewTime;//绑定视图的时间
    /**
     * Goes through the Parcel only; JSON neither reads nor writes it.
     */
    public String reportDataType;//上报时的对象type
    /**
     * 业务字段 End
     */

    private transient int count = 0;


    /**
     * 是否H5打开，1：开启
     */
    private int is_h5;
    /**
     * Read from is_h5_content_type. The helpers below test it as 1 for news, 3 for video and 12
     * for images, and hasRss_type treats any non-zero value as set.
     */
    @SerializedName("is_h5_content_type") private int rss_type;

    /**
     * Kept as the raw text of source_type and converted to a number on each call to getSourceType
     * through NumberUtils.toInt.
     */
    @SerializedName("source_type") private String sourceType;


    /**
     * 经典题试题类型。1：单选题；2：多选题
     */
    @SerializedName("question_type") public int questionType;

    /**
     * 题干
     */
    @SerializedName("question_title") public String questionTitle;

    /**
     * 星级的总数量
     */
    @SerializedName("max_star_num") public int maxStarNum;

    /**
     * 答案选项
     */
    @SerializedName("option_config") public List<OptionConfigModel> options;

    /**
     * Video fields travel through both Parcel and JSON. The hand-written reader and writer use the
     * key videoFileSize for the file size, while the Gson name is show_video_file_size.
     */
    @SerializedName("video_info") public VideoModel videoInfo;
    @SerializedName("play_url") public String playUrl;
    @SerializedName("play_url_265") public String playUrl265;
    /**
     * JSON boolean and Parcel byte; false when the key is absent.
     */
    @SerializedName("h265_switch") public boolean h265_switch;
    @SerializedName("show_video_file_size") public String videoFileSize;

    /**
     * 预加载展示图
     */
    @SerializedName("screenshot") public String screenshot;

    /**
     * 广告key
     */
    @SerializedName("slotId") private String slotId;

    /**
     * 信息流广告参数
     */
    @SerializedName("cardSlotId") public String cardSlotId;

    /**
     * 上报字段 [server字段]Start
     */
    private String reportSlotId;
    /**
     * Server report fields. op, page, index and cid also go into the Bundle built by getADParams.
     */
    @SerializedName("flag") private int flag;
    @SerializedName("imageType") private int imageType;
    @SerializedName("appId") private String appId;
    @SerializedName("op") private int op;
    @SerializedName("page") private int page;
    /**
     * Takes priority over channelId in getTrueCid whenever it is non-empty.
     */
    @SerializedName("cid") private String cid;
    @SerializedName("index") private int index;

    /**
     * 上报字段 [server字段]End
     */

    /**
     * 远程下载地址
     */
    @SerializedName("key") private String key;
    /**
     * Download address and checksum; getDMD5 turns a null or empty checksum into an empty string
     * so callers can compare without a null check.
     */
    @SerializedName("d_url") private String dUrl;
    @SerializedName("d_md5") private String dMD5;
    /**
     * Download state flags are parceled as bytes but are not part of JSON, so a JSON round trip
     * resets both to false.
     */
    private boolean isDownload;
    private boolean isDownloading;

    /**
     * 1/0 flags sent as ints. isWemedia() and isFollow() compare with 1, and setIsFollow(boolean)
     * writes back 1 or 0, so any other server value reads as false.
     */
    @SerializedName("is_wemedia") public int isWemedia;        //是否自媒体，1：是；0：不是
    @SerializedName("is_follow") private int isFollow;         //是否关注作者，1：已关注；0：未关注
    /**
     * Kept as text; getAuthorId converts it to a long through NumberUtils.toLong on every call.
     */
    @SerializedName("author_id") private String authorId;        //自媒体作者的 ID

    /**
     * 最小化启动后展示banner
     */
    @SerializedName("bannerUrl") private String bannerUrl;
    /**
     * Banner sizes arrive as text and are stored unparsed.
     */
    @SerializedName("bannerHeight") private String bannerHeight;
    @SerializedName("bannerWidth") private String bannerWidth;


    /**
     * 对应最小化启动后展示banner的跳转url
     */
    @SerializedName("jumpUrl") private String jumpUrl;


    /**
     * 标记最小化启动后展示的banner的类型
     */
    @SerializedName("whichOne") private String whichOne;

    /**
     * banner状态
     */
    @SerializedName("status") private String status;

    @SerializedName("follow_num") private String followNum;
    @SerializedName("follow_num_show") private String followNumShow;
    @SerializedName("avatar") public String avatar;
    @SerializedName("nickname") public String nickname;
    @SerializedName("author_information") public String authorInfo;
    /**
     * Read from and written to the key time.
     */
    @SerializedName("time") public String pushTime;

    /**
     * 不感兴趣
     */
    private boolean isUnlike;

    /**
     * 用于图集详情
     */
    @SerializedName("detail") private String detail;
    /**
     * Origin and site fields are plain strings carried by both Parcel and JSON.
     */
    @SerializedName("is_origin") private String isOrigin;
    @SerializedName("site_www") private String siteWww;
    @SerializedName("site_name") private String siteName;
    @SerializedName("source_Url2") private String sourceUrl2;
    @SerializedName("wx_public_info") private String wxPublicInfo;
    @SerializedName("wx_public_nickname") private String wxPublicNickname;
    @SerializedName("need_statement") private String needStatement;

    /**
     * 是否已经预加载
     */
    @SerializedName("is_preloaded") private String isPreloaded;

    /**
     * 是否预加载 0:关闭 1:开启
     */
    @SerializedName("is_preload") private int isShortVideoPreLoad;

    /**
     * 小视频信息
     */
    @SerializedName("publish_info") private String publishInfo;

    /**
     * Written by toJson only under the same non-article condition as detail, through
     * putOptStrList, and parceled as a string list.
     */
    @SerializedName("preload_image_list") private List<String> preloadImageList;

    /**
     * 小视频发布人 ID
     */
    @SerializedName("member_id") private String memberId;

    /**
     * 视频发布ID
     */
    @SerializedName("qupost_id") public String qupostId;

    /**
     * pre_status=1 表示小视频已经拉取了视频资源
     */
    @SerializedName("pre_status") public int preStatus;

    /**
     * 文章奖励金额
     */
    @SerializedName("reward_amount") public int rewardAmount;

    /** 视频奖励标签 */
    @SerializedName("operate_tag") public String operateTag;
    /** 视频奖励开启 */
    @SerializedName("reward_enabled") public int rewardEnabled;
    /** 活动id */
    @SerializedName("active_id") public String activeId;

    /**
     * 顶部banner
     */
    @SerializedName("banners") public List<FeedBannerModel> banners;
    /**
     * 标签列表
     */
    @SerializedName("tag_inter") public List<FeedTopListTagModel> topListTags;

    /**
     * 连续剧相关
     * 连续剧id
     */
    @SerializedName("series_id")
    public String seriesId;
    /**
     * 集id
     */
    @SerializedName("episode_id")
    public String episodeId;
    /**
     * 集名称
     */
    @SerializedName("episode_name")
    public String episodeName;
    /**
     * 连续剧合集id
     */
    @SerializedName("collection_id")
    public int collectionId;

    /**
     * 合集名称
     */
    @SerializedName("collection_name")
    public String collectionName;

    /**
     * 小视频分辨率
     */
    @SerializedName("smallvideo_width")
    public int smallVideoWidth;

    /**
     * Dimensions come as separate ints from smallvideo_width and smallvideo_height and are 0 when
     * absent.
     */
    @SerializedName("smallvideo_height")
    public int smallVideoHeight;

    /**
     * 图集模式
     */
    public int modelSpecificType;

    /**
     * 直播相关
     */
    @SerializedName("content") public LiveContent liveContent;

    // 封面图
    @SerializedName("new_cover_image") public String newCoverImage;

    /**
     * Tracking and publish-time fields are plain strings carried by both formats.
     */
    @SerializedName("track_id") public String trackId;

    @SerializedName("publish_time") public String publishTime;

    @SerializedName("publish_time_show") public String publishTimeShow;


    /**
     * 验证状态：验证状态(0: 未认证;1: 个人认证;2: 企业认证)
     */
    @SerializedName("verified_state") public int verifiedState;

    /** 多SDK广告标记 */
    @SerializedName("isMultiSdk") public int isMultiSdk;


    /**
     * 运营资源位落地页
     */
    @SerializedName("land_link") private String landLink;

    /**
     * 模板类型，0：普通模板
     */
    @SerializedName("tpl_id") private int tplId;
    /**
     * Parceled and read from line_counts; 0 when the key is absent.
     */
    @SerializedName("line_counts") private int lineCounts;
    /**
     * Read from tf_from and passed through unchanged.
     */
    @SerializedName("tf_from") private String tfFrom;

    /**
     * Nested list of this same class; the Parcel reader rebuilds it with NewsItemModel.CREATOR, so
     * each element repeats the full Parcel layout.
     */
    @SerializedName("short_video_list") private List<NewsItemModel> shortVideoList;

    /**
     * 小视频查看更多
     */
    @SerializedName("show_more_tip") private String showMoreTip;
    /**
     * Link paired with showMoreTip for the short-video more entry; both are plain strings.
     */
    @SerializedName("more_land_link") private String moreLandLink;

    // 当 feed 流为广告位时的 app_feed 嵌套模板
    @SerializedName("ad_fr") private int adFr;
    /**
     * Ad title style text; adFr beside it is an int defaulting to 0.
     */
    @SerializedName("ad_title_style") private String adTitleStyle;

    /**
     * 兴趣列表
     */
    @SerializedName("interest") public List<InterestModel> interest;

    /** 显示新样式 */
    @SerializedName("show_new_style") private int showNewStyle;

    /**
     * Read from extend_source_id and carried by both formats.
     */
    @SerializedName("extend_source_id") public String extendSourceId;

    /**
     * 图书相关
     */
    @SerializedName("book_id") public String book_id;

    /**
     * Parceled with its own class loader right after book_id, and read from small_video_live_data
     * in JSON.
     */
    @SerializedName("small_video_live_data") public ShortVideoFeedLiveModel shortVideoFeedLiveModel;

    /**
     * 类型名称
     */
    @SerializedName("type_name") private String typeName;
    /**类型名称(视频合集等类型)*/
    private String collectionTypeName;
    /**
     * 作者卡片数据
     */
    @SerializedName("author_card_data") private List<WemediaMemberModel> authorList;

    /**
     * 这个资讯是否被打赏
     */
    @SerializedName("is_reward") public int is_reward;
    /**
     * 二级评论
     */
    @SerializedName("child_card") public ContentChildModel child_card;
    /**
     * 二级评论是否赞过了
     */
    public boolean hasRewarded;
    /**
     * 底部bar开关
     */
    @SerializedName("bottom_bar_disable") public int bottomBarEnable;
    /**
     * 喜欢开关
     */
    @SerializedName("like_disable") public int likeEnable;
    /**
     * 喜欢收藏开关
     */
    @SerializedName("favorite_disable") public int favoriteEnable;
    /**
     * 小视频列表模式
     */
    @SerializedName("short_video_info_data") public String smallVideoData;

    /**
     * skip_ad=1 表示不播放片头广告
     */
    @SerializedName("skip_ad") public int skipAd;

    /**是否分享过*/
    public boolean hasShared;

    /**
     * 圈子话题id信息
     */
    @SerializedName("topic_extra") public String topicExtra;
    /**
     * 圈子楼主昵称
     */
    @SerializedName("circle_owner_nickname") public String circleOwnerNickname;
    /**
     * 圈子内容数
     */
    @SerializedName("circle_content_num") public String circleContentNum;
    /**
     * 圈子参与人数
     */
    @SerializedName("circle_person_num") public String circlePersonNum;

    /**
     * These three flags round-trip through JSON under their Java names and through the Parcel as
     * bytes.
     */
    public boolean isShowZeroUserPop;

    public boolean interceptBack;

    /**
     * Written after interceptBack in the Parcel; its position there must match the read order.
     */
    public boolean mHasLoadInsertVideo;

    /**
     * Hot-sale card: rank tag "1".."3" picks the tag icon; isClick greys a title the user opened.
     */
    @SerializedName("rank_tag") private String rankTag;
    /**
     * Parceled with FeedHotSaleModel's class loader and written to JSON under hot_sale.
     */
    @SerializedName("hot_sale") private FeedHotSaleModel feedHotSaleModel;
    /**
     * Parceled as a byte but not written to JSON, so a JSON round trip resets it to false.
     */
    public boolean isClick;

    public String getRankTag() {
        return rankTag;
    }

    public FeedHotSaleModel getFeedHotSaleModel() {
        return feedHotSaleModel;
    }

    /**
     * Transient and left out of every hand-written format, so it only lives on the instance it was
     * set on.
     */
    private transient boolean isEndTopCard;
    /**
     * Untyped holder; neither the Parcel layout nor JSON includes it.
     */
    public Object smallVideoObject;
    /**
     * Runtime state only; no serialization path writes it.
     */
    public boolean isPlaying; // 是否正在播放小视频

    /**
     * oriJson is transient and fromJson never fills it, so it holds only what a caller stores here
     * and is lost on any copy.
     */
    public void setOriJson(String oriJson) {
        this.oriJson = oriJson;
    }

    public String getOriJson() {
        return oriJson;
    }

    /**
     * Follows mRecommendBasedOn links to the item with no base and returns that item's position,
     * so every item built on the same base sees one shared value. Example: B is based on A and A
     * holds 4, so B returns 4 whatever its own field holds.
     */
    public int getRecommendPlayPosition() {
        if (mRecommendBasedOn != null) {
            return mRecommendBasedOn.getRecommendPlayPosition();
        }
        return mRecommendPlayPosition;
    }

    /**
     * Forwards to the base first, which shifts the base's pair, then shifts this item's own pair
     * the same way, with the old current value becoming last. Example with own fields at (-1, -1):
     * setting 3 gives last -1 and current 3, then setting 5 gives last 3 and current 5. While a
     * base is set the getters ignore these local fields.
     */
    public void setRecommendPlayPosition(int recommendPlayPosition) {
        if (mRecommendBasedOn != null) {
            mRecommendBasedOn.setRecommendPlayPosition(recommendPlayPosition);
        }
        this.mRecommendLastPlayPosition = mRecommendPlayPosition;
        this.mRecommendPlayPosition = recommendPlayPosition;
    }

    /**
     * Same delegation as the position getter. Without a base it returns the value the latest
     * setter call displaced, which stays -1 until the setter has run twice.
     */
    public int getRecommendLastPlayPosition() {
        if (mRecommendBasedOn != null) {
            return mRecommendBasedOn.getRecommendLastPlayPosition();
        }
        return mRecommendLastPlayPosition;
    }

    /**
     * Stores on this item only, with no forwarding. While a base is set, getRecommendVideos
     * returns the base's list, so a list set here is not visible through the getter; the index
     * helpers at the end of the class read this field directly.
     */
    public void setRecommendVideos(List<NewsItemModel> recommendVideos) {
        this.mRecommendVideos = recommendVideos;
    }

    public List<NewsItemModel> getRecommendVideos() {
        if (mRecommendBasedOn != null) {
            return mRecommendBasedOn.getRecommendVideos();
        }
        return mRecommendVideos;
    }

    /**
     * Linking an item to a base makes the position and playlist getters read the base; setting
     * null restores the item's own state.
     */
    public NewsItemModel getRecommendBasedOn() {
        return mRecommendBasedOn;
    }

    public void setRecommendBasedOn(NewsItemModel basedOn) {
        mRecommendBasedOn = basedOn;
    }

    /**
     * Plain flag accessors with no side effects; the flags they touch are transient and never
     * copied.
     */
    public boolean isForceRefreshAD() {
        return mForceRefreshAD;
    }

    public void setForceRefreshAD(boolean forceRefreshAD) {
        mForceRefreshAD = forceRefreshAD;
    }

    public boolean hasRefreshAD() {
        return mHasRefreshAD;
    }

    public void setHasRefreshAD(boolean hasRefreshAD) {
        mHasRefreshAD = hasRefreshAD;
    }

    public boolean isFromMultiRecommend() {
        return isFromMultiRecommend;
    }

    public void setFromMultiRecommend(boolean fromMultiRecommend) {
        isFromMultiRecommend = fromMultiRecommend;
    }

    /**
     * Parses the stored text on every call rather than caching the number.
     */
    public int getSourceType() {
        return NumberUtils.toInt(sourceType);
    }

    public int getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(int collectionId) {
        this.collectionId = collectionId;
    }

    public int getIs_h5() {
        return is_h5;
    }

    public int getRss_type() {
        return rss_type;
    }

    /**
     * Only 1 counts as opening in H5; 0, the default when is_h5 is absent, and any other value do
     * not.
     */
    public boolean isH5Open() {
        return is_h5 == 1;
    }

    /**
     * True for any non-zero is_h5_content_type, including values that none of the three kind
     * checks below accept.
     */
    public boolean hasRss_type() {
        return rss_type != 0;
    }

    /**
     * These checks read rss_type only; contentType is not consulted.
     */
    public boolean isNewsType() {
        return rss_type == 1;
    }

    public boolean isImageType() {
        return rss_type == 12;
    }

    public boolean isVideoType() {
        return rss_type == 3;
    }

    public int getPreStatus() {
        return preStatus;
    }

    public void setPreStatus(int preStatus) {
        this.preStatus = preStatus;
    }

    /**
     * No field written by writeToParcel holds a file descriptor, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getShowTimeDesc() {
        return showTimeDesc;
    }

    public void setShowTimeDesc(String showTimeDesc) {
        this.showTimeDesc = showTimeDesc;
    }

    /**
     * Writes the fixed Parcel layout; the protected Parcel constructor must read the same fields
     * in the same order with matching types, or every later field shifts. Fields not written here
     * come back at their initializers, among them options, isComplain, feed_show_type,
     * weatherDataModel, the ad objects and all transient state.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.source);
        dest.writeString(this.title);
        dest.writeString(this.type);
        dest.writeString(this.group);
        dest.writeString(this.readCount);
        dest.writeString(this.readCountShow);
        dest.writeString(this.shareCount);
        dest.writeInt(this.shareLevel);
        dest.writeInt(this.commentCount);
        dest.writeInt(this.isBoutique);
        dest.writeString(this.url);
        dest.writeString(this.detailUrl);
        dest.writeString(this.shareUrl);
        dest.writeString(this.isHot);
        dest.writeString(this.isTop);
        dest.writeString(this.description);
        // Parcel writes a null array as a length marker, and createStringArray turns it back into
        // null, so null and empty stay distinct.
        dest.writeStringArray(this.cover);
        dest.writeStringArray(this.tag);
        dest.writeString(this.coverShowType);
        dest.writeString(this.imageList);
        dest.writeString(this.canComment);
        dest.writeInt(this.showComment);
        dest.writeInt(this.showTime);
        // Booleans travel as one byte, 1 or 0; the reader maps any non-zero byte back to true.
        dest.writeByte(this.isFavorite ? (byte) 1 : (byte) 0);
        dest.writeString(this.introduction);
        dest.writeInt(this.shareType);
        dest.writeInt(this.contentType);
        // writeParcelable records the class name before the object, and a null value is written as
        // a null name, so the matching readParcelable returns null.
        dest.writeParcelable(this.gallery, flags);
        dest.writeParcelable(this.vajra, flags);
        dest.writeParcelable(this.topicDetail, flags);
        dest.writeInt(this.unlikeEnable);
        dest.writeString(this.fontColor);
        dest.writeString(this.fontBold);
        dest.writeString(this.hotIndex);
        dest.writeString(this.tips);
        dest.writeString(this.tipsColor);
        dest.writeString(this.tipsBgColor);
        dest.writeString(this.typeShow);
        dest.writeString(this.favTime);
        dest.writeString(this.videoTime);
        dest.writeString(this.disLikeNum);
        dest.writeString(this.disLikeNumShow);
        dest.writeString(this.topic_id);
        dest.writeString(this.likeNum);
        dest.writeByte(this.isLike ? (byte) 1 : (byte) 0);
        dest.writeString(this.likeNumShow);
        dest.writeString(this.videoSourceType);
        dest.writeString(this.videoVid);
        dest.writeInt(this.algorithmId);
        // writeTypedList marks a null list, and the reader's createTypedArrayList returns null for
        // it.
        dest.writeTypedList(this.imageItemModels);
        dest.writeTypedList(this.relatedTopics);
        dest.writeString(this.showTimeDesc);
        dest.writeString(this.adTag);
        dest.writeInt(this.refreshOp);
        dest.writeInt(this.refreshTimes);
        dest.writeInt(this.refreshPosition);
        dest.writeInt(this.channelId);
        dest.writeString(this.fromPage);
        // fromBottomName is declared far below but sits here in the layout; moving either the
        // write or the read alone breaks every later field.
        dest.writeString(this.fromBottomName);
        dest.writeString(this.fromPvId);
        dest.writeLong(this.bindViewTime);
        dest.writeString(this.reportDataType);
        dest.writeByte(this.isRead ? (byte) 1 : (byte) 0);
        // Carried so that needUpdate keeps working on a parceled copy; JSON does not carry it.
        dest.writeLong(this.loadTime);
        dest.writeInt(this.fp);
        dest.writeString(this.channelName);
        dest.writeByte(this.isRecommend ? (byte) 1 : (byte) 0);
        dest.writeInt(this.recommendPosition);
        dest.writeInt(this.cmd);
        dest.writeInt(this.modelSpecificType);
        dest.writeString(this.sourceType);
        dest.writeInt(this.questionType);
        dest.writeString(this.questionTitle);
        dest.writeInt(this.maxStarNum);
        dest.writeInt(this.is_h5);
        dest.writeInt(this.rss_type);
        dest.writeParcelable(this.videoInfo, flags);
        dest.writeString(this.playUrl);
        dest.writeString(this.playUrl265);
        dest.writeByte(this.h265_switch ? (byte) 1 : (byte) 0);
        dest.writeString(this.videoFileSize);
        dest.writeString(this.screenshot);
        dest.writeString(this.slotId);
        dest.writeString(this.cardSlotId);
        dest.writeString(this.reportSlotId);
        dest.writeInt(this.flag);
        dest.writeInt(this.imageType);
        dest.writeString(this.appId);
        dest.writeInt(this.op);
        dest.writeInt(this.page);
        dest.writeString(this.cid);
        dest.writeInt(this.index);
        dest.writeString(this.key);
        dest.writeString(this.dUrl);
        dest.writeString(this.dMD5);
        dest.writeByte(this.isDownload ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDownloading ? (byte) 1 : (byte) 0);
        dest.writeInt(this.isWemedia);
        dest.writeInt(this.isFollow);
        dest.writeString(this.authorId);
        dest.writeString(this.bannerUrl);
        dest.writeString(this.bannerHeight);
        dest.writeString(this.bannerWidth);
        dest.writeString(this.jumpUrl);
        dest.writeString(this.whichOne);
        dest.writeString(this.status);
        dest.writeString(this.followNum);
        dest.writeString(this.followNumShow);
        dest.writeString(this.avatar);
        dest.writeString(this.nickname);
        dest.writeString(this.authorInfo);
        dest.writeString(this.pushTime);
        dest.writeByte(this.isUnlike ? (byte) 1 : (byte) 0);
        dest.writeString(this.detail);
        dest.writeString(this.isOrigin);
        dest.writeString(this.siteWww);
        dest.writeString(this.siteName);
        dest.writeString(this.sourceUrl2);
        dest.writeString(this.wxPublicInfo);
        dest.writeString(this.wxPublicNickname);
        dest.writeString(this.needStatement);
        dest.writeString(this.isPreloaded);
        dest.writeInt(this.isShortVideoPreLoad);
        dest.writeString(this.publishInfo);
        // String list written with its own length, read back by createStringArrayList.
        dest.writeStringList(this.preloadImageList);
        dest.writeString(this.memberId);
        dest.writeString(this.qupostId);
        dest.writeInt(this.preStatus);
        dest.writeInt(this.rewardAmount);
        dest.writeString(this.operateTag);
        dest.writeInt(this.rewardEnabled);
        dest.writeString(this.activeId);
        dest.writeTypedList(this.banners);
        dest.writeTypedList(this.topListTags);
        dest.writeString(this.seriesId);
        dest.writeString(this.episodeId);
        dest.writeString(this.episodeName);
        dest.writeInt(this.collectionId);
        dest.writeString(this.collectionName);
        dest.writeInt(this.smallVideoWidth);
        dest.writeInt(this.smallVideoHeight);
        dest.writeParcelable(this.liveContent, flags);
        dest.writeString(this.newCoverImage);
        dest.writeString(this.trackId);
        dest.writeString(this.publishTime);
        dest.writeString(this.publishTimeShow);
        dest.writeInt(this.verifiedState);
        dest.writeInt(this.isMultiSdk);
        dest.writeString(this.landLink);
        dest.writeInt(this.tplId);
        dest.writeInt(this.lineCounts);
        dest.writeString(this.tfFrom);
        dest.writeTypedList(this.shortVideoList);
        dest.writeString(this.showMoreTip);
        dest.writeString(this.moreLandLink);
        dest.writeInt(this.adFr);
        dest.writeString(this.adTitleStyle);
        dest.writeTypedList(this.interest);
        dest.writeInt(this.showNewStyle);
        dest.writeString(this.extendSourceId);
        dest.writeString(this.book_id);
        // Written without this., same as the neighbouring fields; only the order matters to the
        // reader.
        dest.writeParcelable(shortVideoFeedLiveModel, flags);
        dest.writeString(typeName);
        dest.writeString(collectionTypeName);
        dest.writeTypedList(this.authorList);
        dest.writeInt(this.is_reward);
        dest.writeParcelable(this.child_card, flags);
        dest.writeByte(hasRewarded ? (byte) 1 : (byte) 0);
        dest.writeByte(hasShared ? (byte) 1 : (byte) 0);
        dest.writeInt(this.bottomBarEnable);
        dest.writeInt(this.likeEnable);
        dest.writeInt(this.favoriteEnable);
        dest.writeString(this.smallVideoData);
        dest.writeInt(this.skipAd);
        dest.writeString(this.topicExtra);
        dest.writeString(this.circleOwnerNickname);
        dest.writeString(this.circleContentNum);
        dest.writeString(this.circlePersonNum);
        dest.writeByte(this.isShowZeroUserPop ? (byte) 1 : (byte) 0);
        dest.writeByte(this.interceptBack ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mHasLoadInsertVideo ? (byte) 1 : (byte) 0);
        dest.writeString(this.rankTag);
        dest.writeParcelable(this.feedHotSaleModel, flags);
        // Last field in the layout, so it must also be the last value the Parcel constructor
        // reads.
        dest.writeByte(this.isClick ? (byte) 1 : (byte) 0);
    }

    /**
     * Leaves every field at its declared initializer, such as the -1 play positions and an empty
     * fromBottomName.
     */
    public NewsItemModel() {
    }

    /**
     * Rebuilds an item field by field in writeToParcel's order. Field initializers run before this
     * body, so fields the layout skips keep their defaults, while fromBottomName is overwritten
     * and becomes null if null was written.
     */
    protected NewsItemModel(Parcel in) {
        this.id = in.readString();
        this.source = in.readString();
        this.title = in.readString();
        this.type = in.readString();
        this.group = in.readString();
        this.readCount = in.readString();
        this.readCountShow = in.readString();
        this.shareCount = in.readString();
        this.shareLevel = in.readInt();
        this.commentCount = in.readInt();
        this.isBoutique = in.readInt();
        this.url = in.readString();
        this.detailUrl = in.readString();
        this.shareUrl = in.readString();
        this.isHot = in.readString();
        this.isTop = in.readString();
        this.description = in.readString();
        this.cover = in.createStringArray();
        this.tag = in.createStringArray();
        this.coverShowType = in.readString();
        this.imageList = in.readString();
        this.canComment = in.readString();
        this.showComment = in.readInt();
        this.showTime = in.readInt();
        this.isFavorite = in.readByte() != 0;
        this.introduction = in.readString();
        this.shareType = in.readInt();
        this.contentType = in.readInt();
        this.gallery = in.readParcelable(GalleryModel.class.getClassLoader());
        // Reads the nested item with this class's loader, which recurses into this same
        // constructor for the inner item.
        this.vajra = in.readParcelable(NewsItemModel.class.getClassLoader());
        this.topicDetail = in.readParcelable(TopicDetailModel.class.getClassLoader());
        this.unlikeEnable = in.readInt();
        this.fontColor = in.readString();
        this.fontBold = in.readString();
        this.hotIndex = in.readString();
        this.tips = in.readString();
        this.tipsColor = in.readString();
        this.tipsBgColor = in.readString();
        this.typeShow = in.readString();
        this.favTime = in.readString();
        this.videoTime = in.readString();
        this.disLikeNum = in.readString();
        this.disLikeNumShow = in.readString();
        this.topic_id = in.readString();
        this.likeNum = in.readString();
        this.isLike = in.readByte() != 0;
        this.likeNumShow = in.readString();
        this.videoSourceType = in.readString();
        this.videoVid = in.readString();
        this.algorithmId = in.readInt();
        // Typed lists are rebuilt through each element type's CREATOR, which must match the type
        // writeTypedList wrote.
        this.imageItemModels = in.createTypedArrayList(ImageItemModel.CREATOR);
        this.relatedTopics = in.createTypedArrayList(RelatedTopicModel.CREATOR);
        this.showTimeDesc = in.readString();
        this.adTag = in.readString();
        this.refreshOp = in.readInt();
        this.refreshTimes = in.readInt();
        this.refreshPosition = in.readInt();
        this.channelId = in.readInt();
        this.fromPage = in.readString();
        this.fromBottomName = in.readString();
        this.fromPvId = in.readString();
        this.bindViewTime = in.readLong();
        this.reportDataType = in.readString();
        this.isRead = in.readByte() != 0;
        this.loadTime = in.readLong();
        this.fp = in.readInt();
        this.channelName = in.readString();
        this.isRecommend = in.readByte() != 0;
        this.recommendPosition = in.readInt();
        this.cmd = in.readInt();
        this.modelSpecificType = in.readInt();
        this.sourceType = in.readString();
        this.questionType = in.readInt();
        this.questionTitle = in.readString();
        this.maxStarNum = in.readInt();
        this.is_h5 = in.readInt();
        this.rss_type = in.readInt();
        this.videoInfo = in.readParcelable(VideoModel.class.getClassLoader());
        this.playUrl = in.readString();
        this.playUrl265 = in.readString();
        this.h265_switch = in.readByte() != 0;
        this.videoFileSize = in.readString();
        this.screenshot = in.readString();
        this.slotId = in.readString();
        this.cardSlotId = in.readString();
        this.reportSlotId = in.readString();
        this.flag = in.readInt();
        this.imageType = in.readInt();
        this.appId = in.readString();
        this.op = in.readInt();
        this.page = in.readInt();
        this.cid = in.readString();
        this.index = in.readInt();
        this.key = in.readString();
        this.dUrl = in.readString();
        this.dMD5 = in.readString();
        this.isDownload = in.readByte() != 0;
        this.isDownloading = in.readByte() != 0;
        this.isWemedia = in.readInt();
        this.isFollow = in.readInt();
        this.authorId = in.readString();
        this.bannerUrl = in.readString();
        this.bannerHeight = in.readString();
        this.bannerWidth = in.readString();
        this.jumpUrl = in.readString();
        this.whichOne = in.readString();
        this.status = in.readString();
        this.followNum = in.readString();
        this.followNumShow = in.readString();
        this.avatar = in.readString();
        this.nickname = in.readString();
        this.authorInfo = in.readString();
        this.pushTime = in.readString();
        this.isUnlike = in.readByte() != 0;
        this.detail = in.readString();
        this.isOrigin = in.readString();
        this.siteWww = in.readString();
        this.siteName = in.readString();
        this.sourceUrl2 = in.readString();
        this.wxPublicInfo = in.readString();
        this.wxPublicNickname = in.readString();
        this.needStatement = in.readString();
        this.isPreloaded = in.readString();
        this.isShortVideoPreLoad = in.readInt();
        this.publishInfo = in.readString();
        this.preloadImageList = in.createStringArrayList();
        this.memberId = in.readString();
        this.qupostId = in.readString();
        this.preStatus = in.readInt();
        this.rewardAmount = in.readInt();
        this.operateTag = in.readString();
        this.rewardEnabled = in.readInt();
        this.activeId = in.readString();
        this.banners = in.createTypedArrayList(FeedBannerModel.CREATOR);
        this.topListTags = in.createTypedArrayList(FeedTopListTagModel.CREATOR);
        this.seriesId = in.readString();
        this.episodeId = in.readString();
        this.episodeName = in.readString();
        this.collectionId = in.readInt();
        this.collectionName = in.readString();
        this.smallVideoWidth = in.readInt();
        this.smallVideoHeight = in.readInt();
        this.liveContent = in.readParcelable(LiveContent.class.getClassLoader());
        this.newCoverImage = in.readString();
        this.trackId = in.readString();
        this.publishTime = in.readString();
        this.publishTimeShow = in.readString();
        this.verifiedState = in.readInt();
        this.isMultiSdk = in.readInt();
        this.landLink = in.readString();
        this.tplId = in.readInt();
        this.lineCounts = in.readInt();
        this.tfFrom = in.readString();
        // Uses this class's own CREATOR, so every list element goes through this constructor
        // again.
        this.shortVideoList = in.createTypedArrayList(NewsItemModel.CREATOR);
        this.showMoreTip = in.readString();
        this.moreLandLink = in.readString();
        this.adFr = in.readInt();
        this.adTitleStyle = in.readString();
        this.interest = in.createTypedArrayList(InterestModel.CREATOR);
        this.showNewStyle = in.readInt();
        this.extendSourceId = in.readString();
        this.book_id = in.readString();
        this.shortVideoFeedLiveModel = in.readParcelable(ShortVideoFeedLiveModel.class.getClassLoader());
        this.typeName = in.readString();
        this.collectionTypeName = in.readString();
        this.authorList = in.createTypedArrayList(WemediaMemberModel.CREATOR);
        this.is_reward = in.readInt();
        this.child_card = in.readParcelable(ContentChildModel.class.getClassLoader());
        this.hasRewarded = in.readByte() != 0;
        this.hasShared = in.readByte() != 0;
        this.bottomBarEnable = in.readInt();
        this.likeEnable = in.readInt();
        this.favoriteEnable = in.readInt();
        this.smallVideoData = in.readString();
        this.skipAd = in.readInt();
        this.topicExtra = in.readString();
        this.circleOwnerNickname = in.readString();
        this.circleContentNum = in.readString();
        this.circlePersonNum = in.readString();
        this.isShowZeroUserPop = in.readByte() != 0;
        this.interceptBack = in.readByte() != 0;
        this.mHasLoadInsertVideo = in.readByte() != 0;
        this.rankTag = in.readString();
        this.feedHotSaleModel = in.readParcelable(FeedHotSaleModel.class.getClassLoader());
        this.isClick = in.readByte() != 0;
    }

    /**
     * Android looks up a public static field named CREATOR to rebuild Parcelable objects, so the
     * name must stay as it is.
     */
    public static final Creator<NewsItemModel> CREATOR = new Creator<NewsItemModel>() {
        @Override
        public NewsItemModel createFromParcel(Parcel source) {
            return new NewsItemModel(source);
        }

        @Override
        public NewsItemModel[] newArray(int size) {
            return new NewsItemModel[size];
        }
    };

    /**
     * Not transient, but absent from the Parcel and JSON layouts; set only through its setter.
     */
    private WeatherDataModel weatherDataModel;

    public WeatherDataModel getWeatherDataModel() {
        return weatherDataModel;
    }

    public void setWeatherDataModel(WeatherDataModel weatherDataModel) {
        this.weatherDataModel = weatherDataModel;
    }


    public boolean isEndTopCard() {
        return isEndTopCard;
    }

    public void setEndTopCard(boolean topCard) {
        isEndTopCard = topCard;
    }

    /**
     * Wraps a native ad in an item. Only type and the ad are set, so id stays null and hashCode is
     * 0; with type TYPE_AD, equals only ever matches the same instance.
     */
    public NewsItemModel(String type, CpcFeedAd adNativeModel) {
        this.type = type;
        this.cpcADNativeModel = adNativeModel;
    }

    /**
     * Returns 3 only when coverShowType parses to 3 and cover holds at least three entries,
     * otherwise 2. Parsing runs only for non-empty text. Examples: "3" with three covers gives 3,
     * "3" with two covers gives 2, "4" gives 2, and an empty or null type gives 2 without parsing.
     */
    public int getItemType() {
        return TextUtils.isEmpty(coverShowType)
                || (3 != Integer.parseInt(coverShowType))
                || cover == null || cover.length < 3
                ? 2 : 3;
    }

    /**
     * Only isBoutique == 1 counts.
     */
    public boolean isGoodArticles() {
        return this.isBoutique == 1;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Has a side effect: a null title is replaced by "" in the field itself, so after the first
     * call getOriTitle returns "" instead of null.
     */
    public String getTitle() {
        return title == null ? title = "" : title;
    }

    /**
     * 原始Title，可能为null
     */
    public String getOriTitle() {
        // Returns the raw field, which is null only until getTitle has been called on a null
        // title.
        return title;
    }

    public CpcFeedAd getCpcADNativeModel() {
        return cpcADNativeModel;
    }

    public void setCpcADNativeModel(CpcFeedAd cpcADNativeModel) {
        this.cpcADNativeModel = cpcADNativeModel;
    }

    public boolean isLike() {
        return isLike;
    }

    /**
     * Returns this so calls can be chained.
     */
    public NewsItemModel setLike(boolean like) {
        isLike = like;
        return this;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getWhichOne() {
        return whichOne;
    }

    public void setWhichOne(String whichOne) {
        this.whichOne = whichOne;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBannerHeight() {
        return bannerHeight;
    }

    public void setBannerHeight(String bannerHeight) {
        this.bannerHeight = bannerHeight;
    }

    public String getBannerWidth() {
        return bannerWidth;
    }

    public void setBannerWidth(String bannerWidth) {
        this.bannerWidth = bannerWidth;
    }

    /**
     * Raw load stamp in milliseconds; needUpdate compares it with the current clock.
     */
    public long getLoadTime() {
        return loadTime;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setdUrl(String dUrl) {
        this.dUrl = dUrl;
    }

    public void setdMD5(String dMD5) {
        this.dMD5 = dMD5;
    }

    public int getIsWemedia() {
        return isWemedia;
    }

    public void setIsWemedia(int isWemedia) {
        this.isWemedia = isWemedia;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getShareLevel() {
        return shareLevel;
    }

    public void setShareLevel(int shareLevel) {
        this.shareLevel = shareLevel;
    }

    public String getIsHot() {
        return isHot;
    }

    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }

    public String getIsTop() {
        return isTop;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public void setCoverShowType(String coverShowType) {
        this.coverShowType = coverShowType;
    }

    public String getImageList() {
        return imageList;
    }

    public void setImageList(String imageList) {
        this.imageList = imageList;
    }

    public void setCanComment(String canComment) {
        this.canComment = canComment;
    }

    public int getShowComment() {
        return showComment;
    }

    public void setShowComment(int showComment) {
        this.showComment = showComment;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    /**
     * Same effect as setIsFavorite.
     */
    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setGallery(GalleryModel gallery) {
        this.gallery = gallery;
    }

    public void setUnlikeEnable(int unlikeEnable) {
        this.unlikeEnable = unlikeEnable;
    }

    /**
     * Nested item of the same class, null when the JSON had no vajra object.
     */
    public NewsItemModel getVajra() {
        return vajra;
    }

    public void setVajra(NewsItemModel vajra) {
        this.vajra = vajra;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    /**
     * Raw text; isFontBold is the boolean view.
     */
    public String getFontBold() {
        return fontBold;
    }

    public void setFontBold(String fontBold) {
        this.fontBold = fontBold;
    }

    public void setHotIndex(String hotIndex) {
        this.hotIndex = hotIndex;
    }

    public void setTipsColor(String tipsColor) {
        this.tipsColor = tipsColor;
    }

    public void setTypeShow(String typeShow) {
        this.typeShow = typeShow;
    }

    public void setFavTime(String favTime) {
        this.favTime = favTime;
    }

    public void setDisLikeNum(String disLikeNum) {
        this.disLikeNum = disLikeNum;
    }

    public void setDisLikeNumShow(String disLikeNumShow) {
        this.disLikeNumShow = disLikeNumShow;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTipsBgColor() {
        return tipsBgColor;
    }

    public void setTipsBgColor(String tipsBgColor) {
        this.tipsBgColor = tipsBgColor;
    }

    /**
     * Cached result of getTipsBgColorInt; null means not yet computed. Transient, so copies
     * compute it again.
     */
    private transient Integer tipsBgColorInt;

    /**
     * Parses tipsBgColor once and caches the outcome, including the fallback. Later calls return
     * the cached value even when a different defColor is passed or tipsBgColor has changed through
     * its setter.
     */
    public Integer getTipsBgColorInt(int defColor) {
        if (tipsBgColorInt != null) {
            return tipsBgColorInt;
        }

        // Empty or null text caches defColor without trying to parse.
        if (TextUtils.isEmpty(tipsBgColor)) {
            tipsBgColorInt = defColor;
            return tipsBgColorInt;
        }

        // Color.parseColor accepts #RRGGBB and #AARRGGBB, plus a set of color names; "#80FF0000"
        // gives red at half alpha. Unknown text throws IllegalArgumentException, which is caught
        // and caches defColor.
        try {
            tipsBgColorInt = Color.parseColor(tipsBgColor);
        } catch (Exception e) {
            tipsBgColorInt = defColor;
        }

        return tipsBgColorInt;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGroup() {
        return group;
    }

    public String getReadCount() {
        return readCount;
    }

    public String getReadCountShow() {
        return readCountShow;
    }

    /**
     * Fluent setter returning this.
     */
    public NewsItemModel setReadCountShow(String readCountShow) {
        this.readCountShow = readCountShow;
        return this;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getIsBoutique() {
        return isBoutique;
    }

    public void setIsBoutique(int isBoutique) {
        this.isBoutique = isBoutique;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String[] getCover() {
        return cover;
    }

    public void setCover(String[] cover) {
        this.cover = cover;
    }

    public String[] getTag() {
        return tag;
    }

    public void setTag(String[] tag) {
        this.tag = tag;
    }

    /**
     * Not annotated for Gson; the hand-written reader and writer use the key adTag.
     */
    public String getAdTag() {
        return adTag;
    }

    public void setAdTag(String adTag) {
        this.adTag = adTag;
    }

    /**
     * Raw text as received; getItemType is the parsed view.
     */
    public String getCoverShowType() {
        return coverShowType;
    }

    public String getCanComment() {
        return canComment;
    }

    public int getShowTime() {
        return showTime;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public int getOp() {
        return op;
    }

    public void setOp(int op) {
        this.op = op;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * isRead is carried by the Parcel and by JSON under isRead.
     */
    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Raw int from unlike_enable; this class does not interpret it.
     */
    public int getUnlikeEnable() {
        return this.unlikeEnable;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLandLink() {
        return landLink;
    }

    public void setLandLink(String landLink) {
        this.landLink = landLink;
    }

    /**
     * A non-zero value switches equals to the stricter id comparison.
     */
    public int getTplId() {
        return tplId;
    }

    public void setTplId(int tplId) {
        this.tplId = tplId;
    }

    public String getTfFrom() {
        return tfFrom;
    }

    public void setTfFrom(String tfFrom) {
        this.tfFrom = tfFrom;
    }

    /**
     * Same list object, not a copy; changes by callers are visible here.
     */
    public List<NewsItemModel> getShortVideoList() {
        return shortVideoList;
    }

    public void setShortVideoList(List<NewsItemModel> shortVideoList) {
        this.shortVideoList = shortVideoList;
    }

    public String getShowMoreTip() {
        return showMoreTip;
    }

    public void setShowMoreTip(String showMoreTip) {
        this.showMoreTip = showMoreTip;
    }

    public String getMoreLandLink() {
        return moreLandLink;
    }

    public void setMoreLandLink(String moreLandLink) {
        this.moreLandLink = moreLandLink;
    }

    public int getAdFr() {
        return adFr;
    }

    public void setAdFr(int adFr) {
        this.adFr = adFr;
    }

    public String getAdTitleStyle() {
        return adTitleStyle;
    }

    public void setAdTitleStyle(String adTitleStyle) {
        this.adTitleStyle = adTitleStyle;
    }

    public int getShowNewStyle() {
        return showNewStyle;
    }

    public void setShowNewStyle(int showNewStyle) {
        this.showNewStyle = showNewStyle;
    }

    /**
     * Compares the constant against the type, so a null type yields false without a null check.
     */
    @Override
    public boolean isADType() {
        return TYPE_AD.equals(getType());
    }

    /**
     * Checks contentType against 13; the text type field is not consulted.
     */
    public boolean isShortVideo() {
        return getContentType() == CONTENT_TYPE_SHORT_VIDEO;
    }

    /**
     * Returns the transient ad result, null until bindAdModel is called on this instance.
     */
    @Override
    public AdFeedResult getAdModel() {
        return adModel;
    }

    /**
     * Replaces any earlier binding; nothing else in the class reads the value besides getAdModel.
     */
    @Override
    public void bindAdModel(AdFeedResult model) {
        adModel = model;
    }

    /**
     * Builds a new Bundle on every call from the report and slot fields; null cid or slotId are
     * stored as null strings.
     */
    @Override
    public Bundle getADParams() {
        Bundle bundle = new Bundle();
        bundle.putString("cid", cid);
        bundle.putInt("op", op);
        bundle.putInt("page", page);
        bundle.putInt("index", index);
        bundle.putString("slotId", slotId);
        bundle.putInt("isMultiSdk", isMultiSdk);
        // The same constant for every item of this class.
        bundle.putInt("adType", 3);
        return bundle;
    }

    /**
     * Raw follow count text; followNumShow holds a separate string.
     */
    public String getFollowNum() {
        return followNum;
    }

    /**
     * Fluent setters for the follow counts return this.
     */
    public NewsItemModel setFollowNum(String followNum) {
        this.followNum = followNum;
        return this;
    }

    public String getFollowNumShow() {
        return followNumShow;
    }

    public NewsItemModel setFollowNumShow(String followNumShow) {
        this.followNumShow = followNumShow;
        return this;
    }

    /**
     * Parceled but not part of JSON, so an item rebuilt from JSON has 0 here and needUpdate
     * reports true at once.
     */
    private long loadTime;
    /**
     * Transient raw JSON, filled only through setOriJson.
     */
    private transient String oriJson;

    /**
     * True once more than 10,000 ms have passed since loadTime. Example: loaded 10,000 ms ago
     * gives false, 10,001 ms ago gives true; an unset loadTime of 0 always gives true.
     */
    public boolean needUpdate() {
        return System.currentTimeMillis() - loadTime > 10000L;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public boolean isUnlike() {
        return isUnlike;
    }

    public void setUnlike(boolean unlike) {
        isUnlike = unlike;
    }

    /**
     * Identity short-circuits first, so even excluded card types equal themselves, which keeps
     * indexOf and remove working for the exact instance. The class must match exactly, so a
     * subclass instance never equals a plain one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass comparison instead of instanceof rules out subclass matches.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        NewsItemModel that = (NewsItemModel) o;

        // 广告、运营卡片等类型不参与相等比较
        if (TYPE_AD.equals(this.type)
                || TYPE_LINK.equals(this.type)
                || TYPE_DOWNLOAD.equals(this.type)
                || TYPE_GUIDE_BANNER.equals(this.type)
                || TYPE_JUMP_URL.equals(this.type)
                || this.questionType == 1
                || this.questionType == 2
                || TYPE_PULL_NEW_USER.equals(this.type)
                || TYPE_RED_PACKET.equals(this.type)
                || TYPE_LIVE.equals(this.type)
                || TYPE_INTEREST_CARD.equals(this.type)) {
            // The exclusions look at the receiver's type and question type and return false for
            // any other object, even one with the same id.
            return false;
        }

        // Ad content type is excluded the same way, regardless of the text type.
        if (this.contentType == NewsItemModel.CONTENT_TYPE_AD) {
            return false;
        }

        // With a template id, a null id never matches, not even another null id. Example: two
        // items with null ids are equal when tplId is 0 but not when tplId is 3.
        if (this.tplId != 0) {
            return this.id != null && TextUtils.equals(this.id, that.id);
        } else {
            // Without a template id, two null ids count as equal.
            return this.id != null ? this.id.equals(that.id) : that.id == null;
        }
    }

    /**
     * Depends only on id, so any two items that equals accepts share a hash; excluded card types
     * still hash by id, which stays consistent because they only equal themselves.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public GalleryModel getGallery() {
        return gallery;
    }

    public String getFontColor() {
        return fontColor;
    }

    /**
     * Only the text "1" counts as bold; null or any other text gives false.
     */
    public boolean isFontBold() {
        return "1".equals(fontBold);
    }

    public String getHotIndex() {
        return hotIndex;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getTipsColor() {
        return tipsColor;
    }

    /**
     * Same lazy cache as tipsBgColorInt, for tipsColor.
     */
    private transient Integer tipsColorInt;

    /**
     * Parses tipsColor once and caches the result or the fallback; later calls ignore defColor and
     * setter changes.
     */
    public Integer getTipsColorInt(int defColor) {
        if (tipsColorInt != null) {
            return tipsColorInt;
        }

        if (TextUtils.isEmpty(tipsColor)) {
            tipsColorInt = defColor;
            return tipsColorInt;
        }

        try {
            tipsColorInt = Color.parseColor(tipsColor);
        } catch (Exception e) {
            tipsColorInt = defColor;
        }

        return tipsColorInt;
    }

    public String getTypeShow() {
        return typeShow;
    }

    public String getFavTime() {
        return favTime;
    }

    public String getdUrl() {
        return dUrl;
    }

    public List<Object> getDanceModel() {
        return danceModel;
    }

    public void setDanceModel(List<Object> danceModel) {
        this.danceModel = danceModel;
    }

    /**
     * Never returns null: null and "" both give "".
     */
    public String getDMD5() {
        return TextUtils.isEmpty(dMD5) ? "" : dMD5;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }

    public boolean isWemedia() {
        return isWemedia == 1;
    }

    /**
     * Stores the boolean as 1 or 0 so isFollow() reads it back.
     */
    public void setIsFollow(boolean isFollow) {
        this.isFollow = isFollow ? 1 : 0;
    }

    public boolean isFollow() {
        return isFollow == 1;
    }

    /**
     * Converts the stored text on every call through NumberUtils.toLong.
     */
    public long getAuthorId() {
        return NumberUtils.toLong(authorId);
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPushTime() {
        return pushTime;
    }

    public String getDisLikeNum() {
        return disLikeNum;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public String getDisLikeNumShow() {
        return disLikeNumShow;
    }

    public String getLikeNumShow() {
        return likeNumShow;
    }

    public void setLikeNumShow(String likeNumShow) {
        this.likeNumShow = likeNumShow;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public int getLineCounts() {
        return lineCounts;
    }

    public void setLineCounts(int lineCounts) {
        this.lineCounts = lineCounts;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public String getVideoSourceType() {
        return videoSourceType;
    }

    public void setVideoSourceType(String videoSourceType) {
        this.videoSourceType = videoSourceType;
    }

    public String getVideoVid() {
        return videoVid;
    }

    public void setVideoVid(String videoVid) {
        this.videoVid = videoVid;
    }

    public int getAlgorithmId() {
        return algorithmId;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getIsOrigin() {
        return isOrigin;
    }

    public void setIsOrigin(String isOrigin) {
        this.isOrigin = isOrigin;
    }

    public String getSiteWww() {
        return siteWww;
    }

    public void setSiteWww(String siteWww) {
        this.siteWww = siteWww;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getSourceUrl2() {
        return sourceUrl2;
    }

    public void setSourceUrl2(String sourceUrl2) {
        this.sourceUrl2 = sourceUrl2;
    }

    public String getWxPublicInfo() {
        return wxPublicInfo;
    }

    public void setWxPublicInfo(String wxPublicInfo) {
        this.wxPublicInfo = wxPublicInfo;
    }

    public String getWxPublicNickname() {
        return wxPublicNickname;
    }

    public void setWxPublicNickname(String wxPublicNickname) {
        this.wxPublicNickname = wxPublicNickname;
    }

    public String getNeedStatement() {
        return needStatement;
    }

    public void setNeedStatement(String needStatement) {
        this.needStatement = needStatement;
    }

    public String getIsPreloaded() {
        return isPreloaded;
    }

    public void setIsPreloaded(String isPreloaded) {
        this.isPreloaded = isPreloaded;
    }

    public int getIsShortVideoPreLoad() {
        return isShortVideoPreLoad;
    }

    public void setIsShortVideoPreLoad(int isShortVideoPreLoad) {
        this.isShortVideoPreLoad = isShortVideoPreLoad;
    }

    public String getPublishInfo() {
        return publishInfo;
    }

    public void setPublishInfo(String publishInfo) {
        this.publishInfo = publishInfo;
    }

    public List<String> getPreloadImageList() {
        return preloadImageList;
    }

    public void setPreloadImageList(List<String> preloadImageList) {
        this.preloadImageList = preloadImageList;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public int getFp() {
        return fp;
    }

    public void setFp(int fp) {
        this.fp = fp;
    }

    public void setIsComplain(boolean isComplain) {
        this.isComplain = isComplain;
    }

    public boolean getIsComplain() {
        return isComplain;
    }

    /**
     * Uses cid when it is non-empty, otherwise the channel number as text. Example: cid null and
     * channelId 7 give "7"; cid "12" gives "12" whatever channelId is.
     */
    public String getTrueCid() {
        return !TextUtils.isEmpty(cid) ? cid : (channelId + "");
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getCollectionTypeName() {
        return collectionTypeName;
    }

    public void setCollectionTypeName(String collectionTypeName) {
        this.collectionTypeName = collectionTypeName;
    }

    public List<WemediaMemberModel> getAuthorList() {
        return authorList;
    }

    public void setAuthorList(List<WemediaMemberModel> authorList) {
        this.authorList = authorList;
    }

    /**
     * Delegates to QkJsonReader, which drives the instance fromJson below for each element.
     */
    public static List<NewsItemModel> fromJsonArray(String json) {
        return QkJsonReader.fromJsonArray(json, NewsItemModel.class);
    }

    /**
     * Assigns every field it knows, using the given default when a key is absent, so reading into
     * an existing item replaces earlier values rather than merging. Only source keeps its prior
     * value when both of its keys are missing, and newCoverImage can be refilled from cover near
     * the end.
     */
    @Override
    public void fromJson(IJsonReader jsonReader) {
        this.id = jsonReader.optString("id", null);
        this.source = jsonReader.optString("source", this.source);
        // Defaulting to the value just read lets source_name win over source. Example:
        // {"source":"A","source_name":"B"} gives B, only "source":"A" gives A, and neither key
        // leaves whatever the field held before.
        this.source = jsonReader.optString("source_name", this.source);
        this.title = jsonReader.optString("title", null);
        this.type = jsonReader.optString("type", null);
        this.group = jsonReader.optString("group", null);
        this.readCount = jsonReader.optString("read_count", null);
        this.readCountShow = jsonReader.optString("read_count_show", null);
        this.shareCount = jsonReader.optString("share_count", null);
        this.shareLevel = jsonReader.optInt("share_level", 0);
        this.commentCount = jsonReader.optInt("comment_count", 0);
        this.isBoutique = jsonReader.optInt("is_boutique", 0);
        this.url = jsonReader.optString("url", null);
        this.detailUrl = jsonReader.optString("detail_url", null);
        this.shareUrl = jsonReader.optString("share_url", null);
        this.isHot = jsonReader.optString("is_hot", null);
        this.isTop = jsonReader.optString("is_top", null);
        this.description = jsonReader.optString("description", null);
        // When this leaves cover null or empty, the cover key is read again as a single string
        // near the end of this method.
        this.cover = jsonReader.optStringArray("cover");
        this.tag = jsonReader.optStringArray("tag");
        this.coverShowType = jsonReader.optString("cover_show_type", null);
        this.imageList = jsonReader.optString("image_list", null);
        this.canComment = jsonReader.optString("can_comment", null);
        this.showComment = jsonReader.optInt("show_comment", 0);
        this.showTime = jsonReader.optInt("show_time", 0);
        this.isFavorite = jsonReader.optBoolean("is_favorite", false);
        this.introduction = jsonReader.optString("introduction", null);
        this.shareType = jsonReader.optInt("share_type", 0);
        this.contentType = jsonReader.optInt("content_type", 0);
        this.gallery = jsonReader.optObject("gallery", GalleryModel.class);
        this.vajra = jsonReader.optObject("vajra", NewsItemModel.class);
        this.unlikeEnable = jsonReader.optInt("unlike_enable", 0);
        this.fontColor = jsonReader.optString("font_color", null);
        this.fontBold = jsonReader.optString("font_bold", null);
        this.hotIndex = jsonReader.optString("hot_index", null);
        this.tips = jsonReader.optString("tips", null);
        this.tipsColor = jsonReader.optString("tips_color", null);
        this.tipsBgColor = jsonReader.optString("tips_bg_color", null);
        this.typeShow = jsonReader.optString("type_show", null);
        this.favTime = jsonReader.optString("fav_time", null);
        this.videoTime = jsonReader.optString("play_time", null);
        this.disLikeNum = jsonReader.optString("unlike_num", null);
        this.disLikeNumShow = jsonReader.optString("unlike_num_show", null);
        this.topic_id = jsonReader.optString("topic_id", null);
        this.likeNum = jsonReader.optString("like_num", null);
        this.isLike = jsonReader.optBoolean("is_like", false);
        this.likeNumShow = jsonReader.optString("like_num_show", null);
        this.videoSourceType = jsonReader.optString("video_type", null);
        this.videoVid = jsonReader.optString("video_value", null);
        this.algorithmId = jsonReader.optInt("algorithm_id", 0);
        this.imageItemModels = jsonReader.optList("atlas_list", ImageItemModel.class);
        this.showTimeDesc = jsonReader.optString("show_time_desc", null);
        this.questionType = jsonReader.optInt("question_type", 0);
        this.questionTitle = jsonReader.optString("question_title", null);
        this.maxStarNum = jsonReader.optInt("max_star_num", 0);
        this.options = jsonReader.optList("option_config", OptionConfigModel.class);
        this.is_h5 = jsonReader.optInt("is_h5", 0);
        this.rss_type = jsonReader.optInt("is_h5_content_type", 0);
        this.videoInfo = jsonReader.optObject("video_info", VideoModel.class);
        this.playUrl = jsonReader.optString("play_url", null);
        this.playUrl265 = jsonReader.optString("play_url_265", null);
        this.h265_switch = jsonReader.optBoolean("h265_switch", false);
        // The hand-written key here is videoFileSize, which toJson writes back under the same
        // name.
        this.videoFileSize = jsonReader.optString("videoFileSize", null);
        this.screenshot = jsonReader.optString("screenshot", null);
        this.slotId = jsonReader.optString("slotId", null);
        this.cardSlotId = jsonReader.optString("cardSlotId", null);
        this.flag = jsonReader.optInt("flag", 0);
        this.imageType = jsonReader.optInt("imageType", 0);
        this.appId = jsonReader.optString("appId", null);
        this.op = jsonReader.optInt("op", 0);
        this.page = jsonReader.optInt("page", 0);
        this.cid = jsonReader.optString("cid", null);
        this.index = jsonReader.optInt("index", 0);
        this.key = jsonReader.optString("key", null);
        this.dUrl = jsonReader.optString("d_url", null);
        this.dMD5 = jsonReader.optString("d_md5", null);
        this.isWemedia = jsonReader.optInt("is_wemedia", 0);
        this.isFollow = jsonReader.optInt("is_follow", 0);
        this.authorId = jsonReader.optString("author_id", null);
        this.bannerUrl = jsonReader.optString("bannerUrl", null);
        this.bannerHeight = jsonReader.optString("bannerHeight", null);
        this.bannerWidth = jsonReader.optString("bannerWidth", null);
        this.jumpUrl = jsonReader.optString("jumpUrl", null);
        this.whichOne = jsonReader.optString("whichOne", null);
        this.status = jsonReader.optString("status", null);
        this.followNum = jsonReader.optString("follow_num", null);
        this.followNumShow = jsonReader.optString("follow_num_show", null);
        this.avatar = jsonReader.optString("avatar", null);
        this.nickname = jsonReader.optString("nickname", null);
        this.authorInfo = jsonReader.optString("author_information", null);
        this.pushTime = jsonReader.optString("time", null);
        this.isUnlike = jsonReader.optBoolean("isUnlike", false);
        this.detail = jsonReader.optString("detail", null);
        this.isOrigin = jsonReader.optString("is_origin", null);
        this.siteWww = jsonReader.optString("site_www", null);
        this.siteName = jsonReader.optString("site_name", null);
        this.sourceUrl2 = jsonReader.optString("source_Url2", null);
        this.wxPublicInfo = jsonReader.optString("wx_public_info", null);
        this.wxPublicNickname = jsonReader.optString("wx_public_nickname", null);
        this.needStatement = jsonReader.optString("need_statement", null);
        this.isPreloaded = jsonReader.optString("is_preloaded", null);
        this.isShortVideoPreLoad = jsonReader.optInt("is_preload", 0);
        this.publishInfo = jsonReader.optString("publish_info", null);
        this.preloadImageList = jsonReader.optStringList("preload_image_list");
        this.memberId = jsonReader.optString("member_id", null);
        this.qupostId = jsonReader.optString("qupost_id", null);
        this.preStatus = jsonReader.optInt("pre_status", 0);
        this.rewardAmount = jsonReader.optInt("reward_amount", 0);
        this.operateTag = jsonReader.optString("operate_tag", null);
        this.rewardEnabled = jsonReader.optInt("reward_enabled", 0);
        this.activeId = jsonReader.optString("active_id", null);
        this.banners = jsonReader.optList("banners", FeedBannerModel.class);
        this.topListTags = jsonReader.optList("tag_inter", FeedTopListTagModel.class);
        this.seriesId = jsonReader.optString("series_id", null);
        this.episodeId = jsonReader.optString("episode_id", null);
        this.episodeName = jsonReader.optString("episode_name", null);
        this.collectionId = jsonReader.optInt("collection_id", 0);
        // The hand-written key is collectionName, matching toJson.
        this.collectionName = jsonReader.optString("collectionName", null);
        this.smallVideoWidth = jsonReader.optInt("smallvideo_width", 0);
        this.smallVideoHeight = jsonReader.optInt("smallvideo_height", 0);
        this.liveContent = jsonReader.optObject("content", LiveContent.class);
        this.newCoverImage = jsonReader.optString("new_cover_image", null);
        this.trackId = jsonReader.optString("track_id", null);
        this.publishTime = jsonReader.optString("publish_time", null);
        this.publishTimeShow = jsonReader.optString("publish_time_show", null);
        this.isComplain = jsonReader.optBoolean("is_complain", false);
        this.isMultiSdk = jsonReader.optInt("isMultiSdk", 0);
        // feed_show_type is declared near the end of the class; it goes through JSON but not
        // through the Parcel.
        this.feed_show_type = jsonReader.optInt("feed_show_type", 0);
        this.verifiedState = jsonReader.optInt("verified_state", 0);
        this.tplId = jsonReader.optInt("tpl_id", 0);
        this.sourceType = jsonReader.optString("source_type", null);
        this.lineCounts = jsonReader.optInt("line_counts", 0);
        this.landLink = jsonReader.optString("land_link", null);
        this.tfFrom = jsonReader.optString("tf_from", null);
        this.shortVideoList = jsonReader.optList("short_video_list", NewsItemModel.class);
        this.showMoreTip = jsonReader.optString("show_more_tip", null);
        this.moreLandLink = jsonReader.optString("more_land_link", null);
        this.adFr = jsonReader.optInt("ad_fr", 0);
        this.adTitleStyle = jsonReader.optString("ad_title_style", null);
        this.interest = jsonReader.optList("interest", InterestModel.class);
        this.showNewStyle = jsonReader.optInt("show_new_style", 0);
        this.extendSourceId = jsonReader.optString("extend_source_id", null);
        this.book_id = jsonReader.optString("book_id", null);

        this.smallVideoData = jsonReader.optString("short_video_info_data", null);
        this.shortVideoFeedLiveModel = jsonReader.optObject("small_video_live_data", ShortVideoFeedLiveModel.class);
        this.typeName = jsonReader.optString("type_name", null);
        this.authorList = jsonReader.optList("author_card_data", WemediaMemberModel.class);
        // Runs after both cover and new_cover_image have been read: only when cover gave no
        // entries and new_cover_image was absent is the cover key read again as a string.
        if ((cover == null || cover.length == 0) && newCoverImage == null) {
            // Fills newCoverImage from the same cover key, so a cover sent as one URL string still
            // reaches the item.
            newCoverImage = jsonReader.optString("cover", null);
        }
        this.is_reward = jsonReader.optInt("is_reward", 0);
        this.child_card = jsonReader.optObject("child_card", ContentChildModel.class);
        this.sourceType = jsonReader.optString("source_type", null);
        this.bottomBarEnable = jsonReader.optInt("bottom_bar_disable", 0);
        this.likeEnable = jsonReader.optInt("like_disable", 0);
        this.favoriteEnable = jsonReader.optInt("favorite_disable", 0);
        // Local state stored under Java-style keys that toJson writes back, so read, recommend and
        // refresh state survive a JSON round trip; loadTime and bindViewTime are not among them.
        this.adTag = jsonReader.optString("adTag", null);
        this.refreshOp = jsonReader.optInt("refreshOp", 0);
        this.refreshTimes = jsonReader.optInt("refreshTimes", 0);
        this.refreshPosition = jsonReader.optInt("refreshPosition", 0);
        this.channelId = jsonReader.optInt("channelId", 0);
        this.fromPage = jsonReader.optString("fromPage", null);
        this.fromBottomName = jsonReader.optString("fromBottomName", null);
        this.fromPvId = jsonReader.optString("fromPvId", null);
        this.isRead = jsonReader.optBoolean("isRead", false);
        this.fp = jsonReader.optInt("fp", 0);
        this.channelName = jsonReader.optString("channelName", null);
        this.isRecommend = jsonReader.optBoolean("isRecommend", false);
        this.recommendPosition = jsonReader.optInt("recommendPosition", 0);
        this.cmd = jsonReader.optInt("cmd", 0);
        this.hasRewarded = jsonReader.optBoolean("hasRewarded", false);
        this.hasShared = jsonReader.optBoolean("hasShared", false);
        this.skipAd = jsonReader.optInt("skip_ad", 0);
        this.relatedTopics = jsonReader.optList("relate_topics", RelatedTopicModel.class);
        this.topicDetail = jsonReader.optObject("shorttext_info",TopicDetailModel.class);
        this.topicExtra = jsonReader.optString("topic_extra", null);
        this.circleOwnerNickname = jsonReader.optString("circle_owner_nickname", null);
        this.circleContentNum = jsonReader.optString("circle_content_num", null);
        this.circlePersonNum = jsonReader.optString("circle_person_num", null);
        this.isShowZeroUserPop = jsonReader.optBoolean("isShowZeroUserPop", false);
        this.interceptBack = jsonReader.optBoolean("interceptBack", false);
        this.mHasLoadInsertVideo = jsonReader.optBoolean("mHasLoadInsertVideo", false);
        this.rankTag = jsonReader.optString("rank_tag", null);
        this.feedHotSaleModel = jsonReader.optObject("hot_sale", FeedHotSaleModel.class);
    }

    /**
     * Static entry point that parses a whole JSON string through QkJsonReader into a new item.
     */
    public static NewsItemModel fromJson(String json) {
        return QkJsonReader.fromJson(json, NewsItemModel.class);
    }

    /**
     * Serializes a list through QkJsonWriter, which calls the instance toJson for each item.
     */
    public static String toJson(List<NewsItemModel> newsItemModels) {
        return QkJsonWriter.toJsonArray(newsItemModels);
    }

    /**
     * Single-item counterpart of the list serializer.
     */
    public static String toJson(NewsItemModel newsItemModel) {
        return QkJsonWriter.toJson(newsItemModel);
    }

    /**
     * Writes fields under the same keys fromJson reads, so a JSON round trip keeps them. Fields
     * left out here, such as loadTime, bindViewTime, isClick and the download flags, come back at
     * defaults.
     */
    @Override
    public void toJson(IJsonWriter jsonWriter) throws IOException {
        jsonWriter.putOpt("id", this.id);
        jsonWriter.putOpt("source", this.source);
        jsonWriter.putOpt("title", this.title);
        jsonWriter.putOpt("type", this.type);
        jsonWriter.putOpt("read_count", this.readCount);
        jsonWriter.putOpt("read_count_show", this.readCountShow);
        jsonWriter.putOpt("share_count", this.shareCount);
        // The third argument repeats the default that fromJson passes for the same key.
        jsonWriter.putOpt("share_level", this.shareLevel, 0);
        jsonWriter.putOpt("comment_count", this.commentCount, 0);
        jsonWriter.putOpt("is_boutique", this.isBoutique, 0);
        jsonWriter.putOpt("url", this.url);
        jsonWriter.putOpt("detail_url", this.detailUrl);
        jsonWriter.putOpt("share_url", this.shareUrl);
        jsonWriter.putOpt("is_hot", this.isHot);
        jsonWriter.putOpt("is_top", this.isTop);
        jsonWriter.putOpt("description", this.description);
        jsonWriter.putOpt("cover", this.cover);
        jsonWriter.putOpt("tag", this.tag);
        jsonWriter.putOpt("cover_show_type", this.coverShowType);
        jsonWriter.putOpt("image_list", this.imageList);
        jsonWriter.putOpt("can_comment", this.canComment);
        jsonWriter.putOpt("show_comment", this.showComment, 0);
        jsonWriter.putOpt("show_time", this.showTime, 0);
        jsonWriter.putOpt("is_favorite", this.isFavorite, false);
        jsonWriter.putOpt("introduction", this.introduction);
        jsonWriter.putOpt("share_type", this.shareType, 0);
        jsonWriter.putOpt("content_type", this.contentType, 0);
        jsonWriter.putOpt("gallery", this.gallery);
        jsonWriter.putOpt("vajra", this.vajra);
        jsonWriter.putOpt("unlike_enable", this.unlikeEnable, 0);
        jsonWriter.putOpt("font_color", this.fontColor);
        jsonWriter.putOpt("font_bold", this.fontBold);
        jsonWriter.putOpt("hot_index", this.hotIndex);
        jsonWriter.putOpt("tips", this.tips);
        jsonWriter.putOpt("tips_color", this.tipsColor);
        jsonWriter.putOpt("tips_bg_color", this.tipsBgColor);
        jsonWriter.putOpt("type_show", this.typeShow);
        jsonWriter.putOpt("fav_time", this.favTime);
        jsonWriter.putOpt("play_time", this.videoTime);
        jsonWriter.putOpt("unlike_num", this.disLikeNum);
        jsonWriter.putOpt("unlike_num_show", this.disLikeNumShow);
        jsonWriter.putOpt("topic_id", this.topic_id);
        jsonWriter.putOpt("like_num", this.likeNum);
        jsonWriter.putOpt("is_like", this.isLike, false);
        jsonWriter.putOpt("like_num_show", this.likeNumShow);
        jsonWriter.putOpt("video_type", this.videoSourceType);
        jsonWriter.putOpt("video_value", this.videoVid);
        jsonWriter.putOpt("algorithm_id", this.algorithmId, 0);
        jsonWriter.putOpt("atlas_list", this.imageItemModels);
        jsonWriter.putOpt("show_time_desc", this.showTimeDesc);
        jsonWriter.putOpt("question_type", this.questionType, 0);
        jsonWriter.putOpt("question_title", this.questionTitle);
        jsonWriter.putOpt("max_star_num", this.maxStarNum, 0);
        jsonWriter.putOpt("option_config", this.options);
        jsonWriter.putOpt("is_h5", this.is_h5, 0);
        jsonWriter.putOpt("is_h5_content_type", this.rss_type, 0);
        jsonWriter.putOpt("video_info", this.videoInfo);
        jsonWriter.putOpt("play_url", this.playUrl);
        jsonWriter.putOpt("play_url_265", this.playUrl265);
        jsonWriter.putOpt("h265_switch", this.h265_switch, false);
        jsonWriter.putOpt("videoFileSize", this.videoFileSize);
        jsonWriter.putOpt("screenshot", this.screenshot);
        jsonWriter.putOpt("slotId", this.slotId);
        jsonWriter.putOpt("cardSlotId", this.cardSlotId);
        jsonWriter.putOpt("flag", this.flag, 0);
        jsonWriter.putOpt("imageType", this.imageType, 0);
        jsonWriter.putOpt("appId", this.appId);
        jsonWriter.putOpt("op", this.op, 0);
        jsonWriter.putOpt("page", this.page, 0);
        jsonWriter.putOpt("cid", this.cid);
        jsonWriter.putOpt("index", this.index, 0);
        jsonWriter.putOpt("key", this.key);
        jsonWriter.putOpt("d_url", this.dUrl);
        jsonWriter.putOpt("d_md5", this.dMD5);
        jsonWriter.putOpt("is_wemedia", this.isWemedia, 0);
        jsonWriter.putOpt("is_follow", this.isFollow, 0);
        jsonWriter.putOpt("author_id", this.authorId);
        jsonWriter.putOpt("bannerUrl", this.bannerUrl);
        jsonWriter.putOpt("bannerHeight", this.bannerHeight);
        jsonWriter.putOpt("bannerWidth", this.bannerWidth);
        jsonWriter.putOpt("jumpUrl", this.jumpUrl);
        jsonWriter.putOpt("whichOne", this.whichOne);
        jsonWriter.putOpt("status", this.status);
        jsonWriter.putOpt("follow_num", this.followNum);
        jsonWriter.putOpt("follow_num_show", this.followNumShow);
        jsonWriter.putOpt("avatar", this.avatar);
        jsonWriter.putOpt("nickname", this.nickname);
        jsonWriter.putOpt("author_information", this.authorInfo);
        jsonWriter.putOpt("time", this.pushTime);
        jsonWriter.putOpt("isUnlike", this.isUnlike, false);
        // Articles skip detail and preload_image_list, so an article read back from this JSON has
        // both set to null.
        if (this.contentType != CONTENT_TYPE_ARTICLE) {
            jsonWriter.putOpt("detail", this.detail);
            jsonWriter.putOptStrList("preload_image_list", this.preloadImageList);
        }
        jsonWriter.putOpt("is_origin", this.isOrigin);
        jsonWriter.putOpt("site_www", this.siteWww);
        jsonWriter.putOpt("site_name", this.siteName);
        jsonWriter.putOpt("source_Url2", this.sourceUrl2);
        jsonWriter.putOpt("wx_public_info", this.wxPublicInfo);
        jsonWriter.putOpt("wx_public_nickname", this.wxPublicNickname);
        jsonWriter.putOpt("need_statement", this.needStatement);
        jsonWriter.putOpt("is_preloaded", this.isPreloaded);
        jsonWriter.putOpt("is_preload", this.isShortVideoPreLoad, 0);
        jsonWriter.putOpt("publish_info", this.publishInfo);
        jsonWriter.putOpt("member_id", this.memberId);
        jsonWriter.putOpt("qupost_id", this.qupostId);
        jsonWriter.putOpt("pre_status", this.preStatus, 0);
        jsonWriter.putOpt("reward_amount", this.rewardAmount, 0);
        jsonWriter.putOpt("operate_tag", this.operateTag);
        jsonWriter.putOpt("reward_enabled", this.rewardEnabled, 0);
        jsonWriter.putOpt("active_id", this.activeId);
        jsonWriter.putOpt("banners", this.banners);
        jsonWriter.putOpt("tag_inter", this.topListTags);
        jsonWriter.putOpt("series_id", this.seriesId);
        jsonWriter.putOpt("episode_id", this.episodeId);
        jsonWriter.putOpt("episode_name", this.episodeName);
        jsonWriter.putOpt("collection_id", this.collectionId, 0);
        jsonWriter.putOpt("collectionName", this.collectionName);
        jsonWriter.putOpt("smallvideo_width", this.smallVideoWidth, 0);
        jsonWriter.putOpt("smallvideo_height", this.smallVideoHeight, 0);
        jsonWriter.putOpt("content", this.liveContent);
        jsonWriter.putOpt("new_cover_image", this.newCoverImage);
        jsonWriter.putOpt("track_id", this.trackId);
        jsonWriter.putOpt("publish_time", this.publishTime);
        jsonWriter.putOpt("publish_time_show", this.publishTimeShow);
        jsonWriter.putOpt("is_complain", this.isComplain, false);
        jsonWriter.putOpt("isMultiSdk", this.isMultiSdk, 0);
        // Written here and read by fromJson, but the Parcel layout omits it.
        jsonWriter.putOpt("feed_show_type", this.feed_show_type, 0);
        jsonWriter.putOpt("verified_state", this.verifiedState, 0);
        jsonWriter.putOpt("tpl_id", this.tplId, 0);
        jsonWriter.putOpt("source_type", this.sourceType);
        jsonWriter.putOpt("line_counts", this.lineCounts, 0);
        jsonWriter.putOpt("land_link", this.landLink);
        jsonWriter.putOpt("tf_from", this.tfFrom);
        jsonWriter.putOpt("short_video_list", this.shortVideoList);
        jsonWriter.putOpt("show_more_tip", this.showMoreTip);
        jsonWriter.putOpt("more_land_link", this.moreLandLink);
        jsonWriter.putOpt("ad_fr", this.adFr, 0);
        jsonWriter.putOpt("ad_title_style", this.adTitleStyle);
        jsonWriter.putOpt("interest", this.interest);
        jsonWriter.putOpt("show_new_style", this.showNewStyle, 0);
        jsonWriter.putOpt("extend_source_id", this.extendSourceId);
        jsonWriter.putOpt("book_id", this.book_id);
        jsonWriter.putOpt("short_video_info_data", this.smallVideoData);
        jsonWriter.putOpt("small_video_live_data", this.shortVideoFeedLiveModel);
        jsonWriter.putOpt("type_name", this.typeName);
        jsonWriter.putOpt("author_card_data", this.authorList);
        jsonWriter.putOpt("is_reward", this.is_reward, 0);
        jsonWriter.putOpt("child_card", child_card);
        jsonWriter.putOpt("source_type", sourceType);
        jsonWriter.putOpt("bottom_bar_disable", this.bottomBarEnable, 0);
        jsonWriter.putOpt("like_disable", this.likeEnable, 0);
        jsonWriter.putOpt("favorite_disable", this.favoriteEnable, 0);
        // Local state written under the same camelCase keys that fromJson reads.
        jsonWriter.putOpt("adTag", this.adTag);
        jsonWriter.putOpt("refreshOp", this.refreshOp, 0);
        jsonWriter.putOpt("refreshTimes", this.refreshTimes, 0);
        jsonWriter.putOpt("refreshPosition", this.refreshPosition, 0);
        jsonWriter.putOpt("channelId", this.channelId, 0);
        jsonWriter.putOpt("fromPage", this.fromPage);
        jsonWriter.putOpt("fromBottomName", this.fromBottomName);
        jsonWriter.putOpt("fromPvId", this.fromPvId);
        jsonWriter.putOpt("isRead", this.isRead, false);
        jsonWriter.putOpt("fp", this.fp, 0);
        jsonWriter.putOpt("channelName", this.channelName);
        jsonWriter.putOpt("isRecommend", this.isRecommend, false);
        jsonWriter.putOpt("recommendPosition", this.recommendPosition, 0);
        jsonWriter.putOpt("cmd", this.cmd, 0);
        jsonWriter.putOpt("hasRewarded", this.hasRewarded, false);
        jsonWriter.putOpt("hasShared", this.hasShared, false);
        jsonWriter.putOpt("isShowZeroUserPop", this.isShowZeroUserPop, false);
        jsonWriter.putOpt("interceptBack", this.interceptBack, false);
        jsonWriter.putOpt("mHasLoadInsertVideo", this.mHasLoadInsertVideo, false);
        jsonWriter.putOpt("rank_tag", this.rankTag);
        jsonWriter.putOpt("hot_sale", this.feedHotSaleModel);

        // These last keys follow the local-state block but are ordinary server fields; the key
        // order has no effect on reading.
        jsonWriter.putOpt("skip_ad", this.skipAd, 0);
        jsonWriter.putOpt("relate_topics", this.relatedTopics);
        jsonWriter.putOpt("shorttext_info", this.topicDetail);
        jsonWriter.putOpt("topic_extra", this.topicExtra);
        jsonWriter.putOpt("circle_owner_nickname", this.circleOwnerNickname);
        jsonWriter.putOpt("circle_content_num", this.circleContentNum);
        jsonWriter.putOpt("circle_person_num", this.circlePersonNum);
    }

    /**
     * Gson needs a Type token to rebuild a generic List<NewsItemModel>; the anonymous TypeToken
     * subclass captures it.
     */
    public static final Type LIST_TYPE = new TypeToken<List<NewsItemModel>>() {
    }.getType();

    /********************************************** 以下使用到的实体类 ***************************************************/
    public static class OptionConfigModel extends AbsJsonObjectAdapter implements IJsonObjectAdapter, Serializable {
        /**
         * Answer option with a value and a title. It is Serializable and a JSON adapter but not
         * Parcelable, and the outer writeToParcel does not write options, so a parceled item has
         * options null.
         */
        private static final long serialVersionUID = 8142636272215273153L;
        /**
         * 0 when the value key is absent.
         */
        public int value;
        public String title;

        @Override
        public void fromJson(IJsonReader jsonReader) {
            this.value = jsonReader.optInt("value", 0);
            this.title = jsonReader.optString("title", null);
        }

        @Override
        public void toJson(IJsonWriter jsonWriter) throws IOException {
            jsonWriter.putOpt("value", this.value, 0);
            jsonWriter.putOpt("title", this.title);
        }
    }

    /**
     * Live room data. The Parcel constructor reads six values in exactly the order writeToParcel
     * writes them, and JSON uses the field names as keys.
     */
    public static class RoomData extends AbsJsonObjectAdapter implements Parcelable, IJsonObjectAdapter {
        public String roomId;
        public String topic;
        public String shareUrl;
        public int audienceNum;
        public String playUrl;
        public String coverUrl;

        public RoomData() {

        }

        /**
         * Must stay in the same order as writeToParcel below.
         */
        public RoomData(Parcel in) {
            this.roomId = in.readString();
            this.topic = in.readString();
            this.shareUrl = in.readString();
            this.audienceNum = in.readInt();
            this.playUrl = in.readString();
            this.coverUrl = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.roomId);
            dest.writeString(this.topic);
            dest.writeString(this.shareUrl);
            dest.writeInt(this.audienceNum);
            dest.writeString(this.playUrl);
            dest.writeString(this.coverUrl);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<RoomData> CREATOR = new Creator<RoomData>() {
            @Override
            public RoomData createFromParcel(Parcel source) {
                return new RoomData(source);
            }

            @Override
            public RoomData[] newArray(int size) {
                return new RoomData[size];
            }
        };

        /**
         * Missing keys give null strings and 0 for audienceNum, replacing any earlier values.
         */
        public void fromJson(IJsonReader jsonReader) {
            roomId = jsonReader.optString("roomId", null);
            topic = jsonReader.optString("topic", null);
            shareUrl = jsonReader.optString("shareUrl", null);
            audienceNum = jsonReader.optInt("audienceNum", 0);
            playUrl = jsonReader.optString("playUrl", null);
            coverUrl = jsonReader.optString("coverUrl", null);
        }

        /**
         * Writes the same keys fromJson reads, so the object round-trips.
         */
        public void toJson(IJsonWriter jsonWriter) throws IOException {
            jsonWriter.putOpt("roomId", roomId);
            jsonWriter.putOpt("topic", topic);
            jsonWriter.putOpt("shareUrl", shareUrl);
            jsonWriter.putOpt("audienceNum", audienceNum, 0);
            jsonWriter.putOpt("playUrl", playUrl);
            jsonWriter.putOpt("coverUrl", coverUrl);
        }
    }

    /**
     * Anchor data: four values with matching Parcel order and camelCase JSON keys, and userId
     * defaults to 0.
     */
    public static class AnchorData extends AbsJsonObjectAdapter implements Parcelable, IJsonObjectAdapter {
        public int userId;
        public String nickname;
        public String avatar;
        public String formatBlurAnchorImage;

        public AnchorData() {

        }

        public AnchorData(Parcel in) {
            this.userId = in.readInt();
            this.nickname = in.readString();
            this.avatar = in.readString();
            this.formatBlurAnchorImage = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.userId);
            dest.writeString(this.nickname);
            dest.writeString(this.avatar);
            dest.writeString(this.formatBlurAnchorImage);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<AnchorData> CREATOR = new Creator<AnchorData>() {
            @Override
            public AnchorData createFromParcel(Parcel source) {
                return new AnchorData(source);
            }

            @Override
            public AnchorData[] newArray(int size) {
                return new AnchorData[size];
            }
        };

        public void fromJson(IJsonReader jsonReader) {
            userId = jsonReader.optInt("userId", 0);
            nickname = jsonReader.optString("nickname", null);
            avatar = jsonReader.optString("avatar", null);
            formatBlurAnchorImage = jsonReader.optString("formatBlurAnchorImage", null);
        }

        public void toJson(IJsonWriter jsonWriter) throws IOException {
            jsonWriter.putOpt("userId", userId, 0);
            jsonWriter.putOpt("nickname", nickname);
            jsonWriter.putOpt("avatar", avatar);
            jsonWriter.putOpt("formatBlurAnchorImage", formatBlurAnchorImage);
        }
    }

    /**
     * Live item content. Its three nested objects are parceled with their own class loaders, so
     * null members come back as null.
     */
    public static class LiveContent extends AbsJsonObjectAdapter implements Parcelable, IJsonObjectAdapter {
        public AnchorData anchorData;
        public RoomData roomData;
        public String agreement;
        public ShareData shareData;

        public LiveContent() {

        }

        /**
         * Reads in writeToParcel's order: anchorData, roomData, agreement, then shareData.
         */
        public LiveContent(Parcel in) {
            this.anchorData = in.readParcelable(AnchorData.class.getClassLoader());
            this.roomData = in.readParcelable(RoomData.class.getClassLoader());
            this.agreement = in.readString();
            this.shareData = in.readParcelable(ShareData.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.anchorData, flags);
            dest.writeParcelable(this.roomData, flags);
            dest.writeString(this.agreement);
            dest.writeParcelable(shareData, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<LiveContent> CREATOR = new Creator<LiveContent>() {
            @Override
            public LiveContent createFromParcel(Parcel source) {
                return new LiveContent(source);
            }

            @Override
            public LiveContent[] newArray(int size) {
                return new LiveContent[size];
            }
        };

        /**
         * Nested objects are parsed through the reader's optObject with each nested class.
         */
        public void fromJson(IJsonReader jsonReader) {
            this.anchorData = jsonReader.optObject("anchorData", AnchorData.class);
            this.roomData = jsonReader.optObject("roomData", RoomData.class);
            this.agreement = jsonReader.optString("agreement", null);
            this.shareData = jsonReader.optObject("shareData", ShareData.class);
        }

        public void toJson(IJsonWriter jsonWriter) throws IOException {
            jsonWriter.putOpt("anchorData", this.anchorData);
            jsonWriter.putOpt("roomData", this.roomData);
            jsonWriter.putOpt("agreement", this.agreement);
            jsonWriter.putOpt("shareData", shareData);

        }
    }

    /**
     * Share payload of four strings, parceled and read in field order.
     */
    public static class ShareData extends AbsJsonObjectAdapter implements Parcelable, IJsonObjectAdapter {
        public String url;
        public String title;
        public String desc;
        public String imageUrl;

        public ShareData() {

        }

        public ShareData(Parcel in) {
            this.url = in.readString();
            this.title = in.readString();
            this.desc = in.readString();
            this.imageUrl = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
            dest.writeString(this.title);
            dest.writeString(this.desc);
            dest.writeString(this.imageUrl);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ShareData> CREATOR = new Creator<ShareData>() {
            @Override
            public ShareData createFromParcel(Parcel source) {
                return new ShareData(source);
            }

            @Override
            public ShareData[] newArray(int size) {
                return new ShareData[size];
            }
        };

        public void fromJson(IJsonReader jsonReader) {
            this.url = jsonReader.optString("url", null);
            this.title = jsonReader.optString("title", null);
            this.desc = jsonReader.optString("desc", null);
            this.imageUrl = jsonReader.optString("imageUrl", null);
        }

        public void toJson(IJsonWriter jsonWriter) throws IOException {
            jsonWriter.putOpt("url", this.url);
            jsonWriter.putOpt("title", this.title);
            jsonWriter.putOpt("desc", this.desc);
            jsonWriter.putOpt("imageUrl", imageUrl);
        }
    }

    /**
     * Values compared with type. isADType uses TYPE_AD, and equals refuses every match except
     * identity for the first nine constants, TYPE_AD through TYPE_INTEREST_CARD.
     */
    public static final String TYPE_AD = "ad";
    public static final String TYPE_LINK = "link";
    public static final String TYPE_DOWNLOAD = "download";
    public static final String TYPE_GUIDE_BANNER = "guideBanner";
    public static final String TYPE_JUMP_URL = "jumpUrl";
    /**
     * The wire value is "active", which is what type must equal for this constant to match.
     */
    public static final String TYPE_PULL_NEW_USER = "active";
    public static final String TYPE_RED_PACKET = "red_packet";
    public static final String TYPE_LIVE = "live";
    public static final String TYPE_INTEREST_CARD = "interest_card";
    public static final String TYPE_AUTHOR_CARD = "author_card";
    public static final String TYPE_H5_GAME = "h5game_card";
    public static final String TYPE_COMMON_H5_CARD = "h5_card";
    public static final String TYPE_QTB_CARD = "qtb";
    public static final String TYPE_SURVEY_CARD = "survey_card";
    public static final String TYPE_RECOMMEND_VIDEOS = "recommend_videos";
    public static final String TYPE_NEWS_WEATHER = "news_weather";
    public static final String TYPE_LAST_WATCH = "last_watch";   // 最近播放
    public static final String TYPE_DOUBLE_GOLD_BANNER = "double_gold_banner";  // 双倍金币
    public static final String TYPE_SCENE_PROMPT = "type_scene_prompt";
    public static final String TYPE_SHORT_VIDEO_BLUR = "short_video_blur";
    public static final String TYPE_SHORT_VIDEO = "short_video";
    public static final String TYPE_FANCY_WEB = "fancy_web";

    /**
     * Returns -1 for a null model or when no playlist is set. indexOf uses equals, so normal items
     * match by id while excluded card types are found only as the same instance.
     */
    public int indexOfVideoInRecommendVideos(NewsItemModel model) {
        if (model == null) {
            return -1;
        }
        // Reads this item's own list, not the one getRecommendVideos would return through a base.
        return mRecommendVideos != null ? mRecommendVideos.indexOf(model) : -1;
    }

    /**
     * Compares the model's index with the last index. Example: with [a, b, c], c gives true, b
     * gives false, and a model not in the list gives false.
     */
    public boolean isLastVideoInRecommendVideos(NewsItemModel model) {
        if (model == null || mRecommendVideos == null) {
            return false;
        }
        // Two items equal by id count as the same position; indexOf returns the first match.
        return mRecommendVideos.indexOf(model) == mRecommendVideos.size() - 1;
    }

    /**
     * Returns the element after the model, or null when the model is null, absent or last.
     * Example: with [a, b, c], b gives c and c gives null.
     */
    public NewsItemModel getNextRecommendVideosItem(NewsItemModel model) {
        if (model == null || mRecommendVideos == null) {
            return null;
        }
        int position = mRecommendVideos.indexOf(model);
        // isLastVideoInRecommendVideos scans the list a second time; a non-negative position
        // already rules out the not-found case.
        if (position >= 0 && !isLastVideoInRecommendVideos(model)) {
            return mRecommendVideos.get(position + 1);
        }
        return null;
    }

    /**
     * Only shareType 3 blocks sharing.
     */
    public boolean canShare() {
        return shareType != 3;
    }

    /**
     * 用于资讯流中bottom的名称
     */
    public String fromBottomName = "";

    /**
     * Not transient; parceled as a byte and written to JSON as isRead.
     */
    private boolean isRead;//用于判断该内容是否已读
    /**
     * Carried by the Parcel and by JSON under its Java name.
     */
    public boolean isRecommend; //是否是推荐资讯
    /**
     * fp and recommendPosition round-trip through both formats under their Java names.
     */
    public int fp;
    public int recommendPosition;

    /**
     * Instance-only flag; not part of the Parcel or JSON layouts.
     */
    private boolean isDelayLoadAd; // 是否是延时加载广告

    /**
     * channelName and cmd are carried by both formats under their Java names.
     */
    public String channelName;

    public int cmd;

    /**
     * Package-private and not written by any hand-written format; set only through setDanceModel.
     */
    List<Object> danceModel;

    /**
     * JSON-only field; the Parcel layout leaves it out.
     */
    @SerializedName("feed_show_type") public int feed_show_type;

    /**
     * Needs at least MAX_SHOW entries, otherwise returns null. It takes MAX_SHOW entries starting
     * at the running count, wrapping around the list, and appends one marker entry with id 1000,
     * so the result has twelve items. Example with 13 interests: the first call takes 0 to 10 and
     * leaves count at 11, and the second takes 11, 12, then 0 to 8.
     */
    public List<InterestModel> getRealDatas() {
        if (this.interest != null && !this.interest.isEmpty() && this.interest.size() >= MAX_SHOW) {
            List<InterestModel> mShowList = new ArrayList<>();
            // 从兴趣列表中循环取出 MAX_SHOW 个，末尾追加一个"换一换"项
            while (mShowList.size() < MAX_SHOW) {
                // Modulo keeps the index inside the list however large count grows, so the
                // rotation wraps.
                int index = count % this.interest.size();
                mShowList.add(this.interest.get(index));
                count++;
            }
            // Marker with id 1000; getKVInterests skips exactly this id when it converts a shown
            // list.
            mShowList.add(new InterestModel(1000L));
            return mShowList;
        }
        return null;
    }

    /**
     * Joins the ids of selected interests with commas. Example: ids 3 and 8 selected give "3,8".
     * No selection gives "", and a null or empty list gives null.
     */
    public String getSelectInterestIds() {
        if (this.interest != null && !this.interest.isEmpty()) {

            StringBuilder builder = new StringBuilder();
            for (InterestModel model : this.interest) {
                if (model.isSelected()) {
                    // Every id gets a trailing comma, which the step below removes once.
                    builder.append(model.getId() + ",");
                }
            }
            // Drops the final comma only when something was appended, so an empty selection stays
            // "".
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            return builder.toString();
        }
        return null;
    }

    /**
     * getSelectInterestList never returns null, so this size check is safe on an item with no
     * interests.
     */
    public boolean existInterest() {
        List<InterestModel> interestModels = getSelectInterestList();
        return interestModels.size() > 0;
    }

    /**
     * Always a new list, empty when nothing is selected or no interests exist.
     */
    public List<InterestModel> getSelectInterestList() {
        List<InterestModel> models = new ArrayList<>();
        if (this.interest != null && !this.interest.isEmpty()) {
            for (InterestModel model : this.interest) {
                if (model.isSelected()) {
                    models.add(model);
                }
            }
            return models;
        }
        return models;
    }

    /**
     * 获取用户选择的感兴趣资讯
     */
    public String getSelectInterests() {
        // Builds one single-entry map per selected interest, name to id, and serializes the list
        // with JSONUtils. Separate maps keep duplicate names apart. No interests or no selection
        // gives the serialized empty list.
        List<Map<String, Long>> nameAndIds = new ArrayList<>();
        if (this.interest != null && !this.interest.isEmpty()) {
            for (InterestModel model : this.interest) {
                if (model.isSelected()) {
                    Map<String, Long> map = new LinkedHashMap<>();
                    map.put(model.getName(), model.getId());
                    nameAndIds.add(map);
                }
            }
            // The same serialization call runs whether or not anything was selected.
            return JSONUtils.toJson(nameAndIds);
        }
        return JSONUtils.toJson(nameAndIds);
    }


    /**
     * Same name-to-id format as getSelectInterests, but for the given list and without checking
     * selection, so it suits the output of getRealDatas. Example: twelve entries from getRealDatas
     * give eleven maps, since the marker is dropped.
     */
    public String getKVInterests(List<InterestModel> datas){
        List<Map<String, Long>> nameAndIds = new ArrayList<>();
        if (datas != null && !datas.isEmpty()){
            for (InterestModel model : datas){
                // Skips the id 1000 marker that getRealDatas appends.
                if (model.getId() != 1000L) {
                    Map<String, Long> map = new LinkedHashMap<>();
                    map.put(model.getName(), model.getId());
                    nameAndIds.add(map);
                }
            }
            return JSONUtils.toJson(nameAndIds);
        }
        return JSONUtils.toJson(nameAndIds);
    }
}
