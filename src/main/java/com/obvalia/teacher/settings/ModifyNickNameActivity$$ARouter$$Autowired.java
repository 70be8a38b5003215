package com.obvalia.teacher.settings;

import com.alibaba.android.arouter.facade.template.ISyringe;

/**
 * Copies the route extra "keyName" into the nickname page's field; an absent extra keeps the field's value.
 */
public class ModifyNickNameActivity$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    ModifyNickNameActivity substitute = (ModifyNickNameActivity)target;
    substitute.nickName = substitute.getIntent().getExtras() == null ? substitute.nickName : substitute.getIntent().getExtras().getString("keyName", substitute.nickName);
  }
}
