/*
 * Builds signed video address URLs: getVideoSourceCode turns an item's source type into a code,
 * and buildVideoUrl uses that code to pick the endpoint, the dtu value and the string that is
 * CRC32-hashed into the s parameter.
 */
package com.norvarel.cydarex.content.feed.videos;

import android.text.TextUtils;

import com.norvarel.cydarex.basic.AppConfig;
import com.zenlarex.cydarex.content.model.NewsItemModel;

import java.util.Locale;
import java.util.zip.CRC32;

public class VideoUrlBuilder
{
    private static final String apiHost = AppConfig.getQtgDomain();
    private static final String fileAddressUrl = "https:" + apiHost + "/video/getAddressByFileId";
    private static final String detailHost = AppConfig.getQdpDomain();
    private static final String detailUrl = "https:" + detailHost + "/video/detail";

    /**
     * Maps "qtg" to 1, "quduopai" to 2 and "mp4" to 3; an unknown type, or an empty type or vid,
     * gives -1.
     */
    public static int getVideoSourceCode(NewsItemModel newsItem) {
        String videoSourceType = newsItem.getVideoSourceType();
        String videoVid = newsItem.getVideoVid();
        if(TextUtils.isEmpty(videoSourceType) || TextUtils.isEmpty(videoVid)) {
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
                   break;
        }
        return -1;
    }

    public static String buildVideoUrl(int videoSourceCode, String videoVid, String token)
    {
        String random = "";
        int tryTimes = 10;
        do {
            random = String.valueOf(Math.random());
            tryTimes--;
        } while(random.split("\\.").length < 2 && tryTimes > 0);

        // The digits after the decimal point of Math.random's text, so "0.4821" gives "4821",
        // become the r value in both the hashed string and the URL.
        String randomNum = random.split("\\.")[1]; //小数部分
        // Rounding a value in [0, 5) gives an offset from 0 to 5 inclusive.
        long offset = Math.round(Math.random() * 5);//offset，随机数0-5
        int dtu = 200;
        String baseUrl;
        String format = "";
        // Only code 1 uses the file-address endpoint with dtu 200; any other code, -1 included,
        // takes the detail endpoint with dtu 201 and a hashed string that also carries a key.
        if(videoSourceCode == 1) {
            dtu = 200;
            format = "http:%s/?file_id=%s&r=%s";
            format = String.format(format, apiHost, videoVid, randomNum);
            baseUrl = fileAddressUrl;
        } else {
            dtu = 201;
            format = "http:%s/?file_id=%s&r=%s&key=VIDEO_KEY_PLACEHOLDER";
            format = String.format(Locale.getDefault(), format, detailHost, videoVid, randomNum);
            baseUrl = detailUrl;
        }
        CRC32 crc32 = new CRC32();
        crc32.update(format.getBytes());
        long s = crc32.getValue();
        // The CRC32 of the string's bytes in the default charset is shifted right by the offset: a
        // CRC of 1000 with offset 3 gives s=125, and o carries the offset.
        long sign = s >>> offset;//右移
        format = "%s?file_id=%s&token=%s&dtu=%s&r=%s&o=%d&s=%d";
        // Locale.US keeps the %d numbers in ASCII digits whatever the device locale.
        return String.format(Locale.US, format, baseUrl, videoVid, token, dtu, randomNum, offset, sign);
    }

}
