package com.rendavel.profile;

import com.alibaba.android.arouter.facade.template.ISyringe;
import com.obvalia.talk.profile.profile.ServicerProfile;

/**
 * The injector ARouter's inject(this) looks up for TeacherProfileFragment (the class the ARouter
 * compiler would generate): "profile" and "refer_url" come from the fragment's arguments.
 */
public class TeacherProfileFragment$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    TeacherProfileFragment substitute = (TeacherProfileFragment) target;
    if (substitute.getArguments() != null) {
      substitute.mProfile = (ServicerProfile) substitute.getArguments().getSerializable("profile");
      substitute.mReferUrl = substitute.getArguments().getString("refer_url");
    }
  }
}
