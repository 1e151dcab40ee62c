/*
 * Wraps an ArrayList and tells registered observers about each single insertion made through
 * insert or add.
 */
package com.lanvitix.celladapter.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ObservableList<T> implements DataSource2<T> {
    private final List<T> items;
    private final List<ListObserver> observers;

    public ObservableList() {
        this.items = new ArrayList<>();
        this.observers = new ArrayList<>();
    }

    public void insert(T t, int position) {
        // Null items are dropped without storing or notifying.
        if (t == null) return;
        // The item is stored before observers run, so they can see it through indexOf and subList.
        items.add(position, t);
        // Observers are called from the last registered to the first.
        for (int i = observers.size() - 1; i >= 0; i--) {
            observers.get(i).onItemsInserted(position, Collections.singletonList(t));
        }
    }

    @Override
    public void add(T t) {
        insert(t, items.size());
    }

    @Override
    public int indexOf(T t) {
        return items.indexOf(t);
    }

    public int size() {
        return items.size();
    }

    public T get(int position) {
        return items.get(position);
    }

    @Override
    public List<T> subList(int start, int end) {
        List<T> subList = items.subList(start, end);
        // Returns a copy, so later changes to this list do not affect it.
        return new ArrayList<>(subList); //创建新的列表
    }

    public void addObserver(ListObserver observer) {
        // An observer already registered, by equals, is not added again.
        if (observers.contains(observer)) return;
        observers.add(observer);
    }
}
