package sylaza.live.transcribe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SYLAZA_MainActivityTest {

    @Test
    public void launchShowsStartScreen() {
        SYLAZA_MainActivity activity = Robolectric.buildActivity(SYLAZA_MainActivity.class).setup().get();

        assertEquals(activity.getWidth(432), activity.btnstart.getLayoutParams().width);
        assertEquals(activity.getHeight(150), activity.btnstart.getLayoutParams().height);
        assertEquals(View.GONE, activity.layout_option_box.getVisibility());
        assertEquals(View.INVISIBLE, activity.iv_app_name.getVisibility());
        assertArrayEquals(activity.permission,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertNotNull(SYLAZA_MyUtils.editor);
    }
}
