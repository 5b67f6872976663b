package com.dranoto.sg.stubs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import com.dranoto.sg.config.AesCipher;
import com.dranoto.sg.config.HttpRequestWorker;
import com.dranoto.sg.logic.PacketHandler;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * A plain stand-in for the game's server, not a rebuild of it: a small HTTP server on 127.0.0.1
 * that decrypts a request the way HttpRequestWorker encrypts it, recovers the action and its
 * arguments, and answers with the sections of the README's "Server protocol", computed from the
 * request and from what it keeps in memory (accounts, sessions, roles). Any other action gets a
 * "not open yet" notice. It also serves a plain placeholder PNG for every resource name, at the
 * size the client expects for that name.
 */
public class GameServerStandIn {

    /** One decoded request: the action and arguments GameController.handleEvent was given. */
    public static class Request {
        public String version, userId, sessionId, a1, a2, a3;
        public int action, a, b, r, s, t;
    }

    static class Role {
        int id, camp, type, portrait;
        String name;
    }

    static class Account {
        String name, secret, userId;
        Map<Integer, Role[]> roles = new HashMap<>();
    }

    static class Session {
        Account account;
        int server;
        Role role;
    }

    final HttpServer http;
    public final String url;
    /** The path the client posts to, less its "SS": the servers in the list take it on this server's address. */
    String startPath = "";
    public volatile Request last;
    final Map<String, Account> accounts = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Random random = new Random();
    int nextUser = 1, nextRole = 1;
    final InGame inGame = new InGame();

    GameServerStandIn(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a stand-in on 127.0.0.1 (port 0: any free port); its url is the sg.server value. */
    public static GameServerStandIn start(int port) throws IOException {
        return new GameServerStandIn(port);
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        GameServerStandIn server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8000);
        System.out.println(server.url);
    }

