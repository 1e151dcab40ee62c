#!/usr/bin/env bash
# Starts the stand-in server for the app's HTTP hosts on 127.0.0.1 (ports 80 and 443, which need
# root; other ports: start-server.sh -Dstandin.http.port=8080 -Dstandin.https.port=8443).
# Uses the classes of the Maven build (target/classes): build first (mvn -q compile). Stop with Ctrl-C.
set -e
cd "$(dirname "$0")/../.."
if [ ! -s target/standin.cp ]; then
    mvn -q org.apache.maven.plugins:maven-dependency-plugin:3.6.1:build-classpath \
        -Dmdep.outputFile=target/standin.cp -Dmdep.includeScope=compile
fi
exec java "$@" -cp "target/classes:$(cat target/standin.cp)" standin.server.StandInServer
