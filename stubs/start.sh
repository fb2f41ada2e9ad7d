#!/usr/bin/env bash
# Starts the stub server (stubs/server/server.js), the stand-in for the app's api, admin, im, img
# and media servers, in the background unless it already answers; waits until it answers.
# Env: PORT (default 80), HTTPS_PORT (default 443), STUB_LOG (default stubs/server/server.log). Pid in stubs/server/server-$PORT.pid.
set -euo pipefail
DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")/server" && pwd)"
export PORT="${PORT:-80}"
LOG="${STUB_LOG:-$DIR/server.log}"
PIDFILE="$DIR/server-$PORT.pid"

answers() {
  node -e '
    const r = require("http").get({host: "127.0.0.1", port: process.env.PORT, path: "/state",
      headers: {Host: "api.service.example"}, timeout: 1000}, (res) => process.exit(res.statusCode === 200 ? 0 : 1));
    r.on("error", () => process.exit(1)); r.on("timeout", () => { r.destroy(); process.exit(1); });'
}

if answers; then
  echo "stub server already answers on port $PORT"
  exit 0
fi
if [ ! -d "$DIR/node_modules/socket.io" ]; then
  (cd "$DIR" && npm ci --no-audit --no-fund >/dev/null)
fi
# A self-signed certificate for the TLS hosts, and a truststore with it for the JVM (pom.xml).
TLS="$DIR/tls"
if [ ! -f "$TLS/truststore.p12" ]; then
  mkdir -p "$TLS"
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=api.service.example" \
    -addext "subjectAltName=DNS:api.service.example,DNS:admin.service.example,DNS:im-server.example" \
    -keyout "$TLS/key.pem" -out "$TLS/cert.pem" 2>/dev/null
  keytool -importcert -noprompt -alias stub -file "$TLS/cert.pem" -keystore "$TLS/truststore.p12" \
    -storetype PKCS12 -storepass changeit >/dev/null 2>&1
fi
cd "$DIR"
nohup node server.js >>"$LOG" 2>&1 &
echo $! >"$PIDFILE"
for _ in $(seq 1 100); do
  if answers; then
    echo "stub server started (pid $(cat "$PIDFILE"), port $PORT, log $LOG)"
    exit 0
  fi
  if ! kill -0 "$(cat "$PIDFILE")" 2>/dev/null; then
    echo "stub server exited; last log lines:" >&2
    tail -n 20 "$LOG" >&2
    rm -f "$PIDFILE"
    exit 1
  fi
  sleep 0.2
done
echo "stub server did not answer within 20 s; see $LOG" >&2
exit 1
