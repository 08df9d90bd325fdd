package com.obvador.app.platform.util;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * This class represents a set of transformers to be applied on an
 * Rx observable in order to set its schedulers.
 */
public class SchedulerTransformers {

    /**
     * Apply with compose(): the source subscribes on the io scheduler and its emissions are
     * delivered on the Android main thread.
     */
    public static <T> Observable.Transformer<T, T> applySchedulers() {

        return observable -> observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

}
