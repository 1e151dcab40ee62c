/*
 * Demo screen that starts two APK downloads through QDown and lets the user pause, resume and
 * inspect them. Each callAsync call returns a task key that is stored in a field. The pause and
 * resume buttons act only on the first key, while showStatus reads the status of both. Progress
 * callbacks drive one progress bar per download, and the other callbacks only log, with the first
 * download also logging the calling thread's name. The keys stay null until the run button has
 * been pressed.
 */
package com.zenlarex.allspark.takara.download;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarel.framework.core.security.UrlHashUtil;
import com.norvarel.platform.log.Logger;
import com.norvarel.qu.open.mdownload.real.IDownCallback;
import com.norvarel.qu.open.mdownload.real.QDown;
import com.zenlarex.kuailaikan.news.R;

import java.io.File;

public class DownloadDemoActivity extends AppCompatActivity implements View.OnClickListener {

    private File apkFile;
    private File apkFile2;
    private ProgressBar progressBar;
    private ProgressBar progressBar2;

    private String downloadKey;
    private String downloadKey2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        // Targets sit in the app's private files directory under fixed names, so each run writes
        // to the same two paths.
        apkFile = new File(getFilesDir(),"abcd.apk");
        apkFile2 =new File(getFilesDir(),"abcd2.apk");
        progressBar = findViewById(R.id.download_progress_bar);
        progressBar2 = findViewById(R.id.download_progress_bar_2);
        findViewById(R.id.download_btn_run).setOnClickListener(this);
        // Pause and resume address downloadKey alone; the second download has no pause or resume
        // control on this screen.
        findViewById(R.id.btn_pause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(downloadKey==null){
                    Toast.makeText(DownloadDemoActivity.this,"no download key",Toast.LENGTH_SHORT).show();
                }
                QDown.pauseTask(downloadKey);
            }
        });
        findViewById(R.id.btn_resume).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(downloadKey==null){
                    Toast.makeText(DownloadDemoActivity.this,"no download key",Toast.LENGTH_SHORT).show();
                }
                QDown.resumeTask(downloadKey);
            }
        });
        findViewById(R.id.btn_status).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStatus();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.download_btn_run:
                startDownloads();
                break;
        }
    }

    private void startDownloads(){
        // The key returned by callAsync is the handle that QDown's pauseTask, resumeTask and
        // getTaskStatus take, so it has to be kept for those later calls.
        downloadKey = QDown.with("http://apk.appserver.example/cydarex_cloud_plugin_uqulive_0.1.13_001_258.apk",apkFile.getAbsolutePath()).callAsync(new IDownCallback() {
            @Override
            public void onStart(String key) {
                Logger.info("qdown","onStart: "+ Thread.currentThread().getName());
            }

            @Override
            public void onProgress(long now, long total) {
                // Multiplying by 1.0 forces floating-point division: with longs alone, 512/2048
                // would give 0, while here it gives 0.25, which is scaled to 25 for the bar.
                double percent = 1.0*now/total;
                Logger.info("qdown","onProgress: "+ percent+ Thread.currentThread().getName());
                progressBar.setProgress((int)(percent*100));
            }

            @Override
            public void onFailed(Throwable throwable) {
                Logger.info("qdown","onFailed: "+ Thread.currentThread().getName());
                throwable.printStackTrace();
            }

            @Override
            public void onSuccess(String filepath) {
                // Logs the saved path next to its UrlHashUtil hash and the name of the thread the
                // callback ran on.
                Logger.info("qdown","onSuccess: "+ filepath+ "\n"+ UrlHashUtil.hash(filepath)+ Thread.currentThread().getName());
            }
        });
        // Started straight after the first call returns, without waiting for the first download to
        // finish; it reports to its own bar.
        downloadKey2 = QDown.with("http://apk.appserver.example/cydarex_cloud_plugin_uqulive_0.2.0_001_21.apk",apkFile2.getAbsolutePath()).callAsync(new IDownCallback() {
            @Override
            public void onStart(String key) {
                Logger.info("qdown","onStart: ");
            }

            @Override
            public void onProgress(long now, long total) {
                double percent = 1.0*now/total;
                Logger.info("qdown","onProgress: "+ percent);
                progressBar2.setProgress((int)(percent*100));
            }

            @Override
            public void onFailed(Throwable throwable) {
                Logger.info("qdown","onFailed: ");
                throwable.printStackTrace();
            }

            @Override
            public void onSuccess(String filepath) {
                Logger.info("qdown","onSuccess: "+ filepath+ "\n"+ UrlHashUtil.hash(filepath));
            }
        });
    }

    /**
     * Joins the two task statuses with a dashed separator line and writes them into the tv_content
     * view, whose id comes from another package's R class.
     */
    public void showStatus(){
        if(downloadKey==null){
            Toast.makeText(this,"no download key1",Toast.LENGTH_SHORT).show();
        }
        String downloadStatus = QDown.getTaskStatus(downloadKey).toString()+"\n--------------\n";
        if(downloadKey2==null){
            Toast.makeText(this,"no download key2",Toast.LENGTH_SHORT).show();
        }
        ((TextView)findViewById(com.norvarel.feed.news.R.id.tv_content)).setText(downloadStatus+QDown.getTaskStatus(downloadKey2).toString());
    }
}
