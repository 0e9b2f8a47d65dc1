package com.fenletix.payAndNonRenew.receiver;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * A LiveData for one-off events such as errors: a value that is set reaches every observer that is
 * registered at that moment, once (an inactive one when it becomes active), and is not replayed to
 * an observer registered later.
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {

    // counts the values set; each observer remembers the last one it was given
    private int mVersion = 0;

    private final Map<Observer<? super T>, EventObserver> mObservers = new HashMap<>();

    @MainThread
    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        EventObserver eventObserver = new EventObserver(observer);
        mObservers.put(observer, eventObserver);
        super.observe(owner, eventObserver);
    }

    @MainThread
    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        EventObserver eventObserver = new EventObserver(observer);
        mObservers.put(observer, eventObserver);
        super.observeForever(eventObserver);
    }

    @MainThread
    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        // LiveData itself removes the wrapper when its owner is destroyed
        if (observer instanceof SingleLiveEvent.EventObserver) {
            mObservers.remove(((EventObserver) observer).mObserver);
            super.removeObserver(observer);
            return;
        }

        EventObserver eventObserver = mObservers.remove(observer);
        super.removeObserver(eventObserver != null ? eventObserver : observer);
    }

    @MainThread
    @Override
    public void setValue(@Nullable T value) {
        mVersion++;
        super.setValue(value);
    }

    /**
     * Passes a value on only when it was set after this observer was registered and it has not had
     * it yet.
     */
    private class EventObserver implements Observer<T> {

        private final Observer<? super T> mObserver;
        private int mLastVersion;

        EventObserver(Observer<? super T> observer) {
            mObserver = observer;
            mLastVersion = mVersion;
        }

        @Override
        public void onChanged(T value) {
            if (mLastVersion < mVersion) {
                mLastVersion = mVersion;
                mObserver.onChanged(value);
            }
        }
    }
}
