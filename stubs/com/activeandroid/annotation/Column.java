// Stand-in for ActiveAndroid's @Column (com.michaelpardo:activeandroid, which no registry serves
// here): marks a Model field that is stored, in the column of this name.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String name();
}
