package com.ixdelin.mobile.module.common.models;

/**
 * EventBus events shared by the modules.
 */
public class AMEvent {

    /** Posted after a user has signed in. */
    public static class Logined {
    }

    /** Posted when the take-away cart changes. */
    public static class WaimaiCart {
    }
}
