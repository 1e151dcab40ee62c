/*
 * Shows a web-page error screen with a retry button and report and customer-service rows, and
 * forwards their clicks to a caller-supplied ErrorActionListener. Every click goes through one
 * shared OnClickListener into onViewClick, which passes the three known view ids to dispatchClick,
 * which calls the matching callback. While no listener is set, clicks do nothing.
 */
package com.zenlarex.cydarex.content.web.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlarex.kuailaikan.news.R;

/**
 * web 错误视图
 */
public class ContentWebErrorView extends RelativeLayout {
    
    LinearLayout kefuView;
    LinearLayout reportView;
    ImageView errorButton;
    TextView tipText;
    View centerView;
    
    /**
     * Set through setListener and may stay null; dispatchClick checks for that before calling it.
     */
    private ErrorActionListener listener;
    
    public interface ErrorActionListener {
        void onRetry();
        
        void onCustomerService();
        
        void onReport();
    }
    
    public void setListener(ErrorActionListener listener) {
        this.listener = listener;
    }
    
    public ContentWebErrorView(Context context) {
        this(context, null);
    }
    
    public ContentWebErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * The other two constructors delegate here, so the layout is inflated once whichever
     * constructor creates the view.
     */
    public ContentWebErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    
    /**
     * Field initializers run right after super() and before the rest of the constructor, so this
     * is already set when initView attaches it.
     */
    OnClickListener clickListener = this::onViewClick;
    
    private void initView(Context context) {
        // Passing this as the root attaches the inflated children directly to this view, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_webview_error, this);
        centerView = findViewById(R.id.vcw_view_center);
        errorButton = findViewById(R.id.vcw_btn_error);
        tipText = findViewById(R.id.vcw_text_tip);
        reportView = findViewById(R.id.vcw_view_report);
        kefuView = findViewById(R.id.vcw_view_kf);
        errorButton.setOnClickListener(clickListener);
        reportView.setOnClickListener(clickListener);
        kefuView.setOnClickListener(clickListener);
    }
    
    /**
     * Only the three wired ids reach dispatchClick; any other id is ignored.
     */
    private void onViewClick(View view) {
        final int viewId = view.getId();
        switch (viewId) {
            case R.id.vcw_btn_error:
            case R.id.vcw_view_report:
            case R.id.vcw_view_kf:
                dispatchClick(view);
                break;
        }
    }
    
    /**
     * Maps the clicked view's id to one callback: the error button calls onRetry, the report row
     * calls onReport and the customer-service row calls onCustomerService.
     */
    public void dispatchClick(View view) {
        if (listener == null) {
            return;
        }
        if (view.getId() == R.id.vcw_btn_error) {
            listener.onRetry();
        } else if (view.getId() == R.id.vcw_view_report) {
            listener.onReport();
        } else if (view.getId() == R.id.vcw_view_kf) {
            listener.onCustomerService();
        }
    }
    
}
