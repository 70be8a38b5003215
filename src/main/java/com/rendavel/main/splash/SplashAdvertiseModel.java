package com.rendavel.main.splash;

/**
 * One splash ad. The provider fills it from the answer's splash_action under the answer's names
 * (setters); SplashAdvertiseManager and the view read it under their own (getters):
 * <ul>
 * <li>setSplashType / getActiveFlag: 1: a video ad, else a picture ad</li>
 * <li>setSplashTime / getType: seconds a picture ad stays (the view keeps 3 to 10)</li>
 * <li>setExpiredTs / getExpireTime: seconds since 1970 after which the ad is over; 0: never</li>
 * <li>setToThirdParty / isEnabled: another party's ad: only its hot area opens it</li>
 * <li>setImageUrl / getPictureUrl: picture</li>
 * <li>setImageUrlPhone / getSecondPictureUrl: picture for phones</li>
 * <li>setImageUrlPad / getPadPortraitPictureUrl: picture for an upright tablet</li>
 * <li>setImageUrlPadHorizontal / getPadLandscapePictureUrl: picture for a tablet on its side</li>
 * <li>setRoute / getLink: where a click on the picture goes</li>
 * <li>setVideoUrl / getVideoUrl: video</li>
 * <li>setVideoUrlPad / getPadPortraitVideoUrl: video for an upright tablet</li>
 * <li>setVideoUrlPadHorizontal / getPadLandscapeVideoUrl: video for a tablet on its side</li>
 * <li>setVideoRoute / getTitle: where a click on the video goes (the manager hands it on as the splash title)</li>
 * <li>setVideoLogoUrl / getLogoUrl: logo over the ad</li>
 * <li>setVideoLogoUrlPad / getPadLogoUrl: logo over the ad on a tablet</li>
 * <li>setAdPlanId / getVersion: the ad plan, reported as the splash version</li>
 * </ul>
 * Texts are never null.
 */
public class SplashAdvertiseModel {
    private int splashType;
    private int splashTime;
    private long expiredTs;
    private boolean toThirdParty;
    private String imageUrl = "";
    private String imageUrlPhone = "";
    private String imageUrlPad = "";
    private String imageUrlPadHorizontal = "";
    private String route = "";
    private String videoUrl = "";
    private String videoUrlPad = "";
    private String videoUrlPadHorizontal = "";
    private String videoRoute = "";
    private String videoLogoUrl = "";
    private String videoLogoUrlPad = "";
    private long adPlanId;

    public void setSplashType(int value) {
        splashType = value;
    }

    public int getActiveFlag() {
        return splashType;
    }

    public void setSplashTime(int value) {
        splashTime = value;
    }

    public int getType() {
        return splashTime;
    }

    public void setExpiredTs(long value) {
        expiredTs = value;
    }

    public long getExpireTime() {
        return expiredTs;
    }

    public void setToThirdParty(boolean value) {
        toThirdParty = value;
    }

    public boolean isEnabled() {
        return toThirdParty;
    }

    public void setImageUrl(String value) {
        imageUrl = value == null ? "" : value;
    }

    public String getPictureUrl() {
        return imageUrl;
    }

    public void setImageUrlPhone(String value) {
        imageUrlPhone = value == null ? "" : value;
    }

    public String getSecondPictureUrl() {
        return imageUrlPhone;
    }

    public void setImageUrlPad(String value) {
        imageUrlPad = value == null ? "" : value;
    }

    public String getPadPortraitPictureUrl() {
        return imageUrlPad;
    }

    public void setImageUrlPadHorizontal(String value) {
        imageUrlPadHorizontal = value == null ? "" : value;
    }

    public String getPadLandscapePictureUrl() {
        return imageUrlPadHorizontal;
    }

    public void setRoute(String value) {
        route = value == null ? "" : value;
    }

    public String getLink() {
        return route;
    }

    public void setVideoUrl(String value) {
        videoUrl = value == null ? "" : value;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrlPad(String value) {
        videoUrlPad = value == null ? "" : value;
    }

    public String getPadPortraitVideoUrl() {
        return videoUrlPad;
    }

    public void setVideoUrlPadHorizontal(String value) {
        videoUrlPadHorizontal = value == null ? "" : value;
    }

    public String getPadLandscapeVideoUrl() {
        return videoUrlPadHorizontal;
    }

    public void setVideoRoute(String value) {
        videoRoute = value == null ? "" : value;
    }

    public String getTitle() {
        return videoRoute;
    }

    public void setVideoLogoUrl(String value) {
        videoLogoUrl = value == null ? "" : value;
    }

    public String getLogoUrl() {
        return videoLogoUrl;
    }

    public void setVideoLogoUrlPad(String value) {
        videoLogoUrlPad = value == null ? "" : value;
    }

    public String getPadLogoUrl() {
        return videoLogoUrlPad;
    }

    public void setAdPlanId(long value) {
        adPlanId = value;
    }

    public long getVersion() {
        return adPlanId;
    }
}
