#!/usr/bin/env python3
"""Stand-in for the Flay API server of the Flay app (com.quariro.app); the real server can't be had.

A small working replacement that keeps all its state in memory (it is lost when the server stops):
users by country code and mobile number with OTPs, profiles, connect/chat requests and their answers,
blocks, request modes, questions and votes, profile views, profile details, uploaded pictures served
back by URL, notification counts. Seed data (countries, cities, questions, detail lists) is read from
seed.json beside this file. Push notifications are not sent (there is no FCM here): only counted.

Run:   python3 stubs/flay-server/flay_server.py [port]      (default port 8095; binds 127.0.0.1)
Every endpoint of retrofit/APIinterFace.java is a POST (form-urlencoded or multipart) at /<name> and
replies JSON with int "Success" (1 ok; 0 with "Message"). Uploaded files: GET /uploads/<name>.
One log line per request goes to stderr. Python 3.11 standard library only.
"""
import datetime
import hashlib
import json
import mimetypes
import os
import random
import re
import secrets
import shutil
import signal
import struct
import sys
import tempfile
import threading
import time
import traceback
import urllib.parse
import zlib
from email import policy
from email.parser import BytesParser
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
SEED_BASE = "http://localhost:8095/"
TEN_DAYS = datetime.timedelta(days=10)
KINDS = ("connect", "chat")
# detail kind (FlayConstant.TAG_*) -> (getAddDetail's list of all items, the user's own list)
DETAILS = {"movie": ("MoviesList", "MoviesLists"), "political": ("PoliticalList", "Politicals"),
           "news": ("NewsList", "NewsList"), "celebrity": ("CelebritiesList", "CelibritiesList"),
           "holiday": ("HolidaysList", "HolidaysList"), "workplace": ("Workplace", "WorkPlaceList"),
           "restaurant": ("Restaurant", "RestaurantList"), "school": ("School_List", "SchoolList")}
# other Type names the app sends (update_profile's, ShowDetails' own)
KIND_ALIASES = {"last_seen_movies": "movie", "movies": "movie", "celibrities": "celebrity",
                "celebrities": "celebrity", "politicals": "political", "holidays": "holiday",
                "restorant": "restaurant", "schoolunivercity": "school", "schooluniversity": "school",
                "work": "workplace"}
LOCK = threading.Lock()
STORE = None


class Fail(Exception):
    """A refused request: replied as {"Success":0,"Message":...}."""


class Form(dict):
    def __missing__(self, key):
        return ""


def now():
    return datetime.datetime.now(datetime.timezone.utc).replace(microsecond=0)


def fmt(dt):
    return dt.strftime("%Y-%m-%d %H:%M:%S")


def digits(s):
    return re.sub(r"\D", "", s or "")


def tf(b):
    return "true" if b else "false"


def truthy(s):
    return s.strip().lower() in ("true", "1", "yes")


def percents(counts):
    """Whole percentages summing to 100 (largest remainder); all 0 when nobody voted."""
    total = sum(counts)
    if not total:
        return [0] * len(counts)
    exact = [c * 100 / total for c in counts]
    out = [int(x) for x in exact]
    for i in sorted(range(len(out)), key=lambda i: exact[i] - out[i], reverse=True)[:100 - sum(out)]:
        out[i] += 1
    return out


