/*
 * Picks a reward amount at random from the online config's live reward list.
 */
package com.obvalia.live.audience.player;

import com.obvalia.baselogic.serverconfig.OnlineConfig;

import java.util.ArrayList;
import java.util.Random;

public class RewardManager {
    private final ArrayList<Integer> rewardList;
    private final Random random;

    public RewardManager(OnlineConfig onlineConfig) {
        ArrayList<Integer> configReward = onlineConfig.getLiveReward();
        rewardList = configReward;
        random = new Random(System.currentTimeMillis());
    }

    public int nextReward() {
        int reward;
        if (null == rewardList || rewardList.size() == 0) {
            // With no configured rewards the result is 0 or 1; even for Integer.MIN_VALUE, whose
            // absolute value stays negative, the remainder is 0.
            reward = Math.abs(random.nextInt()) % 2;
            return reward;
        } else {
            // Each configured entry is equally likely, so a value that appears more than once has
            // a higher chance.
            int i = random.nextInt(rewardList.size());
            reward = rewardList.get(i);
            return reward;
        }
    }
}
