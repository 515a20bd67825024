/*
 * Opens the game in a desktop window and passes JalneTorGame the desktop ActionResolver in place
 * of the phone's games service and ads. From there libGDX calls the game's create and render
 * itself.
 */
package com.jalnetor.game.desktop;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.jalnetor.game.JalneTorGame;

public class DesktopLauncher {
    public static void main(String[] arg) {
        LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
        // Portrait, half of the 1080x1920 the layout is made for. The game plays no sound.
        config.width = 540;
        config.height = 960;
        LwjglApplicationConfiguration.disableAudio = true;
        // Closing the window returns from the start command normally instead of exiting with -1.
        config.forceExit = false;
        new LwjglApplication(new JalneTorGame(new DesktopActionResolver()), config);
    }
}
