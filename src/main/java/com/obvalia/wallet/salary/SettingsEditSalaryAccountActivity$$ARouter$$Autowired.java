package com.obvalia.wallet.salary;

import com.alibaba.android.arouter.facade.template.ISyringe;

/**
 * The injector ARouter's inject(this) looks up for SettingsEditSalaryAccountActivity (the class
 * the ARouter compiler would generate): "editMode" comes from the intent.
 */
public class SettingsEditSalaryAccountActivity$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    SettingsEditSalaryAccountActivity substitute = (SettingsEditSalaryAccountActivity) target;
    substitute.isEditMode = substitute.getIntent().getBooleanExtra("editMode", substitute.isEditMode);
  }
}
