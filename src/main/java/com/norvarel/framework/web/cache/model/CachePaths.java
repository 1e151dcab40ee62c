/*
 * Builds the absolute paths of the offline web cache from one lazily created shared instance. Each
 * path getter starts from the app cache directory and adds a fixed relative name. That covers the
 * h5 tree and its map.json files, the download folder holding patch.zip, and the h5_zip staging
 * folder. The context behind them comes from App on first need.
 */
package com.norvarel.framework.web.cache.model;

import android.content.Context;
import android.os.Environment;

import com.norvarel.framework.core.common.App;

import java.util.HashSet;
import java.util.Set;

/**
 * unified cache paths to singleton model
 */
public class CachePaths {

    private static CachePaths sInstance;
    /**
     * Public and mutable; the static block below seeds it with .css and .js, and entries keep
     * their leading dot.
     */
    public static Set<String> allowedExtensions = new HashSet<>();
    static {
        allowedExtensions.add(".css");
        allowedExtensions.add(".js");
    }

    private CachePaths() {
    }

    /** get root dir path */
    public final static String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/qk";

    /** template file name */
    public static String templateZipName = "template-zip.html";

    /** cache dir name */
    public static String articleDirName = "qk_article";

    private Context context;

    private String downloadDir = "/h5_download";
    private String patchZipName = "patch.zip";
    private String zipDir = "/h5_zip";
    private String h5Dir = "/h5";
    private String mapJsonName = "map.json";
    private String dynamicsDir = "/dynamics";
    private String mapJsonPath = "/map.json";

    public static synchronized CachePaths getInstance()
    {
        // The synchronized method lock makes concurrent first calls share one instance.
        if (sInstance == null)
        {
            sInstance = new CachePaths();
        }
        return sInstance;
    }

    public String getH5Dir()
    {
        // For a cache directory C this gives C/h5, so map.json sits at C/h5/map.json and the
        // dynamics map at C/h5/dynamics/map.json.
        return getContext().getCacheDir() + h5Dir;
    }

    public String getMapJsonPath()
    {
        return getH5Dir() + "/" + mapJsonName;
    }
    public String getDynamicsDir()
    {
        return getH5Dir() + dynamicsDir;
    }

    public String getDynamicsMapPath()
    {
        return getDynamicsDir() + mapJsonPath;
    }

    public String getDownloadDir()
    {
        // Sits beside the h5 dir, not inside it, as C/h5_download; its patch.zip is what
        // unzipPackage reads.
        return getContext().getCacheDir() + downloadDir;
    }

    public String getPatchZipPath()
    {
        return getDownloadDir() + "/" + patchZipName;
    }

    public String getZipDir()
    {
        return getContext().getCacheDir() + zipDir;
    }

    public Context getContext()
    {
        // Filled from App.get() on first use and reused afterwards; every path getter goes through
        // here.
        if (context == null)
        {
            context = App.get();
        }
        return context;
    }
}
