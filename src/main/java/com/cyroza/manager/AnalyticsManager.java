package com.cyroza.manager;

public interface AnalyticsManager {
    void analyticsUser(int type, GameUserInfo gameUserInfo);

    void analyticsBI(int type, GameUserInfo gameUserInfo);

    /**
     * Plain public fields, any of which may be null; toString prints unset ones as "null".
     */
    class GameUserInfo {
        public String userId;
        public String gameUserId;
        public String gameUserName;
        public String serverId;
        public String registTime;
        public String channelId;
        public String firstexperienceStep;

        @Override
        public String toString() {
            return "GameUserInfo{userId=" + userId + ", gameUserId=" + gameUserId + ", gameUserName=" + gameUserName
                    + ", serverId=" + serverId + ", registTime=" + registTime + ", channelId=" + channelId
                    + ", firstexperienceStep=" + firstexperienceStep + "}";
        }
    }
}
