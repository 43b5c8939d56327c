/*
 * Keeps one stack of forms per tab id, plus the current tab; every method synchronizes on the
 * instance. The first time a tab is selected, its stack is seeded with a form for the tab id. So
 * once selected, a tab's stack always holds at least that form.
 */
package com.solrafen.snappii.navigation;

import com.solrafen.snappii.values.SFormValue;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * The forms opened on each tab of the loaded app, the tab's own form first.
 */
public class FormManager {
    private final Map<String, Deque<SFormValue>> stacks = new HashMap<>();
    private String currentTab;

    public synchronized void setCurrentTab(String tabId) {
        currentTab = tabId;
        // Selecting a tab again keeps its existing stack. A null tab becomes current but gets no
        // stack.
        if (tabId != null && !stacks.containsKey(tabId)) {
            Deque<SFormValue> stack = new ArrayDeque<>();
            stack.push(new SFormValue(tabId));
            stacks.put(tabId, stack);
        }
    }

    public synchronized String getCurrentTab() {
        return currentTab;
    }

    public synchronized boolean isFirstFormForTab(String tabId) {
        Deque<SFormValue> stack = stacks.get(tabId);
        // True for a tab that has no stack yet, as well as for one that holds only its own form.
        return stack == null || stack.size() <= 1;
    }

    public synchronized void pushForm(SFormValue form) {
        // With no current tab, or a null one, there is no stack and the form is ignored.
        Deque<SFormValue> stack = stacks.get(currentTab);
        if (stack != null) {
            stack.push(form);
        }
    }

    public synchronized void clear() {
        stacks.clear();
        currentTab = null;
    }
}
