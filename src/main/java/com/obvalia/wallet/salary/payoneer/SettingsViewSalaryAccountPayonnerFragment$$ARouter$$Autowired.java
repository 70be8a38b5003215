package com.obvalia.wallet.salary.payoneer;

import com.alibaba.android.arouter.facade.template.ISyringe;

/**
 * The injector ARouter's inject(this) looks up for SettingsViewSalaryAccountPayonnerFragment (the
 * class the ARouter compiler would generate): "username" and "account" come from the arguments.
 */
public class SettingsViewSalaryAccountPayonnerFragment$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    SettingsViewSalaryAccountPayonnerFragment substitute = (SettingsViewSalaryAccountPayonnerFragment) target;
    if (substitute.getArguments() != null) {
      substitute.userName = substitute.getArguments().getString("username", substitute.userName);
      substitute.account = substitute.getArguments().getString("account", substitute.account);
    }
  }
}
