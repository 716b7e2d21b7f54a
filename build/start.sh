#!/bin/sh
# Builds (if needed) and starts the app under Robolectric: MainApplication, SplashActivity -> MainActivity,
# then the JavaScript side's lines from standard input (line format: src/test/java/start/Start.kt).
# BUILD_DIR (default target) picks the Maven build directory.
cd "$(dirname "$0")/.." || exit 1
dir="${BUILD_DIR:-$PWD/target}"
mvn -q -B test-compile -Dbuild.dir="$dir" >&2 || exit 1
exec java -Drobolectric.usePreinstrumentedJars=false -cp "$(cat "$dir/test-classpath.txt")" start.Start
