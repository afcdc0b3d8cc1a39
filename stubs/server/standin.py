#!/usr/bin/env python3
"""Stand-in for the servers the app's query, chat and login blocks talk to (they can't be had here).

On 127.0.0.1, port 80 (plain HTTP):
  /query                     a remote query: the reply is computed from the parameters sent (GET,
                             form POST or multipart POST): each one back, how many, the numbers'
                             total and the texts joined; a file part gives its size.
  /comments/create/A/E/guest.xml   posts a chat comment (comment, author_name, avatar) to event E.
  /comments/show/A/E/T.xml   lists event E's comments (max=N, after=ID) with the server time.
On port 443 (HTTPS, with the certificate given):
  /app/api/sn/account/       signs in (email, password) against users.txt beside this file; the
                             reply carries a token, or the error message.
  /app/api/sn/comment/       posts a comment for a signed-in user.
Usage: standin.py CERT KEY
"""
import cgi
import html
import io
import os
import ssl
import sys
import threading
import time
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
comments = {}  # event -> list of comment dicts
lock = threading.Lock()


def users():
    with open(os.path.join(HERE, "users.txt"), encoding="utf-8") as f:
        return dict(line.split() for line in f if line.strip())


def esc(value):
    return html.escape(str(value), quote=True)


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def params(self):
        """The request's parameters: name -> list of values (a file part gives its bytes)."""
        url = urlparse(self.path)
        found = {k: v for k, v in parse_qs(url.query).items()}
        if self.command == "POST":
            length = int(self.headers.get("Content-Length", 0))
            body = self.rfile.read(length)
            ctype = self.headers.get("Content-Type", "")
            if ctype.startswith("multipart/form-data"):
                form = cgi.FieldStorage(fp=io.BytesIO(body), environ={"REQUEST_METHOD": "POST"},
                                        headers={"content-type": ctype, "content-length": str(length)})
                for item in form.list or []:
                    found.setdefault(item.name, []).append(item.value)
            else:
                for k, v in parse_qs(body.decode("utf-8")).items():
                    found.setdefault(k, []).extend(v)
        return url.path, found

    def reply(self, status, text, ctype="text/xml"):
        data = text.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", ctype + "; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        self.route()

    def do_POST(self):
        self.route()

    def route(self):
        path, params = self.params()
        parts = path.strip("/").split("/")
        if path == "/query":
            self.query(params)
        elif parts[:2] == ["comments", "create"] and len(parts) == 5:
            self.create_comment(parts[3], params)
        elif parts[:2] == ["comments", "show"] and len(parts) == 5:
            self.show_comments(parts[3], params)
        elif path == "/app/api/sn/account/":
            self.login(params)
        elif path == "/app/api/sn/comment/":
            self.site_comment(params)
        else:
            self.reply(404, "<error>no such endpoint</error>")

    def query(self, params):
        out = ["<reply>", "<count>%d</count>" % len(params)]
        total, texts = 0.0, []
        for name in sorted(params):
            for value in params[name]:
                if isinstance(value, bytes):
                    out.append('<file name="%s" bytes="%d"/>' % (esc(name), len(value)))
                    continue
                out.append('<param name="%s">%s</param>' % (esc(name), esc(value)))
                try:
                    total += float(value)
                except ValueError:
                    texts.append(value)
        out.append("<total>%g</total>" % total)
        out.append("<joined>%s</joined>" % esc(" ".join(texts)))
        out.append("</reply>")
        self.reply(200, "".join(out))

    def create_comment(self, event, params):
        text = params.get("comment", [""])[0]
        with lock:
            stream = comments.setdefault(event, [])
            comment = {"id": len(stream) + 1, "author": params.get("author_name", ["guest"])[0],
                       "text": text, "avatar": params.get("avatar", [""])[0], "time": int(time.time())}
            stream.append(comment)
        self.reply(200, "<result><status>ok</status><id>%d</id></result>" % comment["id"])

    def show_comments(self, event, params):
        after = int(params.get("after", ["0"])[0] or 0)
        most = int(params.get("max", ["50"])[0] or 50)
        with lock:
            shown = [c for c in comments.get(event, []) if c["id"] > after][-most:]
        body = "".join("<comment><id>%d</id><author>%s</author><text>%s</text><avatar>%s</avatar><time>%d</time></comment>"
                       % (c["id"], esc(c["author"]), esc(c["text"]), esc(c["avatar"]), c["time"]) for c in shown)
        self.reply(200, '<event_stream now="%d">%s</event_stream>' % (int(time.time()), body))

    def login(self, params):
        email, password = params.get("email", [""])[0], params.get("password", [""])[0]
        if users().get(email) == password:
            body = "<status>1</status><uuid>%s</uuid>" % uuid.uuid5(uuid.NAMESPACE_URL, email)
        else:
            body = "<status>0</status><msg>Wrong email or password.</msg>"
        self.reply(200, "<Nbcu_Api_Sn_Account_Login><login>%s</login></Nbcu_Api_Sn_Account_Login>" % body)

    def site_comment(self, params):
        text = params.get("commentText", [""])[0]
        if text.strip():
            body = "<status>1</status>"
        else:
            body = "<status>0</status><msg>Please write a comment.</msg>"
        self.reply(200, "<Nbcu_Api_Sn_Comment_AddComment><addComment>%s</addComment></Nbcu_Api_Sn_Comment_AddComment>" % body)


def main():
    cert, key = sys.argv[1], sys.argv[2]
    plain = ThreadingHTTPServer(("127.0.0.1", 80), Handler)
    secure = ThreadingHTTPServer(("127.0.0.1", 443), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    secure.socket = context.wrap_socket(secure.socket, server_side=True)
    threading.Thread(target=secure.serve_forever, daemon=True).start()
    plain.serve_forever()


if __name__ == "__main__":
    main()
