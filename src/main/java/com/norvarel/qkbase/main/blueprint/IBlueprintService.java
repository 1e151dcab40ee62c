package com.norvarel.qkbase.main.blueprint;

import android.app.Activity;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.example.baselib.annotation.SdkClass;
import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;
import com.norvarel.qkbase.main.blueprint.model.BluePrintModel;
import com.norvarel.qkbase.main.blueprint.model.TopMenu;
import com.norvarel.qkbase.main.blueprint.model.TopMenuModel;

import java.util.List;

@QKServiceInterfaceDeclare
@Keep
@SdkClass
public interface IBlueprintService {

    /**
     * 异步获取蓝图数据
     *
     * @param callback 回调
     */
    void getBlueprintDataAsync(BlueprintCallback callback);

    /**
     * 同步获取 蓝图数据
     *
     * @return 蓝图数据
     */
    BluePrintModel getBlueprintDataSync();

    /**
     * 首页顶部导航菜单数据
     * @param position 对应顶部菜单的索引
     */
    TopMenuModel getTopMenuModelSync(int position);

    /**
     * 主动刷新蓝图数据, 拉取蓝图显示使用
     * @param checkVersion true 判断本地版本和远程版本是否一致；false 忽略本地版本
     */
    void refreshBluePrintDataFromNet(boolean checkVersion);

    /**
     * 刷新顶部菜单数据
     * @param position
     * @param callback
     */
    void refreshCustomTopMenu(int position, BlueprintCallback callback);

    /**
     * 拉取Lab蓝图数据,
     *
     * @param labCallback
     */
    void refreshBluePrintDataFromLab(LabDataCallback labCallback);

    /**
     * 将Lab蓝图数据设置给蓝图SDK
     *
     * @param position 对应Lab库里面的Index
     * @param reList 蓝图模块数据
     */
    void setCustomTopMenu(int position, List<TopMenu> reList);

    /**
     * 绑定 需要监听蓝图数据的页面
     */
    void bindBlueprintDataLifecycle(Activity activity);

    boolean isFirstRequestFrame();
    
    void preload();
    
    BluePrintModel getLifecycleData();
    
    @Nullable
    String getLifecycleExtra();
    /**
     * These getters carry no nullability annotation, so this interface gives no guarantee about
     * null.
     */
    String getLifecycleConfigId();
    String getLifecycleCategoryId();
    String getLifecycleProductId();
    String getLifecycleBusiness();
    String getLifecycleExtensionId();
}
