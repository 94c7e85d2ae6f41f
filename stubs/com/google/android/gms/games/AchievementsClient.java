/* Stand-in for Google Play Games' achievements client. The games service can't be had: unlocked
   achievements are kept in memory per account and each unlock writes a log line (tag "PlayGames"). */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class AchievementsClient {

	/** Action of the intent that shows the achievements screen. */
	public static final String ACTION_VIEW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";

	private static final Map<String, Set<String>> unlockedByAccount = new HashMap<String, Set<String>>();

	private final String accountId;

	AchievementsClient(String accountId) {
		this.accountId = accountId;
	}

	public void unlock(String achievementId) {
		// Kept only in process memory; Google's sends unlocks to the games service.
		synchronized (unlockedByAccount) {
			Set<String> unlocked = unlockedByAccount.get(accountId);
			if (unlocked == null) {
				unlocked = new LinkedHashSet<String>();
				unlockedByAccount.put(accountId, unlocked);
			}
			unlocked.add(achievementId);
		}
		Log.i("PlayGames", "unlock " + achievementId + " account=" + accountId);
	}

	public Task<Intent> getAchievementsIntent() {
		return Tasks.forResult(new Intent(ACTION_VIEW_ACHIEVEMENTS));
	}

	/** The achievements unlocked for this account so far (for checks). */
	public static Set<String> getUnlockedAchievements(String accountId) {
		synchronized (unlockedByAccount) {
			Set<String> unlocked = unlockedByAccount.get(accountId);
			return unlocked == null ? Collections.<String>emptySet() : new LinkedHashSet<String>(unlocked);
		}
	}
}
