package com.obvalia.note;

import com.alibaba.android.arouter.facade.template.ISyringe;

/**
 * The injector ARouter's inject(this) looks up for CustomerProfileNoteFragment (the class the
 * ARouter compiler would generate): "uid" comes from the fragment's arguments.
 */
public class CustomerProfileNoteFragment$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    CustomerProfileNoteFragment substitute = (CustomerProfileNoteFragment) target;
    if (substitute.getArguments() != null) {
      substitute.uid = substitute.getArguments().getLong("uid", substitute.uid);
    }
  }
}
