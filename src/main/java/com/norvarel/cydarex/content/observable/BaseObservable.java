package com.norvarel.cydarex.content.observable;

/**
 * An observable with its listener list (see ListenerRegistry); subclasses notify the listeners.
 */
public abstract class BaseObservable<T> extends ListenerRegistry<T> {
}
