/*
 * Helpers that walk the cell tree depth-first with one shared static stack, used to build the flat
 * list and to count how many adapter items a set of cells spans.
 */
package com.lanvitix.celladapter.cell;

import android.os.Looper;

import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

public class CellUtils {
    private static final Deque<BaseCell> stack = new LinkedList<>();

    /**
     * 统计所有子孙 cell 的数量, 深度优先
     */
    public static int countDescendants(BaseCell cell) {
        final int topCellCount = 0;
        int count = topCellCount;
        try {
            // The stack is shared static state, so these walks are limited to the main thread.
            checkMainThread();
            if (cell == null)
                return count;
            pushChildren(cell);
            while (true) {
                BaseCell next = stack.pollLast();
                if (next == null) break;
                count++;
                pushChildren(next);
            }
        } finally {
            // Clearing in finally leaves the stack empty for the next walk, even after an
            // exception.
            stack.clear();
        }
        return count;
    }

    private static void checkMainThread() {
        if (!(Looper.myLooper() == Looper.getMainLooper())) {
            throw new RuntimeException("this method must be called within main-thread");
        }
    }

    /**
     * 将所有子孙 cell 按深度优先顺序加入 out
     */
    public static void flatten(BaseCell cell, List<BaseCell> out) {
        if (cell == null) {
            stack.clear();
            return;
        }
        try {
            checkMainThread();
            pushChildren(cell);
            while (true) {
                BaseCell next = stack.pollLast();
                if (next == null) break;
                out.add(next);
                pushChildren(next);
            }
        } finally {
            stack.clear();
        }
    }

    public static <C extends BaseCell> int countAll(List<C> cells) {
        int count = 0;
        if (cells == null) return count;
        int size = cells.size();
        for (int index = size - 1; index >= 0; index--) {
            BaseCell child = cells.get(index);
            // Each listed cell counts itself plus all its descendants.
            count++;
            count += countDescendants(child);
        }
        return count;
    }

    private static void pushChildren(BaseCell cell) {
        // Children are pushed last to first and popped from the same end, so the first child is
        // visited first: children [a, b], with a holding c, yield a, c, b.
        for (int i = cell.getChildCount() - 1; i >= 0; i--) {
            BaseCell child = cell.getChild(i);
            stack.offerLast(child);
        }
    }
}
