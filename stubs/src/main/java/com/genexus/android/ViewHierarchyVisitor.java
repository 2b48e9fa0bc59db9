// Stand-in for the host runtime's ViewHierarchyVisitor: walks a view tree depth first, the root
// first. A control's name is its view tag.
package com.genexus.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class ViewHierarchyVisitor {
    public static <T> List<T> getViews(Class<T> viewClass, View root) {
        List<T> views = new ArrayList<>();
        visit(root, view -> {
            if (viewClass.isInstance(view)) views.add(viewClass.cast(view));
            return false;
        });
        return views;
    }

    public static View findViewByText(View root, String text) {
        return visit(root, view -> view instanceof TextView && ((TextView) view).getText().toString().equals(text));
    }

    public static View findViewByWhitespacesStrippedText(View root, String strippedText) {
        return visit(root, view -> view instanceof TextView
                && ((TextView) view).getText().toString().replaceAll("[ \\t\\r\\n]", "").equals(strippedText));
    }

    public static View findGenexusControl(View root, String name) {
        return visit(root, view -> Objects.equals(view.getTag(), name));
    }

    private static View visit(View view, Predicate<View> found) {
        if (view == null) return null;
        if (found.test(view)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View match = visit(group.getChildAt(i), found);
                if (match != null) return match;
            }
        }
        return null;
    }
}
