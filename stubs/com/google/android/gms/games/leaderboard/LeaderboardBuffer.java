package com.google.android.gms.games.leaderboard;

/**
 * Stand-in for the leaderboard data of Google Play games services, which no registry here serves.
 * The game reads nothing from it.
 */
public class LeaderboardBuffer {
}
