// Stand-in for the player engine SDK's internal decoder-player interface (no decoder here).
package com.baijiayun.videoplayer.player;

public interface IPlayer {
}
