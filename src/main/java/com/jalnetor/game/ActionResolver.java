/*
 * Each launcher hands its own implementation to JalneTorGame's constructor, so the game makes
 * these calls without knowing the platform.
 */
package com.jalnetor.game;

/**
 * The bridge to the platform: the games service (score, leaderboard) and the ads (banner,
 * interstitial).
 */
public interface ActionResolver {
    int getBannerHeight();

    void submitScoreGPGS(int score, int games);

    void getLeaderboardGPGS();

    void showOrLoadInterstital();
}
