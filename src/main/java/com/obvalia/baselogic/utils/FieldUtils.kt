package com.obvalia.baselogic.utils

import java.lang.reflect.Field

/**
 * 字段工具类
 */
object FieldUtils {

  @JvmField
  val instance = this
  /**
   * 根据类反射字段
   * @param clazz Class<*>
   * @param name String 字段名
   * @param forceAccessible Boolean 是否强制获取访问权限
   * @return Field?
   */
  fun findDeclaredField(clazz: Class<*>, name: String, forceAccessible: Boolean): Field? {
    // Only fields declared by this class are found, not inherited ones; a missing field gives
    // null.
    try {
      val field: Field = clazz.getDeclaredField(name)
      // Passing false also turns access checking back on for the field.
      field.setAccessible(forceAccessible)
      return field
    } catch (e: NoSuchFieldException) {
      return null
    }
  }

  /**
   * 获取字段值
   * @param field Field
   * @param target Any
   * @return Any?
   */
  fun getFieldValue(field: Field, target: Any): Any? {
    // Any read failure yields null, the same as a field whose value is null.
    var value: Any? = null
    try {
      value = readField(field, target, true)
    } catch (e: Exception) {
    }
    return value
  }

  /**
   * 读取字段
   * @param field Field
   * @param target Any
   * @param forceAccessible Boolean 是否强制读取权限
   * @return Any
   */
  private fun readField(field: Field, target: Any, forceAccessible: Boolean): Any {
    if (forceAccessible && !field.isAccessible()) {
      field.setAccessible(true)
    }
    return field.get(target)
  }
}
