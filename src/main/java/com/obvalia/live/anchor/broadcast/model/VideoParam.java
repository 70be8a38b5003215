/*
 * Plain capture settings with presets: defaultWithResolution fills width, height, fps and bitrate
 * for the fluent, HD and SD resolutions (SD gives 640x480 at 20 fps and 600000 bps). Any other
 * value, including null, leaves every field 0.
 */
package com.obvalia.live.anchor.broadcast.model;

public class VideoParam {
	public int width;
	public int height;
	public int fps;
	public int bitRate;

	public static VideoParam defaultWithResolution(VideoResolution videoResolution) {
		VideoParam videoParam = new VideoParam();
		if (videoResolution == VideoResolution.kResolutionFluent) {
			videoParam.fps = 15;
			videoParam.bitRate = 250000;
			videoParam.width = 320;
			videoParam.height = 240;
		} else if (videoResolution == VideoResolution.kResolutionHd) {
			videoParam.fps = 20;
			videoParam.bitRate = 800000;
			videoParam.width = 960;
			videoParam.height = 540;
		} else if (videoResolution == VideoResolution.kResolutionSD) {
			videoParam.fps = 20;
			videoParam.bitRate = 600000;
			videoParam.width = 640;
			videoParam.height = 480;
		}

		return videoParam;
	}
}
