package com.obvador.app.platform;
public class AppStartTestAccess { public static void report(android.app.Activity a) throws Exception { AppStartTest.report(a); } }
