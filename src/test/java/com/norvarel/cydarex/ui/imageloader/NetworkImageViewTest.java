package com.norvarel.cydarex.ui.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.norvarel.cydarex.ui.imageloader.config.ImageLoadListener;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/** NetworkImageView loads server images through the image loader (Glide). */
@RunWith(RobolectricTestRunner.class)
public class NetworkImageViewTest {

    private final List<String> results = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    private NetworkImageView show(String url) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NetworkImageView image = new NetworkImageView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(image, new FrameLayout.LayoutParams(64, 64));
        activity.setContentView(root);
        image.setPlaceHolderAndError(android.R.drawable.ic_delete).setImageLoadListener(new ImageLoadListener() {
            @Override
            public void onSuccess() {
                results.add("ok");
            }

            @Override
            public void onFailed(String msg) {
                results.add("failed");
            }
        });
        image.setImage(url);
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return image;
    }

    @Test
    public void serverImageIsShown() throws Exception {
        NetworkImageView image = show("http://static.images.example/standin/img/avatar_1001.png");
        assertEquals("[ok]", results.toString());
        assertNotNull(image.getDrawable());
        assertTrue(StandInServer.requestLog().contains("GET static.images.example /standin/img/avatar_1001.png"));
    }

    @Test
    public void missingImageShowsTheErrorPicture() throws Exception {
        NetworkImageView image = show("http://static.images.example/standin/img/none");
        assertEquals("[failed]", results.toString());
        assertEquals(android.R.drawable.ic_delete, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
