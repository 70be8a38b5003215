package com.rendavel.profile;

import com.alibaba.android.arouter.facade.template.ISyringe;

/**
 * The injector ARouter's inject(this) looks up for TeacherProfileActivity (the class the ARouter
 * compiler would generate): "teacher_id" and "refer_url" come from the intent.
 */
public class TeacherProfileActivity$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    TeacherProfileActivity substitute = (TeacherProfileActivity) target;
    substitute.teacherId = substitute.getIntent().getLongExtra("teacher_id", substitute.teacherId);
    substitute.referUrl = substitute.getIntent().getStringExtra("refer_url");
  }
}
