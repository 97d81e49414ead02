#!/usr/bin/env bash
# Runs a command with the app's Parse server up: starts PostgreSQL 15 if it is down, makes the
# role and database named in config.json if they are missing (with FRESH_DATABASE=1, an empty
# database in place of the old one), installs and starts the Parse server, waits until it
# answers, runs the command, then stops what it started.
# Usage: server/with-server.sh <command> [arguments]
set -euo pipefail
server=$(cd "$(dirname "$0")" && pwd)
psql_as_postgres() { runuser -u postgres -- psql -v ON_ERROR_STOP=1 -qtAc "$1"; }

started_postgres=
if ! pg_ctlcluster 15 main status > /dev/null 2>&1; then
    pg_ctlcluster 15 main start
    started_postgres=1
fi
[ "$(psql_as_postgres "SELECT 1 FROM pg_roles WHERE rolname = 'spotlight'")" = 1 ] ||
    psql_as_postgres "CREATE ROLE spotlight LOGIN PASSWORD 'spotlight'"
[ -z "${FRESH_DATABASE:-}" ] || psql_as_postgres "DROP DATABASE IF EXISTS spotlight"
[ "$(psql_as_postgres "SELECT 1 FROM pg_database WHERE datname = 'spotlight'")" = 1 ] ||
    psql_as_postgres "CREATE DATABASE spotlight OWNER spotlight"

[ -d "$server/node_modules" ] || (cd "$server" && npm ci --no-audit --no-fund)
mkdir -p "$server/logs"
(cd "$server" && exec node_modules/.bin/parse-server config.json > logs/server.log 2>&1) &
parse_pid=$!
stop() {
    kill "$parse_pid" 2> /dev/null || true
    wait "$parse_pid" 2> /dev/null || true
    [ -z "$started_postgres" ] || pg_ctlcluster 15 main stop
}
trap stop EXIT

for _ in $(seq 120); do
    curl -sf http://localhost:1337/parse/health > /dev/null && break
    kill -0 "$parse_pid" 2> /dev/null || { cat "$server/logs/server.log"; exit 1; }
    sleep 0.5
done
curl -sf http://localhost:1337/parse/health > /dev/null || { cat "$server/logs/server.log"; exit 1; }

"$@"