def placeholder_png(name):
    """A 16x16 PNG in a colour of its own, standing in for a seed item's picture."""
    rgb = hashlib.md5(name.encode()).digest()[:3]
    raw = b"".join(b"\x00" + rgb * 16 for _ in range(16))

    def chunk(tag, data):
        return struct.pack(">I", len(data)) + tag + data + struct.pack(">I", zlib.crc32(tag + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 16, 16, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def parse_body(ctype, raw):
    """Form fields (str) and uploaded files {field: (filename, bytes)} of a POST body."""
    fields, files = Form(), {}
    if ctype.lower().startswith("multipart/"):
        msg = BytesParser(policy=policy.default).parsebytes(
            b"Content-Type: " + ctype.encode("latin-1") + b"\r\nMIME-Version: 1.0\r\n\r\n" + raw)
        for part in msg.iter_parts():
            name = part.get_param("name", header="content-disposition")
            data = part.get_payload(decode=True) or b""
            if part.get_content_maintype() == "multipart":
                # Retrofit labels every part multipart/form-data; the parser then keeps the line break
                # that belongs to the next boundary
                data = data[:-2] if data.endswith(b"\r\n") else data[:-1] if data.endswith(b"\n") else data
            if part.get_filename() is not None:
                files[name] = (part.get_filename(), data)
            elif name:
                fields[name] = data.decode("utf-8", "replace")
    else:
        for key, values in urllib.parse.parse_qs(raw.decode("utf-8", "replace"), keep_blank_values=True).items():
            fields[key] = values[0]
    return fields, files


class Store:
    def __init__(self, seed, base, upload_dir):
        self.base, self.upload_dir = base, upload_dir
        self.countries = seed["countries"]
        self.cities = {cid: (name, c) for c in self.countries for cid, name in c["cities"]}
        self.answer_of = {a[0]: q["id"] for c in self.countries for q in c["questions"] for a in q["answers"]}
        self.items = {kind: [] for kind in DETAILS}
        for kind, rows in seed["details"].items():
            for item_id, name, image in rows:
                if image.startswith(SEED_BASE + "uploads/"):
                    file_name = image[len(SEED_BASE + "uploads/"):]
                    with open(os.path.join(upload_dir, file_name), "wb") as out:
                        out.write(placeholder_png(file_name))
                    image = base + "uploads/" + file_name
                self.items[kind].append({"Id": item_id, "Name": name, "Image": image})
        self.next_item = 1 + max(int(i["Id"]) for rows in self.items.values() for i in rows)
        self.users, self.next_user = {}, 1
        self.pending = {}       # (from, to, kind) -> {"date": datetime, "seen": bool}
        self.notices = {}       # user id -> [{"from", "message", "date", "seen"}], oldest first
        self.connections = set()  # frozenset({a, b})
        self.chats = {}         # frozenset({a, b}) -> {"end", "love", "last", "time"}
        self.blocks = set()     # (blocker, blocked, kind)
        self.always = set()     # (allower, allowed): chat requests accepted for good
        self.views = []         # (viewer, viewed, datetime)
        self.votes = {}         # question id -> {user id: answer id}

    # ---- helpers ----
    def user(self, uid, what="User"):
        u = self.users.get(uid.strip())
        if not u:
            raise Fail("%s not found." % what)
        return u

    def pair(self, f):
        me, other = self.user(f["User_Id"]), self.user(f["Friend_Id"], "Friend")
        if me is other:
            raise Fail("That is your own account.")
        return me, other

    @staticmethod
    def kind_of(value):
        kind = value.strip().lower()
        if kind not in KINDS:
            raise Fail("Unknown request type.")
        return kind

    def country(self, key, code_first):
        key = key.strip()
        by = ("code",) if key.startswith("+") else ("code", "id") if code_first else ("id", "code")
        for field in by:
            for c in self.countries:
                if c[field] == key.lstrip("+ "):
                    return c
        raise Fail("Unknown country.")

    @staticmethod
    def show(u):
        return u["name"] or "+%s %s" % (u["cc"], u["mobile"])

    def card(self, u):
        return {"User_Id": u["id"], "Name": self.show(u), "Image": u["image"],
                "City": self.cities.get(u["city"], ("",))[0]}

    def listed(self, ids):
        return [self.users[i] for i in sorted(ids, key=int)]

    def inactive(self, u):
        return u is None or (u["inactive_until"] is not None and u["inactive_until"] > now())

    def notice(self, to, frm, message):
        self.notices.setdefault(to, []).append({"from": frm, "message": message, "date": now(), "seen": False})

    def accept(self, frm, to, kind):
        self.pending.pop((frm["id"], to["id"], kind), None)
        pair = frozenset((frm["id"], to["id"]))
        if kind == "connect":
            self.connections.add(pair)
        else:
            self.chats.setdefault(pair, {"end": False, "love": False, "last": "", "time": "0"})["end"] = False
        self.notice(frm["id"], to["id"], "%s accepted your %s request." % (self.show(to), kind))
        return "accepted"

    def reject(self, frm, to, kind, quietly=False):
        self.pending.pop((frm["id"], to["id"], kind), None)
        if not quietly:
            self.notice(frm["id"], to["id"], "%s rejected your %s request." % (self.show(to), kind))
        return "rejected"

    def chat(self, f):
        me, other = self.pair(f)
        state = self.chats.get(frozenset((me["id"], other["id"])))
        if state is None:
            raise Fail("You are not chatting with %s." % self.show(other))
        return state

    def chosen(self, u):
        out = {}
        for kind, (_, mine) in DETAILS.items():
            item = self.item(kind, u["choice"].get(kind, ""))
            out[mine] = [dict(item, Designation=u["designation"]) if kind == "workplace" else dict(item)] if item else []
        return out

    def item(self, kind, item_id):
        return next((i for i in self.items[kind] if i["Id"] == item_id), None)

    @staticmethod
    def detail_kind(value):
        kind = KIND_ALIASES.get(value.strip().lower(), value.strip().lower())
        if kind not in DETAILS:
            raise Fail("Unknown detail type.")
        return kind

    def save_upload(self, upload):
        file_name, data = upload
        ext = os.path.splitext(file_name or "")[1].lower()
        if not re.fullmatch(r"\.[a-z0-9]{1,5}", ext):
            ext = ".jpg" if data[:2] == b"\xff\xd8" else ".png" if data[:4] == b"\x89PNG" else ".bin"
        name = secrets.token_hex(8) + ext
        with open(os.path.join(self.upload_dir, name), "wb") as out:
            out.write(data)
        return self.base + "uploads/" + name

    def sweep(self):
        """Requests left unanswered for 10 days lapse and deactivate the receiver's account for 10 days."""
        for (frm, to, kind), p in list(self.pending.items()):
            if now() - p["date"] >= TEN_DAYS:
                del self.pending[(frm, to, kind)]
                u = self.users[to]
                u["inactive_until"] = max(u["inactive_until"] or p["date"], p["date"] + 2 * TEN_DAYS)
                self.notice(frm, to, "%s did not answer your %s request in time." % (self.show(u), kind))

    # ---- endpoints: ep_<name>(fields, files) -> reply fields besides "Success":1 ----
    def ep_getcountry(self, f, files):
        return {"Country_List": [{"Country_Id": c["id"], "Country_code": c["code"], "Country_Name": c["name"]}
                                 for c in self.countries]}

    def ep_getcity(self, f, files):
        return {"City_List": [{"City_Id": cid, "City_Name": name}
                              for cid, name in self.country(f["Country_Code"], True)["cities"]]}

    def ep_login_api(self, f, files):
        cc, mobile = digits(f["Country_Code"]), digits(f["Mobile_No"]).lstrip("0")
        if not any(c["code"] == cc for c in self.countries):
            raise Fail("Please select your country code.")
        if not 6 <= len(mobile) <= 15:
            raise Fail("Please enter valid mobile number.")
        u = next((u for u in self.users.values() if u["cc"] == cc and u["mobile"] == mobile), None)
        if u is None:
            uid, self.next_user = str(self.next_user), self.next_user + 1
            u = self.users[uid] = {"id": uid, "cc": cc, "mobile": mobile, "otp": "", "token": "", "name": "",
                                   "gender": "", "city": "", "fid": "", "image": "", "profile": False, "dob": "",
                                   "choice": {}, "designation": "", "mode": "manual", "inactive_until": None}
        if self.inactive(u):
            raise Fail("Your account is deactivated until %s UTC: a request was left unanswered for 10 days."
                       % fmt(u["inactive_until"]))
        u["token"] = f["Device_token"] or u["token"]
        u["otp"] = str(random.SystemRandom().randint(1000, 9999))
        return {"UserId": u["id"], "Otp": u["otp"], "Is_Profile": "Yes" if u["profile"] else "No"}

    def ep_sendotp(self, f, files):
        u, number = self.user(f["User_Id"]), digits(f["Mobile_No"]).lstrip("0")
        if number not in (u["mobile"], u["cc"] + u["mobile"]):
            raise Fail("This mobile number does not belong to your account.")
        u["otp"] = str(random.SystemRandom().randint(1000, 9999))
        return {"Otp": u["otp"]}

    def ep_add_profile(self, f, files):
        u, name, city = self.user(f["User_Id"]), f["fullname"].strip(), f["City_Id"].strip()
        if not name:
            raise Fail("Please enter your name.")
        if (city and city not in self.cities) or not (city or u["city"]):
            raise Fail("Please select your city.")
        u["name"], u["city"], u["profile"] = name, city or u["city"], True
        u["gender"] = f["Gender"].strip() or u["gender"]
        u["fid"] = f["Firebase_Id"].strip() or u["fid"]
        return {"User_Id": u["id"], "Name": u["name"], "User_Name": u["name"], "Gender": u["gender"],
                "City_Name": self.cities[u["city"]][0], "City_Id": u["city"], "Image": u["image"]}

    def ep_getSingleProfile(self, f, files):
        u = self.user(f["User_Id"])
        return dict(self.card(u), City_Id=u["city"], Gender=u["gender"], Dob=u["dob"], **self.chosen(u))

    def ep_checkisflayuser(self, f, files):
        me = self.user(f["User_Id"])
        try:
            data = json.loads(f["Contact_Data"] or "[]")
            contacts = data.get("contact_list", []) if isinstance(data, dict) else data
        except ValueError:
            raise Fail("Invalid contact list.")
        users = [u for u in self.users.values() if u["profile"]]
        out = []
        for c in contacts:
            c = c if isinstance(c, dict) else {"mobile": str(c), "name": ""}
            number = digits(str(c.get("mobile", ""))).lstrip("0")
            local = [u for u in users if u["mobile"] == number]
            u = (next((u for u in users if u["cc"] + u["mobile"] == number), None)
                 or next((u for u in local if u["cc"] == me["cc"]), None) or (local[0] if local else None))
            out.append({"IsFlay_User": u is not None, "User_Id": u["id"] if u else "",
                        "User_Name": self.show(u) if u else str(c.get("name", "")),
                        "Mobile_No": str(c.get("mobile", "")), "Image": u["image"] if u else ""})
        return {"Contact_List": out}

    def ep_send_request(self, f, files):
        me, other = self.pair(f)
        kind, pair, name = self.kind_of(f["Request_Status"]), frozenset((me["id"], other["id"])), self.show(other)
        if (other["id"], me["id"], kind) in self.blocks:
            raise Fail("%s does not take %s requests from you." % (name, kind))
        if kind == "connect" and pair in self.connections:
            raise Fail("You are already connected with %s." % name)
        if kind == "chat" and pair in self.chats and not self.chats[pair]["end"]:
            raise Fail("You are already chatting with %s." % name)
        if (me["id"], other["id"], kind) in self.pending:
            raise Fail("Your %s request to %s is already pending." % (kind, name))
        if (other["id"], me["id"], kind) in self.pending:  # both asked: that is a yes
            status = self.accept(other, me, kind)
        elif other["mode"] == "accept" or (kind == "chat" and (other["id"], me["id"]) in self.always):
            status = self.accept(me, other, kind)
        elif other["mode"] == "reject":
            status = self.reject(me, other, kind)
        else:
            self.pending[(me["id"], other["id"], kind)] = {"date": now(), "seen": False}
            status = "pending"
        return {"Message": "Your %s request to %s is %s." % (kind, name, status), "Status": status}

    def ep_send_response(self, f, files):
        me, other = self.pair(f)
        kind, answer = self.kind_of(f["Request_Status"]), f["Response_Status"].strip().lower()
        if (other["id"], me["id"], kind) not in self.pending:
            raise Fail("No pending %s request from %s." % (kind, self.show(other)))
        if answer not in ("accept", "reject"):
            raise Fail("Unknown response.")
        status = self.accept(other, me, kind) if answer == "accept" else self.reject(other, me, kind)
        return {"Message": "Request %s." % status, "Status": status}

    def ep_setBlockUser(self, f, files):
        me, other = self.pair(f)
        kind, block, allow = self.kind_of(f["Status"]), truthy(f["isBlockForAsking"]), truthy(f["isAlwaysAllow"])
        waiting = (other["id"], me["id"], kind) in self.pending
        if block:
            self.blocks.add((me["id"], other["id"], kind))
            self.reject(other, me, kind, quietly=True)
        else:
            self.blocks.discard((me["id"], other["id"], kind))
        if kind == "chat" and allow and not block:
            self.always.add((me["id"], other["id"]))
            if waiting:
                self.accept(other, me, kind)
        elif kind == "chat":
            self.always.discard((me["id"], other["id"]))
        return {"Message": "Saved."}

    def ep_getBlockUserList(self, f, files):
        me = self.user(f["User_Id"])

        def blocked(kind):
            return [self.card(u) for u in self.listed(b for a, b, k in self.blocks if a == me["id"] and k == kind)]
        return {"BloackChat_List": blocked("chat"), "BlockConnect_List": blocked("connect")}

    def ep_setBlockUnblockUser(self, f, files):
        me, other = self.pair(f)
        key, status = (me["id"], other["id"], self.kind_of(f["Flag"])), f["Status"].strip().lower()
        if status == "unblock":
            if key not in self.blocks:
                raise Fail("%s is not blocked." % self.show(other))
            self.blocks.discard(key)
        elif status == "block":
            self.blocks.add(key)
        else:
            raise Fail("Unknown status.")
        return {"Message": "Saved."}

    def ep_getRequestMode(self, f, files):
        return {"User_Mode": self.user(f["User_Id"])["mode"]}

    def ep_setRequestMode(self, f, files):
        u, mode = self.user(f["User_Id"]), f["requestmode"].strip().lower()
        mode = "manual" if mode == "manually" else mode
        if mode not in ("accept", "reject", "manual"):
            raise Fail("Unknown request mode.")
        u["mode"] = mode
        return {"User_Mode": mode}

    def ep_get_notification_count(self, f, files):
        me = self.user(f["User_Id"])["id"]

        def unseen(kind):
            return str(sum(1 for (a, b, k), p in self.pending.items() if b == me and k == kind and not p["seen"]))
        return {"Connect_Notification_Count": unseen("connect"), "Chat_Notification_Count": unseen("chat"),
                "Response_Notification_Count": str(sum(1 for n in self.notices.get(me, []) if not n["seen"]))}

    def ep_remove_notification_count(self, f, files):
        me = self.user(f["User_Id"])["id"]
        kind = {"1": "connect", "2": "chat", "0": "notice", "notices": "notice", "response": "notice"}.get(
            f["Type"].strip().lower(), f["Type"].strip().lower())
        if kind not in ("connect", "chat", "notice"):
            raise Fail("Unknown notification type.")
        seen = self.notices.get(me, []) if kind == "notice" else [
            p for (a, b, k), p in self.pending.items() if b == me and k == kind]
        for entry in seen:
            entry["seen"] = True
        return {"Message": "Cleared."}

    def ep_getNotification(self, f, files):
        me = self.user(f["User_Id"])["id"]
        out = {"Connect_Request": [], "Chat_Request": []}
        for (a, b, kind), p in sorted(self.pending.items(), key=lambda kv: kv[1]["date"], reverse=True):
            if b == me:
                u = self.users[a]
                row = {"User_Id": a, "Name": self.show(u), "Request_Date_Time": fmt(p["date"]),
                       "Message": "%s wants to %s with you." % (self.show(u), kind),
                       "Firebase_Id": u["fid"], "Image": u["image"]}
                if kind == "chat":
                    row["Device_Token"] = u["token"]
                out["Connect_Request" if kind == "connect" else "Chat_Request"].append(row)
        out["Notification_List"] = [
            {"User_Id": n["from"], "Name": self.show(self.users[n["from"]]), "Message": n["message"],
             "Request_Date_Time": fmt(n["date"]), "Image": self.users[n["from"]]["image"]}
            for n in reversed(self.notices.get(me, []))]
        return out

    def ep_connecteduserlist(self, f, files):
        me = self.user(f["User_Id"])["id"]
        return {"Connect_User_List": [
            dict(self.card(u), isRequested=tf((me, u["id"], "chat") in self.pending),
                 isBloacked_Chat=tf((u["id"], me, "chat") in self.blocks))
            for u in self.listed(next(iter(p - {me})) for p in self.connections if me in p)]}

    def ep_getUserFriends(self, f, files):
        me = self.user(f["User_Id"])["id"]
        return {"Friend_List": [dict(self.card(u), Mobile_No=u["mobile"])
                                for u in self.listed(next(iter(p - {me})) for p in self.chats if me in p)]}

    def ep_chatlist(self, f, files):
        me = self.user(f["User_Id"])["id"]
        rows = []
        for pair, s in self.chats.items():
            if me in pair:
                u = self.users[next(iter(pair - {me}))]
                rows.append({"User_Id": u["id"], "Name": self.show(u), "Image": u["image"], "Firebase_Id": u["fid"],
                             "Device_Token": u["token"], "Last_Message": s["last"], "Last_Message_Time": s["time"],
                             "End_Chat": tf(s["end"]), "Love_Chat": tf(s["love"]),
                             "Always_Allow": "1" if (me, u["id"]) in self.always else "0",
                             "Block_Chat": "1" if (me, u["id"], "chat") in self.blocks else "0"})
        return {"Chat_List": sorted(rows, key=lambda r: -int(r["Last_Message_Time"]))}

    def ep_alluser_list(self, f, files):
        me = self.user(f["User_Id"])["id"]
        return {"All_User_List": [
            dict(self.card(u), isConnected=tf(frozenset((me, u["id"])) in self.connections),
                 isRequested=tf((me, u["id"], "connect") in self.pending),
                 isBloacked_Connect=tf((u["id"], me, "connect") in self.blocks))
            for u in self.listed(i for i, u in self.users.items() if i != me and u["profile"])]}

    def ep_add_account_view(self, f, files):
        me, other = self.user(f["User_Id"]), self.user(f["Visit_User_Id"], "Visited user")
        if me is not other:
            self.views.append((me["id"], other["id"], now()))
        return {"Message": "Saved."}

    def ep_get_account_view(self, f, files):
        me = self.user(f["User_Id"])["id"]
        days = {}
        for viewer, viewed, when in reversed(self.views):
            day = days.setdefault(when.strftime("%Y-%m-%d"), [])
            if viewed == me and viewer not in day:
                day.append(viewer)
        return {"Account_View": [{"View_Date": d, "View_User_List": [
            {"name": self.show(self.users[v]), "id": v} for v in days[d]]}
            for d in sorted(days, reverse=True) if days[d]]}

    def ep_endChat(self, f, files):
        self.chat(f)["end"] = True
        return {}

    def ep_setLastMessage(self, f, files):
        state = self.chat(f)
        state["last"], state["time"] = f["Msg"], str(int(time.time() * 1000))
        return {}

    def ep_setLoveThisChat(self, f, files):
        self.chat(f)["love"] = truthy(f["Status"])
        return {}

    def ep_questionlist(self, f, files):
        u = self.users.get(f["User_Id"].strip())
        if self.inactive(u):
            return {"User_Status": "InActive", "Question_List": []}
        key = f["Country_Id"] or next(c["id"] for c in self.countries if c["code"] == u["cc"])
        out = []
        for q in self.country(key, False)["questions"]:
            votes = self.votes.get(q["id"], {})
            shares = percents([sum(1 for a in votes.values() if a == ans[0]) for ans in q["answers"]])
            out.append({"question_id": q["id"], "question_text": q["text"], "totalvote": str(len(votes)),
                        "User_Answer": int(votes.get(u["id"], 0)),
                        "Answer_List": [{"Answer_Id": a[0], "Answer": a[1], "Answer_Image": "", "answer_vote": str(s)}
                                        for a, s in zip(q["answers"], shares)]})
        return {"User_Status": "Active", "Question_List": out}

    def ep_VoteAnswer(self, f, files):
        u, qid, aid = self.user(f["User_Id"]), f["Question_id"].strip(), f["Answer_Id"].strip()
        if self.answer_of.get(aid) != qid:
            raise Fail("That answer does not belong to this question.")
        if self.inactive(u):
            raise Fail("Your account is deactivated.")
        self.votes.setdefault(qid, {})[u["id"]] = aid
        return {"Message": "Your vote is saved."}

    def ep_getAddDetail(self, f, files):
        u = self.user(f["User_Id"])
        out = {every: [dict(i) for i in self.items[kind]] for kind, (every, _) in DETAILS.items()}
        out["Userdata"] = [dict(Dob=u["dob"], **self.chosen(u))]
        return out

    def ep_update_profile(self, f, files):
        u, value = self.user(f["User_Id"]), f["Update_Parameter"].strip()
        if f["Type"].strip().lower() == "dob":
            u["dob"] = value
            return {"Message": "Saved."}
        kind = self.detail_kind(f["Type"])
        if not value or self.item(kind, value):
            u["choice"][kind], u["designation"] = value, "" if kind == "workplace" else u["designation"]
        elif kind == "workplace":  # "Company,Designation" typed in by the user
            company, _, designation = value.rpartition(",") if "," in value else (value, "", "")
            item = next((i for i in self.items[kind] if i["Name"].lower() == company.strip().lower()), None)
            if item is None:
                item, self.next_item = {"Id": str(self.next_item), "Name": company.strip(), "Image": ""}, self.next_item + 1
                self.items[kind].append(item)
            u["choice"][kind], u["designation"] = item["Id"], designation.strip()
        else:
            raise Fail("Unknown %s." % kind)
        return {"Message": "Saved."}

    def ep_setExtraDetails(self, f, files):
        self.user(f["User_Id"])
        kind, name = self.detail_kind(f["Type"]), f["Name"].strip()
        if not name:
            raise Fail("Please enter detail.")
        upload = files.get("Upload_Image") or next(iter(files.values()), None)
        item = {"Id": str(self.next_item), "Name": name, "Image": self.save_upload(upload) if upload else ""}
        self.next_item += 1
        self.items[kind].append(item)
        return dict(item, Type=kind)

    def ep_upload_profile_picture(self, f, files):
        u = self.user(f["User_Id"])
        upload = files.get("Upload") or next(iter(files.values()), None)
        if not upload or not upload[1]:
            raise Fail("Please select a picture.")
        u["image"] = self.save_upload(upload)
        return {"Image_Path": u["image"]}

    def ep_Delete_Account(self, f, files):
        u = self.user(f["User_Id"])
        if f["Flag"].strip().lower() != "delete":
            raise Fail("Unknown flag.")
        uid = u["id"]
        del self.users[uid]
        self.pending = {k: p for k, p in self.pending.items() if uid not in k[:2]}
        self.notices.pop(uid, None)
        for entries in self.notices.values():
            entries[:] = [n for n in entries if n["from"] != uid]
        self.connections = {p for p in self.connections if uid not in p}
        self.chats = {p: s for p, s in self.chats.items() if uid not in p}
        self.blocks = {b for b in self.blocks if uid not in b[:2]}
        self.always = {a for a in self.always if uid not in a}
        self.views = [v for v in self.views if uid not in v[:2]]
        for votes in self.votes.values():
            votes.pop(uid, None)
        return {"Message": "Your account is deleted."}


class Handler(BaseHTTPRequestHandler):
    server_version = "FlayStandIn/1.0"

    def log_message(self, format, *args):
        sys.stderr.write("%s %s\n" % (self.log_date_time_string(), format % args))

    def reply(self, code, body, ctype="application/json; charset=utf-8"):
        if isinstance(body, dict):
            body = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        match = re.fullmatch(r"/uploads/([A-Za-z0-9][A-Za-z0-9._-]*)", urllib.parse.urlsplit(self.path).path)
        path = match and os.path.join(STORE.upload_dir, match.group(1))
        if not path or not os.path.isfile(path):
            return self.reply(404, b"Not found\n", "text/plain")
        with open(path, "rb") as src:
            self.reply(200, src.read(), mimetypes.guess_type(path)[0] or "application/octet-stream")

    def do_POST(self):
        name = urllib.parse.urlsplit(self.path).path.strip("/")
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        endpoint = getattr(STORE, "ep_" + name, None) if re.fullmatch(r"[A-Za-z_]+", name) else None
        if endpoint is None:
            return self.reply(404, {"Success": 0, "Message": "Unknown endpoint."})
        try:
            fields, files = parse_body(self.headers.get("Content-Type", ""), raw)
            with LOCK:
                STORE.sweep()
                out = dict({"Success": 1}, **endpoint(fields, files))
        except Fail as refused:
            out = {"Success": 0, "Message": str(refused)}
        except Exception:
            traceback.print_exc()
            return self.reply(500, {"Success": 0, "Message": "Server error."})
        self.reply(200, out)


def main():
    global STORE
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8095
    upload_dir = tempfile.mkdtemp(prefix="flay-uploads-")
    with open(os.path.join(HERE, "seed.json"), encoding="utf-8") as src:
        STORE = Store(json.load(src), "http://localhost:%d/" % port, upload_dir)
    httpd = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))
    sys.stderr.write("Flay stand-in server on http://localhost:%d/ (uploads in %s)\n" % (port, upload_dir))
    try:
        httpd.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        httpd.server_close()
        shutil.rmtree(upload_dir, ignore_errors=True)


if __name__ == "__main__":
    main()
