// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, r2.0-r2.2 API), which is not served here.
// Only what the app calls. The player plays nothing: it reports its states to its listeners.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * The view a player shows its video in. This player has no video, so the view stays black; it
 * keeps the player it is given and whether playback controls are wanted.
 */
public class SimpleExoPlayerView extends FrameLayout {

	private SimpleExoPlayer player;
	private boolean useController = true;

	public SimpleExoPlayerView(Context context) {
		this(context, null);
	}

	public SimpleExoPlayerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SimpleExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if (getBackground() == null) {
			setBackgroundColor(Color.BLACK);
		}
	}

	public void setUseController(boolean useController) {
		// Only stored; the real view shows or hides its controls by it.
		this.useController = useController;
	}

	public void setPlayer(SimpleExoPlayer player) {
		// Only stored; the real view shows the player's video.
		this.player = player;
	}
}
