/*
 * Sends dislike, complaint and author-block reports to the server and shows the tips the server
 * returns. Each public entry point derives category reasons, a shielded word, an original word and
 * an unlike-author reason from its arguments. It then calls sendDislikeReport, which needs a
 * context and a non-empty content id, and that calls sendReportRequest, which picks the API and
 * the parameter set by content type. Requests go through HttpHelper, and each response reaches one
 * of four tip handlers. Spare reports from reportDislikeDual are flagged so that the two
 * complaint-style handlers show nothing.
 */
package com.zenlarex.cydarex.content.utils;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.qkui.toast.QkToast;
import com.norvarel.cydarex.http.HttpHelper;
import com.norvarel.cydarex.http.RequestParams;
import com.norvarel.cydarex.ui.common.MsgUtils;
import com.norvarel.cydarex.lib.UserManager;
import com.zenlarex.cydarex.content.api.ComplainApi;
import com.zenlarex.cydarex.content.api.UnlikeAuthorApi;
import com.zenlarex.cydarex.content.api.UnlikeV2Api;
import com.zenlarex.cydarex.content.app.AppContextHolder;
import com.zenlarex.cydarex.content.app.AppContextHolder2;
import com.zenlarex.cydarex.content.dislike.model.DislikeShieldModel;
import com.zenlarex.cydarex.content.supportap.ContentSwitch;

import org.json.JSONObject;

public class DislikeReporter {
    // ------------------------------
    // public
    // ------------------------------

    public static void reportDislike(Context context, String reason, int from, String pvId, String contentId, int contentType, int type, DislikeShieldModel model, String word, String originWord, String cid, String complain) {
        if (context == null) {
            return;
        }

        // The derived values stay "" unless the branches below fill them. Only content type 23
        // with a non-null model uses categories and word.
        String topCategoryReason = "";
        String secondCategoryReason = "";
        String wordNew = "";

        if (model != null && 23 == contentType) {
            // Each category reason is taken from the model only when that node exists and its
            // reason is non-empty. Otherwise it stays "".
            topCategoryReason = (model.top_category != null && !TextUtils.isEmpty(model.top_category.reason)) ? model.top_category.reason : topCategoryReason;
            secondCategoryReason = (model.second_category != null && !TextUtils.isEmpty(model.second_category.reason)) ? model.second_category.reason : secondCategoryReason;
            // When the new-dislike switch is on, the word passes through as given. Otherwise it is
            // kept only when it is non-empty and the reason equals or contains "13"; for example,
            // reason "12,13" keeps it.
            wordNew = ContentSwitch.getInstance().isNewDislikeEnabled() ? word
                    : (!TextUtils.isEmpty(word) &&
                    (reason.equals(String.valueOf(13)) || reason.contains(String.valueOf(13))) ? word : wordNew);
        }

        String unlikeAuthor = "";
        // A reason containing "14" pulls the unlike-author text from the model, but only if the
        // model has a non-empty one.
        if (reason.contains(String.valueOf(14))) {
            if (model != null && model.unlike_author != null && !TextUtils.isEmpty(model.unlike_author.reason)) {
                unlikeAuthor = model.unlike_author.reason;
            }
        }

        String originWordNew = originWord;

        // When no original word is given, type 24 falls back to the word and every other type
        // sends "".
        if (TextUtils.isEmpty(originWord)) {
            originWordNew = contentType == 24 ? word : "";
        }

        // The caller's complain text is passed through here, unlike the other two entry points,
        // which send "".
        sendDislikeReport(context, contentId, reason, from, pvId, contentType, type, cid, complain, topCategoryReason, secondCategoryReason, wordNew, originWordNew, unlikeAuthor, false);
    }


    /**
     * Like reportDislike, except that the category reasons come from the reason and otherReason
     * arguments. The model only gates the type-23 branch. mainReason is the reason sent, and also
     * the one tested for "13" and "14".
     */
    public static void reportDislikeWithExtra(Context context, String reason, String otherReason, String mainReason, int from, String pvId, String contentId, int contentType, int type, DislikeShieldModel model, String word, String originWord, String cid, String complain) {

        if (context == null) {
            return;
        }

        String topCategoryReason = "";
        String secondCategoryReason = "";
        String wordNew = "";

        if (model != null && 23 == contentType) {
            topCategoryReason = !TextUtils.isEmpty(reason) ? reason : topCategoryReason;
            secondCategoryReason = !TextUtils.isEmpty(otherReason) ? otherReason : secondCategoryReason;
            wordNew = !TextUtils.isEmpty(word) &&
                    (mainReason.equals(String.valueOf(13)) || mainReason.contains(String.valueOf(13))) ? word : wordNew;
        }

        String unlikeAuthor = "";
        // The complain text becomes the unlike-author value when mainReason contains "14". As a
        // result, complain_reason itself is sent empty below.
        if (!TextUtils.isEmpty(complain) &&
                mainReason.contains(String.valueOf(14))) {
            unlikeAuthor = complain;
        }

        String originWordNew = "";
        // The original word is sent only for type 24. Unlike reportDislike, this method does not
        // fall back to the word.
        if (24 == contentType && !TextUtils.isEmpty(originWord)) {
            originWordNew = originWord;
        }

        sendDislikeReport(context, contentId, mainReason, from, pvId, contentType, type, cid, "", topCategoryReason, secondCategoryReason, wordNew, originWordNew, unlikeAuthor, false);
    }


