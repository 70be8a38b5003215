/*
 * Fills a SelectLocalPictureFragment's fields from its argument bundle when ARouter injects into
 * it, writing the fields directly.
 */
package cn.obvalia.picture.local;

import android.os.Bundle;

import cn.obvalia.picture.model.SelectLocalPictureOption;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Copies the fragment arguments "option" and "permission_message" into its fields. A fragment
 * without arguments keeps its fields as they are.
 */
public class SelectLocalPictureFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SelectLocalPictureFragment substitute = (SelectLocalPictureFragment)target;
    Bundle arguments = substitute.getArguments();
    if (arguments == null) {
      return;
    }
    // Inside a bundle, a missing option sets the field to null, while a missing message keeps the
    // current one.
    substitute.mOption = (SelectLocalPictureOption) arguments.getSerializable("option");
    substitute.permissionMessage = arguments.getString("permission_message", substitute.permissionMessage);
  }
}
