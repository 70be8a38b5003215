package cn.cydevex.util.app;

/**
 * What the cn.cydevex components take from the hosting app, set once at start through
 * {@link Builder}: the image engine they load pictures with.
 */
public final class AppInstanceHelper {
    private static volatile AppInstanceHelper instance;

    private final Object imageEngine;

    private AppInstanceHelper(Builder builder) {
        this.imageEngine = builder.imageEngine;
    }

    public static void init(AppInstanceHelper helper) {
        instance = helper;
    }

    public static class Builder {
        private Object imageEngine;

        public Builder imageEngine(Object imageEngine) {
            this.imageEngine = imageEngine;
            return this;
        }

        public AppInstanceHelper build() {
            return new AppInstanceHelper(this);
        }
    }
}
