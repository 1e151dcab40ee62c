/*
 * Declares the Retrofit endpoints for the task center, sign reward, personal info, cold-start
 * config, settings, treasure box and withdraw report. Each method returns an RxJava Observable of
 * an ElderApiResult envelope, typed with the bean named in its signature. Every path begins with a
 * slash, so Retrofit resolves it against the host of the base URL and drops any path the base URL
 * carries.
 */
package com.zenlarex.cydarex.elder.api;

import com.zenlarex.cydarex.elder.api.bean.ElderApiResult;
import com.zenlarex.cydarex.elder.api.bean.GlobalConfig;
import com.zenlarex.cydarex.elder.api.bean.SettingsInfoBean;
import com.zenlarex.cydarex.elder.api.bean.UserCenterInfoBean;
import com.zenlarex.cydarex.taskcenter.bean.SignPopupInfo;
import com.zenlarex.cydarex.taskcenter.bean.TaskCenterBean;
import com.zenlarex.cydarex.taskcenter.bean.TaskCenterGetCoinBean;
import com.zenlarex.cydarex.taskcenter.treasurebox.TaskCenterTreasureBoxCompleteModel;
import com.zenlarex.cydarex.taskcenter.treasurebox.TaskCenterTreasureBoxModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ElderApi {

    @GET("/taskCenter/info")
    Observable<ElderApiResult<TaskCenterBean>> getTaskCenterInfo();

    @GET("/millpoint/sign/reward")
    Observable<ElderApiResult<SignPopupInfo>> getSignReward();

    /**
     * FormUrlEncoded is required for the Field parameter, which sends the task key as a form body
     * field named key.
     */
    @FormUrlEncoded
    @POST("/taskCenter/reward")
    Observable<ElderApiResult<TaskCenterGetCoinBean>> receiveTaskReward(@Field("key") String key);

    @GET("/personal/info")
    Observable<ElderApiResult<UserCenterInfoBean>> getUserCenterInfo();

    @GET("/app/coldStart")
    Observable<ElderApiResult<GlobalConfig>> getColdStartConfig();

    /**
     * Returns the same nested type that the cold-start config carries under new_user_package.
     */
    @GET("/personal/newUserPackage")
    Observable<ElderApiResult<GlobalConfig.NewUserPackage>> getNewUserPackage();

    /**
     * 获取设置页面信息
     */
    @GET("/personal/setting")
    Observable<ElderApiResult<SettingsInfoBean>> getSettingsInfo();

    @GET("/taskCenter/treasureBoxInfo")
    Observable<ElderApiResult<TaskCenterTreasureBoxModel>> getTreasureBoxInfo();

    @GET("/taskCenter/openTreasureBox")
    Observable<ElderApiResult<TaskCenterTreasureBoxCompleteModel>> openTreasureBox();

    /**
     * The task key goes in the query string, and the reply uses the same model as openTreasureBox.
     */
    @GET("/taskCenter/treasureBoxComplete")
    Observable<ElderApiResult<TaskCenterTreasureBoxCompleteModel>> completeTreasureBox(@Query("taskKey") String taskKey);

    /**
     * The envelope has no type argument, so no payload type is bound; the slot id and package name
     * are sent as form fields.
     */
    @FormUrlEncoded
    @POST("/wallet/withdraw/downloadReport")
    Observable<ElderApiResult> downloadWithdrawReport(@Field("adslotid") String adslotid, @Field("pkgname") String pkg);

}
