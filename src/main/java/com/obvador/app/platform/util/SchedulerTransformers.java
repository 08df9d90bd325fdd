package com.obvador.app.platform.util;

/**
 * This class represents a set of transformers to be applied on an
 * Rx observable in order to set its schedulers.
 */
public class SchedulerTransformers {

    public static <T> c.d_2.c_2<T, T> applySchedulers() {

        return observable -> observable.b(c.g.a_2.a()).a(c.a.b.a_2.a());
    }

}
