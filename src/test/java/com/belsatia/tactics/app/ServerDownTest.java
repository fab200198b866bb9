/*
 * Points the screens at a server that has stopped and expects each to report the failure instead
 * of showing data.
 */
package com.belsatia.tactics.app;

import com.belsatia.tactics.app.category.CategorySelectActivity;
import com.belsatia.tactics.app.leaderboard.LeaderboardActivity;


import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ServerDownTest extends ScreenTest {

    @BeforeClass
    public static void pointAtNothing() {
        // JUnit runs the base class's startServer first, so this stops that server and republishes
        // its now dead address.
        server.stop();
        System.setProperty("tactics.serverUrl", server.getUrl());
    }

    @Test
    public void leaderboardShowsTheError() throws Exception {
        LeaderboardActivity activity = StartScreenTest.launch();
        StartScreenTest.waitForTab(activity, "global", "[Error loading leaderboard]");
    }

    @Test
    public void categoryListToastsTheFailure() throws Exception {
        Robolectric.setupActivity(CategorySelectActivity.class);
        waitFor(() -> "Failed to load categories".equals(ShadowToast.getTextOfLatestToast()));
    }
}
