// Stand-in for Google Mobile Ads (old API): the reward of a rewarded video; never handed out,
// since no video loads.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
