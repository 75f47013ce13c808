#!/usr/bin/env bash
# Starts/stops the local stand-in for the institute's server (stubs/server/Server.java) on 127.0.0.1:443.
# Usage: bash stubs/server.sh start|stop|run COMMAND...   (run from anywhere; needs root for port 443)
# run starts the server, runs the command from the project root, stops the server and exits as the command did.
# start makes .standin/ (server.p12, trust.p12 with password changeit, hosts) at the project root if
# missing or older than 20 days, then runs the server in the background (.standin/server.pid, server.log).
set -euo pipefail
cd "$(dirname "${BASH_SOURCE[0]}")/.."
D=.standin
PASS=changeit

running() { [ -f "$D/server.pid" ] && kill -0 "$(cat "$D/server.pid")" 2>/dev/null; }
answers() { (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; }

case "${1:-}" in
start)
  mkdir -p "$D"
  if running; then echo "stand-in already running (pid $(cat "$D/server.pid"))"; exit 0; fi
  if [ ! -f "$D/server.p12" ] || [ ! -f "$D/trust.p12" ] || [ -n "$(find "$D/server.p12" -mtime +20)" ]; then
    rm -f "$D/server.p12" "$D/trust.p12" "$D/standin.pem"
    keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 30 -dname "CN=lessons.example" \
      -ext "SAN=dns:lessons.example,dns:backend.example" -keystore "$D/server.p12" -storetype PKCS12 \
      -storepass "$PASS" -keypass "$PASS" 2>/dev/null
    keytool -exportcert -alias standin -keystore "$D/server.p12" -storepass "$PASS" -rfc -file "$D/standin.pem" 2>/dev/null
    keytool -importcert -noprompt -alias standin -file "$D/standin.pem" -keystore "$D/trust.p12" \
      -storetype PKCS12 -storepass "$PASS" 2>/dev/null
  fi
  printf '127.0.0.1 lessons.example\n127.0.0.1 backend.example\n127.0.0.1 localhost\n' > "$D/hosts"
  if answers; then echo "port 443 already answers (no pid file here); leaving it as it is"; exit 0; fi
  nohup java stubs/server/Server.java "$D/server.p12" "$PASS" stubs/server/data.txt \
    > "$D/server.log" 2>&1 < /dev/null &
  echo $! > "$D/server.pid"
  for _ in $(seq 1 80); do
    if answers; then echo "stand-in started (pid $(cat "$D/server.pid"))"; exit 0; fi
    running || break
    sleep 0.25
  done
  echo "stand-in did not come up; see $D/server.log:" >&2; tail -n 20 "$D/server.log" >&2
  if running; then kill "$(cat "$D/server.pid")"; fi
  rm -f "$D/server.pid"; exit 1
  ;;
stop)
  if running; then
    pid=$(cat "$D/server.pid"); kill "$pid"
    for _ in $(seq 1 40); do kill -0 "$pid" 2>/dev/null || break; sleep 0.25; done
    echo "stand-in stopped"
  else echo "stand-in not running"; fi
  rm -f "$D/server.pid"
  ;;
run)
  shift
  bash stubs/server.sh start
  set +e; "$@"; rc=$?; set -e
  bash stubs/server.sh stop
  exit $rc
  ;;
*) echo "usage: bash stubs/server.sh start|stop|run COMMAND..." >&2; exit 2 ;;
esac
