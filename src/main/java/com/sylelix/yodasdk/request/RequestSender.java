/*
 * Obtains a token for a scene. sendSceneRequest builds a fresh session from device data on the
 * main executor, signs the data natively and posts it, and the callback stores the server result
 * in SessionRegistry. resolveToken reads that stored result, waiting briefly while a request may
 * still be pending, and otherwise computes one locally. Statuses are set at these points: 138 on
 * creation, 131 after sending, 133 on failure, 132 when a retry is scheduled, 134 on an empty
 * reply, 129 when a message is stored, 135 on an exception, 136 on a re-request and 137 when no
 * session exists.
 */
package com.sylelix.yodasdk.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.sylelix.innosdk.pb.InnoMain;
import com.sylelix.innosdk.pb.InnoValue;
import com.sylelix.yodasdk.device.DeviceInfo;
import com.sylelix.yodasdk.network.ErrorReporter;
import com.sylelix.yodasdk.network.GenParams;
import com.sylelix.yodasdk.network.HttpRequest2;
import com.sylelix.yodasdk.session.Session;
import com.sylelix.yodasdk.session.SessionRegistry;
import com.sylelix.yodasdk.utils.HttpUtil;
import com.sylelix.yodasdk.utils.NativeUtils;
import com.sylelix.yodasdk.utils.common.CommonUtils;
import com.sylelix.yodasdk.utils.pool.ThreadPools;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RequestSender {

    /**
     * Only the first session built in the process gets a full device refresh; later ones get a
     * partial refresh.
     */
    private static boolean firstRun = true;
    /**
     * When non-empty, replaces deviceInfo.ssid, which is sent as X-Cid.
     */
    private static String overrideUrl;
    /**
     * Target of every scene POST, handed unchanged to HttpRequest2 and so reused by retries.
     */
    private static String endpointUrl;
    /**
     * Set from the caller's context on the first call and kept; resolveToken uses it for its own
     * re-requests and for the shared DeviceInfo fallback.
     */
    public static Context appContext;

    public static void sendSceneRequest(final Context context, final String scene, final Map<String, Object> params) {
        try {
            if (TextUtils.isEmpty(scene)) {
                throw new IllegalArgumentException("scene is null");
            }
        } catch (Exception e) {
            ErrorReporter.report(e, "");
        }
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }

        ThreadPools.mainExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String message = SessionRegistry.getSessionMessage(scene);
                    // A request is built only when the scene has no stored message or resolveToken
                    // has already marked its session done; otherwise the cached message stands and
                    // the task does nothing.
                    if (TextUtils.isEmpty(message) || SessionRegistry.isSessionDone(scene)) {
                        DeviceInfo deviceInfo;

                        deviceInfo = DeviceInfo.getInstance(appContext);
                        // createSession replaces any earlier session for the scene with one at
                        // status 138 and clones deviceInfo, so the edits below reach the session
                        // only through updateInfo.
                        Session session = SessionRegistry.createSession(scene, deviceInfo);

                        if (firstRun) {
                            firstRun = false;
                            deviceInfo.refresh(appContext);
                        } else {
                            deviceInfo.refreshPartial(appContext);
                        }

                        if (!TextUtils.isEmpty(overrideUrl)) {
                            deviceInfo.ssid = overrideUrl;
                        }

                        // localIp is used to carry the scene, which is later sent as X-Scene.
                        if (!TextUtils.isEmpty(scene)) {
                            deviceInfo.localIp = scene;
                        }

                        InnoValue innoValue = InnoMain.getInnoValue(appContext);
                        String tk = innoValue.getTk();
                        String innoSeed = innoValue.getInnoSeed();
                        // A non-empty tk replaces bssid; X-Tk is sent with tk in either case.
                        if (!TextUtils.isEmpty(tk)) {
                            deviceInfo.bssid = tk;
                        }

                        // A new random UUID for each request, stored in country and sent as X-Sid.
                        String mapper = UUID.randomUUID().toString();
                        deviceInfo.country = mapper;
                        // The caller's params, serialized to JSON, are stored in deviceId.
                        String deviceId = CommonUtils.toJson(params);
                        deviceInfo.deviceId = deviceId;

                        SessionRegistry.updateInfo(session, scene, deviceInfo);

                        String pretty = CommonUtils.toJson(session.getInfo().toMap(deviceInfo));
                        // Seconds since the epoch; the same value goes to bulwark and to X-TS.
                        String ts = String.valueOf(System.currentTimeMillis() / 1000);

                        // Native output layout: 1-byte compress flag, 48-byte signature, body, 12-byte nonce
                        int offset = 0;
                        int compress = 1;
                        int signLength = 48;
                        int nonceLength = 12;
                        byte[] jsonData = NativeUtils.bulwark(pretty, "dubo", ts);
                        byte[] compresss = new byte[1];
                        byte[] sign = new byte[signLength];
                        // The body is whatever lies between the 49-byte prefix and the 12-byte
                        // nonce. For example, a 161-byte output gives 161 - 1 - 48 - 12 = 100
                        // bytes. Output shorter than 61 bytes makes the size negative, which
                        // throws and ends in status 135.
                        byte[] token = new byte[
                                jsonData.length - offset - compress - signLength - nonceLength];
                        byte[] nonce = new byte[nonceLength];

                        System.arraycopy(jsonData, 0, compresss, 0, compress);
                        System.arraycopy(jsonData, offset + compress, sign, 0, signLength);
                        System.arraycopy(jsonData, offset + compress + signLength, token, 0, token.length);
                        // The nonce is taken from the array's end; because the body length is the
                        // total minus the other parts, it begins right after the body.
                        System.arraycopy(jsonData, jsonData.length - nonceLength, nonce, 0, nonceLength);

                        byte realCompress = compresss[0];
                        // Flags 11 are URL_SAFE | NO_WRAP | NO_PADDING (8 + 2 + 1), which gives
                        // unpadded URL-safe text on one line. Only the nonce passes through xNonce
                        // before encoding; the signature is encoded raw.
                        String realNonce = Base64.encodeToString(NativeUtils.xNonce(nonce), 11);
                        String realSign = Base64.encodeToString(sign, 11);
                        // The flag byte is sent as its signed decimal value; for example, 1
                        // becomes "1".
                        String realCompress5 = String.valueOf(realCompress);

                        Map<String, String> hashMap = new HashMap<String, String>(16);
                        hashMap.put("X-App", session.getInfo().packageName);
                        hashMap.put("X-AV", session.getInfo().appVersion);
                        hashMap.put("X-CV", session.getInfo().sdkVersion);
                        hashMap.put("X-Master", "dubo");
                        hashMap.put("X-TS", ts);
                        hashMap.put("X-Nonce", realNonce);
                        hashMap.put("X-Signature", realSign);
                        hashMap.put("X-Sid", session.getInfo().country);
                        hashMap.put("X-Compress", realCompress5);
                        hashMap.put("X-Cid", session.getInfo().ssid);
                        hashMap.put("X-Scene", session.getInfo().localIp);
                        hashMap.put("X-Platform", "android");
                        hashMap.put("X-Tk", tk);
                        hashMap.put("X-Seed", innoSeed);

                        // Only the body bytes are posted; the flag, signature and nonce travel in
                        // headers.
                        HttpRequest2 request = new HttpRequest2(
                                endpointUrl, token, hashMap, new HttpUtil.Callback() {
                            @Override
                            public void onSuccess(String message) {
                                // The reply must be a JSON object whose data map holds dooku,
                                // mundi and windu; those three strings go to native extraction,
                                // and its output becomes the scene's message.
                                Map<String, Object> map = CommonUtils.parseJson(message);
                                String result = "";
                                if (map != null) {
                                    int code = (Integer) map.get("code");
                                    String msg = (String) map.get("msg");
                                    Map<String, String> data = (Map<String, String>) map.get("data");
                                    if (data != null) {
                                        String dooku = data.get("dooku");
                                        String mundi = data.get("mundi");
                                        String windu = data.get("windu");
                                        result = NativeUtils.extraction(dooku, mundi, windu);
                                    }
                                }
                                // An empty result (unparsable reply, no data, or empty extraction)
                                // sets 134 and clears the message; otherwise updateMessage stores
                                // it with status 129.
                                if (TextUtils.isEmpty(result)) {
                                    SessionRegistry.updateStatus(scene, 134);
                                } else {
                                    SessionRegistry.updateMessage(scene, result);
                                }
                            }

                            @Override
                            public void onFailure(String message) {
                                // Failure sets 133, then asks the session's RetryScheduler to
                                // resend the same request; if a resend was scheduled, the status
                                // moves on to 132.
                                SessionRegistry.updateStatus(scene, 133);
                                boolean status = SessionRegistry.retrySession(scene);
                                if (status) {
                                    SessionRegistry.updateStatus(scene, 132);
                                }
                            }
                        });

                        request.execute();

                        // Attaching the request to the session is what lets a failure callback
                        // resend it.
                        SessionRegistry.attachRequest(session, scene, request);
                        SessionRegistry.updateStatus(scene, 131);
                    }

                } catch (Exception e) {
                    // Any exception while building or sending marks the scene 135 and reports it
                    // with that scene's session headers.
                    SessionRegistry.updateStatus(scene, 135);
                    ErrorReporter.report(e, scene);
                }
            }
        });
    }

    /**
     * Returns the scene's token: the stored message when one is available, otherwise a value from
     * native standUser, otherwise a fixed fallback string. Whatever path is taken, the result is
     * never null or empty.
     */
    public static String resolveToken(String scene, boolean retry, Map<String, Object> params) {
        int sessionstatus;
        GenParams debugParam = null;
        String message = "";
        try {
            if (SessionRegistry.hasSession(scene)) {
                // A session already marked done by an earlier read triggers a fresh request.
                // Because updateStatus clears the message, a re-requested scene reads empty here
                // and relies on the wait below.
                if (SessionRegistry.isSessionDone(scene)) {
                    sendSceneRequest(appContext, scene, params);
                    SessionRegistry.updateStatus(scene, 136);
                }
                // Marking the session done makes the next read, or a retry below, start a new
                // request.
                SessionRegistry.markDone(scene);
                message = SessionRegistry.getSessionMessage(scene);
                sessionstatus = SessionRegistry.getSessionStatus(scene);
                // For statuses where a reply may still arrive (sent, retrying, re-requested, just
                // created), the code waits 200 ms once and reads again; other statuses go straight
                // to the local path.
                if (sessionstatus == 131 || sessionstatus == 132 || sessionstatus == 136 || sessionstatus == 138) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                    }
                    if (TextUtils.isEmpty(message)) {
                        message = SessionRegistry.getSessionMessage(scene);
                    }
                }
            } else {
                message = "";
                SessionRegistry.updateStatus(scene, 137);
            }
        } catch (Exception e) {
            ErrorReporter.report(e, scene);
        }

        try {
            // The local path uses the session's bssid (which holds tk) and app version when a
            // session exists, otherwise those of the shared DeviceInfo. infoSource records which
            // source was used, 1 or 2, for the error text.
            if (TextUtils.isEmpty(message)) {
                Session session = SessionRegistry.getSession(scene);
                final String deviceCountry;
                final String appVersions;
                final String origUserId;
                int infoSource;
                if (session != null) {
                    infoSource = 1;
                    sessionstatus = session.getStatus();
                    DeviceInfo deviceInfo = session.getInfo();
                    deviceCountry = deviceInfo.bssid;
                    appVersions = deviceInfo.appVersion;
                } else {
                    infoSource = 2;
                    sessionstatus = 137;
                    deviceCountry = DeviceInfo.getInstance(appContext).bssid;
                    appVersions = DeviceInfo.getInstance(appContext).appVersion;
                }

                String originalDeviceCountry = deviceCountry;
                // An empty bssid falls back to the current tk from InnoMain.
                if (TextUtils.isEmpty(originalDeviceCountry)) {
                    InnoValue innoValue = InnoMain.getInnoValue(appContext);
                    originalDeviceCountry = innoValue.getTk();
                }

                origUserId = CommonUtils.deriveUserId(originalDeviceCountry);
                String originalUserId = origUserId;

                if (TextUtils.isEmpty(originalUserId)) {
                    originalUserId = CommonUtils.deriveUserId(originalDeviceCountry);
                }

                // debugParam keeps the same inputs so that a still-empty message can be reported
                // with them.
                message = NativeUtils.standUser(originalUserId, scene, appVersions, sessionstatus);
                debugParam = new GenParams(
                        infoSource, originalDeviceCountry, originalUserId, scene, appVersions, sessionstatus);
            }
        } catch (Exception e) {
            ErrorReporter.report(e, scene);
        }

        // With retry set, a new scene request is started whichever path produced the message; its
        // result serves later reads, not this one.
        if (retry) {
            try {
                Session session = SessionRegistry.getSession(scene);
                sendSceneRequest(appContext, scene, params);
            } catch (Exception e) {
                ErrorReporter.report(e, scene);
            }
        }

        try {
            // An empty message is raised as an exception only so it gets reported; the fixed
            // fallback string is returned in its place.
            if (TextUtils.isEmpty(message)) {
                if (debugParam == null) {
                    throw new IllegalArgumentException("gen failed !");
                } else {
                    throw new IllegalArgumentException("gen failed params:" + debugParam.toString());
                }
            }
        } catch (Exception e) {
            ErrorReporter.report(e, scene);
            return "AYFfo23pX6Nund8Ym31vsOBFKvvy0INCRgN6am1vcgAAAFAHSkF6AAAA.ZXJyb3J8YXwxLjA.g54dDHRFFjDlw8QeFVao1ff8vDVB8XA1tunngSQU9" +
                    "sCoBYfQKzBVUq3DD5zznV8QolTXyobCpwqh8dIWM1T85w";
        }

        return message;
    }
}
