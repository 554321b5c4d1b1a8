/*
 * Immutable reward that an ad grants, passed on to Unity's OnUserEarnedReward; a label coins with
 * amount 10 prints as Reward{coins x10}.
 */
package com.unity3d.ads.plugins.base;

public class Reward {
    private final String mLabel;
    private final int mAmount;

    public Reward(String label, int amount) {
        mLabel = label;
        mAmount = amount;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getAmount() {
        return mAmount;
    }

    @Override
    public String toString() {
        return "Reward{" + mLabel + " x" + mAmount + "}";
    }
}
