#!/bin/sh
# Starts the backend stand-in, then the app (WelcomeActivity with YDApplication under Robolectric,
# src/test/java/com/dramevik/AppStart.java) pointed at it through the app config setting.
cd "$(dirname "$0")/.."
PORT=${1:-8090}
sh stubs/server/start.sh "$PORT" & pid=$!
trap 'kill $pid' EXIT
sleep 1
APP_MAIN_URL=http://127.0.0.1:$PORT/ mvn -q -B -ntp test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
