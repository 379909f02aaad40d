// Stand-in for the ad SDK's video listener (com.fyber.ads.videos.t), an ad service that is not
// rebuilt: it is told the video's status.
package com.fyber.ads.videos;

public interface t
{
	enum a { ERROR }

	void a(a status);
}
