#!/usr/bin/env python3
"""Stand-in for the Wi-Fi storage device's HTTP API, http://<device ip>:8080/goform/<name>.

Not the device's firmware: a plain stand-in so the app's code can run against something real.
Usage: device.py SHARE_DIR  (SHARE_DIR is the folder Samba serves as share "public").
Env: DEVICE_HOST (default 127.0.0.1), DEVICE_PORT (default 8080), DEVICE_SETTINGS (optional
JSON file whose keys override SETTINGS below).

Every reply is HTTP 200 with a JSON body carrying the keys the app's handlers read. POST (or PUT)
bodies are parsed as the app sends them: raw "k=v&k=v" in ISO-8859-1 with Content-Type
text/html, not form-decoded. State lives in memory: what a setter stores is what its getter
returns. Product info, battery, MAC and eth1 come from SETTINGS; flash size, card presence and
the firmware check come from SHARE_DIR itself; fileDownLoad really downloads into SHARE_DIR.
GET /requests (the stand-in's own, not the device's) lists the last 1000 goform requests received,
oldest first, as {"requests": ["<METHOD> <name> <body>", ...]}, for tests whose effect no getter shows.
POST /settings (the stand-in's own too) with a JSON object changes SETTINGS from then on, so a test
can make the device another model, and returns the values before the change.
"""
import calendar, collections, json, os, shutil, sys, threading, time, urllib.parse, urllib.request
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

SETTINGS = {  # the device's own values; the second line holds factory values of settable state
    "type": "SD100", "SN": "0001", "HWVER": "1.0", "FWVER": 3.8, "TFCARD": 1, "BATTINFO": 1,
    "battery": 85, "charging": 1, "MAC": "00:11:22:33:44:55", "eth1_status": 0, "eth1_ip": "",
    "ssid": "MyCloud", "wifikey": "12345678", "secmode": "WPA", "chargval": 1000, "AutoPowerOffTime": 0,
}
if os.environ.get("DEVICE_SETTINGS"):
    SETTINGS.update(json.load(open(os.environ["DEVICE_SETTINGS"])))
SHARE = os.path.abspath(sys.argv[1])
S = {k: SETTINGS[k] for k in ("ssid", "wifikey", "secmode", "chargval", "AutoPowerOffTime")}
S.update(cardmode=0, nas=0, wds=None, task=None, clock=0)  # clock: device time minus host time
LOCK = threading.Lock()
REQUESTS = collections.deque(maxlen=1000)


def fields(body):
    return dict(p.partition("=")[::2] for p in body.split("&") if p)


def num(v):
    try:
        return int(v)
    except ValueError:
        return None


