package cn.obvalia.picture.local;

import cn.obvalia.picture.model.SelectLocalPictureOption;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Copies the route extras "option" and "permission_message" into the picker page's fields. An
 * absent option leaves the field null; an absent message keeps the field's value.
 */
public class SelectLocalPicturesActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SelectLocalPicturesActivity substitute = (SelectLocalPicturesActivity)target;
    substitute.mOption = (SelectLocalPictureOption) substitute.getIntent().getSerializableExtra("option");
    substitute.permissionMessage = substitute.getIntent().getExtras() == null ? substitute.permissionMessage : substitute.getIntent().getExtras().getString("permission_message", substitute.permissionMessage);
  }
}
