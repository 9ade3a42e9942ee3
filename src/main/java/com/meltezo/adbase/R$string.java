/*
 * Holds the int identifier of the app name string.
 */
package com.meltezo.adbase;

public final class R$string {
    public static int app_name = 2131951824;

    private R$string() {
    }
}
