package com.evlato.sdk.loaddex;

public final class R {
    public static final class string {
        public static final int app_name = 2131623995;

        private string() {
        }
    }

    private R() {
    }
}
