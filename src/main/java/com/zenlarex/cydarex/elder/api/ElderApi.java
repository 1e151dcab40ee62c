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

import io.reactivex.k;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit service. Each path is resolved against the base URL of the Retrofit instance that
 * creates it, and every response arrives wrapped in ElderApiResult.
 */
public interface ElderApi {

    @GET("/taskCenter/info")
    k<ElderApiResult<TaskCenterBean>> getTaskCenterInfo();

    @GET("/millpoint/sign/reward")
    k<ElderApiResult<SignPopupInfo>> getSignReward();

    @FormUrlEncoded
    @POST("/taskCenter/reward")
    k<ElderApiResult<TaskCenterGetCoinBean>> receiveTaskReward(@Field("key") String key);

    @GET("/personal/info")
    k<ElderApiResult<UserCenterInfoBean>> getUserCenterInfo();

    @GET("/app/coldStart")
    k<ElderApiResult<GlobalConfig>> getColdStartConfig();

    @GET("/personal/newUserPackage")
    k<ElderApiResult<GlobalConfig.NewUserPackage>> getNewUserPackage();

    /**
     * 获取设置页面信息
     */
    @GET("/personal/setting")
    k<ElderApiResult<SettingsInfoBean>> getSettingsInfo();

    @GET("/taskCenter/treasureBoxInfo")
    k<ElderApiResult<TaskCenterTreasureBoxModel>> getTreasureBoxInfo();

    @GET("/taskCenter/openTreasureBox")
    k<ElderApiResult<TaskCenterTreasureBoxCompleteModel>> openTreasureBox();

    /**
     * taskKey goes into the query string; Retrofit leaves out a null query value.
     */
    @GET("/taskCenter/treasureBoxComplete")
    k<ElderApiResult<TaskCenterTreasureBoxCompleteModel>> completeTreasureBox(@Query("taskKey") String taskKey);

    /**
     * Raw ElderApiResult, so the payload is not mapped to any specific bean.
     */
    @FormUrlEncoded
    @POST("/wallet/withdraw/downloadReport")
    k<ElderApiResult> downloadWithdrawReport(@Field("adslotid") String adslotid, @Field("pkgname") String pkg);

}
