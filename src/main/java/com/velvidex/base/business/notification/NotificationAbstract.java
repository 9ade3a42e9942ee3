/*
 * Declares an abstract class holding nothing but a public constructor that calls super().
 */
package com.velvidex.base.business.notification;

public abstract class NotificationAbstract {

    public NotificationAbstract() {
        super();
    }

}
