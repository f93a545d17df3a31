// Stand-in for VLC's audio helper (the whole VLC app is not rebuilt here). VLC keeps no
// cover-art cache in this build, so there is nothing to clear.
package org.videolan.vlc.gui.audio;

public class AudioUtil {
	public static void clearCacheFolder() {
	}
}