    /**
     * Reports the main reason and, if one is given, a second reason as a spare report.
     */
    public static void reportDislikeDual(Context context, String reason, String otherReason, String mainReason, String otherMainReason, int from, String pvId, String contentId, int contentType, int otherContentType, int type, DislikeShieldModel model, String word, String originWord, String cid, String complain) {

        if (context == null) {
            return;
        }

        String topCategoryReason = "";
        String secondCategoryReason = "";
        String wordNew = "";

        if (model != null && 23 == contentType) {
            topCategoryReason = !TextUtils.isEmpty(reason) ? reason : topCategoryReason;
            secondCategoryReason = !TextUtils.isEmpty(otherReason) ? otherReason : secondCategoryReason;
            wordNew = !TextUtils.isEmpty(word) &&
                    (mainReason.equals(String.valueOf(13)) || mainReason.contains(String.valueOf(13))) ? word : wordNew;
        }

        String unlikeAuthor = "";
        if (!TextUtils.isEmpty(complain) &&
                mainReason.contains(String.valueOf(14))) {
            unlikeAuthor = complain;
        }

        String originWordNew = "";
        if (24 == contentType && !TextUtils.isEmpty(originWord)) {
            originWordNew = originWord;
        }

        sendDislikeReport(context, contentId, mainReason, from, pvId, contentType, type, cid, "", topCategoryReason, secondCategoryReason, wordNew, originWordNew, unlikeAuthor, false);

        if (!TextUtils.isEmpty(otherMainReason)) {
            // The spare report sends otherMainReason under otherContentType with isSpare=true. It
            // is sent only when otherMainReason is non-empty. For types 21 and 24 the flag
            // silences its tips, so the user sees at most the main report's message.
            sendDislikeReport(context, contentId, otherMainReason, from, pvId, otherContentType, type, cid, "", topCategoryReason, secondCategoryReason, wordNew, originWordNew, unlikeAuthor, true);
        }

    }

    // ------------------------------
    // private
    // ------------------------------

    private static void sendDislikeReport(Context context, String contentId, String reason, int from, String pvId, int contentType, int type, String cid, String complain, String topCategoryReason,
                                          String secondCategoryReason, String word, String originWord, String complain_group, boolean isSpare) {

        // Every type needs a non-empty contentId, including type 22, which does not send it.
        if (TextUtils.isEmpty(contentId) || context == null) {
            return;
        }
        sendReportRequest(context, contentId, reason, from, pvId, contentType, type, cid, complain, topCategoryReason, secondCategoryReason, word, originWord, complain_group, isSpare);
    }

    private static void sendReportRequest(Context appContext, String contentId, String reason, int from, String pvId, int contentType, int type, String cid, String complain, String topCategoryReason,
                                          String secondCategoryReason, String word, String originWord, String complain_group, boolean isSpare) {

        // The token is read at send time. Each branch adds it only when it is non-empty.
        String token = UserManager.getInstance().getUser(appContext).getToken();
        RequestParams.Builder builder;
        // Types 20 and 23 go to UnlikeV2Api, 21 and 24 go to ComplainApi, and 22 goes to
        // UnlikeAuthorApi. Any other content type sends nothing.
        if (contentType == 20 ||
                contentType == 23) {
            // An empty reason is sent as "0" for the v2 dislike API.
            NameValueUtils params = NameValueUtils.create()
                    .append("reason", TextUtils.isEmpty(reason) ? "0" : reason)
                    .append("from", from)
                    .append("pv_id", pvId)
                    .append("content_id", contentId)
                    .append("cid", cid);

            if (!TextUtils.isEmpty(token)) {
                params.append("token", token);
            }

            if (!TextUtils.isEmpty(complain)) {
                params.append("complain_reason", complain);
            }

            // Only type 23 adds the category and word fields, with "" for any that are empty.
            // unlike_author is added only when it has a value.
            if (contentType == 23) {
                params.append("top_category", TextUtils.isEmpty(topCategoryReason) ? "" : topCategoryReason)
                        .append("second_category", TextUtils.isEmpty(secondCategoryReason) ? "" : secondCategoryReason)
                        .append("word", TextUtils.isEmpty(word) ? "" : word);

                if (!TextUtils.isEmpty(complain_group)) {
                    params.append("unlike_author", complain_group);
                }
            }

            builder = RequestParams.Builder.post(new UnlikeV2Api())
                    .addParams(params.build())
                    .setListener((success, status, rawResponse, response)
                            -> showReasonTips(success, status, rawResponse, response));
            HttpHelper.request(appContext, builder.build());

        } else if (contentType == 21) {
            // For complaints, a non-empty complain text replaces the reason. comment_id is always
            // "0".
            NameValueUtils params = NameValueUtils.create()
                    .append("reason",
                            TextUtils.isEmpty(complain) ? reason : complain)
                    .append("type", type)
                    .append("comment_id", "0")
                    .append("content_id", contentId)
                    .append("detail", originWord)
                    .append("from", from)
                    .append("cid", cid)
                    .append("pv_id", pvId);

            if (!TextUtils.isEmpty(token)) {
                params.append("token", token);
            }

            builder = RequestParams.Builder.post(new ComplainApi())
                    .addParams(params.build())
                    .setListener((success, status, rawResponse, response)
                            -> showUnlikeTips(isSpare, success, status, rawResponse, response));
            HttpHelper.request(appContext, builder.build());

        } else if (contentType == 24) {
            NameValueUtils params = NameValueUtils.create()
                    .append("reason", reason)
                    .append("type", type)
                    .append("content_id", contentId)
                    .append("detail", originWord)
                    .append("from", from)
                    .append("cid", cid)
                    .append("pv_id", pvId);
            if (!TextUtils.isEmpty(token)) {
                params.append("token", token);
            }

            builder = RequestParams.Builder.post(new ComplainApi())
                    .addParams(params.build())
                    .setListener((success, status, rawResponse, response)
                            -> showComplainTips(isSpare, success, status, rawResponse, response));
            HttpHelper.request(appContext, builder.build());

        } else if (contentType == 22) {
            // The author ids come from the stored preference list, with "" when none are saved,
            // and not from the arguments.
            String ids = PreferenceUtil.getParam(appContext, "key_dislike_author_id_list", "");
            // An empty reason is sent as "1" here, rather than the "0" used by the v2 branch.
            NameValueUtils params = NameValueUtils.create()
                    .append("reason", TextUtils.isEmpty(reason) ? "1" : reason)
                    .append("from", String.valueOf(11))
                    .append("pv_id", pvId)
                    .append("author_id", ids);
            if (!TextUtils.isEmpty(token)) {
                params.append("token", token);
            }

            builder = RequestParams.Builder.post(new UnlikeAuthorApi())
                    .addParams(params.build())
                    .setListener((success, status, rawResponse, response)
                            -> showDislikeTips(success, status, rawResponse, response));
            HttpHelper.request(appContext, builder.build());
        }
    }