def kb(n):
    return -(-n // 1024)  # rounded up, so a finished file shows partSize == totalSize


def du(path):
    return sum(os.lstat(os.path.join(d, f)).st_size for d, _, fs in os.walk(path) for f in fs)


def flash_size(_):
    used = du(SHARE)
    return {"totalSize": (used + shutil.disk_usage(SHARE).free) // 1024, "usedSize": used // 1024}


def set_card_mode(b):
    m = num(fields(b).get("workmode", ""))
    if m not in (0, 1):
        return {"status": -1}
    S["cardmode"] = m
    return {"status": 0}


def set_date_time(b):
    try:
        t = calendar.timegm(time.strptime(fields(b)["datetime"], "%m%d%H%M%Y.%S"))
    except (KeyError, ValueError):
        return {"status": -1}
    S["clock"] = t - time.time()
    return {"status": 0}


def set_wifi(b):
    # fixed order secmode, wifikey, ssid; key and ssid may hold "&" or "=", so split by position
    mode, _, rest = b.partition("&wifikey=")
    key, _, ssid = rest.rpartition("&ssid=")
    mode = mode.partition("secmode=")[2]
    ok = ssid and (not key or (8 <= len(key) <= 64 if mode == "WPA" else len(key) in (5, 13, 16)))
    if ok:
        S.update(ssid=ssid, wifikey=key, secmode=mode)
    return {"status": 1 if ok else 0}


def set_int(name, key, low):
    def setter(b):
        v = num(fields(b).get(key, ""))
        if v is None or v < low:
            return {"status": -1}
        S[name] = v
        return {"status": 0}
    return setter


def set_wds(b):
    f = fields(b)
    if not f.get("ssid") or f.get("type") not in ("0", "1", "2"):
        return {"status": -1}
    S["wds"] = {"ssid": f["ssid"], "type": int(f["type"]), "passwd": urllib.parse.unquote_plus(f.get("passwd", ""))}
    return {"status": 0}


def up_firmware(_):
    d = os.path.join(SHARE, ".update")
    files = [os.path.join(d, n) for n in os.listdir(d)] if os.path.isdir(d) else []
    files = [p for p in files if os.path.isfile(p)]
    return {"status": -1 if not files else -2 if any(os.path.getsize(p) == 0 for p in files) else 2}


def fetch(t):
    """Downloads t's URL into the share, resuming at t['done'] bytes; stops on pause or removal."""
    with t["lock"]:
        gen = t["gen"]
        try:
            hdr = {"Range": "bytes=%d-" % t["done"]} if t["done"] else {}
            with urllib.request.urlopen(urllib.request.Request(t["url"], headers=hdr), timeout=30) as r:
                if r.status != 206:
                    t["done"] = 0
                if r.length is not None:
                    t["total"] = t["done"] + r.length
                with open(t["path"], "ab" if t["done"] else "wb") as out:
                    if os.geteuid() == 0:  # owned like the share, so Samba's user may change it
                        os.chown(t["path"], os.stat(SHARE).st_uid, os.stat(SHARE).st_gid)
                    t0, d0 = time.time(), t["done"]
                    while S["task"] is t and t["gen"] == gen and t["status"] == 1:
                        chunk = r.read(65536)
                        if not chunk:
                            t["total"], t["speed"] = t["done"], ""
                            return
                        out.write(chunk)
                        t["done"] += len(chunk)
                        if time.time() - t0 >= 1:
                            t["speed"] = "%dKB" % ((t["done"] - d0) / 1024 / (time.time() - t0))
                            t0, d0 = time.time(), t["done"]
        except Exception as e:
            print("fileDownLoad failed:", e, file=sys.stderr)
            t["status"], t["speed"] = -3, ""


def start_fetch(t):
    t["gen"] += 1
    threading.Thread(target=fetch, args=(t,), daemon=True).start()


def add_download(b):
    url, _, name = b.rpartition("&fileName=")
    url = url.partition("fileUrl=")[2]
    old = S["task"]
    if old and old["status"] in (1, -4) and old["done"] != old["total"]:
        return {"status": 0}  # the device holds a single task
    if urllib.parse.urlsplit(url).scheme not in ("http", "https", "ftp"):
        return {"status": 0}
    name = os.path.basename(name) or os.path.basename(urllib.parse.urlsplit(url).path) or "download"
    t = S["task"] = {"url": url, "name": name, "path": os.path.join(SHARE, name), "status": 1,
                     "done": 0, "total": -1, "speed": "", "gen": 0, "lock": threading.Lock()}
    start_fetch(t)
    return {"status": 1}


def download_op(b):
    name, _, req = b.rpartition("&request=")
    t = S["task"]
    if not t or name.partition("fileName=")[2] != t["name"]:
        return {"status": 0}
    if req == "1" and t["status"] == 1:
        t["status"], t["speed"] = -4, ""
    elif req == "3" and t["status"] in (-4, -3):
        t["status"] = 1
        start_fetch(t)
    elif req == "2":
        S["task"] = None
        if t["done"] != t["total"] and os.path.isfile(t["path"]):
            os.remove(t["path"])
    else:
        return {"status": 0}
    return {"status": 1}


def download_list(_):
    t = S["task"]
    if not t:
        return {"status": 0}
    total = kb(t["total"]) if t["total"] >= 0 else -1
    return {"status": t["status"], "fileName": t["name"], "totalSize": total, "partSize": kb(t["done"]),
            "speed": t["speed"]}


def wds_status(_):
    w = S["wds"]
    return {"status": 1, "SSID": w["ssid"], "NetStatus": 1} if w else {"status": 0}


def toggle(key, value):
    def setter(_):
        S[key] = value
        return {"status": 0}
    return setter


def change_settings(b):
    before = dict(SETTINGS)
    SETTINGS.update(json.loads(b))
    return before


GOFORM = {
    "Getproductinfo": lambda _: {k: SETTINGS[k] for k in ("type", "SN", "HWVER", "FWVER", "TFCARD", "BATTINFO")},
    "Getbatt": lambda _: {"status": 0, "bat": "%d,charge:%d" % (SETTINGS["battery"], SETTINGS["charging"])},
    "GetDeviceWifiMacAddress": lambda _: {"status": 0, "MAC": SETTINGS["MAC"]},
    "getFlashSize": flash_size,
    "getMountStatus": lambda _: {"status": 0 if S["cardmode"] == 0 and os.path.isdir(SHARE) else -1},
    "Getcardmode": lambda _: {"cardmode": S["cardmode"]},
    "Getcardstatus": lambda _: {"cardstatus": 1 if os.path.isdir(SHARE) else 0, "status": 1},
    "Getssid": lambda _: {"status": 0, "ssid": S["ssid"]},
    "getWdsStatus": wds_status,
    "getEth1Status": lambda _: {"status": SETTINGS["eth1_status"], "ip": SETTINGS["eth1_ip"]},
    "getNasStatus": lambda _: {"status": S["nas"]},
    "getAutoPowerOffTime": lambda _: {"status": 0, "AutoPowerOffTime": S["AutoPowerOffTime"]},
    "getChargCurrent": lambda _: {"chargval": S["chargval"]},
    "upFirmWare": up_firmware,
    "fileDownLoadList": download_list,
    "Setcardworkmode": set_card_mode,
    "setDateTime": set_date_time,
    "Getwifikey": lambda _: {"status": 0, "wifikey": S["wifikey"], "secmode": S["secmode"]},
    "setWifiKeyandSSID": set_wifi,
    "setChargCurrent": set_int("chargval", "chargvar", 1),
    "setAutoPowerOffTime": set_int("AutoPowerOffTime", "AutoPowerOffTime", 0),
    "turnOnNas": toggle("nas", 1),
    "turnOffNas": toggle("nas", 0),
    "turnOffpower": lambda _: {"status": 0},  # the stand-in keeps running so later runs find it
    "setWDS": set_wds,
    "exitWdsMode": toggle("wds", None),
    "fileDownLoad": add_download,
    "fileDownLoadOperation": download_op,
}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        n = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(n).decode("latin-1")
        path = urllib.parse.urlsplit(self.path).path
        fn = GOFORM.get(path[len("/goform/"):]) if path.startswith("/goform/") else None
        if path == "/requests":
            fn = lambda _: {"requests": list(REQUESTS)}
        elif path == "/settings":
            fn = change_settings
        elif fn is None:
            return self.send_error(404)
        with LOCK:
            if path.startswith("/goform/"):
                REQUESTS.append("%s %s %s" % (self.command, path[len("/goform/"):], body))
            data = json.dumps(fn(body)).encode()
        self.log_message("%s %s body=%r -> %s", self.command, path, body, data.decode())
        self.send_response(200)
        self.send_header("Content-Type", "text/html")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    do_POST = do_PUT = do_GET

    def log_request(self, code="-", size="-"):
        if code != 200:
            super().log_request(code, size)


if __name__ == "__main__":
    host, port = os.environ.get("DEVICE_HOST", "127.0.0.1"), int(os.environ.get("DEVICE_PORT", "8080"))
    ThreadingHTTPServer((host, port), Handler).serve_forever()
