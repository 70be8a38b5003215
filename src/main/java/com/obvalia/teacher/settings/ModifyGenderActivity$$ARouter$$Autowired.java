package com.obvalia.teacher.settings;

import com.alibaba.android.arouter.facade.template.ISyringe;

/**
 * Copies the route extra "keyGender" into the gender page's field; an absent extra keeps the field's value.
 */
public class ModifyGenderActivity$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    ModifyGenderActivity substitute = (ModifyGenderActivity)target;
    substitute.gender = substitute.getIntent().getIntExtra("keyGender", substitute.gender);
  }
}
