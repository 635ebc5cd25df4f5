package com.weltanix.saoqianbao.jsons;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**注解。其实就是标识下被注解的元素不参与‘gson序列化’
 * 提供给不想序列化的字段用的。
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface GsonExclude { }
