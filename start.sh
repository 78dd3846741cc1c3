#!/bin/bash
# Builds the app, starts the server stand-in on loopback and launches the app under Robolectric
# (see README "Start"). Native graphics (a PNG of the first screen) only where Robolectric has
# its native library: Linux x86_64.
set -euo pipefail
cd "$(dirname "$0")"
mode=LEGACY
[ "$(uname -s)-$(uname -m)" = "Linux-x86_64" ] && mode=NATIVE
mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false -Dlauncher.graphicsMode=$mode
