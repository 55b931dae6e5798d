#!/bin/sh
# Starts the backend stand-in (server.py) on 127.0.0.1, port $1 (default 8090).
exec python3 "$(dirname "$0")/server.py" "${1:-8090}"
