package com.sylelix.yodasdk.scene;

import android.content.Context;

import com.sylelix.yodasdk.request.RequestSender;

import java.util.Map;

/**
 * 场景上报与编码工具
 */
public class Reporter {

    /**
     * 编码服务。
     *
     * @param input 需要编码的字符串
     * @return 编码后的结果字符串
     */
    public static String encode(String input) {
        // Always passes false and null as the last two arguments of resolveToken.
        return RequestSender.resolveToken(input, false, null);
    }

    /**
     * 场景化上报接口。
     *
     * @param context   应用上下文
     * @param scene     场景标识
     * @param extraData 额外上报字段
     */
    public static void report(Context context, String scene, Map<String, Object> extraData) {
        // All building and sending of the request happens in RequestSender.
        RequestSender.sendSceneRequest(context, scene, extraData);
    }

}
