#!/usr/bin/env python3
"""Stand-in for the app's backend servers (Python 3 standard library only).

One HTTP process plays every backend the app talks to:
  * the provisioning server (https://provisioning.example/ in the code),
  * the short-code server (https://tvlogin.example/),
  * the per-franchise "control" server (/api/v1/*) and "middleware" server (/apiv2/*),
    whose base URLs the provisioning response hands out: they are this server's own base URL.
The app is pointed at it by replacing scheme/host/port of every base URL with this one's.

All answers are computed from the JSON files in data/ beside this file; state (tokens, devices,
short codes, provisioned devices) lives in memory for the run. Request and response formats follow the
app's code: unnamed/ApiService.java for paths and fields, the model classes and their callers for
the JSON names. See README.md for the endpoint list.

    python3 stubs/backend/server.py --port 8099
"""
import argparse
import datetime
import hashlib
import html
import json
import os
import re
import secrets
import struct
import sys
import threading
import time
import urllib.parse
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = os.path.join(HERE, "data")


# ---------------------------------------------------------------- data and helpers

def load(name):
    with open(os.path.join(DATA, name), encoding="utf-8") as f:
        return json.load(f)


def file_version(*names):
    """A digits-only version that changes whenever one of the data files changes."""
    h = hashlib.sha1()
    for n in names:
        with open(os.path.join(DATA, n), "rb") as f:
            h.update(f.read())
    return "1." + str(int(h.hexdigest()[:8], 16) % 1000000)


def fill(obj, base, **extra):
    """Replace {base} (and other {name} placeholders given) in every string of obj."""
    if isinstance(obj, str):
        obj = obj.replace("{base}", base)
        for k, v in extra.items():
            obj = obj.replace("{%s}" % k, str(v))
        return obj
    if isinstance(obj, list):
        return [fill(x, base, **extra) for x in obj]
    if isinstance(obj, dict):
        return {k: fill(v, base, **extra) for k, v in obj.items()}
    return obj


def png(width, height, color, band=None):
    """A solid-colour PNG (optionally with a horizontal band across the middle third)."""
    def rgb(c):
        c = c.lstrip("#")
        return bytes(int(c[i:i + 2], 16) for i in (0, 2, 4))
    main, mid = rgb(color), rgb(band) if band else None
    rows = []
    for y in range(height):
        px = mid if (mid and height // 3 <= y < 2 * height // 3) else main
        rows.append(b"\x00" + px * width)

    def chunk(kind, payload):
        c = kind + payload
        return struct.pack(">I", len(payload)) + c + struct.pack(">I", zlib.crc32(c) & 0xFFFFFFFF)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(b"".join(rows), 9)) + chunk(b"IEND", b""))


def make_images():
    os.makedirs(os.path.join(DATA, "img"), exist_ok=True)
    for name, spec in load("images.json").items():
        path = os.path.join(DATA, "img", name + ".png")
        if name.startswith("_") or os.path.exists(path):
            continue
        w, h = spec["size"]
        with open(path, "wb") as f:
            f.write(png(w, h, spec["color"], spec.get("band")))


def parse_offset(tz):
    """device_timezone / timezone_epg -> tzinfo. Accepts +05:30, -0500, GMT+5, UTC, or an IANA name."""
    tz = (tz or "").strip()
    m = re.search(r"([+-])(\d{1,2})(?::?(\d{2}))?$", tz)
    if m:
        mins = int(m.group(2)) * 60 + int(m.group(3) or 0)
        return datetime.timezone(datetime.timedelta(minutes=mins if m.group(1) == "+" else -mins))
    try:
        from zoneinfo import ZoneInfo
        return ZoneInfo(tz) if tz and tz.upper() not in ("UTC", "GMT") else datetime.timezone.utc
    except Exception:
        return datetime.timezone.utc


def app_time(ts, tz):
    """Epoch seconds -> the app's 'MM/dd/yyyy HH:mm:ss' text in the given zone."""
    return datetime.datetime.fromtimestamp(ts, tz).strftime("%m/%d/%Y %H:%M:%S")


def parse_time(text, tz):
    """A date or time in any of the forms a caller may send -> epoch seconds (None if unreadable)."""
    text = (text or "").strip()
    if re.fullmatch(r"\d+", text):
        v = int(text)
        return v / 1000 if v > 10 ** 11 else v
    for fmt in ("%m/%d/%Y %H:%M:%S", "%Y-%m-%d %H:%M:%S", "%Y-%m-%dT%H:%M:%S", "%Y-%m-%d"):
        try:
            return datetime.datetime.strptime(text, fmt).replace(tzinfo=tz).timestamp()
        except ValueError:
            pass
    return None


def jdump(obj):
    # Compact separators: the app looks for the literal text "state":"PENDING" and {"status":0
    return json.dumps(obj, separators=(",", ":"), ensure_ascii=False)


# ---------------------------------------------------------------- state kept during the run

class State:
    def __init__(self):
        self.lock = threading.RLock()
        self.tokens = {}       # token -> {"user": name, "boxid": device id}
        self.devices = {}      # user -> {device_id: device record}
        self.codes = {}        # short code -> record
        self.provisioned = {}  # device_id -> location id
        self.favorites = {}    # user -> {"apps" | "npr" | "ceek": [ids]}
        self.live_tv = {}      # user -> {player_id: the channel last posted for that player}
        self.app_opens = []    # apps opened through ?action=app_open
        self.requests = []     # last requests, for /_stub/requests
        now = iso_now()
        for u in load("users.json")["users"]:
            self.devices[u["username"]] = {
                d["device_id"]: dict({"device_brand": "", "os": "Android", "device_mac_address": "",
                                      "device_ip": "", "app_version": "", "device_active": True,
                                      "createdAt": now, "updatedAt": now}, **d)
                for d in u.get("devices", [])}


def iso_now():
    return datetime.datetime.now(datetime.timezone.utc).strftime("%Y-%m-%dT%H:%M:%S.000Z")


STATE = None


class ApiError(Exception):
    def __init__(self, status, message):
        super().__init__(message)
        self.status, self.message = status, message


# ---------------------------------------------------------------- provisioning (provisioning.example)

