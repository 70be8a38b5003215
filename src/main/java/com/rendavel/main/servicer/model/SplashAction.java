/*
 * Keeps a splash action and its image URL in step with the online config: the constructor
 * registers for updates and reads the config once, and every update reads it again. When the
 * config holds a splash object, its image is fetched into the image loader cache unless a cached
 * path already exists. When the config holds none, both fields become null.
 */
package com.rendavel.main.servicer.model;

import android.text.TextUtils;

import com.obvalia.baselogic.model.Action;
import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.imageloader.ImageLoadUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class SplashAction implements Serializable, OnlineConfig.OnlineConfigUpdateListener {

  public SplashAction() {
    OnlineConfig.getInstance().addUpdateListener(this);
    refresh();
  }

  private Action mAction;

  private String mUrl;

  private void refresh() {
    JSONObject object = OnlineConfig.getInstance().getSplashAction();
    if (object != null) {
      mAction = new Action().parse(object);
      mUrl = object.optString("image_url");
      checkPicture();
    } else {
      mAction = null;
      mUrl = null;
    }
  }

  public void checkPicture() {
    String filepath = ImageLoadUtil.INSTANCE.getImageLoader().getCachePath(mUrl);
    if (!TextUtils.isEmpty(filepath)) {
      return;
    }

    ImageLoadUtil.INSTANCE.getImageLoader().loadImage(mUrl, null);
  }

  public Action getAction() {
    return mAction;
  }

  public String getImageUrl() {
    return mUrl;
  }

  @Override
  public void onOnlineConfigUpdate() {
    refresh();
  }
}
