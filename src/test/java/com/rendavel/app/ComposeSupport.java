package com.rendavel.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import java.time.Duration;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Taps and types on a Compose screen as a user would: a node is found by the text it shows, and
 * the tap or the typing goes to the nearest node that takes it (what the screen's semantics give
 * accessibility services, the way Compose's own test rule does it).
 */
public final class ComposeSupport {
    private ComposeSupport() {
    }

    /** Taps what shows the text. */
    public static void click(Activity activity, String text) {
        AccessibilityAction<Function0<Boolean>> tap = action(activity, text, SemanticsActions.INSTANCE.getOnClick());
        tap.getAction().invoke();
    }

    /** Types into the field that shows the text (its label). */
    public static void type(Activity activity, String label, String text) {
        AccessibilityAction<Function1<AnnotatedString, Boolean>> setText =
                action(activity, label, SemanticsActions.INSTANCE.getSetText());
        setText.getAction().invoke(new AnnotatedString(text, List.of(), List.of()));
    }

    /** Lets Compose recompose, then lays out what changed, as the next frame would. */
    private static void frames(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        for (ViewRootForTest root : roots(activity.getWindow().getDecorView())) {
            root.measureAndLayoutForTest();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T> T action(Activity activity, String text,
            androidx.compose.ui.semantics.SemanticsPropertyKey<T> key) {
        frames(activity);
        for (ViewRootForTest root : roots(activity.getWindow().getDecorView())) {
            T found = find(root.getSemanticsOwner().getUnmergedRootSemanticsNode(), text, key, null);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("nothing on the screen shows \"" + text + "\"");
    }

    /** The key's value of the innermost node that has it, on the path to the node showing text. */
    private static <T> T find(SemanticsNode node, String text,
            androidx.compose.ui.semantics.SemanticsPropertyKey<T> key, T outer) {
        T own = SemanticsConfigurationKt.getOrNull(node.getConfig(), key);
        T nearest = own != null ? own : outer;
        if (showsText(node, text)) {
            return nearest;
        }
        for (SemanticsNode child : node.getChildren()) {
            T found = find(child, text, key, nearest);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean showsText(SemanticsNode node, String text) {
        List<AnnotatedString> texts = SemanticsConfigurationKt.getOrNull(node.getConfig(),
                SemanticsProperties.INSTANCE.getText());
        if (texts != null) {
            for (AnnotatedString shown : texts) {
                if (text.equals(shown.getText())) {
                    return true;
                }
            }
        }
        AnnotatedString edited = SemanticsConfigurationKt.getOrNull(node.getConfig(),
                SemanticsProperties.INSTANCE.getEditableText());
        return edited != null && text.equals(edited.getText());
    }

    private static List<ViewRootForTest> roots(View view) {
        List<ViewRootForTest> roots = new java.util.ArrayList<>();
        if (view instanceof ViewRootForTest) {
            roots.add((ViewRootForTest) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                roots.addAll(roots(group.getChildAt(i)));
            }
        }
        return roots;
    }
}
