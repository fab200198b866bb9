/*
 * Feeds the leaderboard ViewPager two tabs, "All Time" and "Daily". Each tab is a
 * LeaderboardFragment that gets its LeaderboardType through its arguments. The tab count and
 * titles come from tabtitles, so the order of that array must match the cases in getItem.
 */
package com.belsatia.tactics.app.leaderboard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belsatia.tactics.core.model.LeaderboardType;

public class LeaderboardPagerAdapter extends FragmentPagerAdapter {
  private String tabtitles[] = new String[] { "All Time", "Daily" };
  
  public LeaderboardPagerAdapter(FragmentManager fm) {
    super(fm);
  }

  @Override
  public int getCount() {
    return tabtitles.length;
  }

  @Override
  public Fragment getItem(int position) {
	  // Positions beyond the two cases return null; the pager only asks for positions below
	  // getCount.
	  Fragment fragment = null;
    switch (position) {
    case 0:
		fragment = create(LeaderboardType.global);
    	break;
	case 1:
		fragment = create(LeaderboardType.daily);
    	break;
    }
    return fragment;
  }
  
  private LeaderboardFragment create(LeaderboardType type) {
	  LeaderboardFragment fragment = new LeaderboardFragment();
      Bundle args = new Bundle();
      // The enum name is stored as a string and turned back into the enum with valueOf in the
      // fragment's onResume.
      args.putString(LeaderboardFragment.PARAM_LEADERBOARD_TYPE, type.name());
      fragment.setArguments(args);
      return fragment;
  }

  /*
   * The getPageTitle() function returns the title of a specified page.
   */
  @Override
  public CharSequence getPageTitle(int position) {
    return tabtitles[position];
  }  
}
