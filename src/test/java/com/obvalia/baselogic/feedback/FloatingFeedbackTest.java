/*
 * Checks that once the online config turns floating feedback on, each new activity gets the
 * feedback icon, and that closing it removes the icon from the current activity and keeps it off
 * later ones. The config refresh is asynchronous, so the test first waits for
 * FloatingFeedbackManager to report that it is enabled.
 */
package com.obvalia.baselogic.feedback;

import static com.obvalia.taskcenter.TaskTestSupport.signInTeacher;
import static com.obvalia.taskcenter.TaskTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.talk.baselogic.R;
import com.rendavel.app.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The floating feedback icon, switched on by the online config. */
@RunWith(AppTestRunner.class)
public class FloatingFeedbackTest {

    @Test
    public void theOnlineConfigPutsTheIconOnEveryScreenUntilItIsClosed() throws Exception {
        signInTeacher();
        OnlineConfig.getInstance().refresh();
        waitFor(() -> FloatingFeedbackManager.INSTANCE.getEnabled());
        assertEquals("https://feedback.example/teacher", FloatingFeedbackManager.INSTANCE.getFeedbackUrl());

        // A plain FragmentActivity with no layout of its own, so any icon found in it was added by
        // the app.
        Activity first = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View icon = first.findViewById(R.id.floating_feedback_icon);
        assertNotNull(icon);
        assertEquals(View.VISIBLE, icon.getVisibility());

        // closing it takes it off this screen and keeps it off the next
        first.findViewById(R.id.floating_feedback_close).performClick();
        // Null means the icon view was removed, not only hidden.
        assertNull(first.findViewById(R.id.floating_feedback_icon));
        Activity second = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertNull(second.findViewById(R.id.floating_feedback_icon));
    }
}
