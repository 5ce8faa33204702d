/*
 * Marks a field with the table column it maps to. The annotation is kept at runtime so this
 * package's reflection code can read it.
 */
package com.zennonex.memento.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DbColumn {
    String columnName();

    // 为 true 时插入和更新都会跳过该字段
    boolean isKey() default true;
}
