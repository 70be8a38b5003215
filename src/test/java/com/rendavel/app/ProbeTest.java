package com.rendavel.app;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @Test
    public void probe() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("Teacher", c.getString(R.string.app_name));
        new androidx.appcompat.app.AppCompatDialog(c);
    }
}
