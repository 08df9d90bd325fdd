/*
 * Wraps one delegate object, which is first passed to a static helper call and then kept in a
 * final field; the three nested classes declare no members.
 */
package com.google.firebase.a;

import com.google.android.gms.internal.cj;

public final class a_2 {

    public static class c_2 {

    }

    public static class b_2 {

    }

    public static class a_3 {

    }
    private final cj a;

    public a_2(cj analyticsSdkDelegate) {
        com.google.android.gms.common.internal.c_2.a(analyticsSdkDelegate);
        this.a = analyticsSdkDelegate;
    }
}
