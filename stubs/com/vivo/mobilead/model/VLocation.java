// Stand-in for the vivo ad SDK's VLocation: a location the app may hand in.
package com.vivo.mobilead.model;

public final class VLocation {
}
