package com.rendavel.classroom;

import static com.obvalia.taskcenter.TaskTestSupport.signInTeacher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.fragment.app.FragmentActivity;

import com.obvalia.utils.SPUtil;
import com.rendavel.classroom.old.classroomtasks.ClassroomBackgroundObserver;
import com.rendavel.classroom.old.manager.ClassRoom;
import com.rendavel.classroom.old.model.ClassroomAction;
import com.rendavel.app.AppTestRunner;
import com.rendavel.onlineclass.classroom.model.VirtualBackground;
import com.rendavel.onlineclass.dialog.VirtualBackgroundSelectDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kotlin.jvm.functions.Function0;

/**
 * Classroom parts the classroom screen uses: picking a virtual background (K5) keeps it, a cancel
 * keeps the earlier one; the app going to the background and back is told to the classroom (K8).
 */
@RunWith(AppTestRunner.class)
public class ClassroomTest {

    @Test
    public void aPickedVirtualBackgroundIsKept() throws Exception {
        FragmentActivity classroom = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Object[] picked = new Object[3];
        new VirtualBackgroundSelectDialog(classroom, VirtualBackground.Companion.getVirtualBackgroundList(classroom),
                (name, bitmap, cancelled) -> {
                    picked[0] = name;
                    picked[1] = bitmap;
                    picked[2] = cancelled;
                    return null;
                }).show();
        View window = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<SemanticsNode> cells = clickable(window).stream().filter(node -> texts(node).isEmpty())
                .collect(Collectors.toList());
        assertEquals(2, cells.size());
        tap(cells.get(1));
        tap(clickable(window).stream().filter(node -> texts(node).contains("Apply")).findFirst().get());

        assertEquals("virtual_background_green", picked[0]);
        assertEquals(32, ((Bitmap) picked[1]).getWidth());
        assertEquals(false, picked[2]);
        assertEquals("virtual_background_green", SPUtil.getString("classroom_selected_virtual_background", ""));
        assertNotNull(VirtualBackground.Companion.getSaveVirtualBackground(classroom));

        // a cancel tells so and keeps the background picked before
        new VirtualBackgroundSelectDialog(classroom, VirtualBackground.Companion.getVirtualBackgroundList(classroom),
                (name, bitmap, cancelled) -> {
                    picked[0] = name;
                    picked[2] = cancelled;
                    return null;
                }).show();
        window = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(clickable(window).stream().filter(node -> texts(node).contains("Cancel")).findFirst().get());
        assertNull(picked[0]);
        assertEquals(true, picked[2]);
        assertEquals("virtual_background_green", SPUtil.getString("classroom_selected_virtual_background", ""));
    }

    @Test
    public void goingToTheBackgroundAndBackIsToldToTheClassroom() throws Exception {
        signInTeacher();
        ClassRoom room = new ClassRoom(7001);
        ClassroomBackgroundObserver observer = new ClassroomBackgroundObserver(room);
        observer.onAppTurnBackground();
        assertTrue(room.getInBackground());
        observer.onAppTurnForeground();
        assertEquals(false, room.getInBackground());
        assertEquals(2, room.getActions().size());
        assertEquals(ClassroomAction.ClassroomOperationType.ClassroomBackgroundEvent, room.getActions().get(0).getType());
        assertEquals(ClassroomAction.ClassroomOperationType.ClassroomForegroundEvent, room.getActions().get(1).getType());
        assertTrue(room.getActions().get(1).getId() > room.getActions().get(0).getId());
    }

    private static void tap(SemanticsNode node) {
        AccessibilityAction<Function0<Boolean>> onClick =
                SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getOnClick());
        onClick.getAction().invoke();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The nodes a user can tap in the window, in the order they are laid out. */
    private static List<SemanticsNode> clickable(View window) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        List<SemanticsNode> found = new ArrayList<>();
        for (ViewRootForTest root : roots(window)) {
            root.measureAndLayoutForTest();
            collect(root.getSemanticsOwner().getUnmergedRootSemanticsNode(), found);
        }
        return found;
    }

    private static void collect(SemanticsNode node, List<SemanticsNode> found) {
        if (SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getOnClick()) != null) {
            found.add(node);
        }
        for (SemanticsNode child : node.getChildren()) {
            collect(child, found);
        }
    }

    /** The texts the node and its children show. */
    private static List<String> texts(SemanticsNode node) {
        List<String> texts = new ArrayList<>();
        List<androidx.compose.ui.text.AnnotatedString> own =
                SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        if (own != null) {
            own.forEach(text -> texts.add(text.getText()));
        }
        for (SemanticsNode child : node.getChildren()) {
            texts.addAll(texts(child));
        }
        return texts;
    }

    private static List<ViewRootForTest> roots(View view) {
        List<ViewRootForTest> roots = new ArrayList<>();
        if (view instanceof ViewRootForTest) {
            roots.add((ViewRootForTest) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                roots.addAll(roots(((ViewGroup) view).getChildAt(i)));
            }
        }
        return roots;
    }
}
