/*
 * Robolectric tests for notes covering the teacher's list, writing and sharing a note, the detail
 * page with its comments, a deleted note, and the profile fragment. Screens are reached through
 * their routes or through the intent a click records. Results are read from the views, from
 * `UserNoteList`, which is a singleton that keeps its pages from one test to the next, and from
 * the note draft database. The draft service is fetched by route and takes a `Bundle`. Its results
 * are read back by blocking on the suspend draft queries keyed by the same note id.
 */
package com.obvalia.note;

import static com.obvalia.taskcenter.TaskTestSupport.follow;
import static com.obvalia.taskcenter.TaskTestSupport.nextStarted;
import static com.obvalia.taskcenter.TaskTestSupport.settle;
import static com.obvalia.taskcenter.TaskTestSupport.signInTeacher;
import static com.obvalia.taskcenter.TaskTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.image.InnerPhoto;
import com.obvalia.note.model.Note;
import com.obvalia.note.model.UserNoteList;
import com.obvalia.note.operation.NoteDraftDBOperation;
import com.obvalia.talk.baseservice.service.RendaVelProvider;
import com.rendavel.app.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

@RunWith(AppTestRunner.class)
public class NoteTest {

    /**
     * Compares whole titles in a linear scan over the loaded items.
     */
    private static boolean listHolds(UserNoteList list, String title) {
        for (int i = 0; i < list.itemCount(); i++) {
            if (title.equals(list.itemAt(i).title())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void myNotesListTheTeachersNotesNewestFirst() throws Exception {
        signInTeacher();
        Intent intent = follow("/note/activity/list");
        MyNoteListActivity activity = Robolectric.buildActivity(MyNoteListActivity.class, intent).setup().get();
        UserNoteList notes = UserNoteList.getInstance();
        // This waits for the shared list to load two notes. Index 0 is the newest, and its
        // author's profile is also checked.
        waitFor(() -> notes.itemCount() == 2);
        assertEquals("Leo's progress", notes.itemAt(0).title());
        assertEquals("Emma Wilson", notes.itemAt(0).memberInfo().getNickname());
        // the account profile counts the notes, so the list shows instead of the empty text
        View listView = activity.findViewById(R.id.rootView).findViewWithTag("binding_1");
        waitFor(() -> listView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.rootView).findViewWithTag("binding_2").getVisibility());
    }

    @Test
    public void writingANoteStoresItListsItAndOffersToShareIt() throws Exception {
        signInTeacher();
        // the list outlives a test: this one waits for its own first page, not an earlier test's
        UserNoteList.getInstance().clear();
        MyNoteListActivity list = Robolectric.buildActivity(MyNoteListActivity.class,
                follow("/note/activity/list")).setup().get();
        waitFor(() -> UserNoteList.getInstance().itemCount() == 2);
        list.findViewById(com.obvalia.talk.baseui.R.id.baseui_nav_right_text).performClick();
        // The intent for the editor is read back from the shadow and checked before it is used to
        // build the editor.
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(NoteEditActivity.class.getName(), edit.getComponent().getClassName());

        NoteEditActivity editor = Robolectric.buildActivity(NoteEditActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.vgInput).findViewWithTag("binding_1")).setText("Lesson plan");
        ((EditText) editor.findViewById(R.id.vgInput).findViewWithTag("binding_2")).setText("Colours, then a song.");
        editor.findViewById(com.obvalia.talk.baseui.R.id.baseui_nav_right_text).performClick();
        // Saving finishes the editor, and only after that is the share intent checked.
        waitFor(editor::isFinishing);

        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(NoteShareActivity.class.getName(), share.getComponent().getClassName());
        Note written = (Note) share.getSerializableExtra("note");
        assertEquals("Lesson plan", written.title());
        // The shared list picks up the new note without waiting, before any fresh request.
        assertTrue(listHolds(UserNoteList.getInstance(), "Lesson plan"));

        // the server keeps it: a fresh list of the teacher's notes has it first
        UserNoteList fresh = new UserNoteList(1001);
        fresh.refresh();
        // Three notes means the two seeded ones plus the new note, and the newest comes first.
        waitFor(() -> fresh.itemCount() == 3);
        assertEquals("Lesson plan", fresh.itemAt(0).title());

        NoteShareActivity sharePage = Robolectric.buildActivity(NoteShareActivity.class, share).setup().get();
        assertEquals(sharePage.getString(R.string.share_content),
                ((TextView) sharePage.findViewById(R.id.rootView).findViewWithTag("binding_1")).getText().toString());
        // "Chat" sends the note to a conversation once the author's avatar is in
        waitFor(() -> {
            sharePage.findViewById(R.id.txv_send).performClick();
            return shadowOf(sharePage).peekNextStartedActivity() != null;
        });
        assertEquals("com.rendavel.chat.utils.RendaVelShareActivity",
                shadowOf(sharePage).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNoteWithoutTitleIsNotSent() throws Exception {
        signInTeacher();
        NoteEditActivity editor = Robolectric.buildActivity(NoteEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NoteEditActivity.class)).setup().get();
        ((EditText) editor.findViewById(R.id.vgInput).findViewWithTag("binding_2")).setText("No title here");
        editor.findViewById(com.obvalia.talk.baseui.R.id.baseui_nav_right_text).performClick();
        settle();
        // The editor stays open, and the latest toast mentions the missing subject.
        assertFalse(editor.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("subject"));
    }

    @Test
    public void aNotesCommentsShowAndANewCommentIsAdded() throws Exception {
        signInTeacher();
        ARouter.getInstance().build("/note/activity/detail").withLong("note_id", 8702).navigation(
                RuntimeEnvironment.getApplication());
        // The route recorded the detail start, and that intent builds the activity with `note_id`
        // 8702.
        Intent intent = nextStarted();
        NoteDetailActivity detail = Robolectric.buildActivity(NoteDetailActivity.class, intent).setup().get();
        TextView title = detail.findViewById(R.id.txv_title);
        waitFor(() -> "Leo's progress".equals(title.getText().toString()));
        ListView comments = ((cn.cydevex.ui.widget.queryview.QueryListView) detail.findViewById(R.id.rvNoteComment))
                .getRefreshableView();
        // two header rows, then the comments
        waitFor(() -> comments.getAdapter().getCount() == 2 + 2);

        View commentBox = detail.findViewById(R.id.comment_view);
        ((EditText) commentBox.findViewById(com.obvalia.talk.baselogic.R.id.comment_input)).setText("Great work!");
        commentBox.findViewById(com.obvalia.talk.baselogic.R.id.comment_send_button).performClick();
        waitFor(() -> comments.getAdapter().getCount() == 2 + 3);
        // The new comment lands at index 2, right after the headers, which is ahead of the older
        // comments.
        assertEquals("Great work!", ((com.obvalia.baselogic.comment.Comment) comments.getAdapter().getItem(2)).getContent());
        // The reply count is formatted with 3, the total after the new comment.
        assertEquals(getText(detail, R.id.txv_reply_count), detail.getString(R.string.comment_with_number, 3));
    }

    @Test
    public void aDeletedNoteShowsTheServersMessage() throws Exception {
        signInTeacher();
        // The intent is built by hand rather than through the route. The id is a `long`, so the
        // same key is read.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteDetailActivity.class)
                .putExtra("note_id", 9999L);
        NoteDetailActivity detail = Robolectric.buildActivity(NoteDetailActivity.class, intent).setup().get();
        TextView error = detail.findViewById(R.id.txv_error_note);
        // The error view is shown with the server's text for a deleted note.
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("This note has been deleted", error.getText().toString());
    }

    @Test
    public void aChatPhotoGoesIntoANoteDraft() throws Exception {
        signInTeacher();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RendaVelProvider service = (RendaVelProvider) ARouter.getInstance().build("/note/service/data").navigation();
        // Each service test starts from its own blank host activity. The call must report success
        // before the draft is queried.
        assertTrue(service.startService(host, chatPhoto()).isSuccess());
        waitFor(() -> count(host) == 1);
        assertEquals("Chat with Leo", query(host).getTitle());
        // The draft's title comes from `draft_name`, and the note built from it holds exactly one
        // photo.
        assertEquals(1, new Note(query(host)).photos().size());
    }

    @Test
    public void aChatPhotoWithTextGoesIntoOneNoteDraft() throws Exception {
        signInTeacher();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RendaVelProvider service = (RendaVelProvider) ARouter.getInstance().build("/note/service/data").navigation();
        Bundle params = chatPhoto();
        params.putString("note_text", "See you on Monday");
        assertTrue(service.startService(host, params).isSuccess());
        // One draft ending with the text shows that the photo and the text were merged into a
        // single draft rather than stored as two.
        waitFor(() -> count(host) == 1 && String.valueOf(query(host).getContent()).endsWith("See you on Monday"));
        assertEquals(1, new Note(query(host)).photos().size());
    }

    @Test
    public void aUsersNotesShowOnTheirProfile() throws Exception {
        signInTeacher();
        androidx.fragment.app.Fragment fragment = (androidx.fragment.app.Fragment) ARouter.getInstance()
                .build("/note/fragment/profile").withLong("uid", 2001).navigation();
        androidx.fragment.app.FragmentActivity host =
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        // `commitNow` attaches the fragment synchronously, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView notes = fragment.getView().findViewWithTag("binding_1");
        // The adapter is set only after loading, so it is checked for null before it is counted.
        waitFor(() -> notes.getAdapter() != null && notes.getAdapter().getCount() == 1);
        assertEquals("New words this week", ((Note) notes.getAdapter().getItem(0)).title());
    }

    /** The service's input for Leo's chat photo. */
    private static Bundle chatPhoto() {
        Bundle params = new Bundle();
        // `queryById` below reads the draft back under this same id, 2001.
        params.putLong("note_id", 2001);
        params.putString("draft_name", "Chat with Leo");
        params.putSerializable("note_photo", new InnerPhoto("https://img.example/t.jpg", "https://img.example/o.jpg", false));
        return params;
    }

    private static String getText(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int count(Activity host) {
        try {
            // `runBlocking` holds the test thread until the suspend count returns.
            return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> NoteDraftDBOperation.INSTANCE.countNoteDraft(host, continuation));
        } catch (InterruptedException e) {
            // The interruption is rethrown as an `AssertionError`, so callers such as the
            // `waitFor` lambdas do not have to declare it.
            throw new AssertionError(e);
        }
    }

    private static com.obvalia.note.data.NoteDraft query(Activity host) {
        try {
            // This blocks until the draft stored under id 2001 is read. The draft is handed back
            // as returned, with no checking here.
            return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> NoteDraftDBOperation.INSTANCE.queryById(host, 2001, continuation));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
