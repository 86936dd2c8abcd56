/*
 * Holds the user data the host passes in: an oaid, an smId and a Profile. All are set once by
 * constructors into final fields with no setters, so an instance never changes after it is built.
 */
package com.g.is;

import android.util.Log;

/**
 * The signed-in user's ids that the host hands to the report engine; reportError is the host's
 * hook for send failures (the default only logs).
 */
public class UserInfo {
    private final String oaid;
    private final String smId;
    private final Profile profile;

    public UserInfo(String oaid, String smId, Profile profile) {
        this.oaid = oaid;
        this.smId = smId;
        this.profile = profile;
    }

    public String getOaid() {
        return oaid;
    }

    public String getSmId() {
        return smId;
    }

    public Profile getProfile() {
        return profile;
    }

    public void reportError(int code, int subCode, String msg, String extraJson) {
        // The message joins code and subCode with a slash and the rest with spaces, e.g. report
        // error 3/12 timeout {}; a null msg or extraJson prints as null.
        Log.w("UserInfo", "report error " + code + "/" + subCode + " " + msg + " " + extraJson);
    }

    /**
     * The user's profile fields sent with each event.
     */
    public static class Profile {
        private final String userId;
        private final String gender;
        private final String createTime;
        private final String yid;
        private final boolean isTravel;
        private final String age;

        /**
         * Values are stored as given with no checks, so any string may be null; isTravel is the
         * only non-text field.
         */
        public Profile(String userId, String gender, String createTime, String yid, boolean isTravel, String age) {
            this.userId = userId;
            this.gender = gender;
            this.createTime = createTime;
            this.yid = yid;
            this.isTravel = isTravel;
            this.age = age;
        }

        public String getUserId() { return userId; }
        public String getGender() { return gender; }
        public String getCreateTime() { return createTime; }
        public String getYid() { return yid; }
        public boolean getIsTravel() { return isTravel; }
        public String getAge() { return age; }
    }
}
