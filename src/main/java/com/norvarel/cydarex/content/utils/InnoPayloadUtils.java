/*
 * Wraps results from the Inno SDK calls in a JSON object of the form {"payload":{...}} with a
 * single field inside. Each builder returns an empty string when a required input is empty. It
 * also returns an empty string when its try block throws, after printing the stack trace.
 */
package com.norvarel.cydarex.content.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.sylelix.innosdk.pb.InnoMain;
import com.sylelix.innosecure.InnoSecureUtils;

import org.json.JSONObject;

public class InnoPayloadUtils {

    public static String buildRidPayload(String keyId) {
        if (TextUtils.isEmpty(keyId)) {
            return "";
        }
        // like:{"payload":{"reqId":"xxxx"}}
        try {
            JSONObject resultJson = new JSONObject();
            JSONObject payload = new JSONObject();
            payload.put("reqId", InnoMain.getRid(keyId));
            resultJson.put("payload", payload);
            return resultJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildSecurePayload(Context context,String keyId, String body){
        if (TextUtils.isEmpty(keyId) || TextUtils.isEmpty(body)) {
            return "";
        }
        // like:{"payload":{"reqBody":"xxxx"}}
        try {
            JSONObject resultJson = new JSONObject();
            JSONObject payload = new JSONObject();
            // The bytes from secureSo are Base64-encoded without line breaks, so they fit in one
            // JSON string.
            payload.put("reqBody", Base64.encodeToString(InnoSecureUtils.secureSo(context, body, keyId), Base64.NO_WRAP));
            resultJson.put("payload", payload);
            return resultJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String parseSecureResponse(Context context, String sdkPayload, String keyId) {
        if (TextUtils.isEmpty(sdkPayload) || TextUtils.isEmpty(keyId)) {
            return "";
        }
        // This runs before the try block. Malformed Base64 input, or a failure in decodeSo, is
        // thrown to the caller rather than turned into an empty string.
        byte[] decodeSoBytes = InnoSecureUtils.decodeSo(context, Base64.decode(sdkPayload,Base64.NO_WRAP), keyId);
        // like:{"payload":{"resBody":"xxxx"}}
        try {
            JSONObject resultJson = new JSONObject();
            JSONObject payload = new JSONObject();
            // The decoded bytes are turned into text with the platform default charset.
            payload.put("resBody", new String(decodeSoBytes));
            resultJson.put("payload", payload);
            return resultJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildVersionPayload(String ium) {
        if (TextUtils.isEmpty(ium)) {
            return "";
        }
        // like:{"payload":{"isOpen":true}}
        try {
            JSONObject resultJson = new JSONObject();
            JSONObject payload = new JSONObject();
            // isOpen is true only when ium equals "v5". Any other non-empty value gives false.
            payload.put("isOpen", TextUtils.isEmpty(ium) ? false : TextUtils.equals("v5",ium) );
            resultJson.put("payload", payload);
            return resultJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


}
