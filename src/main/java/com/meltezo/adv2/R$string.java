/*
 * Holds one integer resource identifier, for the app_name string.
 */
package com.meltezo.adv2;

public final class R$string {
    private R$string() {
    }

    public static int app_name = 2131951824;
}
