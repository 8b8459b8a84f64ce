/*
 * Checks the page states that CourseMissionPassLandActivity gets from its base class. Mission 1101
 * first loads its lexile text, then showCourseMissionResult with null gives the empty page, then a
 * refresh with the server stopped gives the network-error page, and a refresh after restarting the
 * server on the same port brings the content back. shows searches the window's view tree for a
 * shown TextView with exactly the given text.
 */
package ellax.base.transition;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanozo.barrier.Backend;
import com.quanozo.barrier.R;
import com.quanozo.barrier.course.ui.result.CourseMissionPassLandActivity;
import com.quanozo.barrier.example.MainThread;
import com.quanozo.stubserver.BackendServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URI;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A screen's page states as its base class shows them: content, the screen's empty page, the
 * default network-error page with the reason in tvError, and back to the content.
 */
@RunWith(RobolectricTestRunner.class)
public class PageStatesTest {

    @Rule
    public Backend backend = new Backend();

    /** True when a shown TextView under root says text. */
    private static boolean shows(View root, String text) {
        // contentEquals compares with the CharSequence itself, so styled text still matches; only
        // shown views count, so a page left hidden in the tree does not match.
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void contentThenEmptyThenNetworkErrorThenContent() throws Exception {
        Intent intent = new Intent().putExtra("mapId", 11L).putExtra("missionId", 1101L);
        CourseMissionPassLandActivity activity =
                Robolectric.buildActivity(CourseMissionPassLandActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        TextView lexile = activity.findViewById(R.id.tvLexileLevel);
        // The content loads asynchronously; a non-empty lexile text means the first answer was
        // bound.
        MainThread.until(() -> lexile.getText().length() > 0);
        assertTrue(lexile.isShown());

        activity.showCourseMissionResult(null); // an answer without data
        assertTrue(shows(root, "暂无结果"));
        assertFalse(lexile.isShown());

        // The port is read before stopping, so the new server can listen where the activity's
        // client already sends its requests.
        int port = URI.create(backend.server.baseUrl()).getPort();
        backend.server.stop();
        activity.refresh();
        MainThread.until(() -> activity.findViewById(R.id.tvError) != null && shows(root, "网络不给力"));
        TextView error = activity.findViewById(R.id.tvError);
        // The error text must differ from this default hint, so the page carries the failure
        // reason.
        assertNotEquals("请检查网络后重试", error.getText().toString());
        assertFalse(shows(root, "暂无结果"));
        assertFalse(lexile.isShown());

        // Same port and data file as before, so the next refresh succeeds.
        backend.server = BackendServer.start(port, new File("stubs/server/data.json"));
        // Cleared so the wait below passes only once the new answer has been bound.
        lexile.setText("");
        activity.refresh();
        MainThread.until(() -> lexile.getText().length() > 0);
        assertTrue(lexile.isShown());
        // The error view is removed from the tree, not just hidden.
        assertNull(activity.findViewById(R.id.tvError));
    }
}
