#!/usr/bin/env python3
"""Stand-in for the vendor's update server (updates.example) and the internet probe (www.baidu.com).

Not the vendor's server: a plain static file server so the app's update code can run here.
Usage: updates.py FOLDER. Env: UPDATES_HOST (default 127.0.0.1), UPDATES_PORT (default 80).
stubs/device/start points both host names at 127.0.0.1 in /etc/hosts.

Every GET answers the file at FOLDER/<url path> (the query is ignored), so the version files the
server would hold are plain files: FOLDER/updateservice/upandroidnew.php holds the app's version
JSON ({"versionCode", "versionName", "url"}) and FOLDER/updateservice/updatefirmware.php the
firmware's ({"deviceType", "versionName", "url"}); the files they name are served the same way.
"/" answers FOLDER/index.html (the probe only wants 200). A "Range: bytes=N-" header gets 206 and
the rest of the file; a missing file gets 404.
"""
import os, re, sys, urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

ROOT = os.path.abspath(sys.argv[1])


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        rel = urllib.parse.unquote(urllib.parse.urlsplit(self.path).path).lstrip("/") or "index.html"
        path = os.path.realpath(os.path.join(ROOT, rel))
        if not path.startswith(ROOT + os.sep) or not os.path.isfile(path):
            return self.send_error(404)
        with open(path, "rb") as f:
            data = f.read()
        m = re.fullmatch(r"bytes=(\d+)-", self.headers.get("Range", ""))
        start = min(int(m.group(1)), len(data)) if m else 0
        self.send_response(206 if m else 200)
        if m:
            self.send_header("Content-Range", "bytes %d-%d/%d" % (start, len(data) - 1, len(data)))
        self.send_header("Content-Type", "application/octet-stream")
        self.send_header("Content-Length", str(len(data) - start))
        self.end_headers()
        self.wfile.write(data[start:])


if __name__ == "__main__":
    host, port = os.environ.get("UPDATES_HOST", "127.0.0.1"), int(os.environ.get("UPDATES_PORT", "80"))
    ThreadingHTTPServer((host, port), Handler).serve_forever()
