/*
 * Dialog that shows a WebView loading a URL, sized as a percentage of the screen. The percentages
 * come from a params string of the form "[w,h]". The constructor parses params with
 * HtmlParamsParser. Only valid params lead to the web view being built, the window being sized and
 * isInitialized returning true. On invalid params it returns early with no content view.
 * createDialog builds a fresh dialog from the same url and params. fight marks the given dialog
 * with status 2 and always returns 3.
 */
package com.norvarel.cydarex.content.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.norvarel.feed.news.R;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.platform.log.Logger;
import com.norvarel.cydarex.dialog.BaseDialog;
import com.norvarel.cydarex.pop.DialogConstraintImp;
import com.norvarel.cydarex.pop.QKPageConfig;

public class HtmlDialog extends BaseDialog {

    private String url, params;
    private Context context;
    private WebView webView;
    private boolean initialized;
    /**
     * Pixel sizes derived from the screen size and the parsed ratios. They stay 0 when params are
     * invalid.
     */
    private int width, height;

    public HtmlDialog(@NonNull Context context, @NonNull String url, @NonNull String params) {
        this(context, R.style.AlphaDialog, url, params);
    }

    public HtmlDialog(@NonNull Context context, int themeResId, @NonNull String url, @NonNull String params) {
        super(context, themeResId);
        this.context = context;
        this.url = url;
        this.params = params;
        final HtmlParamsParser paramsParser = new HtmlParamsParser(params);
        // An early return leaves no content view and no window sizing, and initialized stays
        // false.
        if (!paramsParser.isValid()) {
            return;
        }
        // For "[80,50]" on a 1080x1920 screen, 0.8 × 1080 gives a width of 864 and 0.5 × 1920
        // gives a height of 960, with the casts truncating any fraction.
        width = (int) (ScreenUtil.getScreenWidth(context) * paramsParser.getWidthRatio());
        height = (int) (ScreenUtil.getScreenHeight(context) * paramsParser.getHeightRatio());
        // Must follow the size calculation, because initWebView reads width and height for the
        // layout params.
        initWebView();
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = width;
        lp.height = height;
        getWindow().setAttributes(lp);
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Creates the WebView from the stored context, starts loading the URL at once and makes the
     * view the whole dialog content.
     */
    private void initWebView() {
        webView = new WebView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        webView.setLayoutParams(layoutParams);
        webView.loadUrl(url);
        this.setContentView(webView);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Parses "[w,h]", where w and h are integer percentages of the screen width and height. valid
     * becomes true only when both parse.
     */
    private class HtmlParamsParser {
        private float widthRatio;
        private float heightRatio;
        private boolean valid;

        public HtmlParamsParser(String params) {
            Logger.debug("HtmlParamsParser--params=" + params);
            // trim throws a NullPointerException on null params, before any of the checks below.
            String p = params.trim();
            if (TextUtils.isEmpty(p)) {
                valid = false;
                Logger.error("HtmlDialog参数为空异常");
                return;
            }
            // Requires at least one character between the brackets, so "[]" and "[" are rejected.
            if (p.length() <= 2 || !p.startsWith("[") || !p.endsWith("]")) {
                valid = false;
                Logger.error("HtmlDialog参数格式异常");
                return;
            }
            p = p.substring(1, p.length() - 1);
            // Elements after the second are ignored, so "[80,50,10]" parses as 80 and 50.
            final String[] split = p.split(",");
            if (split.length < 2) {
                valid = false;
                Logger.error("HtmlDialog参数格式异常");
                return;
            }
            final String widthRatioStr = split[0];
            final String heightRatioStr = split[1];
            try {
                // Values are not range-checked, so "[150,0]" gives ratios 1.5 and 0. Whitespace is
                // not stripped, so "[80, 50]" throws on " 50" and is caught below.
                widthRatio = 0.01f * Integer.valueOf(widthRatioStr);
                heightRatio = 0.01f * Integer.valueOf(heightRatioStr);
                valid = true;
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("HtmlDialog参数格式异常");
            }

        }

        private float getWidthRatio() {
            return widthRatio;
        }

        private float getHeightRatio() {
            return heightRatio;
        }

        private boolean isValid() {
            return valid;
        }
    }

    @Override
    public DialogConstraintImp createDialog(Context context) {
        // Builds a fresh dialog from the same url and params, then marks it with status 2 through
        // fight.
        final HtmlDialog htmlDialog = new HtmlDialog(context, url, params);
        fight(htmlDialog);
        return htmlDialog;
    }

    /**
     * Ignores which dialog it is given: it always sets that dialog's status to 2 and returns 3.
     */
    @Override
    public int fight(DialogConstraintImp priority) {
        priority.setStatus(2);
        return 3;
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public boolean canShowOn(QKPageConfig.Page pageConfig) {
        return true;
    }

    /**
     * Separate from getType, which returns 4.
     */
    public int getDialogType() {
        return 5;
    }

}
