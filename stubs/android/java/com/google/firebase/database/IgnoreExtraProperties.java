// Stand-in for com.google.firebase.database.IgnoreExtraProperties (firebase-database is not served
// by any registry here): the class annotation that customer_detail carries.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** On a model class: properties read from the database with no matching member are skipped. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
