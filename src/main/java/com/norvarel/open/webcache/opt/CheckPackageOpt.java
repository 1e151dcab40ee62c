/*
 * Keeps the local resource-package store in step with a remote package list, using two requests.
 * execute fetches the list from the config's check URL; ParsedCallback turns the body into a
 * ResponseWrapper, and the work moves to TaskUtils.executor, where syncLocalPackages inserts,
 * updates, replaces or removes entries in PackageStore and gathers PackageUpdate entries for
 * outdated packages. reportUpdates posts those as JSON to the update URL, and applyPackageChanges
 * acts on each returned PackageItem by status before committing the store. The checking flag is
 * shared by all steps: it is set when a check starts and cleared when a step fails or the last
 * step finishes.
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
import com.norvarel.open.webcache.utils.TaskUtils;
import com.norvarel.platform.log.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CheckPackageOpt extends AbstractWebCacheOpt {
    private static final String TAG = CheckPackageOpt.class.getCanonicalName();

    //单次检查更新正在执行
    private final AtomicBoolean checking;

    /**
     * The flag starts false, so the first execute call is not skipped.
     */
    public CheckPackageOpt(WebCacheConfig webCache) {
        super(webCache);
        this.checking = new AtomicBoolean(false);
    }

    /**
     * Returns at once while checking is set or WebCacheManager reports busy. An empty targetUrl
     * leaves the target null and leads to the full sync; a URL that PackageStore maps to no
     * package ends the check before any request is made.
     */
    @Override
    public void execute(final String targetUrl) {
        //单次检查更新正在执行
        if (checking.get() || WebCacheManager.getInstance().isBusy()) {
            return;
        }
        // Set before any work so overlapping calls return early; each return below has to clear it
        // again, or no later check could start.
        checking.set(true);
        //获取请求的页面的那个资源包的信息
        WebPackage targetPkg = null;
        if (!TextUtils.isEmpty(targetUrl)) {
            targetPkg = PackageStore.getInstance().getPackage(targetUrl);
            if (targetPkg == null) {
                //请求页面不在资源包配置中,直接忽略
                checking.set(false);
                return;
            }
        }
        //上报一下当前资源包的状态
        ReportManager.getInstance().report(targetUrl);
        // Copied into a final local so the anonymous callback can pass it on to syncLocalPackages.
        final WebPackage target = targetPkg;
        // The request goes to webCache.getCheckUrl(); ParsedCallback is typed with
        // ResponseWrapper<WebPackage>, so onResponse gets the parsed list, not raw text.
        OkHttpUtils.d()
                .a(webCache.getCheckUrl())
                .a()
                .b(new ParsedCallback<ResponseWrapper<WebPackage>>(new TypeToken<ResponseWrapper<WebPackage>>() {
                }) {
                    @Override
                    public void onResponse(ResponseWrapper<WebPackage> response, int id) {
                        handleResponse(response, id);
                    }

                    // On failure only the flag is cleared and the error logged; the local store is
                    // left as it was.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //检查更新失败,一次检查结束
                        checking.set(false);
                        Logger.error(TAG, "check package list md5:" + e.toString());
                    }

                    // The sync runs as a task on TaskUtils.executor; any Throwable escaping it
                    // clears checking there, so later checks are not blocked.
                    public void handleResponse(final ResponseWrapper<WebPackage> response, int statusCode) {
                        TaskUtils.executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    syncLocalPackages(response, target);
                                } catch (Throwable th) {
                                    checking.set(false);
                                    Logger.error(TAG, th.toString());
                                }
                            }
                        });
                    }
                });
    }

    /*处理响应信息*/
    private void syncLocalPackages(ResponseWrapper<WebPackage> response, WebPackage target) {
        // Works in two modes. With no target or a valid target, the whole remote list is merged
        // and unmatched local packages are dropped; with an invalid target, only the remote entry
        // carrying the target's id counts. The store is committed in every path except a null
        // response or data and a caught exception.
        try {
            if (response == null || response.getData() == null) {
                checking.set(false);
                return;
            }
            if (target == null || target.isValid()) {
                List<PackageUpdate> modifyList = new ArrayList<>();
                //与远程对比版本号更新本地配置
                for (WebPackage pkg : response.getData()) {
                    if (pkg == null) {
                        continue;
                    }
                    // Only types 0 and 1 are merged. The lookup key is the group followed directly
                    // by the name, so group "web" and name "home" look up "webhome".
                    if ((pkg.getType() == 0
                            || pkg.getType() == 1)) {
                        String key = pkg.getGroup() + pkg.getName();
                        WebPackage localPkg = PackageStore.getInstance().findByName(key);
                        // A package unknown locally is inserted with update time 0 and marked
                        // pending so the sweep below keeps it; it is queued with local version "0"
                        // only when it is valid and online.
                        if (localPkg == null) {
                            pkg.setUpdateTime(0);
                            pkg.setPending(true);

                            //check需要更新的包，把本地版本号上报
                            if (pkg.isValid() && pkg.getStatus().equals("online")) {
                                modifyList.add(new PackageUpdate(pkg.getId(), "0"));
                            }
                            PackageStore.getInstance().insert(pkg);
                        } else {
                            // For a known package, the store is updated from the remote entry, and
                            // the local copy from findByName is marked pending and given the
                            // remote revision.
                            PackageStore.getInstance().update(pkg);
                            localPkg.setPending(true);
                            localPkg.setRevision(pkg.getRevision());
                            // Equal versions with a different status replace the stored entry.
                            // Otherwise an update is queued only when the remote entry is valid,
                            // not offline, newer and the local nextCheckTime has passed; e.g.
                            // local version 3 and remote version 5 add PackageUpdate(id, "3").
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
                // Mark and sweep: entries marked pending in the loop above get the mark cleared
                // ready for the next check, and all other stored entries are removed. A null from
                // getAll skips the sweep.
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
                // Invalid target: scan the remote list for a type 0 or 1 entry whose id equals the
                // target's.
                List<PackageUpdate> modifyList = new ArrayList<>();
                for (WebPackage pkg : response.getData()) {
                    //check需要更新的包，把版本号上报
                    if (pkg == null) {
                        continue;
                    }
                    if ((pkg.getType() == 0 || pkg.getType() == 1) && pkg.getId() == target.getId()) {
                        // A differing revision updates the stored entry before versions are
                        // compared.
                        if (pkg.getRevision() != target.getRevision()) {
                            PackageStore.getInstance().update(pkg);
                        }
                        // Newer, due and online: only this package is queued and sent, and the
                        // store is committed at once.
                        if (target.getVersion() < pkg.getVersion()
                                && target.getNextCheckTime() < System.currentTimeMillis()
                                && pkg.getStatus().equals("online")) {
                            modifyList.add(new PackageUpdate(target.getId(), "" + target.getVersion()));

                            //通知更新
                            reportUpdates(modifyList);
                            checking.set(false);
                            PackageStore.getInstance().commit();
                            return;
                        } else if (target.getVersion() == pkg.getVersion()
                                && !target.getStatus().equals(pkg.getStatus())) {
                            // Equal versions with a changed status replace the stored entry.
                            PackageStore.getInstance().replace(pkg);
                        }
                        // Any match ends the method here, so later remote entries are not looked
                        // at.
                        checking.set(false);
                        PackageStore.getInstance().commit();
                        return;
                    }
                }
                // No remote entry has the target's id, so the target is removed; the commit after
                // the if/else saves that.
                PackageStore.getInstance().remove(target);
                checking.set(false);
            }
            PackageStore.getInstance().commit();
        } catch (Throwable th) {
            // Any Throwable in the sync clears the flag and is logged; nothing is committed on
            // this path.
            checking.set(false);
            Logger.error(TAG, th.toString());
        }
    }

    /**
     * 更新通知
     *
     * @param modifyList 需要更新的资源包
     */
    private void reportUpdates(List<PackageUpdate> modifyList) {
        // A null or empty list means nothing is out of date, so the check ends here.
        if (modifyList == null || modifyList.size() == 0) {
            checking.set(false);
            return;
        }
        // The list is wrapped with the config in a PackageRequest, turned into JSON by JSONUtils
        // and sent to getUpdateUrl() with a UTF-8 JSON content type.
        PackageRequest request = new PackageRequest(webCache, modifyList);
        String json = JSONUtils.toJson(request);
        OkHttpUtils.e()
                .a(webCache.getUpdateUrl())
                .b(json)
                .a(MediaType.parse("application/json; charset=utf-8"))
                .a()
                .b(new ParsedCallback<ResultWrapper<PackageItem>>(new TypeToken<ResultWrapper<PackageItem>>() {
                }) {
                    @Override
                    public void onResponse(ResultWrapper<PackageItem> response, int id) {
                        handleResponse(response, id);
                    }

                    // Failure ends the check and leaves the store unchanged.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //通知更新失败,一次检查结束
                        checking.set(false);
                    }

                    // Results are applied on TaskUtils.executor; a Throwable escaping
                    // applyPackageChanges clears the flag.
                    public void handleResponse(final ResultWrapper<PackageItem> response, int statusCode) {
                        TaskUtils.executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    applyPackageChanges(response);
                                } catch (Throwable th) {
                                    checking.set(false);
                                    Logger.error(TAG, th.toString());
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 处理更新接口的返回,如果有更新的包,开始走更新流程
     *
     * @param response 返回更新的包信息
     */
    private void applyPackageChanges(ResultWrapper<PackageItem> response) {
        // Null or empty data ends the check without a commit. Items with local changes are acted
        // on by status, the rest are saved as returned, and the store is committed once after the
        // loop.
        try {
            if (response == null || response.getData() == null || response.getData().size() == 0) {
                checking.set(false);
                return;
            }
            for (PackageItem pkg : response.getData()) {
                //如果有需要更新的
                if (pkg.isLocalChange()) {
                    // online and update both apply the item through WebCacheManager and report it;
                    // offline replaces the stored entry, remove deletes it, and any other status
                    // does nothing.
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
            checking.set(false);
            PackageStore.getInstance().commit();
        } catch (Throwable th) {
            checking.set(false);
            Logger.error(TAG, th.toString());
        }
    }

    /**
     * Parses the raw response itself: the body is read as a string, logged, and converted by
     * JSONUtils to the type held in the TypeToken. A missing body throws NullPointerException
     * rather than yielding null.
     */
    private static abstract class ParsedCallback<T> extends com.norvarel.framework.http.okhttp.callback.a<T> {
        TypeToken<T> typeToken;

        /**
         * Callers pass an anonymous TypeToken subclass, so the full generic type, such as
         * ResultWrapper<PackageItem>, survives erasure.
         */
        public ParsedCallback(TypeToken<T> typeToken) {
            this.typeToken = typeToken;
        }

        @Override
        public final T parseNetworkResponse(Response response, int id) throws Exception {
            ResponseBody body = response.body();
            if (body == null) {
                throw new NullPointerException("response body null");
            }

            String result = body.string();
            Logger.info(TAG, "back: " + result);
            return JSONUtils.fromJson(result, typeToken.getType());
        }
    }
}
