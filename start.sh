#!/bin/sh
# Starts the app as Android does, with Robolectric as the host (src/test/java/com/raltenor/ddtv/StartApp.java):
# the stand-in servers, then the launcher activity for the device id given (ANDROID_ID, 16 hex digits).
# Prints what the screen shows at each step; PNGs of the window go to target/screens/.
cd "$(dirname "$0")" || exit 1
exec mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dsurefire.useFile=false \
    -Dandroid.id="${1:-a1b2c3d4e5f60718}"
