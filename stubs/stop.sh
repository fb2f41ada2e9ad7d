#!/usr/bin/env bash
# Stops the stub server (the stand-in for the app's servers) started by stubs/start.sh, by the pid
# in stubs/server/server-$PORT.pid (PORT default 80).
set -uo pipefail
PIDFILE="$(cd "$(dirname "${BASH_SOURCE[0]}")/server" && pwd)/server-${PORT:-80}.pid"
if [ ! -f "$PIDFILE" ]; then
  echo "stub server: no pid file, nothing to stop"
  exit 0
fi
PID="$(cat "$PIDFILE")"
if kill -0 "$PID" 2>/dev/null && tr '\0' ' ' <"/proc/$PID/cmdline" 2>/dev/null | grep -q 'server.js'; then
  kill "$PID"
  for _ in $(seq 1 50); do kill -0 "$PID" 2>/dev/null || break; sleep 0.1; done
  if kill -0 "$PID" 2>/dev/null; then kill -9 "$PID"; fi
  echo "stub server stopped (pid $PID)"
else
  echo "stub server: pid $PID is not running"
fi
rm -f "$PIDFILE"
