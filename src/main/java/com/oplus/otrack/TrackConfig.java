package com.oplus.otrack;

/**
 * App configuration used for tracking.
 */
public class TrackConfig {
    /**
     * Shared sentinel with empty strings and zero type and level. Its public setters can change
     * it, which would affect every holder.
     */
    public static final TrackConfig EMPTY = new TrackConfig();
    private int type;
    /**
     * Fields start as empty strings here, but the builder path copies its fields as given, so an
     * unset builder field leaves null.
     */
    private String packageName = "";
    private String versionName = "";
    private String appName = "";
    private int level;

    private TrackConfig() {
    }

    /**
     * Fields are copied once at build time; later builder changes do not reach this config.
     */
    private TrackConfig(Builder builder) {
        this.type = builder.type;
        this.packageName = builder.packageName;
        this.versionName = builder.versionName;
        this.appName = builder.appName;
        this.level = builder.level;
    }

    /**
     * Gets type.
     *
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * Sets package name.
     *
     * @param packageName the package name
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Gets app name.
     *
     * @return the app name
     */
    public String getAppName() {
        return appName;
    }

    /**
     * Gets level.
     *
     * @return the level
     */
    public int getLevel() {
        return level;
    }

    /**
     * Sets version name.
     *
     * @param versionName the version name
     */
    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Gets version name.
     *
     * @return the version name
     */
    public String getVersionName() {
        return versionName;
    }

    /**
     * Gets package name.
     *
     * @return the package name
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * Sets app name.
     *
     * @param appName the app name
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Builder for {@link TrackConfig}.
     */
    public static class Builder {
        /**
         * Type and level have no setters, so every built config carries type 0 and level 0.
         */
        private int type = 0;
        private String packageName;
        private String versionName;
        private String appName;
        private int level;


        /**
         * Sets the package name.
         *
         * @param packageName the package name
         * @return the builder
         */
        public Builder withPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        /**
         * Build track config.
         *
         * @return the track config
         */
        public TrackConfig build() {
            return new TrackConfig(this);
        }

        /**
         * Sets the version name.
         *
         * @param versionName the version name
         * @return the builder
         */
        public Builder withVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        /**
         * Sets the app name.
         *
         * @param appName the app name
         * @return the builder
         */
        public Builder withAppName(String appName) {
            this.appName = appName;
            return this;
        }
    }
}
