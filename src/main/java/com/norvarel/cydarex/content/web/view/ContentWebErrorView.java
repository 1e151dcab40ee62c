/*
 * Inflates the web error layout into itself and forwards taps on its retry, report and
 * contact-service views to one ErrorActionListener. All three views share one click listener:
 * handleClick filters by view id, and dispatchClick maps each id to its callback. Taps do nothing
 * while no listener is set. The listener can be set or replaced at any time because it is read
 * only when a tap happens.
 */
package com.norvarel.cydarex.content.web.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.feed.news.R;

public class ContentWebErrorView extends RelativeLayout {

    View centerView;
    TextView tipText;
    ImageView retryButton;
    LinearLayout reportView;
    LinearLayout customerServiceView;
    private ErrorActionListener listener;

    public ContentWebErrorView(Context context) {
        this(context, null);
    }

    public ContentWebErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor path ends here, so the layout is inflated exactly once per instance,
     * however the view is created.
     */
    public ContentWebErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this as root adds the layout's views as children, so the lookups below
        // search them. The layout must hold the three clickable ids, because a missing one leaves
        // a null that setOnClickListener is called on.
        LayoutInflater.from(context).inflate(R.layout.view_webview_error, this);
        centerView = findViewById(R.id.vcw_view_center);
        retryButton = findViewById(R.id.vcw_btn_error);
        tipText = findViewById(R.id.vcw_text_tip);
        reportView = findViewById(R.id.vcw_view_report);
        customerServiceView = findViewById(R.id.vcw_view_kf);
        retryButton.setOnClickListener(clickListener);
        reportView.setOnClickListener(clickListener);
        customerServiceView.setOnClickListener(clickListener);
    }

    /**
     * Although declared after initViews, this is a field initializer, which runs before the
     * constructor body, so it is already set when initViews attaches it.
     */
    View.OnClickListener clickListener = v -> handleClick(v);

    private void handleClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.vcw_btn_error || viewId == R.id.vcw_view_report || viewId == R.id.vcw_view_kf) {
            dispatchClick(view);
        }
    }

    public void setListener(ErrorActionListener listener) {
        this.listener = listener;
    }

    /**
     * Public, so callers can also trigger an action by passing a view carrying one of the three
     * ids; any other id is ignored.
     */
    public void dispatchClick(View view) {
        if (listener == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.vcw_btn_error) {
            listener.onRetry();
        } else if (id == R.id.vcw_view_report) {
            listener.onReport();
        } else if (id == R.id.vcw_view_kf) {
            listener.onContactService();
        }
    }

    public interface ErrorActionListener {
        void onRetry();

        void onReport();

        void onContactService();
    }
}
