package com.zenlarex.cydarex.content.webdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.norvarel.cydarex.pop.DialogConstraintImp;
import com.norvarel.cydarex.pop.PopDialogManager;
import com.norvarel.cydarex.pop.QKPageConfig;
import com.zenlarex.cydarex.content.web.WebPage;
import com.zenlarex.cydarex.content.web.view.ContentWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/** A page opens the H5 dialog, which closes when its page never loads. */
@RunWith(RobolectricTestRunner.class)
public class WebDialogTest {

    /** A page asks (tools?target=timeRewardDialog) for a dialog in its own web view, named by the view's tag. */
    @Test
    public void pageOpensItsWebDialog() throws Exception {
        StandInServer.start();
        WebPage.consent();
        WebView web = WebPage.open();
        View view = web;
        while (!(view instanceof ContentWebView)) {
            view = (View) view.getParent();
        }
        String popup = "http://h5ssl.content.example/standin/popup.html?tag_id=" + view.getTag();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "http://h5ssl.content.example/tools?target=timeRewardDialog&value=" + URLEncoder.encode(popup, "UTF-8"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // the dialog's page never finishes loading here: it closes and says so
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
    }

    /** Dialogs wait in the pop-up queue by priority: one of priority 4 joining 5, 3 and 1 comes up right after 5. */
    @Test
    public void queuedDialogsComeUpByPriority() {
        PopDialogManager manager = PopDialogManager.getInstance();
        for (DialogConstraintImp left; (left = manager.findFirstAvailable(new QKPageConfig.DefaultConfig())) != null; ) {
            manager.remove(left);
        }
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        List<QueuedDialog> shown = new ArrayList<>();
        for (int priority : new int[]{5, 3, 1, 4}) {
            PopDialogManager.show(page, new QueuedDialog(page, priority, shown));
        }
        // each dismiss brings up the next; the last one leaves the queue empty
        for (int i = 0; i < 4; i++) {
            shown.get(shown.size() - 1).dismiss();
        }
        List<Integer> order = new ArrayList<>();
        for (QueuedDialog dialog : shown) {
            order.add(dialog.getPriority());
        }
        assertEquals("[5, 4, 3, 1]", order.toString());
    }

    /** A queued dialog that notes when it shows and tells the queue when it is dismissed. */
    private static class QueuedDialog implements DialogConstraintImp {
        private final Activity page;
        private final int priority;
        private final List<QueuedDialog> shown;
        private DismissListener listener;

        QueuedDialog(Activity page, int priority, List<QueuedDialog> shown) {
            this.page = page;
            this.priority = priority;
            this.shown = shown;
        }

        @Override
        public boolean isShowing() {
            return !shown.isEmpty() && shown.get(shown.size() - 1) == this;
        }

        @Override
        public void dismiss() {
            listener.onDismiss(page, this);
        }

        @Override
        public int getPriority() {
            return priority;
        }

        @Override
        public void show(Context context) {
            shown.add(this);
        }

        @Override
        public void addListener(DismissListener listener) {
            this.listener = listener;
        }
    }
}
