/*
 * Stand-in for Google Play services' connection result: Play services is a program on the phone
 * that nothing here can be. The stand-in client never fails to connect, so this carries nothing.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
