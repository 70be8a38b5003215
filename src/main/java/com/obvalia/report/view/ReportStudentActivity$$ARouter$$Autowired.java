package com.obvalia.report.view;

import com.alibaba.android.arouter.facade.template.ISyringe;
import com.obvalia.image.MemberInfo;

/**
 * Copies the route extras "student" and "lesson_id" into the report page's fields; an absent extra
 * keeps the field's value.
 */
public class ReportStudentActivity$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    ReportStudentActivity substitute = (ReportStudentActivity)target;
    if (substitute.getIntent().hasExtra("student")) {
      substitute.student = (MemberInfo) substitute.getIntent().getSerializableExtra("student");
    }
    substitute.lessonId = substitute.getIntent().getLongExtra("lesson_id", substitute.lessonId);
  }
}
