// Stand-in for the QRuntime web container (outside code), which takes qruntime:// links such as
// qruntime://app.example?action=web&...&url=<address>. It shows the link's url in the app's web
// screen (qkan://app/web) and closes. Needs a manifest entry with the qruntime scheme.
package standin.qruntime;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.norvarel.framework.router.Router;

public class QRuntimeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri link = getIntent().getData();
        if (link != null && link.isHierarchical()) {
            Router.build("qkan://app/web").with("field_url", link.getQueryParameter("url")).go(this);
        }
        finish();
    }
}
