/*
 * Maps a news item's video source to a numeric type and builds signed video address URLs. Type 1
 * goes to the address endpoint on the configured CDN domain with dtu 200; every other type goes to
 * the detail endpoint with dtu 201. Each URL carries random digits, a random shift and a CRC32
 * checksum derived from both.
 */
package com.zenlarex.cydarex.content.feed.util;

import android.text.TextUtils;

import com.norvarel.cydarex.basic.AppConfig;
import com.zenlarex.cydarex.content.model.NewsItemModel;

import java.util.Locale;
import java.util.zip.CRC32;

public class VideoUrlUtil {
    private static final String cdnHost = AppConfig.getQtgDomain();
    private static final String addressUrl = "https:" + cdnHost + "/video/getAddressByFileId";

    private static final String detailHost = AppConfig.getQdpDomain();
    private static final String detailUrl = "https:" + detailHost + "/video/detail";

    public static int getVideoType(NewsItemModel model) {
        String videoSourceType = model.getVideoSourceType();
        String videoVid = model.getVideoVid();
        // A missing source type or video id yields -1, the same as an unknown source.
        if (TextUtils.isEmpty(videoSourceType) || TextUtils.isEmpty(videoVid)) {
            return -1;
        }
        switch (videoSourceType) {
            case "qtg":
                return 1;
            case "quduopai":
                return 2;
            case "mp4":
                return 3;
            default:
                return -1;
        }
    }

    /**
     * Returns a fixed value; the method takes no input.
     */
    public static int getVersionCode() {
        return 15;
    }

    public static String buildVideoUrl(int videoType, String videoVid, String videoFormat) {
        String randfloat = null;
        String[] splitParts = new String[1];
        // 循环保证 [1] 存在
        for (int i = 0; splitParts.length < 2 && i < 10; i++) {
            String randStr = String.valueOf(Math.random());
            splitParts = randStr.split("\\.");
        }
        randfloat = splitParts[1];
        // Rounds a value in [0, 5] so the shift o is an integer from 0 to 5.
        long randomOffset = Math.round(Math.random() * 5);
        String prefix;
        int dtu;
        if (videoType == 1) {
            prefix = addressUrl;
            dtu = 200;
            String key = String.format("http:%s/?file_id=%s&r=%s", cdnHost, videoVid, randfloat);
            CRC32 crc32 = new CRC32();
            crc32.update(key.getBytes());
            // The unsigned CRC32 of the key is shifted right by o bits, e.g. a checksum of 1000
            // with o = 3 gives s = 125.
            long s = crc32.getValue() >>> (int) randomOffset;
            return String.format(Locale.US, "%s?file_id=%s&token=%s&dtu=%s&r=%s&o=%d&s=%d", prefix, videoVid, videoFormat, dtu, randfloat, randomOffset, s);
        } else {
            prefix = detailUrl;
            dtu = 201;
            // Unlike type 1, the checked string here also ends with a fixed key parameter that
            // does not appear in the returned URL.
            String key = String.format(Locale.getDefault(), "http:%s/?file_id=%s&r=%s&key=SIGN_KEY_PLACEHOLDER", detailHost, videoVid, randfloat);
            CRC32 crc32 = new CRC32();
            crc32.update(key.getBytes());
            long s = crc32.getValue() >>> (int) randomOffset;
            return String.format(Locale.US, "%s?file_id=%s&token=%s&dtu=%s&r=%s&o=%d&s=%d", prefix, videoVid, videoFormat, dtu, randfloat, randomOffset, s);
        }
    }
}
