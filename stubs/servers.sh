# The stand-in servers on loopback, for ./test and ./run (sourced).
# The feed server: the remote XML feeds and story pages in stubs/feeds, on port 8089.
FEED_PORT=8089

start_servers() {
    python3 -m http.server "$FEED_PORT" --bind 127.0.0.1 --directory stubs/feeds >/dev/null 2>&1 &
    FEED_PID=$!
    for _ in $(seq 50); do
        python3 -c "import socket; socket.create_connection(('127.0.0.1', $FEED_PORT), 1)" 2>/dev/null && return 0
        sleep 0.1
    done
}

stop_servers() {
    kill "$FEED_PID" 2>/dev/null || true
}