def location_entry(loc, base):
    return {"id": loc["id"], "name": loc["name"], "franchise": loc["franchise"], "region_id": loc["region_id"],
            "control": base, "middleware": base, "middleware_cdn": base + load("settings.json")["image_cdn_path"],
            "edgecache": "", "logo": "%s/img/%s.png" % (base, loc["logo"])}


def provisioning(req):
    data = load("locations.json")
    base, f, msgs = req.base, req.fields, data["messages"]
    locs = data["locations"]
    screen = fill(data["provisioning_screen"], base)
    device_id = f.get("device_id") or f.get("boxid") or f.get("macaddress") or ""
    if req.query.get("franchise_reset", "").upper() == "T":
        out = dict(screen, init_status="success", status=1, message=msgs["reset"], init_message=msgs["reset"],
                   init_id=[location_entry(l, base) for l in locs])
        return out
    init_id, init_zip = f.get("init_id", "").strip(), f.get("init_zip", "").strip()
    if init_id:
        loc = next((l for l in locs if l["id"] == init_id), None)
        if loc is None:
            return dict(screen, init_status="fail", init_message=fill(msgs["unknown_id"], base, id=init_id))
        with STATE.lock:
            STATE.provisioned[device_id] = loc["id"]
        entry = location_entry(loc, base)
        return dict(screen, init_status="success", init_message=fill(msgs["success"], base, name=loc["name"]),
                    init_logo=entry["logo"], control=base, middleware=base, region_id=loc["region_id"],
                    device_id=device_id, franchise=loc["franchise"], screen=loc["screen"], dataset=loc["dataset"],
                    multiplayer_count=loc.get("multiplayer_count", "4"), middleware_cdn=entry["middleware_cdn"],
                    edgecache="", initIdName=loc["name"], init_id=[entry])
    if init_zip and init_zip.lower() != "blank":
        found = [l for l in locs if init_zip in l["zips"]]
        if not found:
            return dict(screen, init_status="fail", init_message=fill(msgs["unknown_zip"], base, zip=init_zip))
        return dict(screen, init_status="location", init_message=msgs["choose_location"],
                    init_id=[location_entry(l, base) for l in found])
    return dict(screen, init_status="fail", init_message=msgs["ask_zip"])


# ---------------------------------------------------------------- wireframe (style)

def wireframe(req):
    name = (req.query.get("franchise") or "").strip().lower()
    region = req.query.get("region_id", "")
    loc = next((l for l in load("locations.json")["locations"] if l["region_id"] == region), None)
    if not re.fullmatch(r"[a-z]+", name) or not os.path.exists(os.path.join(DATA, "style_%s.json" % name)):
        if loc is None:
            raise ApiError(404, "No style for franchise '%s' / region '%s'." % (name, region))
        name = loc["franchise"]
    style = fill(load("style_%s.json" % name), req.base)
    if loc is not None and "default_skin" in loc:
        style["default_skin"] = loc["default_skin"]
    return style


# ---------------------------------------------------------------- short codes (tvlogin.example)

CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"


def short_codes(req):
    f, settings = req.fields, load("settings.json")
    action = f.get("action", "")
    now = int(time.time())
    with STATE.lock:
        for c in [c for c, r in STATE.codes.items() if r["expires_at"] < now - 3600]:
            del STATE.codes[c]
        if action == "get_code":
            ttl = int(settings["short_code_ttl_seconds"])
            code = "".join(secrets.choice(CODE_CHARS) for _ in range(6))
            rec = {"code": code, "nonce": secrets.token_hex(12), "device_id": f.get("device_id", ""),
                   "region_id": f.get("region_id", ""), "franchise": f.get("franchise", ""),
                   "expires_at": now + ttl, "state": "PENDING", "user": None}
            STATE.codes[code] = rec
            return {"status": 1, "short_code": code, "nonce": rec["nonce"], "expires_in": ttl,
                    "expires_at": rec["expires_at"], "qr_url": "%s/approve?code=%s" % (req.base, code),
                    "heading_logo": fill(settings["short_code_heading_logo"], req.base), "state": "PENDING"}
        if action == "poll":
            rec = STATE.codes.get(f.get("code", "").upper())
            expired = rec is not None and rec["expires_at"] < now and rec["state"] in ("PENDING", "APPROVED")
            if rec is None or rec["nonce"] != f.get("nonce") or expired:
                return {"status": 0, "message": "Code not found or expired."}
            out = {"status": 1, "state": rec["state"], "short_code": rec["code"], "expires_at": rec["expires_at"]}
            if rec["state"] == "CREDS_READY":
                u = find_user(rec["user"])
                out["credentials"] = {"tv_user": u["username"], "tv_pass": u["password"]}
                rec["state"] = "COMPLETED"  # credentials are handed out once
            return out
    raise ApiError(400, "Unknown action '%s'." % action)


def approve_page(req):
    """Stands for the sign-in page behind qr_url: /approve?code=XXXX&user=NAME approves the code;
    without a code, the newest code that waits for approval."""
    code, user = req.query.get("code", "").upper(), req.query.get("user", "")
    users = load("users.json")["users"]
    note = ""
    with STATE.lock:
        waiting = [r for r in STATE.codes.values() if r["state"] in ("PENDING", "APPROVED") and r["expires_at"] >= time.time()]
        if not code and user and waiting:
            code = max(waiting, key=lambda r: r["expires_at"])["code"]
        rec = STATE.codes.get(code)
        if code and (rec is None or rec["expires_at"] < time.time()):
            note = "Code %s not found or expired." % code
        elif rec and user:
            if find_user(user) is None:
                note = "Unknown user %s." % user
            elif rec["state"] in ("PENDING", "APPROVED"):
                rec["state"], rec["user"] = "CREDS_READY", user
                note = "Code %s approved for %s. The TV signs in on its next poll." % (code, user)
            else:
                note = "Code %s is already %s." % (code, rec["state"])
        elif rec and rec["state"] == "PENDING":
            rec["state"] = "APPROVED"  # the page was opened: the TV shows "approved, waiting"
            note = "Code %s opened; pick a user to sign in." % code
    opts = "".join('<option>%s</option>' % html.escape(u["username"]) for u in users)
    body = ("<html><body><h1>TV sign-in</h1><p>%s</p><form action='/approve'>Code <input name='code' value='%s'> "
            "User <select name='user'>%s</select> <button>Approve</button></form></body></html>"
            % (html.escape(note), html.escape(code), opts))
    return RawResponse(200, body, "text/html; charset=utf-8")


