# The stand-in servers on loopback, for ./test and ./run (sourced):
# - the feed server: the remote XML feeds and story pages in stubs/feeds, on port 8089;
# - stubs/server/standin.py: the query, chat and login servers, on ports 80 and 443, with a
#   certificate made here for www.site.example that the tests' JVM trusts (target/standin).
# The JVM resolves the servers' names to 127.0.0.1 through stubs/server/hosts (see pom.xml).
FEED_PORT=8089
STANDIN_DIR=target/standin

wait_port() {
    for _ in $(seq 100); do
        python3 -c "import socket; socket.create_connection(('127.0.0.1', $1), 1)" 2>/dev/null && return 0
        sleep 0.1
    done
    echo "stand-in on port $1 did not start" >&2
}

start_servers() {
    mkdir -p "$STANDIN_DIR"
    if [ ! -f "$STANDIN_DIR/truststore.jks" ]; then
        openssl req -x509 -newkey rsa:2048 -nodes -days 365 -subj "/CN=www.site.example" \
            -addext "subjectAltName=DNS:www.site.example" \
            -keyout "$STANDIN_DIR/key.pem" -out "$STANDIN_DIR/cert.pem" 2>/dev/null
        keytool -importcert -noprompt -alias standin -file "$STANDIN_DIR/cert.pem" \
            -keystore "$STANDIN_DIR/truststore.jks" -storepass changeit >/dev/null 2>&1
    fi
    python3 -m http.server "$FEED_PORT" --bind 127.0.0.1 --directory stubs/feeds >/dev/null 2>&1 &
    FEED_PID=$!
    python3 -W ignore::DeprecationWarning stubs/server/standin.py "$STANDIN_DIR/cert.pem" "$STANDIN_DIR/key.pem" &
    STANDIN_PID=$!
    wait_port "$FEED_PORT"
    wait_port 80
    wait_port 443
}

stop_servers() {
    kill "$FEED_PID" "$STANDIN_PID" 2>/dev/null || true
}
