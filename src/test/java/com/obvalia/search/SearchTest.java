/*
 * Tests the teacher search page that matches the text of a teacher's sign. Each test opens the
 * page through its own starter with a first filter, then types new terms into its search box. It
 * waits on the main looper until the refreshable list shows the seeded teachers, then checks the
 * row count and the empty view, both found by their binding tags.
 */
package com.obvalia.search;

import static com.obvalia.taskcenter.TaskTestSupport.signInTeacher;
import static com.obvalia.taskcenter.TaskTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.obvalia.talk.profile.profile.ServicerProfile;
import com.rendavel.app.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Searching teachers by the text of their sign. */
@RunWith(AppTestRunner.class)
public class SearchTest {

    /** The search page as its starter opens it, from a page of the app. */
    private static SearchTeacherBySignActivity open(String filter) {
        // A bare FragmentActivity only acts as the caller of startWithFilter. The intent that call
        // records is replayed into the search page, so the page receives exactly the extras its
        // starter sets.
        Activity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SearchTeacherBySignActivity.startWithFilter(page, filter);
        return Robolectric.buildActivity(SearchTeacherBySignActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
    }

    /** The teachers listed, past the list's pull-to-refresh header. */
    private static int rows(ListView list) {
        // The adapter count includes the list's header views, so they are subtracted. For example,
        // three adapter items with one header give two teachers.
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    @Test
    public void typingASignListsTheTeachersWhoseSignHoldsIt() throws Exception {
        signInTeacher();
        SearchTeacherBySignActivity search = open("patient");
        View root = search.findViewById(android.R.id.content);
        ListView list = ((cn.cydevex.ui.widget.queryview.QueryListView) root.findViewWithTag("binding_1"))
                .getRefreshableView();
        View empty = root.findViewWithTag("binding_2");
        // the starting filter is searched: both teachers call themselves patient
        waitFor(() -> list.getAdapter() != null && rows(list) == 2);

        EditText input = search.findViewById(com.obvalia.talk.baseui.R.id.baseui_search_input);
        input.setText("PHONICS");
        waitFor(() -> rows(list) == 1);
        // Adapter positions count the headers first, so the first teacher sits at the header
        // count, not at zero.
        assertEquals("Grace Santos", ((ServicerProfile) list.getAdapter().getItem(list.getHeaderViewsCount())).getDisplayName());
        assertEquals(View.GONE, empty.getVisibility());

        input.setText("chess");
        // A term that matches no teacher is expected to show the empty view, after which the list
        // must hold zero rows.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, rows(list));
    }

    @Test
    public void anEmptyBoxClearsTheListWithoutAsking() throws Exception {
        signInTeacher();
        SearchTeacherBySignActivity search = open("teacher");
        View root = search.findViewById(android.R.id.content);
        ListView list = ((cn.cydevex.ui.widget.queryview.QueryListView) root.findViewWithTag("binding_1"))
                .getRefreshableView();
        waitFor(() -> list.getAdapter() != null && rows(list) == 2);

        ((EditText) search.findViewById(com.obvalia.talk.baseui.R.id.baseui_search_input)).setText("");
        // This is checked without waiting, so clearing the box has to empty the list and show the
        // empty view at once, with no answer from the server.
        assertEquals(0, rows(list));
        assertEquals(View.VISIBLE, root.findViewWithTag("binding_2").getVisibility());
    }
}
