/*
 * Fills the routed launch arguments of an InputRegisterInfoActivity. inject casts the target, then
 * copies the "countryCode", "phone" and "VerificationCode" string extras from its intent into the
 * activity's package-visible fields.
 */
package com.obvalia.teacher.login.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class InputRegisterInfoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    InputRegisterInfoActivity substitute = (InputRegisterInfoActivity)target;
    substitute.phoneNumberCountryCode = substitute.getIntent().getStringExtra("countryCode");
    substitute.phone = substitute.getIntent().getStringExtra("phone");
    substitute.verificationCode = substitute.getIntent().getStringExtra("VerificationCode");
  }
}
