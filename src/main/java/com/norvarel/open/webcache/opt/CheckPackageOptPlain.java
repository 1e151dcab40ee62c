/*
 * Syncs the local resource-package store with a remote package list. execute requests the list
 * from the config's check URL; onResponse takes the body as text, parses it into a ResponseWrapper
 * and calls syncLocalPackages inside the callback, which merges the list into PackageStore and
 * collects PackageUpdate entries for outdated packages. reportUpdates sends those as JSON to the
 * update URL, and applyPackageChanges handles the returned PackageItem list by status and commits.
 * The volatile checking flag is set when a check starts and cleared when a step fails or the last
 * step finishes; execute does nothing while it is set.
 */
package com.norvarel.open.webcache.opt;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.http.okhttp.OkHttpUtils;
import com.norvarel.open.webcache.WebCacheConfig;
import com.norvarel.open.webcache.core.PackageStore;
import com.norvarel.open.webcache.core.WebCacheManager;
import com.norvarel.open.webcache.model.PackageItem;
import com.norvarel.open.webcache.model.PackageRequest;
import com.norvarel.open.webcache.model.PackageUpdate;
import com.norvarel.open.webcache.model.ResponseWrapper;
import com.norvarel.open.webcache.model.ResultWrapper;
import com.norvarel.open.webcache.model.WebPackage;
import com.norvarel.open.webcache.report.ReportManager;
import com.norvarel.platform.log.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

public class CheckPackageOptPlain extends AbstractWebCacheOpt {
    private static final String TAG = CheckPackageOptPlain.class.getCanonicalName();

    //单次检查更新正在执行
    private volatile boolean checking;

    public CheckPackageOptPlain(WebCacheConfig webCache) {
        super(webCache);
    }

