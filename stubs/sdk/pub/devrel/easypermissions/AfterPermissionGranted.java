/*
 * Stand-in (not the vendor's code) for EasyPermissions' pub.devrel.easypermissions.AfterPermissionGranted:
 * marks the method to run again once all permissions of the request code are granted.
 */
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
