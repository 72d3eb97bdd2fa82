// Stand-in for the location side of Google Play services, which on a phone needs the Play services
// app: this stand-in answers from the platform's LocationManager instead.
// Api only names what a GoogleApiClient is built for (LocationServices.API here); the real class
// lives in play-services-base, which the app does not use.
package com.google.android.gms.common.api;

public final class Api {
}