# ---------------------------------------------------------------- users, tokens, devices

def find_user(name):
    return next((u for u in load("users.json")["users"] if u["username"].lower() == (name or "").lower()), None)


def auth_user(req, header="Auth"):
    raw = (req.headers.get(header) or req.headers.get("auth") or "").strip()
    token = raw
    while token.lower().startswith("auth="):
        token = token[5:]
    with STATE.lock:
        rec = STATE.tokens.get(token)
    user = find_user(rec["user"]) if rec else None
    if user is None:
        raise ApiError(401, "Invalid or expired token.")
    return user, rec


def user_datum(u, device_id, dev=None):
    dev = dev or {}
    return {"user_id": u["user_id"], "firstname": u["firstname"], "lastname": u["lastname"], "email": u["email"],
            "address": u["address"], "city": u["city"], "state": u["state"], "country": u["country"],
            "zip_code": u["zip_code"], "telephone": u["telephone"], "timezone": u["timezone"],
            "timezone_epg": u["timezone_epg"], "timestamp": str(int(time.time())), "device_id": device_id,
            "device_mac_address": dev.get("device_mac_address", ""), "os": dev.get("os", "Android"),
            "device_active": bool(dev.get("device_active", False)), "device_ip": dev.get("device_ip", ""),
            "beta_user": bool(u["beta_user"]), "account_lock": bool(u["locked"]),
            "marketplace_user": bool(u.get("marketplace_user", False)),
            "max_login_limit": int(u["max_login_limit"]), "device_brand": dev.get("device_brand", ""),
            "pin": u["pin"], "username": u["username"]}


def generate_demo_auth(req):
    f = req.fields
    u = find_user(f.get("username"))
    if u is None or u["password"] != f.get("password"):
        raise ApiError(401, "Invalid username or password.")
    token = secrets.token_hex(16)
    with STATE.lock:
        STATE.tokens[token] = {"user": u["username"], "boxid": f.get("boxid", ""), "issued": iso_now()}
    return RawResponse(200, token, "text/plain; charset=utf-8")


def login_result(code, desc, extra, objects):
    return {"status_code": code, "error_description": desc, "extra_data": extra, "response_object": objects}


def login_test(req):
    u, tok = auth_user(req)
    f = req.fields
    if f.get("username") and f["username"].lower() != u["username"].lower():
        raise ApiError(401, "Token does not belong to %s." % f["username"])
    if f.get("password") and f["password"] != u["password"]:
        raise ApiError(401, "Invalid username or password.")
    device_id = f.get("boxid") or tok["boxid"]
    if u["locked"]:
        return login_result(423, "ACCOUNT_LOCKED", "Your account is locked. Please contact support.", [])
    with STATE.lock:
        devs = STATE.devices.setdefault(u["username"], {})
        active = [d for d in devs if devs[d].get("device_active")]
        if device_id not in active and len(active) >= int(u["max_login_limit"]):
            return login_result(705, "DUAL_LOGIN_ATTEMPT",
                                "You are signed in on %d devices, the most your account allows. "
                                "Sign out of one to continue." % len(active), [])
        now = iso_now()
        dev = devs.setdefault(device_id, {"createdAt": now})
        dev.update({"device_id": device_id, "device_active": True, "updatedAt": now,
                    "device_brand": f.get("devicebrand", dev.get("device_brand", "")),
                    "device_mac_address": f.get("macaddress", dev.get("device_mac_address", "")),
                    "os": f.get("os") or dev.get("os", "Android"), "device_ip": req.client_ip,
                    "app_version": f.get("appversion", dev.get("app_version", "")),
                    "device_type": f.get("device_type", ""), "notification_token": f.get("notification_token", "")})
        tok["boxid"] = device_id
        return login_result(200, "", "Login successful", [{"user_data": [user_datum(u, device_id, dev)]}])


def device_list(u):
    return [dict(d, device_id=k) for k, d in STATE.devices.get(u["username"], {}).items()]


def profile(req, username):
    u, tok = auth_user(req)
    if username and username.lower() != u["username"].lower():
        raise ApiError(403, "Token does not belong to %s." % username)
    with STATE.lock:
        dev = STATE.devices.get(u["username"], {}).get(tok["boxid"])
        return login_result(200, "", "", [{"user_data": [user_datum(u, tok["boxid"], dev)],
                                           "device_data": device_list(u)}])


def logout_devices(req, all_devices):
    u, tok = auth_user(req)
    with STATE.lock:
        devs = STATE.devices.setdefault(u["username"], {})
        if all_devices:
            gone = [d for d in devs if d != tok["boxid"]]
        else:
            gone = [req.fields.get("device_id", "")]
            if gone[0] not in devs:
                raise ApiError(404, "Device %s is not signed in." % gone[0])
        for d in gone:
            devs.pop(d, None)
        for t in [t for t, r in STATE.tokens.items() if r["user"] == u["username"] and r["boxid"] in gone]:
            del STATE.tokens[t]
        return {"status_code": 200, "message": "Signed out of %d device(s)." % len(gone),
                "response_object": [{"device_id": d} for d in gone]}


def subscription(req):
    u, _ = auth_user(req, "auth")
    pk = load("channels.json")["packages"]
    now = iso_now()
    return {"status_code": 200, "message": "", "response_object": [
        {"package_name": pk[p]["package_name"], "package_id": p, "start_date": pk[p]["start_date"],
         "end_date": pk[p]["end_date"], "updatedAt": now, "isActive": 1} for p in u["packages"] if p in pk]}


# ---------------------------------------------------------------- channels and guide

def channel_json(ch, u, base):
    streams = fill(ch["streams"], base)
    groups = {"hls": [], "mpeg": [], "smooth_stream": [], "other": []}
    for s in streams:
        mode = s["stream_mode"].lower()
        key = mode if mode in ("hls", "mpeg") else "smooth_stream" if mode.startswith("smooth") else "other"
        groups[key].append(dict({"drm_platform": "", "encryption_url": "", "channel_id": ch["channel_id"]}, **s))
    first = streams[0] if streams else {}
    return {"channel_id": ch["channel_id"], "channel_number": ch["channel_number"], "channel_name": ch["channel_name"],
            "shortname": ch["shortname"], "epg_map_id": ch["epg_map_id"], "icon_url": "ch%s.png" % ch["channel_id"],
            "playback_url": first.get("stream_url", ""),
            "subscribed": "true" if set(ch["packages"]) & set(u["packages"]) else "false",
            "favorite": "false", "catchup_mode": ch["catchup_mode"], "pin_protected": ch["pin_protected"],
            "drm_platform": first.get("drm_platform", ""), "encryption_url": first.get("encryption_url", ""),
            "stream_data_all": groups}


