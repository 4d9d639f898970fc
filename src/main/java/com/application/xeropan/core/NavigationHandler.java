package com.application.xeropan.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A stack of the screens (steps) the user went through; back pops the last one.
 */
public class NavigationHandler<T> {

    /**
     * Runs when a navigation animation ends.
     */
    public static class Executor {
        public void onEnd() {
        }
    }

    private final List<T> stack = new ArrayList<>();

    public NavigationHandler() {
    }

    public void next(T element) {
        stack.add(element);
    }

    /**
     * Pops the current step; returns it, or null when the stack is empty.
     */
    public T back() {
        if (stack.isEmpty()) {
            return null;
        }
        return stack.remove(stack.size() - 1);
    }

    public T getCurrent() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /**
     * The first step, or null when nothing was pushed.
     */
    public T getRoot() {
        return stack.isEmpty() ? null : stack.get(0);
    }

    public int size() {
        return stack.size();
    }
}
