package com.obvador.app.platform.util;

/**
 * This class represents a set of transformers to be applied on an
 * Rx observable in order to set its schedulers.
 */
public class SchedulerTransformers {

    public static <T> rx.Observable.Transformer<T, T> applySchedulers() {

        return observable -> observable.subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

}