    /**
     * Shows the tips from the response's data node.
     */
    private static void showReasonTips(boolean isOk, int status, String rawResponse, Object data) {
        // Tips are shown only for a successful call with status 0 and a non-empty raw body. They
        // are read from the data object and shown with MsgUtils. A body without a data object
        // throws inside the try, and the catch swallows it, printing only in debug builds.
        try {
            if (isOk && status == 0) {
                if (!TextUtils.isEmpty(rawResponse)) {
                    final JSONObject dataNode = new JSONObject(rawResponse);
                    final JSONObject dataJson = dataNode.optJSONObject("data");
                    String tips = dataJson.optString("tips");
                    if (!TextUtils.isEmpty(tips)) {
                        MsgUtils.showMsg(AppContextHolder.AppContextWrapper.getWrapper(), tips);
                    }
                }
            }
        } catch (Throwable e) {
            if (App.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as showReasonTips, but it toasts through QkToast and stays silent for spare
     * reports.
     */
    private static void showComplainTips(boolean isSpare, boolean isOk, int status, String rawResponse, Object data) {
        try {
            if (isOk && status == 0 && !isSpare) {
                if (!TextUtils.isEmpty(rawResponse)) {
                    final JSONObject dataNode = new JSONObject(rawResponse);
                    final JSONObject dataJson = dataNode.optJSONObject("data");
                    String tips = dataJson.optString("tips");
                    if (!TextUtils.isEmpty(tips)) {
                        QkToast.show(AppContextHolder2.getInstance(), tips);
                    }
                }
            }
        } catch (Throwable e) {
            if (App.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used for type 21 complaints. It behaves like showComplainTips: it reads data.tips and skips
     * spare reports.
     */
    private static void showUnlikeTips(boolean isSpare, boolean isOk, int status, String rawResponse, Object data) {
        try {
            if (isOk && status == 0 && !isSpare) {
                if (!TextUtils.isEmpty(rawResponse)) {
                    final JSONObject dataNode = new JSONObject(rawResponse);
                    final JSONObject dataJson = dataNode.optJSONObject("data");
                    String tips = dataJson.optString("tips");
                    if (!TextUtils.isEmpty(tips)) {
                        QkToast.show(AppContextHolder2.getInstance(), tips);
                    }
                }

            }
        } catch (Throwable e) {
            if (App.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the other handlers, this one reads tips from the top level of the response, not from
     * a data object. It has no spare flag.
     */
    private static void showDislikeTips(boolean isOk, int status, String rawResponse, Object data) {
        try {
            if (isOk && status == 0) {
                if (!TextUtils.isEmpty(rawResponse)) {
                    final JSONObject dataNode = new JSONObject(rawResponse);
                    String tips = dataNode.optString("tips");
                    if (!TextUtils.isEmpty(tips)) {
                        QkToast.show(AppContextHolder2.getInstance(), tips);
                    }
                }
            }
        } catch (Throwable e) {
            if (App.isDebug()) {
                e.printStackTrace();
            }
        }
    }
}