def versions():
    return {"epg_version": file_version("channels.json"), "channel_version": file_version("channels.json", "users.json")}


def channels_list(req):
    u, _ = auth_user(req)
    chans = [channel_json(c, u, req.base) for c in load("channels.json")["channels"]]
    return {"status_code": 200, "extra_data": "", "response_object": chans, "response_object_extra": [versions()]}


def channel_single(req, channel_id):
    u, _ = auth_user(req)
    ch = next((c for c in load("channels.json")["channels"] if str(c["channel_id"]) == channel_id), None)
    if ch is None:
        raise ApiError(404, "No channel %s." % channel_id)
    return {"status_code": 200, "extra_data": "", "response_object": [channel_json(ch, u, req.base)]}


def events(ch, u, start, end, tz, base):
    """Programmes of one channel overlapping [start, end): its list repeats from each local midnight."""
    out, progs = [], ch["programmes"]
    day = datetime.datetime.fromtimestamp(start, tz).replace(hour=0, minute=0, second=0, microsecond=0)
    cj = channel_json(ch, u, base)
    while day.timestamp() < end:
        t, i, midnight = day.timestamp(), 0, (day + datetime.timedelta(days=1)).timestamp()
        while t < midnight:
            p = progs[i % len(progs)]
            e = min(t + p["minutes"] * 60, midnight)
            if e > start and t < end:
                eid = int(ch["channel_id"]) * 10 ** 10 + int(t) // 60
                out.append({"event_id": eid, "channel_id": ch["channel_id"], "channel_number": ch["channel_number"],
                            "channelnumber": ch["channel_number"], "channel_name": ch["channel_name"],
                            "shortname": ch["shortname"], "epg_map_id": ch["epg_map_id"], "icon_url": cj["icon_url"],
                            "subscribed": cj["subscribed"], "title": p["title"], "description": p["description"],
                            "programstart": app_time(t, tz), "programend": app_time(e, tz),
                            "eventStart": int(t * 1000), "eventEnd": int(e * 1000), "duration": int((e - t) // 60),
                            "year": p.get("year", ""), "poster": "%s/img/poster.png" % base,
                            "event_category": p.get("category", []),
                            "event_credits": [{"role": "actor", "name": [n]} for n in p.get("credits", [])]})
            t, i = e, i + 1
        day += datetime.timedelta(days=1)
    return out


def channel_numbers(value):
    if isinstance(value, list):
        return {int(x) for x in value if str(x).strip().lstrip("-").isdigit()}
    return {int(x) for x in re.findall(r"\d+", str(value or ""))}


def epg_window(body, tz):
    s = load("settings.json")
    if str(body.get("timeshift", "")).strip() != "" and not body.get("start_date"):
        now = time.time()
        return now - 3600 * s["epg_timeshift_hours_before"], now + 3600 * s["epg_timeshift_hours_after"]
    start = parse_time(body.get("start_date"), tz) or time.time()
    end = parse_time(body.get("end_date"), tz) or start + 86400
    if end <= start:
        end = start + 86400
    return start, end


def epg_list_by_channels(req):
    u, _ = auth_user(req)
    body = req.json if isinstance(req.json, dict) else req.fields
    tz = parse_offset(body.get("device_timezone") or u["timezone_epg"])
    start, end = epg_window(body, tz)
    wanted = channel_numbers(body.get("channel_number"))
    chans = [c for c in load("channels.json")["channels"] if not wanted or c["channel_number"] in wanted]
    evs = [e for c in chans for e in events(c, u, start, end, tz, req.base)]
    return {"status_code": 200, "extra_data": "", "response_object": evs, "response_object_extra": [versions()]}


def version_data(req):
    auth_user(req)
    return {"status_code": 200, "extra_data": "", "response_object": [versions()]}


def channel_by_number(number):
    ch = next((c for c in load("channels.json")["channels"] if str(c["channel_number"]) == str(number).strip()), None)
    if ch is None:
        raise ApiError(404, "No channel %s." % number)
    return ch


def epg(req):
    """The programmes of one channel (form: number, device_timezone, timeshift) from now on, as the guide lists them."""
    u, _ = auth_user(req)
    f = req.fields
    ch = channel_by_number(f.get("number", ""))
    tz = parse_offset(f.get("device_timezone") or u["timezone_epg"])
    start, end = epg_window(f if str(f.get("timeshift", "0")) != "0" else {}, tz)
    return {"status_code": 200, "extra_data": "", "response_object": events(ch, u, start, end, tz, req.base),
            "response_object_extra": [versions()]}


def seconds_back(text):
    """timestart as the player sends it (how many seconds before now it plays from) -> epoch seconds."""
    text = (text or "").strip()
    return time.time() - int(text) if text.isdigit() else None


def catchup_channel(req, u):
    ch = channel_by_number(req.fields.get("channelNumber", ""))
    if ch["catchup_mode"] != "true":
        raise ApiError(403, "%s has no catch-up." % ch["channel_name"])
    if not set(ch["packages"]) & set(u["packages"]):
        raise ApiError(403, "Not subscribed to %s." % ch["channel_name"])
    return ch


def catchup_stream(req):
    """The recorded stream of the event on air timestart seconds ago on channelNumber."""
    u, _ = auth_user(req)
    ch = catchup_channel(req, u)
    tz = parse_offset(u["timezone_epg"])
    t = seconds_back(req.fields.get("timestart"))
    if t is None:
        raise ApiError(400, "timestart must be the seconds before now.")
    ev = next((e for e in events(ch, u, t, t + 1, tz, req.base)), None)
    if ev is None:
        raise ApiError(404, "Nothing on %s at that time." % ch["channel_name"])
    start, end = ev["eventStart"] // 1000, ev["eventEnd"] // 1000
    url = fill(load("channels.json")["catchup_url"], req.base, channel_id=ch["channel_id"], start=start, end=end)
    return {"status_code": 200, "message": "", "response_object": [
        {"streamurl": url, "channel_id": ch["channel_id"], "channel_number": ch["channel_number"],
         "event_id": ev["event_id"], "title": ev["title"], "programstart": ev["programstart"],
         "programend": ev["programend"], "offset": int(t - start)}]}


def catchup_events_data(req):
    """The events of channelNumber from two hours before the time timestart seconds ago to two hours after."""
    u, _ = auth_user(req)
    ch = catchup_channel(req, u)
    tz = parse_offset(req.fields.get("device_timezone") or u["timezone_epg"])
    t = seconds_back(req.fields.get("timestart")) or time.time()
    return {"status_code": 200, "extra_data": "", "response_object": events(ch, u, t - 7200, t + 7200, tz, req.base)}


def update_profile(req):
    """Records the app version the device (form device_id, else the token's) now runs."""
    u, tok = auth_user(req)
    device_id = req.fields.get("device_id") or tok["boxid"]
    with STATE.lock:
        dev = STATE.devices.get(u["username"], {}).get(device_id)
        if dev is None:
            raise ApiError(404, "Device %s is not signed in." % device_id)
        dev.update({"app_version": req.fields.get("appversion", dev.get("app_version", "")), "updatedAt": iso_now()})
        return login_result(200, "", "Profile updated", [{"user_data": [user_datum(u, device_id, dev)]}])


# ---------------------------------------------------------------- control (/api/v1)

def app_deployment(req):
    v = load("versions.json")
    out = dict(v["default"], **v.get("by_device_type", {}).get((req.query.get("device_type") or "").lower(), {}))
    out["device_type"] = req.query.get("device_type", "")
    return fill(out, req.base)


def movie_result(m, base):
    return {"id": m["id"], "title": m["title"], "overview": m["overview"], "release_date": m["release_date"],
            "year": m["release_date"][:4], "genre_ids": m["genre_ids"], "genres": m["genres"], "rating": m["rating"],
            "runtime": m["runtime"], "duration": m["duration"], "poster_path": "/poster.png",
            "backdrop_path": "/poster.png", "poster_cdn": base + "/img", "adult": False, "vote_average": 7.5,
            "video": "%s/streams/%s.m3u8" % (base, m["id"]), "video_hls": "%s/streams/%s.m3u8" % (base, m["id"]),
            "trailer_uri": "%s/streams/%s.m3u8" % (base, m["id"]), "youtube_key": "", "provider": m["provider"],
            "caption": m["caption"], "has_favorite": False, "web_view": False}


def free_access(req):
    auth_user(req, "auth")
    c = load("content.json")
    movies = {m["id"]: m for m in c["movies"]}
    rows = [{"title": r["title"], "results": [movie_result(movies[i], req.base) for i in r["movies"]]}
            for r in c["free_access_rows"]]
    service = {"title": "Free movies", "provider": "Free movies", "shortcut_url": "", "google_package": "com.example.movies",
               "aosp_package": "", "amazon_package": "com.example.movies.amazon", "movie_intent_google": "", "movie_intent_aosp": "",
               "movie_intent_amazon": "", "has_favorites": "1", "hospitality": False, "content": rows}
    return {"screen": "free-access", "dataset": "free-access", "poster_cdn": req.base + "/img",
            "trailer_uri": "", "defaults": [{"services": [service]}]}


def catalogue_item(item_id):
    """A movie or podcast episode of content.json by id (None if neither)."""
    c = load("content.json")
    found = [m for m in c["movies"] if m["id"] == item_id]
    found += [dict(e, release_date="", genres=g["title"], caption=g["title"]) for g in c["podcasts"]
              for e in g["episodes"] if e["id"] == item_id]
    return found[0] if found else None


def favorite_json(m, base):
    return {"id": m["id"], "poster_path": "/poster.png", "provider": m["provider"],
            "video": "%s/streams/%s.m3u8" % (base, m["id"]), "title": m["title"], "caption": m["caption"],
            "overview": m["overview"], "release_date": m["release_date"], "genres": m["genres"]}


def fav_ids(u, kind):
    default = load("apps.json")["default_favorites"] if kind == "apps" else []
    with STATE.lock:
        return STATE.favorites.setdefault(u["username"], {}).setdefault(kind, list(default))


def favorites_answer(req, u, kind, dataset):
    items = [catalogue_item(i) for i in fav_ids(u, kind)]
    return {"screen": "favorites", "dataset": dataset, "device_type": req.query.get("device_type") or
            req.fields.get("device_type", ""), "favorites": [favorite_json(m, req.base) for m in items if m]}


def favorites_get(req, kind):
    """The user's favourite movies/episodes. The app adds free-access movies through /favorites/npr, so
    free-access reads that list, keeping only the free-access catalogue's movies."""
    u, _ = auth_user(req, "auth")
    out = favorites_answer(req, u, "npr" if kind == "free-access" else kind, kind)
    if kind == "free-access":
        movies = {m["id"] for m in load("content.json")["movies"]}
        out["favorites"] = [m for m in out["favorites"] if m["id"] in movies]
    return out


def favorites_post(req, kind):
    """form api_action fav_add | fav_remove, movie_id -> the changed list."""
    u, _ = auth_user(req, "auth")
    action, item = req.fields.get("api_action", ""), req.fields.get("movie_id", "")
    if action not in ("fav_add", "fav_remove"):
        raise ApiError(400, "api_action must be fav_add or fav_remove.")
    if catalogue_item(item) is None:
        raise ApiError(404, "No movie %s." % item)
    with STATE.lock:
        ids = fav_ids(u, kind)
        if action == "fav_add" and item not in ids:
            ids.append(item)
        if action == "fav_remove" and item in ids:
            ids.remove(item)
    return favorites_answer(req, u, kind, kind)


def app_json(a, base):
    return dict({"app_poster": "%s/img/poster.png" % base, "app_logo": "%s/img/nav_icon.png" % base,
                 "app_button": "Open", "app_price": "", "app_price_text": "", "app_price_interval": ""}, **a)


def landing_apps(req):
    """The apps landing: defaults [ {favorites}, {categories}, {apps} ]. action fav_add / fav_remove (app_id),
    fav_reorder (app_ids: the favourites in their new order) change the user's favourites first;
    action=app_open (app_id, app_user, app_device, launch_string) records the launch."""
    u, _ = auth_user(req, "auth")
    q, a = req.query, load("apps.json")
    apps = {x["app_id"]: x for x in a["apps"]}
    action = q.get("action", "")
    ids = [i for i in re.split(r"\s*,\s*", q.get("app_ids") or q.get("app_id") or "") if i]
    if action and (not ids or any(i not in apps for i in ids)):
        raise ApiError(404, "No app %s." % (q.get("app_ids") or q.get("app_id") or ""))
    with STATE.lock:
        favs = fav_ids(u, "apps")
        if action == "fav_add":
            favs.extend(i for i in ids if i not in favs)
        elif action == "fav_remove":
            favs[:] = [i for i in favs if i not in ids]
        elif action == "fav_reorder":
            favs[:] = list(dict.fromkeys(ids))
        elif action == "app_open":
            STATE.app_opens.append({"time": iso_now(), "user": u["username"], "app_id": ids[0],
                                    "app_user": q.get("app_user", ""), "app_device": q.get("app_device", ""),
                                    "launch_string": q.get("launch_string", "")})
            del STATE.app_opens[:-100]
            return {"status_code": 200, "message": "Opened %s." % apps[ids[0]]["app_name"],
                    "apps": [app_json(apps[ids[0]], req.base)]}
        elif action:
            raise ApiError(400, "Unknown action %s." % action)
        favs = list(favs)
    return {"screen": "apps", "dataset": "apps", "defaults": [
        {"favorites": [{"app_id": i} for i in favs if i in apps]}, {"categories": a["categories"]},
        {"apps": [app_json(x, req.base) for x in a["apps"]]}]}


def favorite_apps(req):
    u, _ = auth_user(req, "auth")
    apps = {x["app_id"]: x for x in load("apps.json")["apps"]}
    return {"screen": "favorites", "dataset": "apps", "device_type": req.query.get("device_type", ""),
            "favorites": [app_json(apps[i], req.base) for i in fav_ids(u, "apps") if i in apps]}


def marketplace_landing(req):
    """The apps on sale (those with app_price), in the apps landing's shape."""
    auth_user(req, "auth")
    a = load("apps.json")
    sold = [app_json(x, req.base) for x in a["apps"] if x.get("app_price")]
    cats = {x["app_category"] for x in sold}
    return {"screen": "marketplace", "dataset": "marketplace", "defaults": [
        {"favorites": []}, {"categories": [c for c in a["categories"] if c["cat_id"] in cats]}, {"apps": sold}]}


def marketplace_info(req):
    auth_user(req, "auth")
    app = next((x for x in load("apps.json")["apps"] if x["app_id"] == req.query.get("app_uid", "")), None)
    if app is None:
        raise ApiError(404, "No app %s." % req.query.get("app_uid", ""))
    return {"screen": "marketplace", "dataset": "marketplace", "apps": [app_json(app, req.base)]}


def live_tv_landing(req):
    auth_user(req, "auth")
    lt = load("content.json")["live_tv"]
    buttons = [dict(b, img="%s/img/%s.png" % (req.base, b["img"])) for b in lt["buttons"]]
    first = next((c for c in load("channels.json")["channels"]), None)
    url = fill(first["streams"][0]["stream_url"], req.base) if first else ""
    return {"screen": "live-tv", "dataset": "live-tv", "defaults": [
        {"live_tv_url": url, "volume": lt["volume"]}, {"buttons": buttons}]}


def podcasts_landing(req):
    auth_user(req, "auth")
    services = [{"title": g["title"], "content": [{"results": [
        {"id": e["id"], "title": e["title"], "overview": e["overview"], "poster_path": "poster.png",
         "backdrop_path": "poster.png", "adult": False, "provider1": e["provider"], "provider2": "",
         "video": "%s/streams/%s.m3u8" % (req.base, e["id"])} for e in g["episodes"]]}]}
        for g in load("content.json")["podcasts"]]
    return {"screen": "podcasts", "dataset": "podcasts", "poster_cdn": req.base + "/img/",
            "defaults": [{"services": services}]}


def tutorials(req):
    auth_user(req, "auth")
    return {"items": [{"title": t["title"], "subtitle": t["subtitle"], "poster": "%s/img/poster.png" % req.base,
                       "video": "%s/streams/%s.m3u8" % (req.base, t["video"])}
                      for t in load("content.json")["tutorials"]]}


def tv_landing(req):
    """The TV landing: players, and each player's default channel (the user's subscribed channels in order)."""
    u, _ = auth_user(req, "auth")
    d = load("channels.json")
    t = d["tv_landing"]
    mine = [c for c in d["channels"] if set(c["packages"]) & set(u["packages"])]
    chans = [{"channel_id": str(c["channel_id"]), "channel_num": str(c["channel_number"]), "title": c["channel_name"],
              "uri": fill(c["streams"][0]["stream_url"], req.base)} for c in mine[:t["players"]]]
    return {"screen": t["screen"], "image_cdn": req.base + load("settings.json")["image_cdn_path"],
            "players": t["players"], "dataset": t["dataset"],
            "header_logo": "%s/img/%s.png" % (req.base, t["header_logo"]), "defaults": [{"channels": chans}]}


def people_of(m, key):
    p = load("content.json")["people"]
    return [dict(x, name=p[x["person"]]["name"]) for x in m[key] if x["person"] in p]


def movie_more_info(req):
    """A movie by movie_id with cast, crew, similar and recommended movies and the user's favourites."""
    u, _ = auth_user(req, "auth")
    c = load("content.json")
    movies = {m["id"]: m for m in c["movies"]}
    m = movies.get(req.query.get("movie_id", ""))
    if m is None:
        raise ApiError(404, "No movie %s." % req.query.get("movie_id", ""))
    r = movie_result(m, req.base)
    cast = [{"id": x["person"], "cast_id": x["person"], "character": x["character"], "name": x["name"],
             "profile_path": "/poster.png"} for x in people_of(m, "cast")]
    crew = [{"id": x["person"], "job": x["job"], "name": x["name"]} for x in people_of(m, "crew")]
    similar = [{"id": i, "poster_path": "/poster.png", "title": movies[i]["title"], "provider": movies[i]["provider"],
                "caption": movies[i]["caption"]} for i in m["similar"] if i in movies]
    recs = [{"id": i, "backdrop_path": "/poster.png", "title": movies[i]["title"], "price": "",
             "text": movies[i]["overview"], "release_date": movies[i]["release_date"], "caption": movies[i]["caption"],
             "provider": movies[i]["provider"]} for i in m["recommendations"] if i in movies]
    favs = [favorite_json(x, req.base) for x in map(catalogue_item, fav_ids(u, "npr")) if x]
    return dict(r, poster_path="/poster.png", backdrop_path="/poster.png", poster_cdn=req.base + "/img",
                tagline=m["tagline"], selected_provider=req.query.get("provider") or m["provider"],
                button_caption="Watch now", price="", genre_ids=",".join(str(g) for g in m["genre_ids"]),
                cast_crew=[{"cast": cast, "crew": crew}], similar=similar, recommendations=recs, favorites=favs,
                playlist=[{k: v for k, v in favorite_json(m, req.base).items() if k in (
                    "id", "poster_path", "video", "caption", "overview", "release_date", "genres")}])


def cast_info(req):
    """A person by cast_id and the movies they appear in."""
    auth_user(req, "auth")
    c = load("content.json")
    pid = req.query.get("cast_id", "")
    if pid not in c["people"]:
        raise ApiError(404, "No person %s." % pid)
    p = c["people"][pid]
    return {"name": p["name"], "biography": p["biography"], "profile_path": "/poster.png", "appears_in": [
        {"id": m["id"], "title": m["title"], "poster_path": "/poster.png", "provider": m["provider"],
         "year": m["release_date"][:4]} for m in c["movies"] if any(x["person"] == pid for x in m["cast"] + m["crew"])]}


def search(req):
    """Movies whose title contains q (exact=1/true: whose title is q), ignoring case; hints are the other
    titles sharing a word with q."""
    auth_user(req, "auth")
    q = req.fields.get("q", "").strip()
    exact = req.fields.get("exact", "").lower() in ("1", "true", "yes")
    if not q:
        return {"error": "empty", "message": "Type something to search for.", "results": [], "hints": [],
                "poster_cdn": req.base + "/img"}
    movies = load("content.json")["movies"]
    hit = [m for m in movies if (m["title"].lower() == q.lower() if exact else q.lower() in m["title"].lower())]
    words = set(re.findall(r"\w+", q.lower()))
    hints = [m["title"] for m in movies if m not in hit and words & set(re.findall(r"\w+", m["title"].lower()))]
    results = [{"id": m["id"], "title": m["title"], "overview": m["overview"], "provider": m["provider"],
                "poster_path": "/poster.png", "rating": m["rating"], "runtime": m["runtime"],
                "genre_ids": m["genre_ids"], "year": m["release_date"][:4], "youtube_key": ""} for m in hit]
    return {"message": "" if hit else q, "results": results, "hints": [{"hint": h} for h in hints],
            "poster_cdn": req.base + "/img"}


def live_tv_state_post(req):
    """Stores the channel now playing in player player_id (form) for the user."""
    u, tok = auth_user(req, "auth")
    f = req.fields
    if not f.get("channel_id"):
        raise ApiError(400, "channel_id is required.")
    rec = dict(f, player_id=f.get("player_id") or "0", device_id=f.get("device_id") or tok["boxid"],
               user_id=f.get("user_id") or u["user_id"], updatedAt=iso_now())
    with STATE.lock:
        STATE.live_tv.setdefault(u["username"], {})[rec["player_id"]] = rec
    return {"status_code": 200, "message": "Saved.", "response_object": [rec]}


def live_tv_state_get(req):
    u, _ = auth_user(req, "auth")
    with STATE.lock:
        recs = sorted(STATE.live_tv.get(u["username"], {}).values(), key=lambda r: r["player_id"])
    return {"status_code": 200, "franchise_id": req.query.get("franchise_id", ""), "response_object": recs}


# ---------------------------------------------------------------- streams, images and the stand-in's own checks

def stream(req):
    # the stand-in holds no media: a live, catch-up or movie stream is an HLS playlist without segments,
    # which the players load without an error and keep buffering
    return RawResponse(200, "#EXTM3U\n#EXT-X-TARGETDURATION:6\n#EXT-X-ENDLIST\n", "application/vnd.apple.mpegurl")


VOD_SEGMENTS, VOD_SEGMENT_SECONDS = 30, 6


def vod_playlist(req, name):
    # the tutorials and the speed test's video: an on-demand playlist of three minutes
    lines = ["#EXTM3U", "#EXT-X-VERSION:3", "#EXT-X-TARGETDURATION:%d" % VOD_SEGMENT_SECONDS,
             "#EXT-X-PLAYLIST-TYPE:VOD"]
    for i in range(VOD_SEGMENTS):
        lines += ["#EXTINF:%d.0," % VOD_SEGMENT_SECONDS, "%s/%d.aac" % (name, i)]
    return RawResponse(200, "\n".join(lines + ["#EXT-X-ENDLIST", ""]), "application/vnd.apple.mpegurl")


def vod_segment(req, name, index):
    # ADTS frames of AAC-LC, 44.1 kHz stereo, each a 7-byte header with no sound in it (1024 samples a frame)
    frame = bytes([0xFF, 0xF1, 0x50, 0x80, 0x00, 0xFF, 0xFC])
    return RawResponse(200, frame * (VOD_SEGMENT_SECONDS * 44100 // 1024), "audio/aac")


def image(req, name):
    path = os.path.join(DATA, "img", name + ".png")
    if not re.fullmatch(r"[A-Za-z0-9_-]+", name) or not os.path.exists(path):
        raise ApiError(404, "No image %s." % name)
    with open(path, "rb") as f:
        return RawResponse(200, f.read(), "image/png")


def stub_state(req):
    with STATE.lock:
        return {"tokens": STATE.tokens, "devices": STATE.devices, "codes": STATE.codes,
                "provisioned": STATE.provisioned, "favorites": STATE.favorites, "live_tv": STATE.live_tv,
                "app_opens": STATE.app_opens}


def stub_requests(req):
    with STATE.lock:
        return list(STATE.requests)


# ---------------------------------------------------------------- HTTP plumbing

class RawResponse:
    def __init__(self, status, body, ctype):
        self.status, self.body, self.ctype = status, body, ctype


# (method, path regex, handler)
ROUTES = [
    ("POST", r"/api/v1/control/provisioning", provisioning),
    ("GET", r"/api/v1/ui/wireframe", wireframe),
    ("POST", r"/api/v1/device-auth/short-codes", short_codes),
    ("GET", r"/approve", approve_page),
    ("POST", r"/apiv2/generate_demo_auth", generate_demo_auth),
    ("POST", r"/apiv2/credentials/login_test", login_test),
    ("GET", r"/apiv2/profile/([^/]*)", profile),
    ("POST", r"/apiv2/credentials/logout_current_device", lambda r: logout_devices(r, False)),
    ("POST", r"/apiv2/credentials/logout_all_devices", lambda r: logout_devices(r, True)),
    ("POST", r"/apiv2/customer_app/subscription", subscription),
    ("POST", r"/apiv2/channels/channels_list", channels_list),
    ("GET", r"/apiv2/channels/channel_single/([^/]+)", channel_single),
    ("POST", r"/apiv2/channels/epg_list_by_channels", epg_list_by_channels),
    ("POST", r"/apiv2/channels/version_data", version_data),
    ("GET", r"/api/v1/control/app-deployment", app_deployment),
    ("GET", r"/api/v1/control/landing/free-access", free_access),
    ("POST", r"/apiv2/channels/epg", epg),
    ("POST", r"/apiv2/channels/catchup_stream", catchup_stream),
    ("POST", r"/apiv2/channels/catchup_events_data", catchup_events_data),
    ("POST", r"/apiv2/updateprofile", update_profile),
    ("GET", r"/api/v1/control/landing/apps", landing_apps),
    ("GET", r"/api/v1/control/landing/live-tv", live_tv_landing),
    ("POST", r"/api/v1/control/landing/podcasts", podcasts_landing),
    ("GET", r"/api/v1/control/landing/tutorials", tutorials),
    ("POST", r"/api/v1/control/landing/marketplace", marketplace_landing),
    ("GET", r"/api/v1/control/landing/subscription", tv_landing),
    ("GET", r"/api/v1/control/more-info/movie", movie_more_info),
    ("GET", r"/api/v1/control/more-info/cast", cast_info),
    ("GET", r"/api/v1/control/more-info/marketplace", marketplace_info),
    ("POST", r"/api/v1/control/search", search),
    ("GET", r"/api/v1/user/favorites/apps", favorite_apps),
    ("GET", r"/api/v1/user/favorites/(npr|ceek|free-access)", favorites_get),
    ("POST", r"/api/v1/user/favorites/(npr|ceek)", favorites_post),
    ("GET", r"/api/v1/user/live-tv/state", live_tv_state_get),
    ("POST", r"/api/v1/user/live-tv/state", live_tv_state_post),
    ("GET", r"/streams/(tutorial\d+|bwt)\.m3u8", vod_playlist),
    ("GET", r"/streams/(tutorial\d+|bwt)/(\d+)\.aac", vod_segment),
    ("GET", r"/streams/.*", stream),
    ("GET", r"/img/(?:t/p/\w+/)?([^/]+)\.png", image),
    ("GET", r"/_stub/state", stub_state),
    ("GET", r"/_stub/requests", stub_requests),
]


class Request:
    pass


class Handler(BaseHTTPRequestHandler):
    server_version = "BackendStandIn/1.0"

    def log_message(self, fmt, *args):
        sys.stderr.write("%s %s\n" % (self.log_date_time_string(), fmt % args))

    def do_GET(self):
        self.dispatch("GET")

    def do_POST(self):
        self.dispatch("POST")

    def dispatch(self, method):
        url = urllib.parse.urlsplit(self.path)
        req = Request()
        req.headers, req.client_ip, req.method = self.headers, self.client_address[0], method
        req.query = {k: v[0] for k, v in urllib.parse.parse_qs(url.query, keep_blank_values=True).items()}
        host = self.headers.get("Host") or "127.0.0.1:%d" % self.server.server_address[1]
        req.base = "http://" + host
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length) if length else b""
        req.json, req.fields = None, {}
        text = raw.decode("utf-8", "replace")
        if text.lstrip().startswith(("{", "[")):
            try:
                req.json = json.loads(text)
            except ValueError:
                pass
        if req.json is None:
            req.fields = {k: v[0] for k, v in urllib.parse.parse_qs(text, keep_blank_values=True).items()}
        with STATE.lock:
            if not url.path.startswith("/_stub/"):
                STATE.requests.append({"time": iso_now(), "method": method, "path": self.path,
                                       "auth": self.headers.get("Auth") or "", "fields": req.fields, "json": req.json})
                del STATE.requests[:-300]
        for m, pattern, func in ROUTES:
            match = re.fullmatch(pattern, url.path)
            if match and m == method:
                try:
                    result = func(req, *match.groups())
                except ApiError as e:
                    return self.send(e.status, jdump({"status_code": str(e.status), "message": e.message}))
                except Exception as e:  # a bug here must not look like a network failure
                    import traceback
                    traceback.print_exc()
                    return self.send(500, jdump({"status_code": "500", "message": "Stand-in error: %r" % e}))
                if isinstance(result, RawResponse):
                    return self.send(result.status, result.body, result.ctype)
                return self.send(200, jdump(result))
        known = any(re.fullmatch(p, url.path) for _, p, _ in ROUTES)
        self.send(405 if known else 404, jdump({"status_code": "405" if known else "404",
                                                 "message": "No %s %s here." % (method, url.path)}))

    def send(self, status, body, ctype="application/json; charset=utf-8"):
        data = body.encode("utf-8") if isinstance(body, str) else body
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.send_header("Connection", "close")
        self.end_headers()
        self.wfile.write(data)
        self.close_connection = True


def main():
    global STATE, DATA
    ap = argparse.ArgumentParser(description="Stand-in for the app's backend servers.")
    ap.add_argument("--port", type=int, default=8099)
    ap.add_argument("--data", help="folder of the data files (default: data beside this file)")
    args = ap.parse_args()
    if args.data:
        DATA = os.path.abspath(args.data)
    make_images()
    STATE = State()
    httpd = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    httpd.daemon_threads = True
    print("listening on http://127.0.0.1:%d/" % httpd.server_address[1], flush=True)
    try:
        httpd.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
