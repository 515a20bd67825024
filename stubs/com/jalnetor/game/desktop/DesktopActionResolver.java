// Stand-in for the phone's games service and ads on the desktop: there is no banner, and each
// call is only logged.
package com.jalnetor.game.desktop;

import com.badlogic.gdx.Gdx;
import com.jalnetor.game.ActionResolver;

public class DesktopActionResolver implements ActionResolver {
    @Override
    public int getBannerHeight() {
        return 0;
    }

    @Override
    public void submitScoreGPGS(int score, int games) {
        Gdx.app.log("ActionResolver", "submitScoreGPGS(" + score + ", " + games + ")");
    }

    @Override
    public void getLeaderboardGPGS() {
        Gdx.app.log("ActionResolver", "getLeaderboardGPGS()");
    }

    @Override
    public void showOrLoadInterstital() {
        Gdx.app.log("ActionResolver", "showOrLoadInterstital()");
    }
}
