package com.priviren.xcloud;

public final class R {
    public static final class string {
        /**
         * application name
         */
        public static final int app_name = 2131623961;
    }
}
