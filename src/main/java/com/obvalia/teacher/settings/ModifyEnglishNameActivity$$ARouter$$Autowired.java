package com.obvalia.teacher.settings;

import com.alibaba.android.arouter.facade.template.ISyringe;

/**
 * Copies the route extra "keyName" into the English name page's field; an absent extra keeps the field's value.
 */
public class ModifyEnglishNameActivity$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    ModifyEnglishNameActivity substitute = (ModifyEnglishNameActivity)target;
    substitute.englishName = substitute.getIntent().getExtras() == null ? substitute.englishName : substitute.getIntent().getExtras().getString("keyName", substitute.englishName);
  }
}
