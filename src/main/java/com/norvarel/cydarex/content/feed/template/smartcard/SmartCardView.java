/*
 * WebView that renders a cached HTML card template and feeds it data. loadCard loads the
 * template's index.html from SmartCardCache only when the template id changes and the template is
 * cached. The page listener then pushes the stored data through _setH5CardData once the page
 * finishes loading. With the same template, new data is pushed directly. Every push also sends an
 * exposure report. Touch dispatch keeps a horizontal drag from being taken by the parent.
 */
package com.norvarel.cydarex.content.feed.template.smartcard;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.web.base.BaseWebViewManager;
import com.norvarel.framework.web.base.PageEventAdapter;
import com.norvarel.qkbase.web.IBridgeFactoryService;
import com.norvarel.qkbase.web.view.wrap.WrapScrollWebView;
import com.norvarel.cydarex.patch.utils.ReflectionUtils;
import com.norvarel.cydarex.report.ReportEvent;
import com.norvarel.cydarex.report.impl.ReportFacade;
import com.norvarel.cydarex.web.H5BridgeProvider;
import com.norvarel.cydarex.web.IH5LocaleBridge;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SmartCardView extends WrapScrollWebView {
    private String cardData;
    private String templateId;
    private String businessId;
    private IH5LocaleBridge h5Bridge;
    /**
     * Static, so it is shared by every card view in the process.
     */
    private static boolean touchActive = false;
    private float downX;
    private float downY;
    private boolean hasTouchDown;
    private BaseWebViewManager webManager;

    public SmartCardView(Context context) {
        super(context);
        initWebView();
    }

    public SmartCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    private void initWebView() {
        // The rewriter takes getWebManager's lazily created SmartCardWebManager, so the manager
        // exists from this point on.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // 设置Url 解析
        setUrlRewriter(new SmartCardUrlRewriter(getWebManager(), this));
        // 设置监听
        setPageEventListener(pageEventListener);
        // 注册 H5 桥接
        configureSettings();
        // Raises the drawing cache limit for this context's ViewConfiguration.
        disableDrawingCacheLimit();
    }

    /**
     * 放开绘制缓存大小限制
     */
    private void disableDrawingCacheLimit() {
        // Any exception from the reflective lookup or write is swallowed, leaving the platform's
        // default limit in place.
        try {
            ViewConfiguration configuration = ViewConfiguration.get(this.getContext());
            if (configuration != null) {
                Field field = ReflectionUtils.findField(configuration, "mMaximumDrawingCacheSize");
                field.setInt(configuration, Integer.MAX_VALUE);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    public void configureSettings() {
        // Each call builds a new local bridge for this view and hands it to the H5BridgeProvider
        // service.
        h5Bridge = ServiceLocator.getService(IBridgeFactoryService.class)
                .createH5LocalBridge(this);

        ServiceLocator.getService(H5BridgeProvider.class).setLocaleBridge(h5Bridge);
    }

    public void loadCard(String templateId, String businessId, String cardData) {
        // businessId is updated on every call, even when nothing is loaded or pushed.
        this.businessId = businessId;
        if (isTemplateChanged(templateId)) {
            // An uncached template loads nothing and leaves templateId unchanged, so the next call
            // with the same id tries again.
            if (SmartCardCache.getInstance().isCached(templateId)) {
                this.templateId = templateId;
                // Stored before loading so onPageFinished pushes this data.
                this.cardData = cardData;
                loadUrl("file://" + SmartCardCache.getInstance().getIndexPath(templateId));
            }
        } else if (!TextUtils.equals(this.cardData, cardData)) {
            // 不一样的时候才去发送
            this.cardData = cardData;
            pushCardData();
        }
    }

    /**
     * Field initializers run before the constructor body, so this is already set when initWebView
     * registers it.
     */
    PageEventAdapter pageEventListener = new PageEventAdapter() {

        @Override
        public void onPageFinished() {
            pushCardData();
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
        }
    };

    /**
     * push data
     */
    public void pushCardData() {
        try {
            // toScriptLiteral runs inside the try, so malformed JSON skips both the push and the
            // exposure report.
            String jsScript = "javascript:_setH5CardData(" + toScriptLiteral(cardData) + ")";
            // evaluateJavascript exists from KitKat; older versions run the script through a
            // javascript: URL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                evaluateJavascript(jsScript, null);
            } else {
                loadUrl(jsScript);
            }
            reportExposure();
        } catch (Exception e) {

        }
    }

    /**
     * Examples: null gives null; blank text gives an empty string, producing _setH5CardData();
     * {"a":1} yields the JSON text of that object; "hi" in JSON quotes is re-quoted as a string
     * literal; 12 gives 12.
     */
    private static String toScriptLiteral(String data) throws JSONException {
        if (data == null) {
            return "null";
        }
        if (TextUtils.isEmpty(data.trim())) {
            return "";
        }
        Object value = new JSONTokener(data).nextValue();
        if (value instanceof String) {
            return JSONObject.quote((String) value);
        }
        return String.valueOf(value);
    }

    private void reportExposure() {
        JSONObject info = new JSONObject();
        // On a JSONException the event is still sent, with whatever fields were set.
        try {
            info.put("template_id", templateId);
            info.put("business_id", businessId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent through the immediate reporter on every data push.
        ReportEvent event = new ReportEvent.Builder(170000, 6, 601)
                .setStatusText(info.toString())
                .build();
        ReportFacade.getImmediateReporter().report(170000, event.toMap());
    }

    private boolean isTemplateChanged(String templateId) {
        return !TextUtils.equals(templateId, this.templateId);
    }

    @Override
    public BaseWebViewManager getWebManager() {
        // Created once per view and reused on later calls.
        if (webManager == null) {
            webManager = new SmartCardWebManager();
        }
        return webManager;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // DOWN lets the parent intercept again. The first MOVE after DOWN decides direction: a
        // horizontal move asks the parent not to intercept. For example, DOWN at (0,0) then MOVE
        // to (10,3) keeps the parent out until UP. Later MOVEs change nothing because hasTouchDown
        // is cleared.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                hasTouchDown = true;
                touchActive = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Equal deltas, for example 5 and 5, count as horizontal.
                boolean isHorizontal = Math.abs(x - downX) >= Math.abs(y - downY);
                if (getParent() != null && isHorizontal && hasTouchDown) {
                    getParent().requestDisallowInterceptTouchEvent(isHorizontal);
                }
                touchActive = false;
                hasTouchDown = false;
                // Each move measures from the previous point, not from the DOWN point.
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                hasTouchDown = true;
                touchActive = false;
                break;
        }

        return super.dispatchTouchEvent(event);
    }
}
