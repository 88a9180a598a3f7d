// Stands in for the MaxLeap IM SDK's IMSocketService (the SDK is not served): only its connection Options.
package com.maxleap.im;

public class IMSocketService {

    public static class Options {
        String app;
        String key;
        String client;
        String install;
        int reconnection;

        public Options app(String app) {
            this.app = app;
            return this;
        }

        public Options key(String key) {
            this.key = key;
            return this;
        }

        public Options client(String client) {
            this.client = client;
            return this;
        }

        public Options install(String install) {
            this.install = install;
            return this;
        }

        public Options enableReconnection(int times) {
            this.reconnection = times;
            return this;
        }
    }
}