    void handle(HttpExchange x) throws IOException {
        byte[] out;
        String path = x.getRequestURI().getPath();
        try {
            if (path.contains("/dl_file/")) {
                out = image(path.substring(path.lastIndexOf('/') + 1));
            } else if (path.endsWith("SS") && x.getRequestMethod().equals("POST")) {
                startPath = path.substring(1, path.length() - 2);
                Request q = decode(x);
                last = q;
                out = new AesCipher(AesCipher.KeySize.Bits192, HttpRequestWorker.cipherKey).encrypt(answer(q));
            } else {
                out = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = null;
        }
        if (out == null) {
            x.sendResponseHeaders(404, -1);
        } else {
            x.sendResponseHeaders(200, out.length);
            OutputStream o = x.getResponseBody();
            o.write(out);
            o.close();
        }
        x.close();
    }

    /** The request's key, body and fields, as HttpRequestWorker.sendRequest builds them. */
    static Request decode(HttpExchange x) throws IOException {
        String digits = x.getRequestHeaders().getFirst("Content-Size");
        byte[] key = HttpRequestWorker.cipherKey.clone();
        for (int i = 0; i + 1 < key.length; i += 2) {
            byte tmp = (byte) (255 - key[i]);
            key[i] = (byte) (255 - key[i + 1]);
            key[i + 1] = tmp;
        }
        for (int start = 0; start + 10 < key.length; start += 10) {
            for (int k = 0; k < 5; k++) {
                int shift = 9 - (digits.charAt(k) - '0');
                if (shift != 0) {
                    byte tmp = key[start];
                    key[start] = key[start + shift];
                    key[start + shift] = tmp;
                }
            }
        }
        InputStream in = x.getRequestBody();
        byte[] body = in.readAllBytes();
        String text = new String(new AesCipher(AesCipher.KeySize.Bits192, key).decrypt(body), "UTF-8");
        int head = Integer.parseInt(x.getRequestHeaders().getFirst("Content-Sizes"));
        String[] f = text.substring(0, head).split(",", -1);
        String rest = text.substring(head);
        String enc = x.getRequestHeaders().getFirst("cln-enc");
        int actId = Integer.parseInt(unshift(x.getRequestHeaders().getFirst("act-id"), enc));
        Request q = new Request();
        q.version = f[0];
        q.userId = f[1];
        q.sessionId = f[2];
        q.a = Integer.parseInt(f[4]);
        q.b = Integer.parseInt(f[5]);
        q.r = Integer.parseInt(f[6]);
        q.s = Integer.parseInt(f[7]);
        q.t = Integer.parseInt(f[8]);
        q.action = Integer.parseInt(f[3]) - actId - q.a - q.b;
        int la = Integer.parseInt(f[9]), lb = Integer.parseInt(f[10]);
        q.a1 = rest.substring(0, la);
        q.a2 = rest.substring(la, la + lb);
        q.a3 = rest.substring(la + lb);
        return q;
    }

    /** Undoes SecurityUtils.encryptWithKey, which leaves the text as it is for an empty key. */
    static String unshift(String text, String key) {
        int n = key.length();
        if (n == 0) {
            return text;
        }
        char[] c = text.toCharArray();
        for (int i = 0; i < c.length; i++) {
            c[i] -= key.charAt(i % n);
        }
        return new String(c);
    }

    synchronized byte[] answer(Request q) throws IOException {
        Answer ans = new Answer();
        Account acc = accounts.get(q.a1);
        switch (q.action) {
            case 1:
                // third-party sign-in: the platform's user id comes in sg-userid
                acc = accounts.get(q.a1 + ":" + q.userId);
                if (acc == null) {
                    acc = newAccount(q.a1 + ":" + q.userId, Long.toHexString(random.nextLong()));
                    acc.userId = q.userId;
                }
                return login(ans, acc, false);
            case 2:
                if (acc == null) {
                    // its right button registers a phone number (6700 opens the form), the left one goes back
                    return inGame.dialog(ans, 3, "帐号不存在，用手机号注册？", "注册", "返回", 6700, 0, 0, 0).bytes();
                }
                if (!acc.secret.equals(q.a2)) {
                    return ans.notice("账号或密码错误").bytes();
                }
                return login(ans, acc, true);
            case 6:
                if (q.a1.length() == 0 || q.a2.length() == 0) {
                    return ans.notice("请输入手机号和密码").bytes();
                }
                if (acc == null) {
                    acc = newAccount(q.a1, q.a2);
                } else if (!acc.secret.equals(q.a2)) {
                    return ans.notice("账号或密码错误").bytes();
                }
                return login(ans, acc, true);
            case 9:
                // the password change: account, password, new password
                if (acc == null || !acc.secret.equals(q.a2)) {
                    return ans.notice("账号或密码错误").bytes();
                }
                if (q.a3.length() == 0) {
                    return ans.notice("请输入新密码").bytes();
                }
                acc.secret = q.a3;
                return ans.show(2, 0).notice("密码已修改").bytes();
            case 6701:
                // the quick registration: the new pair, shown on screen 7
                acc = newAccount("guest" + nextUser, String.valueOf(100000 + random.nextInt(900000)));
                return session(ans, acc, true).show(7, 0).bytes();
            case 0:
                // a dialog's "back" before any login: the login form
                return ans.show(2, 0).bytes();
        }
        Session session = sessions.get(q.sessionId);
        if (session == null) {
            return ans.show(20, 0).notice("请重新登录").bytes();
        }
        Role[] roles = session.account.roles.get(session.server);
        switch (q.action) {
            case 3:
                session.server = q.a;
                roles = session.account.roles.computeIfAbsent(q.a, k -> new Role[3]);
                return roles(ans, roles).show(60, 0).bytes();
            case 5:
                for (int i = 0; roles != null && i < 3; i++) {
                    if (roles[i] != null && roles[i].id == q.a) {
                        session.role = roles[i];
                    }
                }
                break;
            case 390:
                for (int i = 0; roles != null && i < 3; i++) {
                    if (roles[i] == null) {
                        Role role = roles[i] = new Role();
                        role.id = nextRole++;
                        role.camp = q.a;
                        role.type = q.b;
                        role.portrait = q.r;
                        // a third-party account ("tag:user id") names its role after its user id
                        String name = session.account.name.indexOf(':') > 0 ? session.account.userId : session.account.name;
                        role.name = name.length() > 8 ? name.substring(0, 8) : name;
                        session.role = role;
                        return inGame.guide(city(ans, role).show(1, 0), role).bytes();
                    }
                }
                return ans.notice("角色已满").bytes();
            case 100:
                break;
            default:
                byte[] out = session.role == null ? null : inGame.answer(this, ans, session.role, q);
                return out != null ? out : ans.notice("暂未开放").bytes();
        }
        if (session.role == null) {
            return ans.notice("请选择角色").bytes();
        }
        return inGame.guide(city(ans, session.role).show(1, 0), session.role).bytes();
    }

    Account newAccount(String name, String secret) {
        Account acc = new Account();
        acc.name = name;
        acc.secret = secret;
        acc.userId = "u" + nextUser++;
        accounts.put(name, acc);
        return acc;
    }

    byte[] login(Answer ans, Account acc, boolean save) throws IOException {
        DataOutputStream d = session(ans, acc, save).begin();
        d.writeShort(2);
        for (int i = 1; i <= 2; i++) {
            d.writeShort(i);
            d.writeShort(i == 1 ? 1 : 3);
            d.writeUTF(url + startPath);
            gbk(d, i + "区 本机");
            gbk(d, "本机服务器 " + url);
            d.writeByte(250);
            d.writeByte(i == 1 ? 250 : 160);
            d.writeByte(120);
            d.writeUTF("s" + i);
            d.writeShort(1);
            d.writeShort(1);
        }
        ans.end(PacketHandler.SERVERS);
        return ans.show(30, 0).bytes();
    }

    /** A SESSION for acc: its user id, a new session id, the account and its password. */
    Answer session(Answer ans, Account acc, boolean save) throws IOException {
        Session session = new Session();
        session.account = acc;
        String id = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        sessions.put(id, session);
        DataOutputStream d = ans.begin();
        d.writeUTF(acc.userId);
        d.writeUTF(id);
        d.writeUTF(acc.name);
        d.writeUTF(acc.secret);
        d.writeByte(save ? 1 : 0);
        return ans.end(PacketHandler.SESSION);
    }

    Answer roles(Answer ans, Role[] roles) throws IOException {
        DataOutputStream d = ans.begin();
        for (int i = 0; i < 3; i++) {
            Role role = roles[i];
            d.writeInt(role == null ? 0 : role.id);
            d.writeShort(0);
            gbk(d, role == null ? "" : role.name);
            gbk(d, role == null ? "" : "等级" + inGame.hero(role).level() + " 阵营" + role.camp + " 职业" + role.type);
            gbk(d, role == null ? "" : "进入");
        }
        gbk(d, "选择角色进入游戏");
        return ans.end(PacketHandler.ROLES);
    }

    Answer city(Answer ans, Role role) throws IOException {
        InGame.Hero h = inGame.hero(role);
        DataOutputStream d = ans.begin();
        gbk(d, "主城");
        d.writeShort(h.map);
        d.writeByte(1);
        gbk(d, role.name);
        d.writeByte(role.camp);
        d.writeByte(role.type);
        d.writeByte(role.portrait);
        d.writeShort(h.level());
        d.writeInt(30 * h.level() - h.exp);
        gbk(d, "等级" + h.level());   // the status strip has room for about five characters
        String[] places = InGame.PLACES;
        d.writeByte(places.length);
        for (int i = 0; i < places.length; i++) {
            d.writeInt(i + 1);
            gbk(d, places[i]);
            d.writeInt(InGame.KINDS[i]);
        }
        // the role's own page (1000), and an entry the client answers itself (1: the logout dialog)
        d.writeByte(2);
        d.writeInt(role.id);
        gbk(d, role.name);
        d.writeInt(1000);
        d.writeInt(role.id);
        d.writeInt(role.id);
        gbk(d, "登出");
        d.writeInt(1);
        d.writeInt(0);
        ans.end(PacketHandler.CITY);
        inGame.city(ans, role);
        return ans;
    }

    static void gbk(DataOutputStream d, String text) throws IOException {
        byte[] b = text.getBytes("GBK");
        d.writeShort(b.length);
        d.write(b);
    }

    /** A solid placeholder with a darker frame, at the size the client checks for the name. */
    static byte[] image(String name) throws IOException {
        int w = 50, h = 50;
        if (name.indexOf("_hd_") > 0) {
            w = h = 225;
        } else if (name.indexOf("_hd2_") > 0) {
            w = h = 128;
        } else if (name.startsWith("map_")) {
            w = 99;
            h = 75;
        }
        Color c = new Color(0x404040 | (name.hashCode() & 0xbfbfbf));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c.darker());
        g.fillRect(0, 0, w, h);
        g.setColor(c);
        g.fillRect(3, 3, w - 6, h - 6);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Sections of one answer: 'S' 'G' 1, u16 count, then u16 kind, i32 length, body. */
    static class Answer {
        final ByteArrayOutputStream all = new ByteArrayOutputStream();
        ByteArrayOutputStream part;
        int count;

        DataOutputStream begin() {
            part = new ByteArrayOutputStream();
            return new DataOutputStream(part);
        }

        Answer end(int kind) throws IOException {
            DataOutputStream d = new DataOutputStream(all);
            d.writeShort(kind);
            d.writeInt(part.size());
            part.writeTo(all);
            count++;
            return this;
        }

        Answer notice(String text) throws IOException {
            gbk(begin(), text);
            return end(PacketHandler.NOTICE);
        }

        Answer show(int screen, int action) throws IOException {
            DataOutputStream d = begin();
            d.writeShort(screen);
            d.writeShort(action);
            return end(PacketHandler.SHOW);
        }

        byte[] bytes() {
            byte[] body = all.toByteArray();
            byte[] out = new byte[5 + body.length];
            out[0] = 'S';
            out[1] = 'G';
            out[2] = 1;
            out[3] = (byte) (count >> 8);
            out[4] = (byte) count;
            System.arraycopy(body, 0, out, 5, body.length);
            return out;
        }
    }
}
