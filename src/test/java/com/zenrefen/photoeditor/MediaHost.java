package com.zenrefen.photoeditor;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The device's part for sounds: Robolectric's MediaPlayer plays only media it was told about, so
 * every media source is given a length before the application (which creates its players) starts.
 */
public class MediaHost implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        // Whatever the source, the player reports a length of 1000 ms and is prepared with no
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }
}