    /**
     * Skips the call while a check is in flight or WebCacheManager is busy. An empty targetUrl
     * means a full sync; a URL with no matching package ends the check before any request.
     */
    @Override
    public void execute(final String targetUrl) {
        //单次检查更新正在执行
        if (checking || WebCacheManager.getInstance().isBusy()) {
            return;
        }
        // Set before the request; every return below must reset it, or later calls would keep
        // returning early.
        checking = true;
        //获取请求的页面的那个资源包的信息
        WebPackage targetPkg = null;
        if (!TextUtils.isEmpty(targetUrl)) {
            targetPkg = PackageStore.getInstance().getPackage(targetUrl);
            if (targetPkg == null) {
                //请求页面不在资源包配置中,直接忽略
                checking = false;
                return;
            }
        }
        //上报一下当前资源包的状态
        ReportManager.getInstance().report(targetUrl);
        // Made final so the anonymous callback can hand it to syncLocalPackages.
        final WebPackage target = targetPkg;
        OkHttpUtils.d()
                .a(webCache.getCheckUrl())
                .a()
                .b(new com.norvarel.framework.http.okhttp.callback.c() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //检查更新失败,一次检查结束
                        checking = false;
                        Logger.error(TAG, "check package list md5:" + e.toString());
                    }

                    // The body is logged, parsed with an anonymous TypeToken so the generic type
                    // survives, and synced right here; a parse or sync Throwable clears the flag.
                    @Override
                    public void onResponse(String response, int id) {
                        Logger.info(TAG, "back: " + response);
                        try {
                            ResponseWrapper<WebPackage> mds = JSONUtils.fromJson(response, new TypeToken<ResponseWrapper<WebPackage>>() {
                            }.getType());
                            syncLocalPackages(mds, target);
                        } catch (Throwable th) {
                            checking = false;
                            Logger.error(TAG, th.toString());
                        }
                    }
                });
    }


    /**
     * A null wrapper or data ends the check without a commit. No target or a valid target runs the
     * full merge and sweep; an invalid target looks only at the remote entry with the same id.
     */
    private void syncLocalPackages(ResponseWrapper<WebPackage> mds, WebPackage targetPkg) {
        try {
            if (mds == null || mds.getData() == null) {
                checking = false;
                return;
            }
            if (targetPkg == null || targetPkg.isValid()) {
                List<PackageUpdate> modifyList = new ArrayList<>();
                //与远程对比版本号更新本地配置
                for (WebPackage pkg : mds.getData()) {
                    if (pkg == null) {
                        continue;
                    }
                    // Only types 0 and 1 are merged, keyed by group plus name joined with no
                    // separator, e.g. "web" and "home" give "webhome".
                    if ((pkg.getType() == 0
                            || pkg.getType() == 1)) {
                        String key = pkg.getGroup() + pkg.getName();
                        WebPackage localPkg = PackageStore.getInstance().findByName(key);
                        // New packages get update time 0 and the pending mark that keeps them in
                        // the sweep; valid online ones are queued with version "0".
                        if (localPkg == null) {
                            pkg.setUpdateTime(0);
                            pkg.setPending(true);

                            //check需要更新的包，把本地版本号上报
                            if (pkg.isValid() && pkg.getStatus().equals("online")) {
                                modifyList.add(new PackageUpdate(pkg.getId(), "0"));
                            }
                            PackageStore.getInstance().insert(pkg);
                        } else {
                            // Existing packages are updated from the remote entry, and the local
                            // copy is marked pending and takes the remote revision.
                            PackageStore.getInstance().update(pkg);
                            localPkg.setPending(true);
                            localPkg.setRevision(pkg.getRevision());
                            // Equal versions with a new status replace the stored entry; otherwise
                            // an update is queued only if the remote entry is valid, not offline,
                            // newer and past nextCheckTime, e.g. local 2 against remote 4 sends
                            // "2".
                            if (localPkg.getVersion() == pkg.getVersion()
                                    && !localPkg.getStatus().equals(pkg.getStatus())) {
                                PackageStore.getInstance().replace(pkg);
                            } else if (pkg.isValid()
                                    && !pkg.getStatus().equals("offline")
                                    && localPkg.getVersion() < pkg.getVersion()
                                    && localPkg.getNextCheckTime() < System.currentTimeMillis()) {
                                //check需要更新的包，把本地版本号上报
                                modifyList.add(new PackageUpdate(pkg.getId(), "" + localPkg.getVersion()));
                            }
                        }
                    }
                }

                //删除没有匹配到的包
                Collection<WebPackage> all = PackageStore.getInstance().getAll();
                // Entries marked pending keep their place and lose the mark; all others are
                // removed from the store.
                if (all != null) {
                    for (WebPackage pkg : all) {
                        if (pkg == null) {
                            continue;
                        }
                        if (pkg.isPending()) {
                            pkg.setPending(false);
                        } else {
                            PackageStore.getInstance().remove(pkg);
                        }
                    }
                }
                //通知更新
                reportUpdates(modifyList);
            } else {
                // Invalid target: only a type 0 or 1 remote entry with the target's id is used.
                List<PackageUpdate> modifyList = new ArrayList<>();
                for (WebPackage pkg : mds.getData()) {
                    //check需要更新的包，把版本号上报
                    if (pkg == null) {
                        continue;
                    }
                    if ((pkg.getType() == 0 || pkg.getType() == 1) && pkg.getId() == targetPkg.getId()) {
                        // A revision change updates the stored entry first.
                        if (pkg.getRevision() != targetPkg.getRevision()) {
                            PackageStore.getInstance().update(pkg);
                        }
                        // Newer, due and online: this one package is sent for update and the store
                        // is committed.
                        if (targetPkg.getVersion() < pkg.getVersion()
                                && targetPkg.getNextCheckTime() < System.currentTimeMillis()
                                && pkg.getStatus().equals("online")) {
                            modifyList.add(new PackageUpdate(targetPkg.getId(), "" + targetPkg.getVersion()));

                            //通知更新
                            reportUpdates(modifyList);
                            checking = false;
                            PackageStore.getInstance().commit();
                            return;
                        } else if (targetPkg.getVersion() == pkg.getVersion()
                                && !targetPkg.getStatus().equals(pkg.getStatus())) {
                            PackageStore.getInstance().replace(pkg);
                        }
                        // Every matching case returns here after a commit, ignoring the rest of
                        // the list.
                        checking = false;
                        PackageStore.getInstance().commit();
                        return;
                    }
                }
                // The remote list has no entry for the target, so it is removed; the commit below
                // saves this.
                PackageStore.getInstance().remove(targetPkg);
                checking = false;
            }
            PackageStore.getInstance().commit();
        } catch (Throwable th) {
            // Failures clear the flag and are logged; the store is not committed.
            checking = false;
            Logger.error(TAG, th.toString());
        }
    }

    /**
     * 更新通知
     *
     * @param modifyList 需要更新的资源包
     */
    private void reportUpdates(List<PackageUpdate> modifyList) {
        // An empty list ends the check; otherwise a PackageRequest built from the config and list
        // is posted as UTF-8 JSON to getUpdateUrl().
        if (modifyList == null || modifyList.size() == 0) {
            checking = false;
            return;
        }
        PackageRequest request = new PackageRequest(webCache, modifyList);
        String json = JSONUtils.toJson(request);
        OkHttpUtils
                .e()
                .a(webCache.getUpdateUrl())
                .b(json)
                .a(MediaType.parse("application/json; charset=utf-8"))
                .a()
                .b(new com.norvarel.framework.http.okhttp.callback.c() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //通知更新失败,一次检查结束
                        checking = false;
                    }

                    // The text is parsed into ResultWrapper<PackageItem> and applied in the
                    // callback; a Throwable clears the flag.
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            ResultWrapper<PackageItem> result = JSONUtils.fromJson(response, new TypeToken<ResultWrapper<PackageItem>>() {
                            }.getType());
                            applyPackageChanges(result);
                        } catch (Throwable th) {
                            checking = false;
                            Logger.error(TAG, th.toString());
                        }
                    }
                });
    }

    /**
     * 处理更新接口的返回,如果有更新的包,开始走更新流程
     *
     * @param result 返回更新的包信息
     */
    private void applyPackageChanges(ResultWrapper<PackageItem> result) {
        // No data ends the check without a commit. Changed items are handled by status, unchanged
        // ones saved, then the flag is cleared and the store committed once.
        try {
            if (result == null || result.getData() == null || result.getData().size() == 0) {
                checking = false;
                return;
            }
            for (PackageItem pkg : result.getData()) {
                //如果有需要更新的
                if (pkg.isLocalChange()) {
                    // online and update both apply and report the item; offline replaces and
                    // remove deletes the stored entry; other statuses are ignored.
                    switch (pkg.getStatus()) {
                        case "online":
                            WebCacheManager.getInstance().apply(pkg);
                            ReportManager.getInstance().report(pkg);
                            break;
                        case "offline":
                            PackageStore.getInstance().replace(pkg);
                            break;
                        case "remove":
                            PackageStore.getInstance().remove(pkg);
                            break;

                        case "update":
                            WebCacheManager.getInstance().apply(pkg);
                            ReportManager.getInstance().report(pkg);
                        default:
                    }
                } else {
                    PackageStore.getInstance().save(pkg);
                }
            }
            checking = false;
            PackageStore.getInstance().commit();
        } catch (Throwable th) {
            checking = false;
            Logger.error(TAG, th.toString());
        }
    }
}
